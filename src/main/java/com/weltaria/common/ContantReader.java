package com.weltaria.common;

import com.weltaria.common.utils.TypeUtil;

/**
 * The app's ad constants (ShowBannerCloseButton, AppLocation, NotForbidImei, ...), read from the
 * application's meta-data in the manifest.
 */
public class ContantReader {

    public static boolean getAdsContantValueBool(String key, boolean defValue) {
        String value = UserApp.getMetaData(key, null);
        return value == null ? defValue : TypeUtil.ObjectToBoolean(value);
    }

    public static int getAdsContantValueInt(String key, int defValue) {
        return TypeUtil.ObjectToIntDef(UserApp.getMetaData(key, null), defValue);
    }
}
