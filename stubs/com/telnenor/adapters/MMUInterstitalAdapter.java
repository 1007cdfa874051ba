// Stand-in for the MMU ad mediation SDK, which is not in the tree: an interstitial adapter's base.
// handle() loads the ad, the host's showInterstitialAd() shows it, sendAdapterCancel() drops it.
package com.telnenor.adapters;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;

public abstract class MMUInterstitalAdapter extends MMUAdapter {

    public MMUInterstitalAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    protected void startFullTimer() {
        startTimer();
    }

    public void showInterstitialAd() {
    }

    public void sendAdapterCancel() {
    }

    public void sendInterstitialRequestSuccess() {
        sendInterstitialRequestResult(true, null);
    }

    public void sendInterstitialRequestResult(boolean success, String message) {
        shoutdownTimer();
        report(success ? "request success" : "request fail");
    }

    public void sendInterstitialShowSucceed() {
        report("show");
    }

    public void sendInterstitialCloseed(boolean byUser) {
        report("close");
    }
}
