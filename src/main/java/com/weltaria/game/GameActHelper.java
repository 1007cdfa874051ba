package com.weltaria.game;

import android.content.Context;

import com.weltaria.common.UserApp;

public class GameActHelper {

    /** The address of the user agreement and privacy policy page: the manifest's meta-data POLICY_URL. */
    public static String getPolicyUrl(Context ctx) {
        return UserApp.getMetaData("POLICY_URL", "");
    }
}
