// Stand-in for the MMU ad mediation SDK, which is not in the tree: the base of a custom (app-made)
// interstitial adapter. handle() starts its request and the host's showInterstitialAd() its show;
// its notifyMMUAd* calls become the interstitial's results.
package com.telnenor.config.custom;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUInterstitalAdapter;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUInterstitialCustomAdapter extends MMUInterstitalAdapter {

    public MMUInterstitialCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    public abstract void startRequestAd();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();

    @Override
    public void handle() {
        super.handle();
        startFullTimer();
        startRequestAd();
    }

    @Override
    public void showInterstitialAd() {
        startShowAd();
    }

    protected void notifyMMUAdRequestAdSuccess() {
        sendInterstitialRequestSuccess();
    }

    protected void notifyMMUAdRequestAdFail() {
        sendInterstitialRequestResult(false, "custom adapter failed");
    }

    protected void notifyMMUAdShowSuccess() {
        sendInterstitialShowSucceed();
    }

    protected void notifyMMUAdClicked() {
        report("click");
    }

    protected void notifyMMUAdCloseed() {
        sendInterstitialCloseed(false);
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
