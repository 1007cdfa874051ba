// Stand-in for the Baidu mobile ads SDK: the splash events that the adapter implements.
package com.baidu.mobads;

public interface SplashLpCloseListener {

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick();

    void onLpClosed();
}
