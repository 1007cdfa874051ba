/*
 * Adapts a Mintegral rewarded-video handler to the DAUVideoAdapter callbacks. startRequestAd
 * parses the configured ids and requires the shared MintegtalManager SDK to be initialised. On the
 * UI thread it then either creates the handler and starts a load, or hands off to loadVideo, which
 * reports a cached ad at once or reloads only after a five-minute gap. The handler, mPid and
 * loadtime are shared by request, show and videoListener, so startShowAd only does something after
 * a request has built a ready handler. onFinishClearCache detaches and drops the handler, so the
 * next request constructs a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

/*
 Mintegral 的广告
 */


public class MintegralVideoAdapter extends DAUVideoAdapter {

    public final static int ADPLAT_ID = 661;
    private static String TAG = ADPLAT_ID + "------Mintegral Video ";
    private String mPid;
    private MTGRewardVideoHandler videoHandler = null;
    private long loadtime = 0;

    private long DELAY_TIME = 1000 * 60 * 5; // 两次load的最小间隔，5分钟
    public MintegralVideoAdapter(Context ctx, DAUVideoConfig adsVideoConfig
            , DAUAdPlatDistribConfig distribConfig, DAUVideoCoreListener adCoreListener) {
        super(ctx, adsVideoConfig,distribConfig, adCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        /*

          661/Mintegral 的 appid/appkey , PID
         */
        log("广告开始");
        // Expected form is "appid/appkey,pid": for example "a1/k1,p9" gives appId a1, appkey k1
        // and pid p9. Fewer than two comma parts or two slash parts returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        String[] mintegralAppkeyAppId = ids[0].split("/");
        if (ids.length < 2 || mintegralAppkeyAppId.length < 2) {

            return false;
        }
        String appId = mintegralAppkeyAppId[0];
        String appkey = mintegralAppkeyAppId[1];
        mPid = ids[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(appId) || mPid == null) {

            return false;
        }

        // ctx is cast to Activity here and on the UI-thread calls below, so it must be an
        // Activity, and a finishing one rejects the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        // getInstance initialises the SDK only on its first call, so the appId and appkey from
        // whichever adapter calls first are the ones used for the whole process.
        if (!MintegtalManager.getInstance(ctx, appId, appkey).isInit()) {

            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first request creates the handler and loads. Later requests go through
                // loadVideo, so an ad that is already cached is reported without another load.
                if(videoHandler == null){
                    log("new 广告");
                    videoHandler = new MTGRewardVideoHandler((Activity)ctx,mPid);
                    videoHandler.setRewardVideoListener(videoListener);
                    videoHandler.load();
                    loadtime = System.currentTimeMillis();
                }else{
                    loadVideo();
                }
            }
        });


        // True means only that the request was started; success or failure arrives later through
        // videoListener or loadVideo.
        return true;
    }

    /**
     * Runs on the UI thread with a non-null handler. With DELAY_TIME 300000 ms, a load at t=0 and
     * a not-ready handler at t=120000 does nothing and notifies nothing; at t=300000 it loads
     * again.
     */
    private void loadVideo(){
        boolean isReady = videoHandler.isReady();
        if(isReady){
            log("广告已经缓存，可以直接播放");
            // Resetting loadtime here also delays the next allowed reload by a full interval.
            loadtime = System.currentTimeMillis();
            notifyRequestAdSuccess();
        }else{
            long nTime = System.currentTimeMillis();
            if((nTime - loadtime) >= DELAY_TIME){
                log("请求间隔超过规定时间了，可以重新load");
                videoHandler.load();
                loadtime = System.currentTimeMillis();
            }else{
                log("两次load时间过于接近" );
            }
        }
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no callback is fired.
                if(videoHandler != null && videoHandler.isReady()){
                    videoHandler.show(mPid);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Before startRequestAd creates the handler, or after the cache is cleared, nothing is loaded.
        boolean isLoad = videoHandler != null && videoHandler.isReady();
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        if(videoListener != null){
            videoListener = null;
        }
        // Clearing the listener before dropping the handler keeps late SDK callbacks away from
        // this adapter, and isLoaded then reports false.
        if(videoHandler != null){
            videoHandler.setRewardVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        this.finish();
    }
    private void log(String str){
        // TAG is rebuilt from the configured platId on every call, so logs carry that id rather
        // than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        DAULogger.LogDByDebug(TAG + str);
    }

    private RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String s) {
            log( "onVideoLoadSuccess:" + s);
            // A success callback counts only if isReady confirms it; otherwise it is reported to
            // the caller as a request failure.
            if(videoHandler != null && videoHandler.isReady()){
                loadtime = System.currentTimeMillis();
                notifyRequestAdSuccess();
            }else{
                notifyRequestAdFail("\u867d\u7136\u8fd4\u56de\u6210\u529f\uff0c\u5b9e\u9645\u5931\u8d25\uff0c\u91cd\u65b0\u8bf7\u6c42");
            }
        }

        @Override
        public void onLoadSuccess(String s) {
            log( "onLoadSuccess:" + s);
        }

        @Override
        public void onVideoLoadFail(String s) {
            log( "onVideoLoadFail:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdShow() {
            log( "onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            log( "onAdClose:" + b);
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(String s) {
            log( "onShowFail:" + s);
            // A show failure is reported as a start followed by a close, so the caller's show
            // sequence still reaches its end.
            notifyVideoStarted();
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(String s) {
            log( "onVideoAdClicked:" + s);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(String s) {
            log( "onVideoComplete:" + s);
            notifyVideoCompleted();
            // The reward is granted on completion, with an empty string argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(String s) {
            log( "onEndcardShow:" + s);
        }
    };

}
