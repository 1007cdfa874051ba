// Stand-in for the Baidu mobile ads SDK splash: it requests on creation. With an app id and a
// placement id it fills the container with a plain solid-colour view and reports it presented;
// without them it reports failed (on the main looper). The splash dismisses itself after its five
// seconds; a tap on it reports a click.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View adView;
    private SplashLpCloseListener listener;

    public SplashAd(Context context, final ViewGroup container, SplashLpCloseListener listener, final String placementId) {
        this.listener = listener;
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(41, 50, 225));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SplashAd.this.listener != null) {
                    SplashAd.this.listener.onAdClick();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SplashAd.this.listener == null) {
                    return;
                }
                if (!AdView.hasIds(placementId) || container == null) {
                    SplashAd.this.listener.onAdFailed("no app id, placement id or container");
                    return;
                }
                container.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SplashAd.this.listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SplashAd.this.listener != null) {
                            SplashAd.this.listener.onAdDismissed();
                        }
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
