// Stand-in for the Kuaiyou (AdView) ad SDK's older bidding interstitial, which can't be had here:
// it requests on construction and shows through the interstitial loader's stand-in
// (AdViewInstlManager), reporting to an OnAdViewListener.
package com.kuaiyou.adbid;

import android.app.Activity;
import android.content.Context;

import com.kuaiyou.interfaces.OnAdViewListener;
import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdInstlBIDView {

    private final AdViewInstlManager manager;

    public AdInstlBIDView(Context ctx, String appId, boolean requestNow) {
        manager = new AdViewInstlManager(ctx, appId, requestNow);
    }

    public void setOnAdInstlListener(final OnAdViewListener listener) {
        manager.setOnAdViewListener(new AdViewInstlListener() {
            public void onAdReceived() {
                listener.onAdRecieved(null);
            }

            public void onAdFailedReceived(String error) {
                listener.onAdRecieveFailed(null, error);
            }

            public void onAdReady() {
            }

            public void onAdDisplayed() {
                listener.onAdDisplayed(null);
            }

            public void onAdClosed() {
                listener.onAdClosedAd(null);
            }

            public void onAdClicked() {
                listener.onAdClicked(null);
            }
        });
    }

    public void showInstl(Activity act) {
        manager.showInstl(act);
    }
}
