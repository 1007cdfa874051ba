// Stand-in for the Baidu mobile ads SDK banner view: it requests on creation. With an app id (set by
// setAppSid) and a placement id it becomes a plain solid-colour banner and reports ready and shown;
// without them it reports failed. Both arrive on the main looper; a tap reports a click.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {

    private static String appSid;

    private AdViewListener listener;

    public static void setAppSid(Context context, String appId) {
        appSid = appId;
    }

    static boolean hasIds(String placementId) {
        return !TextUtils.isEmpty(appSid) && !TextUtils.isEmpty(placementId);
    }

    public AdView(Context context, final String placementId) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!hasIds(placementId)) {
                    listener.onAdFailed("no app id or placement id");
                    return;
                }
                setBackgroundColor(Color.rgb(41, 50, 225));
                listener.onAdReady(AdView.this);
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
