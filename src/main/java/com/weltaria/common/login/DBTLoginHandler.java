package com.weltaria.common.login;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.login.UserInfo.UserType;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Takes a ShareSDK platform's sign-in result, which may come on the SDK's own thread, and hands it
 * to the callback on the main thread as a UserInfo of the given type.
 */
public class DBTLoginHandler implements PlatformActionListener {

    public interface LoginCallback {
        void onSuccess(UserInfo userInfo);

        void onFailed(String errCode, String errMsg);
    }

    private final UserType type;
    private final LoginCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DBTLoginHandler(UserType type, LoginCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        final UserInfo userInfo = new UserInfo();
        userInfo.openId = platform.getDb().getUserId();
        userInfo.userId = userInfo.openId;
        userInfo.nickName = platform.getDb().getUserName();
        userInfo.type = type;
        handler.post(new Runnable() {
            public void run() {
                callback.onSuccess(userInfo);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        failed(String.valueOf(action), platform.getName() + " login error: " + t);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        failed(String.valueOf(action), platform.getName() + " login canceled");
    }

    private void failed(final String errCode, final String errMsg) {
        handler.post(new Runnable() {
            public void run() {
                callback.onFailed(errCode, errMsg);
            }
        });
    }
}
