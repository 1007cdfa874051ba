package com.jh.listenser;

import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * The game's callbacks for a native ads request.
 */
public interface DAUNativeListener {
    void onReceiveNativeAdFailed(String error);

    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeAdsInfos);
}
