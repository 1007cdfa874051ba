/*
 * Adapts an API-based rewarded video view to the DAU video lifecycle. startRequestAd parses the
 * app and placement ids and creates and loads a VideoView on the UI thread. mDBTDelegate then
 * turns the view's callbacks into load, start, close, completion and reward notifications. mIsLoad
 * is the flag isLoaded reports: a successful load sets it, and a new request, a failed load or a
 * close clears it. Resume, pause and activity results are passed through to the current view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.VideoView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoAdapter extends DAUVideoAdapter {
    public static final boolean IS_DBT_API = true;
    public static final int ADPLAT_ID = 0;
    private String TAG = "DBTApi Video";
    private VideoView mVideoView;
    private boolean mIsLoad = false;

    public DBTApiVideoAdapter(Context context, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatDistribConfig
            , DAUVideoCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "---DBTApi Video---";
        log("广告开始");

        // Expects "appid,pid", and platform 521 replaces it with "1","1"; unlike the interstitial
        // adapters, no platform id makes this method return false early.
        String[] vals =  adPlatConfig.adIdVals.split(",");
        if (521 == adPlatConfig.platId){
            vals = new String[]{"1", "1"};
        }
        mIsLoad = false;
        if (vals.length >= 2){
            String appid = vals[0];
            final String pid = vals[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)
                    || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            final int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
            log("apiId : " + apiId);
            log("appid : " + appid);
            log("pid : " + pid);
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoView = new VideoView(ctx, apiId, appid,
                            pid, mDBTDelegate);
                    mVideoView.load();
                }
            });
            return true;
        }
        return false;
    }

    private boolean checkImeiFail() {
        return !CommonUtil.checkIMEI(UserApp.getIMEI());
    }

    @Override
    public void startShowAd() {
        if (mVideoView != null
                && ctx != null && !((Activity) ctx).isFinishing()) {
            // show is called whether or not mIsLoad is set.
            mVideoView.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onResume() {
        if (mVideoView != null){
            mVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null){
            mVideoView.onPause();
        }
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        if (mVideoView != null) {
            mVideoView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    DBTDelegate mDBTDelegate = new DBTDelegate() {
        @Override
        public void onRecieveSuccess(View view) {
            // Callbacks after a timeout, or while the Activity is finishing, are ignored and leave
            // mIsLoad unchanged.
            if (isTimeOut ||
                    ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log(" 请求成功  " );
            mIsLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String error) {
            if (isTimeOut ||
                    ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log(" 请求失败 " + error);
            mIsLoad = false;
            notifyRequestAdFail(error);
        }

        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  " );
            notifyVideoStarted();
        }

        @Override
        public void onClicked(View view) {
            // A click is only logged; no click notification is sent for video.
            log(" 点击  " );
        }

        @Override
        public void onClosedAd(View view) {
            // The flag is cleared before the Activity check, so a closed video never reads as
            // loaded, even when the close itself is not notified.
            mIsLoad = false;
            if (ctx == null || ((Activity)ctx).isFinishing()){
               return;
            }
            log(" 关闭视频");
            notifyCloseVideoAd();
        }

        @Override
        public void onSpreadPrepareClosed() {

        }

        @Override
        public void onCompleted(View view) {
            // Completion is followed at once by a reward notification with an empty string
            // argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };
}
