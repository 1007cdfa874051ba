// Stand-in for the Sigmob ad SDK, which can't be had here: it only records that the SDK was started
// with an app id and key, as the rewarded video ad needs before it loads.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {

    private static final WindAds instance = new WindAds();

    private WindAdOptions options;

    public static WindAds sharedAds() {
        return instance;
    }

    public void setDebugEnable(boolean debug) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.appId) || TextUtils.isEmpty(options.appKey)) {
            return false;
        }
        this.options = options;
        return true;
    }

    public boolean isStarted() {
        return options != null;
    }
}
