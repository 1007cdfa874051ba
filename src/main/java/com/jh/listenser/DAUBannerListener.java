package com.jh.listenser;

/**
 * The game's callbacks for a banner zone.
 */
public interface DAUBannerListener {
    void onReceiveAdFailed(String error);

    void onReceiveAdSuccess();

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
