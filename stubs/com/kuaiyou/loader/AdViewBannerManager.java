// Stand-in for the Kuaiyou (AdView) ad SDK's banner, which can't be had here. It requests on
// construction: with an app id it receives a plain placeholder banner of the asked size on the main
// looper; with an empty app id it reports a failure.
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {

    public static final int BANNER_AUTO_FILL = 0;
    public static final int BANNER_728X90 = 5;

    private AdViewBannerListener listener;
    private View adView;

    public AdViewBannerManager(final Context ctx, final String appId, final int size, boolean requestNow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailedReceived("no app id");
                    return;
                }
                float density = ctx.getResources().getDisplayMetrics().density;
                adView = new View(ctx);
                adView.setBackgroundColor(Color.rgb(255, 152, 0));
                adView.setLayoutParams(size == BANNER_728X90
                        ? new ViewGroup.LayoutParams((int) (728 * density), (int) (90 * density))
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
                adView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                listener.onAdReceived();
                listener.onAdDisplayed();
            }
        });
    }

    public void setShowCloseBtn(boolean show) {
    }

    public void setOpenAnim(boolean anim) {
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    public View getAdViewLayout() {
        return adView;
    }
}
