// Stand-in for a ShareSDK sign-in platform (QQ, WeChat, Facebook), whose services can't be reached
// here: showUser authorises this device on the platform and reports to the listener on the main
// looper, as the SDK reports after its own sign-in; removeAccount drops the authorisation.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.UserApp;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
    }

    /** Signs this device in on the platform (or the given account) and reports the user's profile. */
    public void showUser(final String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                db.userId = name + "_" + (account == null ? UserApp.getDeviceId(false) : account);
                db.userName = name + " " + UserApp.getMode();
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        });
    }
}
