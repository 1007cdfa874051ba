// Stand-in for the Kuaiyou (AdView) ad SDK's interstitial listener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdReady();

    void onAdDisplayed();

    void onAdClosed();

    void onAdClicked();
}
