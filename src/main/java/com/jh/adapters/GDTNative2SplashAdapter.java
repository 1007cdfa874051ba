/*
 * Shows a splash screen built from one native ad: startRequestAd reads an app id and placement id
 * from a comma-separated config string and asks NativeUnifiedAD for one ad.
 * mNativeADUnifiedListener takes the first ad and downloads its image through the Volley queue. On
 * success, initSplashView puts the image full-screen in rootView, adds a countdown skip button if
 * configured, and binds the ad so exposure and click callbacks are reported. Callbacks return
 * early once isTimeOut is set or the Activity is finishing. closeAd and onFinishClearCache both
 * empty and hide rootView; the latter also cancels pending work and releases the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.game.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description : 广点通原生2.0开屏
 */
public class GDTNative2SplashAdapter extends DAUSplashAdapter {
    //平台ID
    public static final int ADPLAT_ID = 667;
    /**
     * Static, so shared by all instances; log overwrites it with adPlatConfig.platId on every
     * call, so this initial value only lasts until the first log.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Splash ";
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private VolleySingleton singleton;  // 网络请求框架
    private NativeAdContainer mContainer;   // 需要的自定义容器类
    private ImageRequest imageRequest;
    /**
     * Set at the start of startRequestAd and read in the image callback to log how long the load
     * took in milliseconds.
     */
    private long time = 0;  // 请求图片开始时间
    private TimerTask skipTimerTask;
    /**
     * The default of 5 is replaced by showMaxTime when the skip button is shown, then decremented
     * once per second on the UI thread.
     */
    private int timeNumber = 5;  // 跳过倒计时

