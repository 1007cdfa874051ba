// Stand-in for the Google Mobile Ads SDK (Admob): the frame of a native ad, which holds the asset
// views that the project registers; setNativeAd puts the ad's main image into its media view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();

    public NativeAdView(Context context) {
        super(context);
    }

    void setAssetView(String asset, View view) {
        assetViews.put(asset, view);
    }

    View getAssetView(String asset) {
        return assetViews.get(asset);
    }

    public void setHeadlineView(View view) {
        setAssetView("headline", view);
    }

    public View getHeadlineView() {
        return getAssetView("headline");
    }

    public void setBodyView(View view) {
        setAssetView("body", view);
    }

    public View getBodyView() {
        return getAssetView("body");
    }

    public void setCallToActionView(View view) {
        setAssetView("call_to_action", view);
    }

    public View getCallToActionView() {
        return getAssetView("call_to_action");
    }

    public void setMediaView(MediaView view) {
        setAssetView("media", view);
    }

    public void setNativeAd(NativeAd ad) {
        View media = getAssetView("media");
        if (media != null && !ad.getImages().isEmpty()) {
            media.setBackground(ad.getImages().get(0).getDrawable());
        }
    }
}
