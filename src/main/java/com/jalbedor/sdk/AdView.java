package com.jalbedor.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import java.util.Timer;

/**
 * A banner: it asks the banner server for an ad of its location, shows the ad's picture and tells
 * its listener, then asks for the next ad after the refresh time (ReloadTask). A tap reports the
 * click and opens the ad's link.
 */
public class AdView extends RelativeLayout {

    static final long REFRESH_MS = 30000;

    private final String locationID;
    private final String publisherId;
    private final boolean autoRefresh;
    private final BannerListener listener;
    private final ImageView picture;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private int adspaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int adspaceHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public AdView(String locationID, Context context, String publisherId, boolean autoRefresh, boolean animation, BannerListener listener) {
        super(context);
        this.locationID = locationID;
        this.publisherId = publisherId;
        this.autoRefresh = autoRefresh;
        this.listener = listener;
        Util.updatePublisherID(context, publisherId);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadNextAd();
    }

    public void setAdspaceWidth(int width) {
        adspaceWidth = width;
        setLayoutParams(new LayoutParams(adspaceWidth, adspaceHeight));
    }

    public void setAdspaceHeight(int height) {
        adspaceHeight = height;
        setLayoutParams(new LayoutParams(adspaceWidth, adspaceHeight));
    }

    void loadNextAd() {
        new Thread() {
            public void run() {
                URLListContent urls = Ad.getURLs(getContext());
                final JSONObject ad = urls == null ? null : Ad.requestAd(getContext(), urls.burl, publisherId, locationID, Ad.TASK_BANNER);
                String path = ad == null ? null : Util.downloadImageByUrlForAd(getContext(), ad.optString("pic"));
                final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                handler.post(new Runnable() {
                    public void run() {
                        if (bitmap == null) {
                            listener.noAdFound();
                        } else {
                            show(ad, bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    void show(final JSONObject ad, Bitmap bitmap) {
        picture.setImageBitmap(bitmap);
        picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Ad.report(ad.optString("clickreport"));
                listener.bannerClicked();
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("link")))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        Ad.report(ad.optString("displayreport"));
        listener.bannerShown(ad.toString());
        if (autoRefresh) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new ReloadTask(this), REFRESH_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
