// Stand-in for the DianLe (点乐) rewarded video SDK, an outside ad service. An init with an app id
// reports complete on the main looper, one without reports an error; after that a video can show
// for any non-empty placement id, and playing it reports played, rewarded and closed, in order.
package com.dianjoy.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DianViewVideo {
    private static boolean inited = false;

    public static void init(Context ctx, final String appId, final DianViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (appId == null || appId.length() == 0) {
                    listener.onVideoError("no app id");
                } else {
                    inited = true;
                    listener.onComplete(appId);
                }
            }
        });
    }

    public static boolean canShow(Context ctx, String placementId) {
        return inited && placementId != null && placementId.length() > 0;
    }

    public static boolean canShowBuffer(Context ctx, String placementId) {
        return canShow(ctx, placementId);
    }

    public static void play(Context ctx, String placementId, ScreenOrientationTpye orientation, DianViewVideoPlayListener listener) {
        playBuffer(ctx, placementId, orientation, listener);
    }

    public static void playBuffer(final Context ctx, final String placementId, ScreenOrientationTpye orientation,
            final DianViewVideoPlayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!canShow(ctx, placementId)) {
                    listener.onVideoPlayFail();
                    return;
                }
                listener.onVideoPlaySuccess();
                listener.onVideoPlayAwardSuccess();
                listener.onVideoPlayClose();
            }
        });
    }
}
