/*
 * Adapts a Mintegral interstitial-video handler to the DAUVideoIntersAdapter callbacks. It follows
 * the same request flow as the rewarded adapter: ids are parsed, the shared MintegtalManager must
 * be initialised, the handler is created lazily on the UI thread, and loadVideo throttles reloads.
 * This adapter differs in four ways. Its reload gap is one minute. An isShow flag, set in onAdShow
 * and cleared in onAdClose, blocks startShowAd while an ad is on screen. Show failures are
 * reported as request failures, and completion grants no reward.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

/*
 Mintegral 的视频插屏广告
 */


public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    public final static int ADPLAT_ID = 661;
    public final static boolean IS_VIDEO_INTERS = true;
    private static String TAG = ADPLAT_ID + "------Mintegral VideoInterstitial ";
    private String mPid;
    private MTGInterstitialVideoHandler videoHandler = null;
    private long loadtime = 0;

    /**
     * 60000 ms; a reload before this much time has passed since loadtime is skipped.
     */
    private long DELAY_TIME = 1000 * 60 * 1; // 两次load的最小间隔，1分钟
    private boolean isShow = false;
    public MintegralVideoInterstitialAdapter(Context ctx, DAUInterstitialConfig adsVideoConfig
            , DAUAdPlatDistribConfig distribConfig, DAUInterstitialCoreListener adCoreListener) {
        super(ctx, adsVideoConfig,distribConfig, adCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        /*

          661/Mintegral 的 appid/appkey , PID
         */
        log("广告开始");
        // Same "appid/appkey,pid" layout as the rewarded adapter, with the same false return when
        // either split yields fewer than two parts.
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

        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        // This is the same singleton the rewarded adapter uses, so SDK init happens once for both,
        // with the credentials of whichever adapter calls first.
        if (!MintegtalManager.getInstance(ctx, appId, appkey).isInit()) {

            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built only once per cache cycle; repeated requests reuse it
                // through loadVideo.
                if(videoHandler == null){
                    log("new 广告");
                    videoHandler = new MTGInterstitialVideoHandler(ctx,mPid);
                    videoHandler.setInterstitialVideoListener(videoListener);
                    videoHandler.load();
                    loadtime = System.currentTimeMillis();
                }else{
                    loadVideo();
                }
            }
        });

        return true;
    }

    /**
     * For example, a load at t=0 and a not-ready handler at t=30000 does nothing; once t reaches
     * 60000 the next request loads again. A ready handler is reported as success immediately.
     */
    private void loadVideo(){
        boolean isReady = videoHandler.isReady();
        if(isReady){
            log("广告已经缓存，可以直接播放");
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
        // While an ad is on screen, further show calls return early until onAdClose clears the
        // flag.
        if(isShow){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(videoHandler != null && videoHandler.isReady()){
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Reports false until startRequestAd has created the handler.
        boolean isload  = videoHandler != null && videoHandler.isReady();
        return isload;
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // Writes the current call stack to the log under TAG each time the cache is cleared.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        if(videoListener != null){
            videoListener = null;
        }
        if(videoHandler != null){
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }


    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        this.finish();
    }
    private void log(String str){
        TAG = adPlatConfig.platId + "------Mintegral VideoInterstitial ";
        DAULogger.LogDByDebug(TAG + str);
    }

    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
            log( "onLoadSuccess:" + s);
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            log( "onVideoLoadSuccess:" + s);
            // A success callback counts only if isReady agrees; otherwise it is reported as a
            // request failure.
            if(videoHandler != null && videoHandler.isReady()){
                loadtime = System.currentTimeMillis();
                notifyRequestAdSuccess();
            }else{
                notifyRequestAdFail("\u867d\u7136\u8fd4\u56de\u6210\u529f\uff0c\u5b9e\u9645\u5931\u8d25\uff0c\u91cd\u65b0\u8bf7\u6c42");
            }
        }

        @Override
        public void onVideoLoadFail(String s) {
            log( "onVideoLoadFail:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onShowFail(String s) {
            log( "onShowFail:" + s);
            // A show failure goes to the caller as a request failure, and isShow stays unchanged
            // because onAdShow did not fire.
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdShow() {
            log( "onAdShow");
            notifyShowAd();
            // The flag is set after notifyShowAd, so startShowAd refuses further shows from this
            // point on.
            isShow = true;
        }

        @Override
        public void onAdClose(boolean b) {
            log( "onAdClose:" + b);
            notifyCloseAd();
            // Clearing the flag lets the next startShowAd go through.
            isShow = false;
        }

        @Override
        public void onVideoAdClicked(String s) {
            log( "onVideoAdClicked:" + s);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(String s) {
            // Completion is only logged; interstitials notify no completion or reward.
            log( "onVideoComplete:" + s);
        }

        @Override
        public void onEndcardShow(String s) {
            log( "onEndcardShow:" + s);
        }
    };

}
