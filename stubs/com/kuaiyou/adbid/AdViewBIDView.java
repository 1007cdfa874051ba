// Stand-in for the Kuaiyou (AdView) ad SDK's older bidding banner, which can't be had here: a view
// that requests on construction through the banner loader's stand-in (AdViewBannerManager) and
// holds its placeholder ad; it reports to an OnAdViewListener.
package com.kuaiyou.adbid;

import android.content.Context;
import android.widget.RelativeLayout;

import com.kuaiyou.interfaces.OnAdViewListener;
import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBIDView extends RelativeLayout {

    private final AdViewBannerManager manager;

    public AdViewBIDView(Context ctx, String appId, int size, boolean requestNow) {
        super(ctx);
        manager = new AdViewBannerManager(ctx, appId, size, requestNow);
    }

    public void setShowCloseBtn(boolean show) {
    }

    public void setReFreshTime(int seconds) {
    }

    public void setOpenAnim(boolean anim) {
    }

    public void setOnAdViewListener(final OnAdViewListener listener) {
        manager.setOnAdViewListener(new AdViewBannerListener() {
            public void onAdFailedReceived(String error) {
                listener.onAdRecieveFailed(AdViewBIDView.this, error);
            }

            public void onAdReceived() {
                removeAllViews();
                addView(manager.getAdViewLayout());
                listener.onAdRecieved(AdViewBIDView.this);
            }

            public void onAdDisplayed() {
                listener.onAdDisplayed(AdViewBIDView.this);
            }

            public void onAdClicked() {
                listener.onAdClicked(AdViewBIDView.this);
            }

            public void onAdClosed() {
                listener.onAdClosedAd(AdViewBIDView.this);
            }
        });
    }

    public void stopRequest() {
    }
}
