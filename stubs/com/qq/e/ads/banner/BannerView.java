// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the banner view. Its ad is a
// blue placeholder of the requested size; a click on it reports the click.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class BannerView extends FrameLayout {

    private final ADSize size;
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.size = size;
        this.posId = posId;
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                AdError error = StandIn.checkPlacement(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                View ad = StandIn.placeholder(getContext(), size.width, size.height, Color.rgb(40, 90, 200));
                ad.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }
                });
                removeAllViews();
                addView(ad);
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
