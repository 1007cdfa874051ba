// Stand-in for ShareSDK's store of a platform's signed-in account: the user id and name that the
// stand-in's sign-in gave.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
