package com.jalbedor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * A pop-up ad: it shows the picture that Ad.prepareInterstitialAd fetched in a dialog. A tap
 * reports the click and opens the ad's link; closing the dialog reports the close.
 */
public class PopAd {

    /** How the picture fits the screen. */
    public enum PopAdType {
        FitSize
    }

    private final Activity activity;
    private final PopAdType type;
    private final PopADListener listener;

    public PopAd(Activity activity, PopAdType type, PopADListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
    }

    public void showPopAD() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!Util.isNetworkAvailable(activity)) {
                    listener.networkNotAvailable();
                    return;
                }
                final PopAdObject ad = Ad.preparedPopAd;
                if (ad == null) {
                    listener.noAdFound();
                    return;
                }
                Ad.preparedPopAd = null;
                ad.adType = type;
                show(ad);
            }
        });
    }

    void show(final PopAdObject ad) {
        final Dialog dialog = new Dialog(activity);
        ImageView picture = new ImageView(activity);
        picture.setImageBitmap(BitmapFactory.decodeFile(ad.picLocalPath));
        picture.setAdjustViewBounds(type == PopAdType.FitSize);
        picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Ad.report(ad.clickReportUrl);
                listener.popADClicked();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)));
                dialog.dismiss();
            }
        });
        dialog.setContentView(picture);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.popADClosed();
            }
        });
        dialog.show();
        Ad.report(ad.displayReportUrl);
        listener.popADImpression();
    }
}
