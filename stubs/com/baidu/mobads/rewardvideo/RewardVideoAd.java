// Stand-in for the Baidu mobile ads SDK rewarded video: load() with an app id and a placement id
// reports the video downloaded, without them failed; show() of a loaded video reports it shown and
// then closed (the SDK reports no completion or reward of its own). All arrive on the main looper.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;

public class RewardVideoAd {

    private final String placementId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onVideoDownloadSuccess();
                } else {
                    listener.onAdFailed("no placement id");
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdClose();
                }
            }
        });
    }

    public void setActivityState(IXAdConstants4PDK.ActivityState state) {
    }

    /** The stand-in shows its video at once and closes it, so there is no open video to take back. */
    public boolean onBackPressed() {
        return false;
    }

    public interface RewardVideoAdListener {

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
