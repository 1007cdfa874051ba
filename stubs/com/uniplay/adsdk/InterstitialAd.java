// Stand-in for the Uniplay ad SDK interstitial: loadInterstitialAd() with an app id reports ready,
// without one failed (on the main looper); showInterstitialAd lays a plain full-screen solid-colour
// view over the activity and reports it shown, and a tap on it closes it.
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {

    private final String appId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String appId) {
        this.appId = appId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(appId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdFailed("no app id");
                }
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(255, 140, 0));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (listener != null) {
                    listener.onInterstitialAdClose();
                }
            }
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onInterstitialAdShow();
        }
    }
}
