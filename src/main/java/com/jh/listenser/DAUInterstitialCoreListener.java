package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * What an interstitial adapter reports to its controller.
 */
public interface DAUInterstitialCoreListener {
    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
