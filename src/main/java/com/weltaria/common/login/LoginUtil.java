package com.weltaria.common.login;

import android.content.Context;

import com.weltaria.common.UserApp;

public class LoginUtil {

    /**
     * The app's login type from the manifest's meta-data LOGIN_TYPE: "0" tourist, "1" none, "2" the
     * pay SDK's account, any other digits the options of the login dialog; "" when the app has none.
     */
    public static String getAppLoginType(Context ctx) {
        return UserApp.getMetaData("LOGIN_TYPE", "");
    }
}
