package com.weltaria.ad;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;

/** The app's ad constants for the video button (ShowVideoAd, VIDEO_ID, VIDEO_KEY), as ContantReader reads them. */
public class AdsContantReader extends ContantReader {

    public static String getAdsContantValueString(String key, String defValue) {
        return UserApp.getMetaData(key, defValue);
    }
}
