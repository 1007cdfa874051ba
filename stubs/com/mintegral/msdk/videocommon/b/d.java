// Stand-in for the Mintegral ad SDK's reward information: the reward's name and amount, read from
// "name" or "name,amount".
package com.mintegral.msdk.videocommon.b;

import android.text.TextUtils;

public class d {

    public final String a;
    public final float b;

    d(String name, float amount) {
        this.a = name;
        this.b = amount;
    }

    /** Null when there is no reward text or its amount is not a number. */
    public static d a(String reward) {
        if (TextUtils.isEmpty(reward)) {
            return null;
        }
        String[] parts = reward.split(",");
        try {
            return new d(parts[0], parts.length > 1 ? Float.parseFloat(parts[1]) : 1f);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
