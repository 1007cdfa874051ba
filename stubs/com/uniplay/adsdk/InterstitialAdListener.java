// Stand-in for the Uniplay ad SDK: the interstitial events that the adapter implements.
package com.uniplay.adsdk;

public interface InterstitialAdListener {

    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String error);
}
