// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the unified interstitial. It works
// as the interstitial stand-in does, with an orange placeholder; a click on it reports the click,
// closing it the close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;

import com.qq.e.ads.interstitial.InterstitialAD;

public class UnifiedInterstitialAD extends InterstitialAD {

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        super(activity, posId, Color.rgb(230, 140, 30));
        setADListener(listener);
    }
}
