/*
 * Interstitial ad slot whose only difference is that it sets ad type 1.
 */
package com.privilia.ads.sdk;

/** 开屏广告位，用于显示开屏广告。
 */
public class SplashAd extends InterstitialAd {
    /** 构造一个开屏广告位。
     * @param adId 广告位ID
     */
    public SplashAd(String adId) {
        super(adId);
        setAdType(1);
    }
}
