// Stand-in for the maker's login server, which is outside: callLogin answers on the main looper
// from the account and password it is given, as the server's answer would come. An account needs a
// password; a client login without an account signs in this device.
package com.weltaria.common.ct.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CvHelper;
import com.weltaria.common.ct.OnCvDataEvent;

import java.util.HashMap;
import java.util.Map;

public class CtLoginHelper {

    public static void callLogin(final Activity act, final String userName, final String password,
                                 final String loginFlag, final boolean isAutoLogin, final OnCvDataEvent evt) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                evt.afterFetchData();
                String account = userName;
                if (TextUtils.isEmpty(account) && "LOGIN_BY_CLIENT".equals(loginFlag)) {
                    account = UserApp.getDeviceId(false);
                } else if (TextUtils.isEmpty(password)) {
                    evt.onDataError("请输入帐号" + userName + "的密码");
                    return;
                }
                UserApp.setSharePrefParamValue(act, "lastUserName", userName);
                Map<String, String> values = new HashMap<String, String>();
                values.put("username", account);
                values.put("autologin", isAutoLogin ? "1" : "0");
                evt.onDataLoaded(new CvHelper(values));
            }
        });
    }
}
