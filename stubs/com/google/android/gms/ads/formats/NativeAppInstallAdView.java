// Stand-in for the Google Mobile Ads SDK (Admob): the frame of an app install ad (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        setAssetView("icon", view);
    }

    public View getIconView() {
        return getAssetView("icon");
    }

    public void setStoreView(View view) {
        setAssetView("store", view);
    }

    public View getStoreView() {
        return getAssetView("store");
    }

    public void setPriceView(View view) {
        setAssetView("price", view);
    }
}
