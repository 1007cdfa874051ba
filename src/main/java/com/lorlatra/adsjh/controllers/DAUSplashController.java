/*
 * Runs a splash ad request for the app's DAUSplashListener, giving every adapter the ViewGroup
 * container passed to the constructor. Adapter classes on the app's code path are built by
 * reflection with this controller as core listener; their callbacks set the inherited status and
 * adapter fields and are forwarded to the app. When DAULogger.IFTEST is set, show, click and close
 * counts are kept in TEST_SPLASH preferences and shown as toasts.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUSplashAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;

/**
 * 开屏流程controller.
 */

public class DAUSplashController extends DAUBaseController implements DAUSplashCoreListener {
    /**
     * Showing only starts a request; this controller has no separate display step, so what appears
     * is up to the adapter, which holds the container.
     */
    public void show() {
        startRequestAd();
    }

    Context ctx;
    DAUSplashListener callbackListener;
    ViewGroup container;
    ExecutorService reqTimer;

    /**
     * container is stored before any request because newDAUAdsdapter passes it as every adapter's
     * first constructor argument.
     */
    public DAUSplashController(ViewGroup container, DAUSplashConfig config, Context ctx, DAUSplashListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.container = container;
        this.callbackListener = listener;
        adapters = ClassUtil.getAllAssignedClass(DAUSplashAdapter.class, ctx.getPackageCodePath());
    }

    /**
     * Requests with a count of 0, like the interstitial controller.
     */
    public void startRequestAd() {
        super.startRequestAd(0);
    }

    /**
     * Adapters need a public constructor taking (ViewGroup, Context, DAUSplashConfig,
     * DAUAdPlatDistribConfig, DAUSplashCoreListener) in that order; otherwise, or if it throws,
     * null is returned.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        DAUSplashAdapter adapter = null;
        try {
            Class[] paramClasses = new Class[]{ViewGroup.class, Context.class, DAUSplashConfig.class, DAUAdPlatDistribConfig.class, DAUSplashCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            adapter = (DAUSplashAdapter) con.newInstance(container, ctx, config, adPlatConfig, this);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return adapter;
    }

    /**
     * Finishes the adapter but keeps the reference, so onBackPressed still delegates to it after
     * close.
     */
    public void close() {
        if (adapter != null) {
            adapter.finish();
        }
    }

    public boolean onBackPressed() {
        return adapter != null ? adapter.onBackPressed() : false;
    }

    /**
     * The only route by which a failure reaches the app; onReceiveAdFailed below only records
     * status.
     */
    @Override
    protected void notifyReceiveAdFailed(String failedReason) {
        callbackListener.onReceiveAdFailed(failedReason);
    }

    /**
     * Stores the reporting adapter for close and back handling and marks success.
     */
    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        this.adapter = adapter;
        status = ControllerState.REQ_SUCCESS;
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String failedReason) {
        status = ControllerState.REQ_FAILED;
    }


    /**
     * Test-only counting like the interstitial controller, stored under TEST_SPLASH: tag 0 show, 1
     * click, 2 close; with SHOW 0 and tag 0, SHOW is saved as 1 and the toast shows one show.
     */
    private void setBannerNum(int tag) {
        if (DAULogger.IFTEST) {
            int show = getTestPreference(ctx, "SHOW");
            int click = getTestPreference(ctx, "CLICK");
            int close = getTestPreference(ctx, "CLOSE");
            switch (tag) {

                case 0:
                    setTestPreference(ctx, "SHOW", show + 1);
                    Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次", show + 1, click, close), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    setTestPreference(ctx, "CLICK", click + 1);
                    Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次", show, click + 1, close), Toast.LENGTH_SHORT).show();

                    break;
                case 2:
                    setTestPreference(ctx, "CLOSE", close + 1);
                    Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次", show, click, close + 1), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    /**
     * commit writes to disk synchronously on the calling thread.
     */
    public void setTestPreference(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }


    /**
     * Missing keys read as 0.
     */
    public int getTestPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }


    /**
     * Unlike the interstitial controller, the app is notified before the event is counted.
     */
    @Override
    public void onShowAd(DAUSplashAdapter adapter) {
        callbackListener.onShowAd();
        setBannerNum(0);
    }

    @Override
    public void onClickAd(DAUSplashAdapter adapter) {
        callbackListener.onClickAd();
        setBannerNum(1);
    }

    /**
     * No new request is started after a close, unlike interstitials.
     */
    @Override
    public void onCloseAd(DAUSplashAdapter adapter) {
        setBannerNum(2);

        callbackListener.onCloseAd();
    }

}
