// Stand-in for the GDT (Tencent) ad SDK, which is not served here: what its ads share. A load
// with a placement id succeeds on the main looper with a plain solid-colour placeholder; a load
// without one reports the SDK's error.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class StandIn {

    public static final int ERROR_NO_PLACEMENT = 4001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** The error of a load, or null when the placement id lets it succeed. */
    public static AdError checkPlacement(String posId) {
        return TextUtils.isEmpty(posId) ? new AdError(ERROR_NO_PLACEMENT, "no placement id") : null;
    }

    /** A solid-colour view of the given size in dp (a negative size is a layout constant). */
    public static View placeholder(Context ctx, int widthDp, int heightDp, int color) {
        View view = new View(ctx);
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(px(ctx, widthDp), px(ctx, heightDp)));
        return view;
    }

    public static int px(Context ctx, int dp) {
        return dp < 0 ? dp : (int) (dp * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows an interstitial: a dialog holding a placeholder of the given colour. A click on it runs
     * onClick; closing the dialog (back, or dismiss) runs onClose.
     */
    public static Dialog showDialog(Activity activity, int color, final Runnable onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        View ad = placeholder(activity, 300, 250, color);
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClick.run();
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
