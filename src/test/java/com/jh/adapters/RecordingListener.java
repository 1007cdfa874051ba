package com.jh.adapters;

import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Records what the mediation reports to a splash's or a native request's caller. */
class RecordingListener implements DAUSplashListener, DAUNativeListener {

    final List<String> events = new ArrayList<>();
    List<DAUNativeAdsInfo> nativeAds;

    Callable<Boolean> recorded(final String event) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        };
    }

    Callable<Boolean> nativeAdsReceived() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return nativeAds != null;
            }
        };
    }

    public void onReceiveAdFailed(String error) {
        events.add("failed");
    }

    public void onReceiveAdSuccess() {
        events.add("loaded");
    }

    public void onShowAd() {
        events.add("shown");
    }

    public void onClickAd() {
        events.add("clicked");
    }

    public void onCloseAd() {
        events.add("closed");
    }

    public void onReceiveNativeAdFailed(String error) {
        events.add("failed");
    }

    public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeAdsInfos) {
        nativeAds = nativeAdsInfos;
    }
}
