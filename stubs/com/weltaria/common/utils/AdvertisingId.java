package com.weltaria.common.utils;

import android.content.Context;

/**
 * Stand-in for the maker's reader of the Google advertising id, which needs Google Play services:
 * there are none here, so the device has no advertising id and getGAID() is empty.
 */
public class AdvertisingId {

    private static AdvertisingId instance;

    private AdvertisingId(Context ctx) {
    }

    public static AdvertisingId getIntance(Context ctx) {
        if (instance == null) {
            instance = new AdvertisingId(ctx);
        }
        return instance;
    }

    public String getGAID() {
        return "";
    }
}
