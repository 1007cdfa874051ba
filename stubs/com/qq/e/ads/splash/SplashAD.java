// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the splash, which loads and shows
// itself in the given container: a green placeholder that counts down five seconds and then
// dismisses itself; a click on it reports the click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class SplashAD {

    static final int SHOW_MILLIS = 5000;

    public SplashAD(final Activity activity, final ViewGroup container, String appId, final String posId,
                    final SplashADListener listener, int fetchDelay) {
        StandIn.post(new Runnable() {
            public void run() {
                AdError error = StandIn.checkPlacement(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                final View ad = StandIn.placeholder(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Color.rgb(40, 160, 80));
                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad);
                listener.onADPresent();
                listener.onADExposure();
                for (int left = SHOW_MILLIS - 1000; left >= 0; left -= 1000) {
                    final long millisLeft = left;
                    StandIn.postDelayed(new Runnable() {
                        public void run() {
                            listener.onADTick(millisLeft);
                            if (millisLeft == 0) {
                                container.removeView(ad);
                                listener.onADDismissed();
                            }
                        }
                    }, SHOW_MILLIS - left);
                }
            }
        });
    }
}
