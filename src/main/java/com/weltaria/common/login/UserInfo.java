package com.weltaria.common.login;

/** The signed-in user: its id, the platform's open id and nickname, and how it signed in. */
public class UserInfo {

    public enum UserType {
        TOURIST, SDK, QQ, WECHAT, FACEBOOK
    }

    public String userId;
    public String openId;
    public String nickName;
    public UserType type;
}
