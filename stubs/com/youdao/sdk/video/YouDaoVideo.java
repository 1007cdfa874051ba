// Stand-in for the Youdao ad SDK's rewarded video, which can't be had here. A load of a non-empty
// placement succeeds on the main looper and the video is ready; an empty one fails. play() plays
// through: start and impression, then end and close.
package com.youdao.sdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;

public class YouDaoVideo {

    public interface YouDaoVideoListener {

        void onSuccess(VideoAd ad);

        void onFail(NativeErrorCode error);
    }

    public interface YouDaoVideoEventListener {

        void onReady(VideoAd ad);

        void onPlayStop(VideoAd ad);

        void onPlayStart(VideoAd ad);

        void onPlayEnd(VideoAd ad, String reason);

        void onImpression(VideoAd ad);

        void onError(VideoAd ad, NativeErrorCode error);

        void onClosed(VideoAd ad);

        void onClick(VideoAd ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final YouDaoVideoListener listener;
    private YouDaoVideoEventListener eventListener;
    private VideoAd ready;

    public YouDaoVideo(String placementId, String userId, Context context, YouDaoVideoListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setmYouDaoVideoEventListener(YouDaoVideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(RequestParameters params) {
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onFail(NativeErrorCode.EMPTY_AD_ID);
                    return;
                }
                ready = new VideoAd(placementId);
                listener.onSuccess(ready);
                eventListener.onReady(ready);
            }
        });
    }

    public boolean isReady() {
        return ready != null;
    }

    public void play() {
        final VideoAd ad = ready;
        if (ad == null) {
            eventListener.onError(null, NativeErrorCode.VIDEO_NOT_READY);
            return;
        }
        ready = null;
        eventListener.onPlayStart(ad);
        eventListener.onImpression(ad);
        handler.post(new Runnable() {
            public void run() {
                eventListener.onPlayEnd(ad, "completed");
                eventListener.onClosed(ad);
            }
        });
    }
}
