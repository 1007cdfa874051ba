// Stand-in for the Google Mobile Ads SDK (Admob): a placeholder native ad made from the ad unit id
// that was loaded. Its texts name the ad unit and its images are plain solid colours.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    private final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Admob " + adUnitId;
    }

    public CharSequence getBody() {
        return "Ad unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Color.rgb(52, 168, 83)));
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    /** An image of the ad: a solid colour, with no address to fetch. */
    public static class Image {

        private final int color;

        Image(int color) {
            this.color = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }

        public Uri getUri() {
            return null;
        }

        public double getScale() {
            return 1;
        }
    }
}
