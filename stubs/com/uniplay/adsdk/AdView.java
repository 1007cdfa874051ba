// Stand-in for the Uniplay ad SDK banner view: it requests on creation. With an app id it becomes a
// plain solid-colour banner and reports it shown; without one it reports an error. Both arrive on
// the main looper; a tap reports a click.
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdBannerListener listener;

    public AdView(Context context, final String appId) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdError("no app id");
                    return;
                }
                setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                setBackgroundColor(Color.rgb(255, 140, 0));
                listener.onAdShow(appId);
            }
        });
    }

    public void setAdListener(AdBannerListener listener) {
        this.listener = listener;
    }
}
