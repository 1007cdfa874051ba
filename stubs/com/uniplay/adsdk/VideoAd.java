// Stand-in for the Uniplay ad SDK rewarded video, one per process: loadVideoAd() after init with an
// app id reports ready, without one failed; playVideoAd() of a ready video reports started, its
// progress, completed and closed, in that order. All arrive on the main looper.
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VideoAd {

    private static VideoAd instance;

    private String appId;
    private VideoAdListener listener;
    private boolean ready;

    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            instance = new VideoAd();
        }
        return instance;
    }

    public VideoAd init(Context context, String appId, VideoAdListener listener) {
        this.appId = appId;
        this.listener = listener;
        return this;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadVideoAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(appId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onVideoAdReady();
                } else {
                    listener.onVideoAdFailed("no app id");
                }
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onVideoAdStart();
                listener.onVideoAdProgress(1, 1);
                listener.onVideoAdComplete();
                listener.onVideoAdClose();
            }
        });
    }
}
