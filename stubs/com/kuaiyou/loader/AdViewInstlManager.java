// Stand-in for the Kuaiyou (AdView) ad SDK's interstitial, which can't be had here. It requests on
// construction (an empty app id fails); showInstl shows a plain placeholder in a dialog, whose tap
// reports a click and whose dismissal reports the close; destroy() takes it down silently.
package com.kuaiyou.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {

    private AdViewInstlListener listener;
    private boolean ready;
    private Dialog dialog;

    public AdViewInstlManager(Context ctx, final String appId, boolean requestNow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailedReceived("no app id");
                    return;
                }
                ready = true;
                listener.onAdReceived();
                listener.onAdReady();
            }
        });
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(Activity act) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        dialog = new Dialog(act);
        View ad = new View(act);
        ad.setBackgroundColor(Color.rgb(0, 150, 136));
        ad.setMinimumWidth(300);
        ad.setMinimumHeight(250);
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        listener.onAdDisplayed();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;
    }
}
