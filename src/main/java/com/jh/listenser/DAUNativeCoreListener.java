package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * What a native adapter reports to its controller.
 */
public interface DAUNativeCoreListener {
    void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String error);

    void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> nativeAdsInfos);

    void onShowNativeAd(DAUNativeAdapter adapter);

    void onClickNativeAd(DAUNativeAdapter adapter);
}
