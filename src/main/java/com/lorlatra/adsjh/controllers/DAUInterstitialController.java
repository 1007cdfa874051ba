/*
 * Drives one interstitial ad through request, show and close for the app's
 * DAUInterstitialListener. Adapter classes found on the app's code path are built by reflection
 * with this controller as their core listener, so their callbacks come back here, update the
 * inherited status and adapter fields, and are forwarded to the app. Closing an ad immediately
 * starts loading the next one. When DAULogger.IFTEST is set, show, click and close counts are kept
 * in preferences and shown as toasts.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;

/**
 * 插屏流程controller.
 */

public class DAUInterstitialController extends DAUBaseController implements DAUInterstitialCoreListener {
    /**
     * Starts a fresh request through startRequestAd, which also clears isShow; onCloseAd calls
     * this to preload the next ad.
     */
    public void load() {
        startRequestAd();
    }

    /**
     * True only when the last request succeeded, an adapter is held, and that adapter itself
     * reports a loaded ad, so the adapter has the final say.
     */
    public boolean isLoaded(){
        if(status== ControllerState.REQ_SUCCESS && (adapter!=null)){
            return ((DAUInterstitialAdapter)adapter).isLoaded();

        }
        return false;
    }

    /**
     * When nothing is ready, show neither waits nor fails: it starts a new request instead, and
     * the caller must call show again after onReceiveAdSuccess.
     */
    public void show(){
        if (isLoaded() == true && (adapter != null)) {
            DAULogger.LogD(" show  isShow " + isShow);
            ((DAUInterstitialAdapter)adapter).startShowAd();
        } else {
            startRequestAd();
        }
    }
    Context ctx;
    DAUInterstitialListener callbackListener;
    /**
     * Set true by onShowAd and false when a request starts or the ad closes; it is only read for
     * logging.
     */
    private boolean isShow = false;



    /**
     * Adapter classes are collected once, as every class assignable to DAUInterstitialAdapter in
     * the app's code path; config and ctx are set first because newDAUAdsdapter passes them to
     * each adapter.
     */
    public DAUInterstitialController(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        adapters =  ClassUtil.getAllAssignedClass(DAUInterstitialAdapter.class, ctx.getPackageCodePath());

    }



    /**
     * Interstitials always ask the base controller with a count of 0.
     */
    public void startRequestAd() {
        isShow = false;
        super.startRequestAd(0);
    }

    /**
     * Needs a public constructor taking (Context, DAUInterstitialConfig, DAUAdPlatDistribConfig,
     * DAUInterstitialCoreListener); a missing signature or a throwing constructor yields null.
     * Passing this as the listener routes the adapter's callbacks into this controller.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,DAUAdPlatDistribConfig adPlatConfig){
        DAUInterstitialAdapter adapter = null;
        try {
            Class[] paramClasses = new Class[]{Context.class,DAUInterstitialConfig.class,DAUAdPlatDistribConfig.class,DAUInterstitialCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            adapter = (DAUInterstitialAdapter) con.newInstance(ctx,config,adPlatConfig,this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return adapter;
    }

    /**
     * Finishes and drops the adapter, so isLoaded and onBackPressed see none afterwards; a second
     * call does nothing.
     */
    public void close() {
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
    }

    /**
     * Returns false when no adapter is held, leaving the back key to the caller.
     */
    public boolean onBackPressed() {
        return adapter != null ? adapter.onBackPressed() : false;
    }


    /**
     * The only route by which the app hears of a failure, since onReceiveAdFailed below only
     * records status.
     */
    @Override
    protected void  notifyReceiveAdFailed(String failedReason){
        callbackListener.onReceiveAdFailed(failedReason);
    }

    /**
     * Only one adapter is kept: the previous one is finished before being replaced, then
     * REQ_SUCCESS lets isLoaded return true.
     */
    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        if(this.adapter != null) {
            this.adapter.finish();
            this.adapter = null;
        }
        this.adapter = adapter;
        status = ControllerState.REQ_SUCCESS;
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String failedReason) {
        status = ControllerState.REQ_FAILED;
    }


    /**
     * Test-only counting: tag 0 is a show, 1 a click, 2 a close. All three counters are read, the
     * matching one is incremented and saved, and a toast shows the totals; with SHOW 2, CLICK 1,
     * CLOSE 0 and tag 1, CLICK becomes 2 and the toast shows 2, 2, 0. Other tags change nothing.
     */
    private void setBannerNum(int tag) {
        if (DAULogger.IFTEST) {
            int show = getTestPreference(ctx, "SHOW");
            int click = getTestPreference(ctx, "CLICK");
            int close = getTestPreference(ctx, "CLOSE");
            switch (tag) {

                case 0:
                    setTestPreference(ctx, "SHOW", show + 1);
                    Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次", show + 1, click, close), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    setTestPreference(ctx, "CLICK", click + 1);
                    Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次", show, click + 1, close), Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    setTestPreference(ctx, "CLOSE", close + 1);
                    Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次", show, click, close + 1), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    /**
     * commit writes to disk synchronously on the calling thread.
     */
    public void setTestPreference(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }


    /**
     * Missing keys read as 0, so counts start from zero.
     */
    public int getTestPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        isShow = true;
        setBannerNum(0);
        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        setBannerNum(1);
        callbackListener.onClickAd();
    }

    /**
     * The next interstitial starts loading before the close is counted and the app is told.
     */
    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        isShow = false;
        load();
        setBannerNum(2);

        callbackListener.onCloseAd();
    }


}
