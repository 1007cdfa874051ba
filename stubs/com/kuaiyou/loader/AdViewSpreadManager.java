// Stand-in for the Kuaiyou (AdView) ad SDK's splash ("spread"), which can't be had here. It
// requests on construction: with an app id it lays a plain placeholder over the given container on
// the main looper, then tells its countdown; with an empty app id it reports a failure. A tap on
// the placeholder reports a click.
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {

    static final int RULE_TIME = 3;
    static final int DELAY_TIME = 2;

    private AdViewSpreadListener listener;

    public AdViewSpreadManager(final Context ctx, final String appId, final ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || container == null) {
                    listener.onAdFailedReceived("no app id or container");
                    return;
                }
                View ad = new View(ctx);
                ad.setBackgroundColor(Color.rgb(63, 81, 181));
                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReceived();
                listener.onAdDisplayed();
                listener.onAdNotifyCustomCallback(RULE_TIME, DELAY_TIME);
            }
        });
    }

    public void setSpreadNotifyType(int type) {
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }
}
