package com.weltaria.common.login;

/** What a login reports: the signed-in user, or a failure with its state code and message. */
public interface LoginDelegate {

    void onLoginSuccess(UserInfo user);

    void onLoginFailed(int stateCode, String msg);
}
