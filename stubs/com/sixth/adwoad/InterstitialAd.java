// Stand-in for the Adwo (安沃) ad SDK's full-screen ad, which can't be had here. prepareAd() loads
// on the main looper (without a publisher id it reports the error); displayAd() shows a plain
// placeholder in a dialog, a 300x250 dp one for form 0 (interstitial) and a full-screen one for
// form 1 (splash); its dismissal, by the user or by dismiss(), reports onAdDismiss.
package com.sixth.adwoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {

    private final Activity activity;
    private final String pid;
    private final InterstitialAdListener listener;
    private byte form;
    private boolean ready;
    private Dialog dialog;

    public InterstitialAd(Activity activity, String pid, boolean testMode, InterstitialAdListener listener) {
        this.activity = activity;
        this.pid = pid;
        this.listener = listener;
    }

    public void setDesireAdForm(byte form) {
        this.form = form;
    }

    public void setDesireAdType(byte type) {
    }

    public void prepareAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(pid)) {
                    listener.onFailedToReceiveAd(new ErrorCode(ErrorCode.NO_PID, "no pid"));
                    return;
                }
                ready = true;
                listener.onReceiveAd();
                listener.onLoadAdComplete();
            }
        });
    }

    public void displayAd() {
        if (!ready) {
            return;
        }
        ready = false;
        float density = activity.getResources().getDisplayMetrics().density;
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(156, 39, 176));
        dialog = new Dialog(activity);
        dialog.setContentView(ad, form == 1
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams((int) (300 * density), (int) (250 * density)));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
        listener.OnShow();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
