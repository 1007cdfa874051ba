/*
 * Adapts an API-based interstitial view to the DAU interstitial lifecycle. startRequestAd parses
 * the configured app and placement ids, then builds, configures and loads an InsertView on the UI
 * thread, returning before the load finishes. Load results come back through mDBTDelegate, which
 * passes success, failure, display, click and close to the base-class notify methods. startShowAd
 * attaches the view over the Activity's content and shows it, and onFinishClearCache destroys it.
 * The context is cast to Activity throughout, so the adapter assumes it was built with an
 * Activity.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;

public class DBTApiInterstitialAdapter extends DAUInterstitialAdapter {
    public static final boolean IS_DBT_API = true;
    public static final int ADPLAT_ID = 0;
    private String TAG = "DBTApi Inters ";
    /**
     * Current ad view, created on the UI thread for each request; it is null before the first
     * request and after onFinishClearCache.
     */
    private InsertView instertitial;
    /**
     * Set only when a load succeeds and cleared on each new request and on cache clear; onClosedAd
     * uses it to decide whether to report a close.
     */
    private boolean isloaded = false;
    /**
     * Request start time in milliseconds, used only to log how long a successful load took.
     */
    private long time;
    public DBTApiInterstitialAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatDistribConfig
            , DAUInterstitialCoreListener listener) {
        super(context, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "---DBTApi Inters---";
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        // adIdVals is expected as "appid,pid", so "100,200" gives appid 100 and pid 200. Platform
        // 521 ignores the configured value and uses "1","1", and platform 523 never requests.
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
            // The API id passed to the view is the second entry of the array the config returns
            // for this platform id.
            final int apiId = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId)[1];
            log("apiId : " + apiId);
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return false;
            }
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instertitial = new InsertView(ctx,
                            apiId,
                            appid, pid, mDBTDelegate);
                    if (instertitial != null){
                        instertitial.setRotate(false);
                    }
                    DisplayMetrics metric = new DisplayMetrics();
                    ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
                    float density = metric.density;
                    String size = adPlatConfig.clsbtnSize;
                    log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                    // A close button is set only when a nonzero position and a size string are
                    // configured. The first size entry is scaled by density and rounded to
                    // nearest: 30 at density 1.5 gives (int)(45 + 0.5) = 45, and 20.3 at density 3
                    // gives (int)61.4 = 61. An unparsable or zero size leaves width at 0.
                    if (adPlatConfig.clsbtnPosition != 0 && size != null) {
                        String[] sizes = size.split(",");
                        int width = 0;
                        try {
                            double parsed = Double.parseDouble(sizes[0]);
                            if (0 != parsed){
                                width = (int)(parsed * density + 0.5);
                            }
                        }catch (NumberFormatException e) {
                            e.printStackTrace();
                            log(" parseDouble failed" + e);
                        }
                        log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                        if (instertitial != null){
                            instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);
                        }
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

    @Override
    public void startShowAd() {
        if (instertitial != null && ctx != null && !((Activity)ctx).isFinishing()) {
            ViewGroup vg = (ViewGroup) instertitial.getParent();
            // The view is attached only when it has no parent, because Android rejects adding a
            // view that already has one; a repeated show call therefore does nothing.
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
        if (instertitial != null){
            // Readiness is taken from the view itself, not from isloaded.
            return instertitial.isLoadAds();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (instertitial != null) {
            // Once the view is destroyed and dropped, isLoaded returns false and startShowAd does
            // nothing until the next request builds a new view.
            instertitial.onDestroy();
            instertitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        if (instertitial != null){
            // The result is passed to the view first, then to the base class.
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
            // Results that arrive after the request timed out or after the Activity started
            // finishing are dropped, so no late success is reported.
            if (isTimeOut ||
                    ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }


            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(final View view, final String error) {
            if (isTimeOut ||
                    ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }


            log("请求失败 " + error);
            // The failure is reported after a 1000 ms delay rather than at once; the Handler is
            // bound to the looper of the thread delivering this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(error);
                }
            }, 1000);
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

            // A close is reported only for an ad whose load succeeded in the current request.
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
