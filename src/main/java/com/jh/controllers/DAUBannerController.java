/*
 * Drives one banner ad inside a RelativeLayout that this controller owns and forwards adapter
 * events to a DAUBannerListener. The base controller's request cycle creates ad network adapters
 * by reflection through newDAUAdsdapter, and only the adapter that last showed an ad is kept in
 * adapter. show releases the previous state, builds a fresh container and starts requesting. pause
 * and resume stop and restart the inherited reqTimer, and close tears down the adapter, timer and
 * container. An optional close button hides the container for a while and then shows it again.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DAUBannerController extends DAUBaseController implements
        DAUBannerCoreListener {

    static final int BANNER_HEIGHT = 50;


    RelativeLayout adView;
    Context ctx;
    DAUBannerListener callbackListener;

    /**
     * Hides the container and schedules it to reappear. Close times under 15000 ms are raised to
     * 60000 ms, so 10 s becomes 60 s while 30 s stays 30 s. The listener's onCloseAd is called
     * even when there is no container.
     */
    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            DAULogger.LogDByDebug("closeBtnClick------onClick : ");

            if(adView != null) {

                adView.setVisibility(View.GONE);

                int closeTime = getBannerCloseTime();
                if (closeTime<15*1000){
                    closeTime = 60*1000;
                }

                DAULogger.LogDByDebug("closeBtnClick------closeTime " + closeTime);

                Handler handler = new Handler ();
                handler.postDelayed(new Runnable(){

                    public void run() {
                        // Reads the field when the delay ends, so if close ran in the meantime
                        // nothing is shown.
                        if(adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }

                }, closeTime);//关闭时间
            }
            callbackListener.onCloseAd();
        }
    };

    boolean hasShowCloseBtn = false;

    public RelativeLayout getAdView() {
        return adView;
    }

    public DAUBannerController(DAUBannerConfig config, Context ctx, DAUBannerListener listener) {

        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;

        // The adapter class list is the manager's "banner" entry; the base request cycle picks
        // from it.
        this.adapters = (List) DAUAdzManager.getInstance().getAdapterClass()
                .get("banner");

        DAULogger.LogDByDebug("DAUBannerController  this.adapters : " + this.adapters);
    }


    /**
     * close always nulls adView, so a new RelativeLayout is created on every call. Callers must
     * fetch getAdView again after each show.
     */
    public void show() {
        close();

        if (adView == null) {
            adView = new RelativeLayout(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    /**
     * Sets the high-memory flag on the base controller before the same close-and-rebuild steps as
     * show().
     */
    public void show(boolean highMemory) {
        setHighMemorySDK(highMemory);
        close();

        if (adView == null) {
            adView = new RelativeLayout(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    /**
     * Looks up the exact five-argument constructor (container, context, config, platform config,
     * core listener). Any reflection failure is printed and returns null. The adapter receives the
     * current adView, so a container must exist by then.
     */
    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> ormClass,
                                            DAUAdPlatDistribConfig platConfig) {
        try {
            Constructor<?> ctor = ormClass.getConstructor(ViewGroup.class,
                    Context.class, DAUBannerConfig.class,
                    DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class);
            DAUBannerAdapter adapter = (DAUBannerAdapter) ctor.newInstance(
                    adView, ctx, config, platConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Rebuilds the timer only when pause left a shut-down instance in place; after close, reqTimer
     * is null and nothing restarts. The new task runs once, 5000 ms later.
     */
    public void resume() {

        if (reqTimer != null && reqTimer.isShutdown()) {
            reqTimer = null;
            reqTimer = Executors.newScheduledThreadPool(1);
            if (task != null) {
                task = null;
            }
            task = new DAUBaseController.ReqAdTask();
            reqTimer.schedule(task, 5 * 1000, TimeUnit.MILLISECONDS);
        }

        if (adapter != null) {

            DAUBannerAdapter bannerHmAdapter = (DAUBannerAdapter) adapter;
            bannerHmAdapter.onResume();
        }

    }

    /**
     * Keeps the shut-down reqTimer reference on purpose: resume detects the pause through
     * isShutdown.
     */
    public void pause() {

        if (reqTimer != null) {
            reqTimer.shutdownNow();
        }

        if (adapter != null) {

            DAUBannerAdapter bannerHmAdapter = (DAUBannerAdapter) adapter;

            bannerHmAdapter.onPause();
        }

    }

    /**
     * The listener is detached before finish so the finishing adapter cannot call back into this
     * controller.
     */
    public void close() {
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }
        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        if (task != null) {
            task = null;
        }

        if (adView != null) {
            adView.removeAllViews();
            // Removes the container from its parent so it no longer appears in the host layout.
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
            adView = null;
        }
    }

    public void destroy() {
        close();
        ctx = null;
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            return adapter.onBackPressed();
        }
        return false;
    }


    /**
     * Only forwards the event; the adapter is adopted as current in onShowAd, not here.
     */
    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        callbackListener.onReceiveAdSuccess();
    }

    /**
     * The failing adapter is detached and finished without telling callbackListener; errors reach
     * it through notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) {
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
        }
    }

    /**
     * Test values live in the private "TEST_BANNER" preferences file; getTestPreference returns 0
     * for a missing key.
     */
    public void setTestPreference(Context context, String key, int value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("TEST_BANNER",
                Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getTestPreference(Context context, String key) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("TEST_BANNER",
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, 0);
    }

    @Override
    public void onShowAd(DAUBannerAdapter adapter) {

        if (adView == null || ctx == null) {
            return;
        }

        // A close button is added only when the adapter allows it, the banner config's closeBtn is
        // 1 and the ShowBannerCloseButton constant is true.
        if (adapter != null && adapter.showCloseBtn
                && ((DAUBannerConfig) config).closeBtn == 1
                && ContantReader.getAdsContantValueBool(
                "ShowBannerCloseButton", false)) {
            Button closeBtn = getCloseButton(ctx, adView);
            adView.addView(closeBtn);
        }

        {
            DAULogger.LogDByDebug("onShowAd------this.adapter : " + this.adapter);
            // The previously shown adapter is detached and finished before the new one takes its
            // place, so only one adapter is kept.
            if (this.adapter != null) {
                this.adapter.setReaAdListener(null);
                this.adapter.finish();
                this.adapter = null;
            }
            this.adapter = adapter;
        }

        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {

        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String error) {
        callbackListener.onReceiveAdFailed(error);
    }

    /**
     * Uses the current adapter's value when one has shown an ad; otherwise it converts the
     * config's banCloseTime seconds to milliseconds, so 20.5 becomes 20500.
     */
    private int getBannerCloseTime() {
        int closeTime;
        if (adapter != null) {
            DAUBannerAdapter bannerAdapter = (DAUBannerAdapter) adapter;
            closeTime = bannerAdapter.getBannerCloseTime();
        } else {
            closeTime = new Double(((DAUBannerConfig) config).banCloseTime * 1000.0)
                    .intValue();
        }
        return closeTime;
    }

    // 获取关闭按钮
    private Button getCloseButton(Context context, View adView) {
        // Looks up ic_ad_close by name in the app's own package. If the resource is missing,
        // getIdentifier returns 0 and getDrawable throws.
        int id = getResourcesID(context, "drawable", "ic_ad_close");
        Drawable d = context.getResources().getDrawable(id);
        Button btn = new Button(context);
        btn.setBackgroundDrawable(d);
        btn.setPadding(0, 0, 0, 0);
        btn.setOnClickListener(closeBtnClick);
        int position = 20;
        // A square button of 20 dp each side, converted to pixels by CommonUtil.dip2px.
        int w = CommonUtil.dip2px(context, position);
        int h = CommonUtil.dip2px(context, position);
        RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(w, h);
        int adViewId = adView.getId();
        // -1 is View.NO_ID. Containers made in show have no id, so the button aligns to the
        // parent's top-right corner; with an id it aligns to that view's top and right edges.
        if (adViewId == -1) {
            btnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, adViewId);
            btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, adViewId);
        } else {
            btnParam.addRule(RelativeLayout.ALIGN_TOP, adViewId);
            btnParam.addRule(RelativeLayout.ALIGN_RIGHT, adViewId);
        }
        btnParam.setMargins(0, 0, 0, 0);
        btn.setLayoutParams(btnParam);
        return btn;
    }

    // 获取资源id
    private int getResourcesID(Context context, String className, String key) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int id = context.getResources().getIdentifier(key, className,
                appInfo.packageName);
        return id;
    }

}
