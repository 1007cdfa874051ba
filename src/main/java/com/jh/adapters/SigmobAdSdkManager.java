/*
 * Holds one process-wide Sigmob setup: initSDK starts the SDK once, getVideoAd lazily fetches the
 * single shared WindRewardedVideoAd and attaches one dispatcher listener to it, and setAdListener
 * records per-placement listeners in a map. Every SDK callback carries a placementId, and the
 * dispatcher forwards it only to the listener stored under that id, so several adapters can share
 * the one ad object. SigmobVideoAdapter calls initSDK before getVideoAd.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

public class SigmobAdSdkManager {
    private static String TAG = "SigmobAdSdkManager";

    static  SigmobAdSdkManager instance ;

    /**
     * Lazily creates the single instance; the second null check inside the lock skips construction
     * when another thread created the instance while this one waited.
     */
    public static SigmobAdSdkManager getInstance(){
        if(instance == null){
            synchronized (SigmobAdSdkManager.class){
                if(instance == null){
                    instance = new SigmobAdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by placement id; a second registration for the same id replaces the first, so only the
     * latest listener for a placement receives events.
     */
    private HashMap<String , WindRewardedVideoAdListener> mPidListeners = new HashMap<>();
    boolean isInit = false;

    public void initSDK(Application application, String appId, String appKey){
        if(isInit){
            return;
        }
        // isInit is set before the SDK start runs, so only the first call's appId and appKey are
        // used and later calls with other values return at once.
        isInit = true;
        log(" initSDK ");
        WindAds ads = WindAds.sharedAds();
        ads.setDebugEnable(false);
        ads.startWithOptions(application, new WindAdOptions(appId, appKey));

    }

    private WindRewardedVideoAd windRewardedVideoAd ;

    public WindRewardedVideoAd getVideoAd(){
        // The dispatcher is attached only when the shared instance is first fetched, so every
        // later caller gets the same object with the same listener.
        if(windRewardedVideoAd == null){
            windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            windRewardedVideoAd.setWindRewardedVideoAdListener(mWindRewardedVideoAdListener);
        }
        return windRewardedVideoAd;
    }

    public void setAdListener(String pid , WindRewardedVideoAdListener listener){
        log(" setAdListener pid : "+pid);
        mPidListeners.put(pid,listener);
    }

    /**
     * Each callback logs and forwards to the listener for its placementId; events for an id with
     * no registered listener are dropped. With listeners for "p1" and "p2", a load success for
     * "p2" reaches only the second.
     */
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail placementId : " +  placementId);
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdPreLoadFail(placementId);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess placementId : " +  placementId);
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdPreLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            log(" onVideoAdLoadSuccess placementId  : " + placementId);
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdLoadError msg ：" + msg );
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdLoadError(windAdError, placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            log(" 展示广告");
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdPlayStart(placementId);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked " );
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdClicked(placementId);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd placementId : " +  placementId);
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdPlayEnd(placementId);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdPlayError msg : " + msg);
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdPlayError(windAdError, placementId);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo information, String placementId) {
            log(" 关闭广告");
            if(mPidListeners.get(placementId) != null){
                mPidListeners.get(placementId).onVideoAdClosed(information, placementId);
            }
        }
    };

    private void log(String s) {
        DAULogger.LogDByDebug( TAG + s);
    }

}
