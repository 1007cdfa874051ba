// Stand-in for the Uniplay ad SDK, which is not rebuilt here: the banner events that the adapter
// implements.
package com.uniplay.adsdk;

public interface AdBannerListener {

    void onAdShow(Object info);

    void onAdError(String error);

    void onAdClick();
}
