// Stand-in for the Google Mobile Ads SDK (Admob): a placeholder app install ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.Color;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getIcon() {
        return new Image(Color.rgb(251, 188, 5));
    }

    public CharSequence getPrice() {
        return null;
    }

    public CharSequence getStore() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
