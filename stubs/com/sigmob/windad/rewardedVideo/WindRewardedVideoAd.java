// Stand-in for the Sigmob ad SDK's shared rewarded video ad, which can't be had here. A load of a
// non-empty placement, once the SDK is started, succeeds on the main looper; otherwise it reports
// a load error. A shown video plays through: start, end, then closed with a complete reward.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(final WindVideoAdRequest request) {
        final String pid = request.getPlacementId();
        handler.post(new Runnable() {
            public void run() {
                if (!WindAds.sharedAds().isStarted() || TextUtils.isEmpty(pid)) {
                    listener.onVideoAdLoadError(new WindAdError(600100, "sdk not started or no placement"), pid);
                    return;
                }
                ready.add(pid);
                listener.onVideoAdPreLoadSuccess(pid);
                listener.onVideoAdLoadSuccess(pid);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindVideoAdRequest request) {
        final String pid = request.getPlacementId();
        if (!ready.remove(pid)) {
            listener.onVideoAdPlayError(new WindAdError(600200, "ad not ready"), pid);
            return false;
        }
        listener.onVideoAdPlayStart(pid);
        handler.post(new Runnable() {
            public void run() {
                listener.onVideoAdPlayEnd(pid);
                listener.onVideoAdClosed(new WindRewardInfo(true), pid);
            }
        });
        return true;
    }
}
