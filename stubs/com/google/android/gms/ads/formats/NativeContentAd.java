// Stand-in for the Google Mobile Ads SDK (Admob): a placeholder content ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.Color;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getLogo() {
        return new Image(Color.rgb(251, 188, 5));
    }

    public CharSequence getAdvertiser() {
        return "Admob";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
