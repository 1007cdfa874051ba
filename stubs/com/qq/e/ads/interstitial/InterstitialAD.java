// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the interstitial. Its ad is a
// red placeholder in a dialog; a click on it reports the click, closing it reports the close.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class InterstitialAD {

    private final Activity activity;
    private final String posId;
    private final int color;
    private InterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this(activity, posId, Color.rgb(200, 60, 60));
    }

    /** An interstitial whose placeholder has the given colour (the unified interstitial's). */
    protected InterstitialAD(Activity activity, String posId, int color) {
        this.activity = activity;
        this.posId = posId;
        this.color = color;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                AdError error = StandIn.checkPlacement(posId);
                loaded = error == null;
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        dialog = StandIn.showDialog(activity, color, new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        }, new Runnable() {
            public void run() {
                dialog = null;
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
