package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

/**
 * What a splash adapter reports to its controller.
 */
public interface DAUSplashCoreListener {
    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
