// Stand-in for the Pangle (穿山甲) ad SDK's entry point: init keeps the settings, getAdManager hands
// out the one manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
        return manager;
    }

    /** Null until init has run. */
    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
