// Stand-in for the MMU ad mediation SDK, which is not in the tree: the base of a custom (app-made)
// banner adapter. handle() starts its request; its notifyMMUAd* calls become the banner's result.
package com.telnenor.config.custom;

import android.view.View;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUBannerAdapter;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUBannerCustomAdapter extends MMUBannerAdapter {

    public MMUBannerCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    public abstract void startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public void handle() {
        super.handle();
        startTimer();
        startRequestAd();
    }

    protected void addAdView(View view) {
        mMUConfigInterface.addMogoView(view, null);
    }

    protected void notifyMMUAdRequestAdSuccess() {
        sendResult(true, null, null);
    }

    protected void notifyMMUAdRequestAdFail() {
        sendResult(false, null, "custom adapter failed");
    }

    @Override
    public void requestTimeOut() {
        notifyMMUAdRequestAdFail();
    }

    @Override
    public void clearCache() {
        onFinishClearCache();
        super.clearCache();
    }
}
