// Stand-in for the Adwo (安沃) ad SDK's interstitial listener.
package com.sixth.adwoad;

public interface InterstitialAdListener {

    void onReceiveAd();

    void onLoadAdComplete();

    void onFailedToReceiveAd(ErrorCode errorCode);

    void OnShow();

    void onAdDismiss();
}
