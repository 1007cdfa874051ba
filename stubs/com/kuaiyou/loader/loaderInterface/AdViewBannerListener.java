// Stand-in for the Kuaiyou (AdView) ad SDK's banner listener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {

    void onAdFailedReceived(String error);

    void onAdReceived();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
