// Stand-in for the maker's GDPR consent helper, whose consent service is outside: no user gives
// consent through it here, so it answers that the ad SDKs may not be set up with personal data, and
// the ad requests ask for non-personalised ads.
package com.weltaria.common.helpers;

import android.content.Context;

public class GDPRHelperTemplate {

    private static GDPRHelperTemplate instance;

    public static synchronized GDPRHelperTemplate getInstance() {
        if (instance == null) {
            instance = new GDPRHelperTemplate();
        }
        return instance;
    }

    public boolean needInitSDK(Context context) {
        return false;
    }
}
