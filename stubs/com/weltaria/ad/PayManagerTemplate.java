// Stand-in for the pay SDK's account login, which is not rebuilt here: thirdUserLogin signs in the
// account that the SDK holds for this device and reports it on the main looper, as the SDK reports
// after its own sign-in.
package com.weltaria.ad;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.UserApp;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;

public class PayManagerTemplate {

    public static PayManagerTemplate getInstance() {
        return PayManager.getInstance();
    }

    public void thirdUserLogin(final LoginDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                UserInfo user = new UserInfo();
                user.userId = UserApp.getDeviceId(true);
                user.nickName = UserApp.getMode();
                delegate.onLoginSuccess(user);
            }
        });
    }
}
