// Stand-in for ShareSDK's sign-in listener (ShareSDK is not served by a registry): the three results
// that a platform's authorisation reports.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
