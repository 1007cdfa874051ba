// Stand-in for the Adwo (安沃) ad SDK's banner, which can't be had here. It requests on
// construction: with a publisher id it receives a plain placeholder banner (320x50 dp, or the
// screen's width) on the main looper, whose tap opens the ad's screen (onPresentScreen); without
// one it reports the error.
package com.sixth.adwoad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdwoAdView extends RelativeLayout {

    private AdListener listener;
    private boolean matchScreenWidth;

    public AdwoAdView(final Context ctx, final String pid, boolean testMode, int showMode) {
        super(ctx);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(pid)) {
                    listener.onFailedToReceiveAd(AdwoAdView.this, new ErrorCode(ErrorCode.NO_PID, "no pid"));
                    return;
                }
                float density = ctx.getResources().getDisplayMetrics().density;
                View ad = new View(ctx);
                ad.setBackgroundColor(Color.rgb(156, 39, 176));
                ad.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        listener.onPresentScreen();
                    }
                });
                addView(ad, new ViewGroup.LayoutParams(matchScreenWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                        : (int) (320 * density), (int) (50 * density)));
                listener.onReceiveAd(AdwoAdView.this);
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setBannerMatchScreenWidth(boolean match) {
        matchScreenWidth = match;
    }
}
