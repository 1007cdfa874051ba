// Stand-in for the MMU ad mediation SDK, which is not in the tree: the base of a custom (app-made)
// welcome (splash) adapter. handle() starts its request, which shows the splash when it succeeds;
// its notifyMMUAd* calls become the splash's results.
package com.telnenor.config.custom;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.adapters.MMUSplashAdapter;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUWelcomeCustomAdapter extends MMUSplashAdapter {

    public MMUWelcomeCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    public abstract void startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public void handle() {
        super.handle();
        startSplashTimer();
        startRequestAd();
    }

    protected void notifyMMUAdRequestAdFail() {
        shoutdownTimer();
        sendReqFailAndClose("custom adapter failed");
    }

    protected void notifyMMUAdShowSuccess() {
        shoutdownTimer();
        sendAdShow();
    }

    protected void notifyMMUAdClicked() {
        report("click");
    }

    protected void notifyMMUAdCloseed() {
        sendAdClosed();
    }

    @Override
    public void requestTimeOut() {
        sendReqFailAndClose("ad request timeout");
    }

    @Override
    public void clearCache() {
        onFinishClearCache();
        super.clearCache();
    }
}
