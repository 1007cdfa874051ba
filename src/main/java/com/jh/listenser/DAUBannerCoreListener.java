package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

/**
 * What a banner adapter reports to its controller.
 */
public interface DAUBannerCoreListener {
    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
