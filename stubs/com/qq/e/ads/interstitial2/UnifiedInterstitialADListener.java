// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the unified interstitial's callbacks,
// the same as the interstitial's.
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.interstitial.InterstitialADListener;

public interface UnifiedInterstitialADListener extends InterstitialADListener {
}
