// Stand-in for the Mintegral ad SDK's string helper.
package com.mintegral.msdk.base.utils;

import android.text.TextUtils;

public class r {

    public static boolean a(String s) {
        return TextUtils.isEmpty(s);
    }
}
