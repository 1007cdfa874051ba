/*
 * Adapts an API-based interstitial view to the DAU video-interstitial lifecycle. It parses ids,
 * loads on the UI thread and forwards delegate callbacks as the plain interstitial adapter does,
 * but keeps its view longer. The InsertView is created on the first request, and every later
 * request only calls load on it again. onFinishClearCache clears the isloaded flag without
 * destroying the view. The delegate callbacks do not check the timeout flag, and requestTimeOut
 * only logs, so a load that completes late is still reported.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoIntersAdapter extends DAUVideoIntersAdapter {
    public static final boolean IS_DBT_API = true;
    public static final boolean IS_VIDEO_INTERS = true;
    public static final int ADPLAT_ID = 0;
    private String TAG = "DBTApi Video Inters";
    /**
     * Created once on the first request and kept across later requests; it is never destroyed in
     * this class.
     */
    private InsertView instertitial;
    /**
     * Set on a successful load and cleared on each new request and on cache clear; it gates the
     * close notification.
     */
    private boolean isloaded = false;
    private long time;
    public DBTApiVideoIntersAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig
            , DAUInterstitialCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "---DBTApi Video Inters---";
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        // Expects "appid,pid". Platform 521 uses a fixed "1","1", and platform 523 never requests.
        String[] vals =  adPlatConfig.adIdVals.split(",");
        if (521 == adPlatConfig.platId){
            vals = new String[]{"1", "1"};
        }else if (523 == adPlatConfig.platId){
            return false;
        }

        if (vals.length >= 2) {
            String appid = vals[0];
            final String pid = vals[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)
                    || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            final int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
            log("apiId : " + apiId);
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Because the view is reused, later requests call load on the view built with
                    // the first request's ids and API id.
                    if (instertitial == null){
                        instertitial = new InsertView(ctx,
                                apiId,
                                appid, pid, mDBTDelegate);
                        instertitial.setRotate(false);
                    }

                    if (instertitial != null){
                        instertitial.load();
                    }
                }
            });

            return true;
        } else {
            return false;
        }
    }

    private boolean checkImeiFail() {
        return !CommonUtil.checkIMEI(UserApp.getIMEI());
    }

    @Override
    public void startShowAd() {
        if (instertitial != null && ctx != null && !((Activity)ctx).isFinishing()) {
            // The view is attached and shown only when it has no parent, so a view already in a
            // parent is not added again.
            ViewGroup vg = (ViewGroup) instertitial.getParent();
            if (vg == null){
                ((Activity)ctx).addContentView(instertitial, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                instertitial.show();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the view, not from isloaded.
        if (instertitial != null){
            return instertitial.isLoadAds();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }

    @Override
    public void requestTimeOut() {
        // Only logged; the request is not finished here, and the callbacks below do not check the
        // timeout flag.
        log("requestTimeOut");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        if (instertitial != null){
            instertitial.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + msg );
    }
    DBTDelegate mDBTDelegate = new DBTDelegate() {
        @Override
        public void onRecieveSuccess(final View view) {
            // Only a missing or finishing Activity stops a result from being reported; unlike the
            // plain interstitial adapter, a timeout does not.
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(final View view, final String error) {
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            log("请求失败 " + error);
            // The failure is reported at once, with no delay.
            notifyRequestAdFail(error);
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClicked(View view) {
            log("点击  " );
            notifyClickAd();
        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded);
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            // A close is reported only when the current request's load succeeded.
            if (isloaded){
                log("关闭  " );
                notifyCloseAd();
            }

        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {

        }
    };
}
