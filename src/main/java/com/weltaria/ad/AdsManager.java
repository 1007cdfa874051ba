package com.weltaria.ad;

import android.app.Activity;

/** Joins the game screen to the ad mediation. */
public class AdsManager {

    private static AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void initAds(Activity act) {
    }

    public void startRquestAds(Activity act) {
    }
}