    public GDTNative2SplashAdapter(ViewGroup viewGroup, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(viewGroup,ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is expected as "appid,pid": "a,b" gives appid "a" and pid "b", and anything
        // after the second comma is ignored; fewer than two pieces makes the request fail at once.
        String[] ids = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity, because this cast and the ones in every callback would throw
        // otherwise.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        log(" appid : " + appid);
        log(" pid : " + pid);
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        singleton = VolleySingleton.getInstance(UserApp.curApp());


        mAdManager = new NativeUnifiedAD(ctx, appid, pid, mNativeADUnifiedListener);
        // Requests a single ad; the result arrives in onADLoaded or onNoAD of
        // mNativeADUnifiedListener.
        mAdManager.loadData(1); // 请求一条广告
        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // isTimeOut is checked first so that a load finishing after the timeout reports
            // neither success nor failure.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                //获取失败
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used even if more are returned.
            mAdData = ads.get(0);

            // Width and height limits of 0 make Volley decode the image at full size, and RGB_565
            // uses two bytes per pixel with no alpha channel.
            String imgUrl = mAdData.getImgUrl();

            /*
            调用VolleySingleton的网络请求接口去拉取图片
             */
            imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    // A null bitmap returns without reporting success or failure.
                    if(response == null){
                        return;
                    }
                    log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                    // Success is reported only once the image is in hand, just before the view is
                    // built from it.
                    notifyRequestAdSuccess();
                    initSplashView(response);
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    log("网络图片请求失败");
                    notifyRequestAdFail("网络图片请求失败");
                }
            });
            // The request goes through the singleton fetched in startRequestAd, so startRequestAd
            // must have run before this callback.
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError error) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // Both the error code and message are folded into the failure reason passed to the
            // listener.
            String msg = String.format(TAG + "fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(msg);
            //获取失败
            notifyRequestAdFail(msg);
        }
    };

    /**
     * The image is wrapped in a NativeAdContainer because bindAdToView in addClickView needs that
     * container; addClickView runs last so the container already holds the image when its children
     * are collected.
     */
    private void initSplashView(Bitmap bitmap) {
        ImageView mImgView = new ImageView(ctx);
        mImgView.setId(1);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);

        mImgView.setImageBitmap(bitmap);
        mContainer = new NativeAdContainer(ctx);
        mContainer.setId(1000);
        mContainer.addView(mImgView);
        if (rootView != null){
            // If rootView is null the container is never attached, but the ad is still bound and
            // the skip button still gets a timer.
            rootView.addView(mContainer, getPictureParams(ctx, bitmap,true));
        }
        if (((DAUSplashConfig)adzConfig).skipBtn == 1) {
            showSkipButton();
        }
        addClickView();
    }



    /**
     * Every child of the container becomes clickable; here that is only the image view, so a tap
     * anywhere on the image counts as an ad click.
     */
    private void addClickView() {
        List<View> clickableViews = new ArrayList<>();
        ViewGroup mContainer = this.mContainer;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View v = mContainer.getChildAt(i);
            clickableViews.add(v);
        }
        mAdData.bindAdToView(ctx, this.mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                // 广告状态改变回调，用户基本不用处理
                log("onADStatusChanged");
            }

            @Override
            public void onADError(AdError error) {
                // 广告出错回调
                log("onADError");

            }

            // Exposure and click are the only events passed on to the listener; onADError and
            // status changes are only logged.
            @Override
            public void onADExposed() {
                // 广告曝光回调
                notifyShowAd();
                log("onADExposed");

            }

            @Override
            public void onADClicked() {
                // 广告点击回调
                notifyClickAd();
                log("onADClicked");

            }


        });
    }


    /**
     * 显示跳过按钮
     */
    private void showSkipButton() {

        final TextView tv_countDown = new TextView(ctx);
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout mButtonLayout = new RelativeLayout(ctx);
        mButtonLayout.setBackgroundDrawable(drawable);
        mButtonLayout.setPadding(0, 0, 0, 0);


        /*
        获取背景图宽高
         */
        int width = drawable.getIntrinsicWidth();
        // The button takes the drawable's intrinsic size, and that width also sets the text
        // margins: a width of 200 px gives a 30 px left margin for the countdown and a 28 px right
        // margin for the skip label.
        int height = drawable.getIntrinsicHeight();

        /*
        设置按钮放置的模式
         */
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(width, height);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Margins are raw pixels (20 from the top, 40 from the right), so their look varies with
        // screen density.
        buttonParams.setMargins(0, 20, 40, 0);
        if(rootView != null){
            rootView.addView(mButtonLayout, buttonParams);
        }
        RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        countDownParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        countDownParams.setMargins((int) (width * 0.15F), 0, 0, 0);
        // Any fraction in showMaxTime is dropped: 5.9 becomes 5.
        timeNumber = (new Double (((DAUSplashConfig)adzConfig).showMaxTime)).intValue(); // 显示倒计时
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16);
        tv_countDown.setTextColor(Color.WHITE);
        mButtonLayout.addView(tv_countDown, countDownParams);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textViewParams.setMargins(0, 0, (int) (width * 0.14F), 0);
        // The task first runs after 1000 ms, then every 1000 ms on the Timer thread, and posts
        // each tick to the UI thread; starting at 5, the label shows 4, 3, 2, 1, 0 and closeAd
        // runs on reaching 0, about five seconds in.
        final Timer timer = new Timer();
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(ctx == null || ((Activity)ctx).isFinishing()){
                    return;
                }
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeNumber--;
                        if (tv_countDown != null) {
                            tv_countDown.setText(String.valueOf(timeNumber));
                        }

                        // A start value of 0 or less also closes on the first tick, since the
                        // check is <= 0.
                        if (timeNumber <= 0) {
                            timer.cancel(); // 取消定时器
                            closeAd();
                        }
                    }
                });
            }
        };
        timer.schedule(skipTimerTask, 1000, 1000);
        TextView tv_skip = new TextView(ctx);
        tv_skip.getPaint().setFakeBoldText(true); // 对TextView设置为粗体
        tv_skip.setText("跳过");
        tv_skip.setTextSize(16);
        tv_skip.setTextColor(Color.WHITE);
        mButtonLayout.addView(tv_skip, textViewParams);
        // Tapping the label closes the splash at once through the same path as the countdown.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" tv_skip onClick");
                closeAd();
            }
        });
    }

    /**
     * 关闭开屏
     */
    private void closeAd() {
        // Removing all of rootView's children drops both the image container and the skip button.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        if(rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * 获取放置图片的参数：铺满并居中
     */
    private RelativeLayout.LayoutParams getPictureParams(Context mContext, Bitmap bitmap,
                                                         boolean isFullScreen) {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // The result is always full-size and centered: the bitmap and isFullScreen arguments do
        // not affect it, and FIT_XY on the image view stretches the picture to fill it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        return layoutParams;
    }
    /**
     * Cancels the countdown and the pending image download before clearing the views, so no later
     * tick or callback acts on them.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
        }

        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if(rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }
        if (mAdData != null) {
            // Only the ad data gets destroy(); the manager and listener references are just set to
            // null.
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    /**
     * The tag is rebuilt from platId on each call, so log must not run before adPlatConfig is set.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
