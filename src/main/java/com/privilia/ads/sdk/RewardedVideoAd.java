package com.privilia.ads.sdk;

/**
 * 激励视频广告
 */
public class RewardedVideoAd extends InterstitialAd {

    /**
     * 创建广告
     *
     * @param adUnitId 广告单元 ID
     */
    public RewardedVideoAd(String adUnitId) {
        // Type 2 makes the interstitial activity take its orientation from the ad response.
        super(adUnitId);
        setAdType(2);
    }

    /**
     * 获取视频广告监听器
     *
     * @return 返回视频广告监听器
     */
    @Override
    public AdVideoListener getAdVideoListener() {
        return super.getAdVideoListener();
    }

    /**
     * 设置视频广告监听器
     *
     * @param listener 视频广告监听器
     */
    @Override
    public void setAdVideoListener(AdVideoListener listener) {
        super.setAdVideoListener(listener);
    }
}
