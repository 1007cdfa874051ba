// Stand-in for the Google Mobile Ads SDK (Admob), which is not rebuilt here: the ad events that the
// adapters override; the stand-in's ads call them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
