// Stand-in for the Kuaiyou (AdView) ad SDK's rewarded video, which can't be had here. It requests
// on construction: with an app id and a placement it is ready on the main looper, else it reports
// a failure. playVideo plays through: started, finished, closed.
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

public class AdViewVideoManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdViewVideoListener listener;
    private boolean ready;

    public AdViewVideoManager(Activity act, final String appId, final String posId, AdViewVideoListener listener, boolean autoPlay) {
        this.listener = listener;
        handler.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    AdViewVideoManager.this.listener.onFailedReceivedVideo("no app id or placement");
                    return;
                }
                AdViewVideoManager.this.listener.onReceivedVideo(posId);
                ready = true;
                AdViewVideoManager.this.listener.onVideoReady();
            }
        });
    }

    public void setVideoBackgroungColor(String color) {
    }

    public void setVideoOrientation(int orientation) {
    }

    public boolean isReady() {
        return ready;
    }

    public void playVideo(Context ctx) {
        if (!ready) {
            listener.onPlayedError("not ready");
            return;
        }
        ready = false;
        listener.onVideoStartPlayed();
        handler.post(new Runnable() {
            public void run() {
                listener.onVideoFinished();
                listener.onVideoClosed();
            }
        });
    }
}
