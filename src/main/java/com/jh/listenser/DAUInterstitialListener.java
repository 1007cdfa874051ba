package com.jh.listenser;

/**
 * The game's callbacks for an interstitial zone.
 */
public interface DAUInterstitialListener {
    void onReceiveAdFailed(String error);

    void onReceiveAdSuccess();

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
