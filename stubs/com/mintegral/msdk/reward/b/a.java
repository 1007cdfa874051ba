// Stand-in for the Mintegral ad SDK's reward video controller: the callbacks of each loaded unit,
// and the end of a show.
package com.mintegral.msdk.reward.b;

import java.util.HashMap;
import java.util.Map;

public class a {

    public static final Map<String, com.mintegral.msdk.reward.a.d> b_3 = new HashMap<>();

    /** A show has ended. */
    public static void a(boolean isIV, boolean isBid) {
    }
}
