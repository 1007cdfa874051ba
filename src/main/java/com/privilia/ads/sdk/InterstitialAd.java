package com.privilia.ads.sdk;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插屏广告位：创建时即请求广告，加载后 show() 打开全屏的 InterstitialAdActivity，并请求下一条。
 * 界面按广告单元 ID 从 triggers 与 adVideoListeners 找到本广告位的事件触发器和视频监听器。
 */
public class InterstitialAd {
    static final Map<String, AdEventTrigger> triggers = new ConcurrentHashMap<>();
    static final Map<String, AdVideoListener> adVideoListeners = new ConcurrentHashMap<>();

    private final String adUnitId;
    private final AdEventTrigger trigger = new AdEventTrigger();
    private volatile AdResponse response;
    private int adType = 0;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        triggers.put(adUnitId, trigger);
        load();
    }

    private void load() {
        AdRequest.request(adUnitId, ScreenInfo.getWidth(), ScreenInfo.getHeight(), (response, e) -> {
            if (e == null) {
                CacheManager.cache(response.getJsPath());
                CacheManager.cache(response.getPreloads());
                this.response = response;
                trigger.callOnAdLoaded();
            } else {
                trigger.callOnAdFailedToLoad(e);
            }
        });
    }

    /** 0 插屏（沿用当前方向），1 开屏（竖屏），2 激励视频（方向取自广告）。
     */
    void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdListener(AdListener adListener) {
        trigger.setAdListener(adListener);
    }

    protected AdVideoListener getAdVideoListener() {
        return adVideoListeners.get(adUnitId);
    }

    protected void setAdVideoListener(AdVideoListener listener) {
        if (listener == null) {
            adVideoListeners.remove(adUnitId);
        } else {
            adVideoListeners.put(adUnitId, listener);
        }
    }

    public boolean isLoaded() {
        return response != null;
    }

    /** 打开全屏广告界面；每条广告只展示一次。
     */
    public void show() {
        AdResponse shown = response;
        if (shown == null) return;
        response = null;
        Intent intent = new Intent(SDK.getContext(), InterstitialAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ad_unit_id", adUnitId)
                .putExtra("data", shown.toString())
                .putExtra("ad_type", adType);
        SDK.getContext().startActivity(intent);
        load();
    }
}
