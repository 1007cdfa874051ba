package com.jh.listenser;

/**
 * The game's callbacks for the splash zone.
 */
public interface DAUSplashListener {
    void onReceiveAdFailed(String error);

    void onReceiveAdSuccess();

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
