// Stand-in for the Mintegral ad SDK, which can't be had here: it keeps the app id and key it is
// started with, which its ad handlers need before they load.
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    static final String APP_ID = "appId";
    static final String APP_KEY = "appKey";

    private static Map<String, String> config;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        if (context == null || TextUtils.isEmpty(map.get(APP_ID)) || TextUtils.isEmpty(map.get(APP_KEY))) {
            throw new IllegalArgumentException("Mintegral needs an app id and an app key");
        }
        config = map;
        com.mintegral.msdk.base.controller.a.d().a(context);
    }

    public static boolean isInit() {
        return config != null;
    }
}
