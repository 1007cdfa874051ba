/*
 * Loads one native ad through NativeAD, downloads its image with Volley, and shows it as a
 * full-size splash with a logo and an optional countdown skip button. startRequestAd checks the
 * two ids and starts the load on the UI thread. onADLoaded takes the first ad and queues an image
 * request, and the image callback reports success and calls initView, which builds the views and
 * reports show and exposure. The load, no-ad and image callbacks first check isTimeOut and whether
 * the Activity is finishing, so late results are dropped. The countdown and closeClick both end in
 * closeAd, and onFinishClearCache removes the views and cancels the timer task.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ctx, adzConfig, adPlatConfig, isTimeOut and the notify and finish methods used below are not
 * declared here and come from DAUSplashAdapter.
 */
public class GDTNativeSplashAdapter extends DAUSplashAdapter {

    /**
     * Used only in the initial TAG, which log() overwrites with adPlatConfig.platId on its first
     * call.
     */
    public static final int ADPLAT_ID = 102;
    /**
     * Looked up in initView once the image has arrived; while it is null, no views are attached
     * and closeAd reports nothing.
     */
    private android.widget.RelativeLayout splashRootView = null;
    private NativeAD nativeAD;
    /**
     * First ad of the loaded list, kept so the click listener and the exposure report can reach it
     * after the image download.
     */
    private NativeADDataRef nativeData = null;

    /**
     * Static, so all instances share it; each log() call rewrites it before use.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native Splash ";
    private VolleySingleton singleton;
    /**
     * Seconds left on the countdown; reset from the config on every request and decremented once
     * per timer tick.
     */
    private int timeNumber = 5;

    public GDTNativeSplashAdapter(ViewGroup adViewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(adViewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // intValue truncates toward zero, so a showMaxTime of 4.7 gives a 4-second countdown.
        timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();

        // adIdVals holds the app id and placement id separated by a comma; extra fields are
        // ignored, and fewer than two fields make the method return false.
        String[] adstr = adPlatConfig.adIdVals.split(",");
        if (adstr.length >= 2) {

            final String appId = adstr[0];
            final String pid = adstr[1];
            log("appid : " + appId);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                return false;
            } else if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // Shared queue used for the image download in onADLoaded.
            singleton = VolleySingleton.getInstance(UserApp.curApp());

            // onADStatusChanged and onADError are left empty, so only the load, no-ad and image
            // results reach the notify methods.
            nativeAD = new NativeAD(ctx, appId, pid, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> refs) {
                    // A result that arrives after the timeout or after the Activity started
                    // finishing is dropped without any notify call.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    if (refs == null || refs.size() == 0) {
                        log("refs = 0");
                        notifyRequestAdFail("gdt native splash refs = 0");
                        return;
                    }
                    // loadAD(1) asks for a single ad, so only the first entry is used.
                    nativeData = refs.get(0);
                    log("开始请求网络图片");

                    String url = nativeData.getImgUrl();
                    if (url == null || url.isEmpty()) {
                        log("URL为空");
                        notifyRequestAdFail("gdt native splash URL为空");
                        return;
                    }

                    // Max width and height of 0 tell Volley not to downscale the image; RGB_565
                    // stores 2 bytes per pixel instead of 4, halving memory for the opaque
                    // picture.
                    ImageRequest request = new ImageRequest(
                            url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }

                                    // Success is reported before any view is built, so the fill is
                                    // reported even if the target layout later turns out to be
                                    // missing.
                                    notifyRequestAdSuccess();
                                    initView(bitmap);
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }

                                    log("网络图片请求失败");
                                    notifyRequestAdFail("gdt native splash 网络图片请求失败");
                                }
                            });
                    // The download runs asynchronously; Volley delivers the response or error on
                    // the main thread, where initView can touch views.
                    singleton.addToRequestQueue(request);
                }

                @Override
                public void onNoAD(AdError error) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    // Error code and message are combined into the failure reason passed to
                    // notifyRequestAdFail.
                    String str = String.format("gdt fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
                    DAULogger.LogDByDebug(str);
                    notifyRequestAdFail(str);
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

                }
            });
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // These three calls run on the UI thread after startRequestAd has already
                    // returned true, so a load failure can only surface later through onNoAD.
                    nativeAD.setBrowserType(BrowserType.Default);
                    nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                    nativeAD.loadAD(1);

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Builds the splash inside the layout with id telnenor_layout_iv from the Activity's window. If
     * that layout is missing, no views are added, but show and exposure are still reported.
     */
    private void initView(Bitmap bitmap) {

        log("网络图片请求成功,展示广告");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        splashRootView = (android.widget.RelativeLayout) ((Activity) ctx).getWindow().getDecorView().
                findViewById(R.id.telnenor_layout_iv);
        final ImageView imageView = new ImageView(ctx);
        // Fixed id 1 is what the logo's ALIGN_BOTTOM and ALIGN_RIGHT rules refer to, so it must
        // stay unique among the layout's children.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setImageBitmap(bitmap);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is first passed to the ad object, then the adapter reports its own
                // click event.
                if (nativeData != null) {
                    nativeData.onClicked(v);
                }
                notifyClickAd();
            }
        });

        if (splashRootView != null) {
            // With fullScreen true the returned params fill the layout and centre the image, which
            // FIT_XY then stretches.
            splashRootView.addView(imageView, getPictureParams(ctx, bitmap, true));
        }


        // 闪屏自己添加跳过按钮
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
            // Only a skipBtn of 1 adds the countdown and skip control; any other value starts no
            // timer.
            showSkipButton(imageView);
        }

        // The logo is decoded from resources and pinned by the two rules below to the bottom-right
        // corner of the ad image.
        Bitmap logoblackP = BitmapFactory.decodeResource(ctx.getResources(), com.tallara.llk.R.drawable.logo_gdt);
        android.widget.RelativeLayout.LayoutParams logoImageViewParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

        logoImageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        logoImageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());

        ImageView logoImageView = new ImageView(ctx);
        logoImageView.setBackgroundDrawable(new BitmapDrawable(logoblackP));
        if (splashRootView != null) {
            splashRootView.addView(logoImageView, logoImageViewParams);
        }

        // Show is reported before exposure is recorded on the ad object.
        notifyShowAd();

        nativeData.onExposured(imageView);
    }

    /**
     * Kept as a field so onFinishClearCache can cancel it; the Timer itself is local to
     * showSkipButton.
     */
    private TimerTask skipTimerTask;

    /**
     * 显示跳过按钮
     */
    private void showSkipButton(ImageView imageView) {
        final TextView tv_countDown = new TextView(ctx);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The dp sizes below are multiplied by density; at density 2.0 the 20dp right margin
        // becomes 40 pixels.
        float density = dm.density;
        Drawable drawableNormal = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout localrl = new RelativeLayout(ctx);
        localrl.setBackgroundDrawable(drawableNormal);
        localrl.setPadding(0, 0, 0, 0);

        int imageWidth = drawableNormal.getIntrinsicWidth();
        int imageHeight = drawableNormal.getIntrinsicHeight();

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout localLayout = new RelativeLayout(ctx);

        localLayout.setOnClickListener(closeClick);
        // The tappable area is the skip drawable plus 20dp of width and 40dp of height; a 100x40
        // drawable at density 2.0 gives a 140x120 pixel target.
        RelativeLayout.LayoutParams localrllp = new RelativeLayout.LayoutParams(imageWidth + (int) (20.0f * density), imageHeight + (int) (40.0f * density));
        localrllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        localrllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        localLayout.addView(localrl, param);
        localrllp.setMargins(0, (int) (10.0f * density), (int) (20.0f * density), 0);
        if (splashRootView != null) {
            splashRootView.addView(localLayout, localrllp);
        }

        RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        countDownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        countDownParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // The countdown sits 15% of the drawable width from its left edge, so 15 pixels for a
        // 100-pixel drawable.
        countDownParams.setMargins((int) (imageWidth * 0.15f), 0, 0, 0);
        tv_countDown.setText(Integer.toString(timeNumber));
        tv_countDown.setTextSize(16f);
        tv_countDown.setTextColor(Color.WHITE);
        localrl.addView(tv_countDown, countDownParams);

        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        skipParams.setMargins(0, 0, (int) (imageWidth * 0.14f), 0);

        // Each call makes a new Timer whose first tick comes after one second and then every
        // second; each tick moves to the UI thread before touching the text view.
        final Timer timer = new Timer();
        skipTimerTask = new TimerTask() {
            @Override
            public void run() {

                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                ((Activity) ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Starting from 5, the label shows 4, 3, 2, 1 and then 0, and on that tick
                        // about five seconds in the timer is cancelled and the ad closed; a start
                        // value of 0 or less closes on the first tick.
                        timeNumber--;
                        if (tv_countDown != null) {
                            tv_countDown.setText(String.valueOf(timeNumber));
                        }
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        };
        timer.schedule(skipTimerTask, 1000, 1000);

        final TextView skipView = new TextView(ctx);
        skipView.getPaint().setFakeBoldText(true);

        skipView.setText("跳过");
        skipView.setTextSize(16f);

        skipView.setTextColor(Color.WHITE);

        localrl.addView(skipView, skipParams);
        skipView.setOnClickListener(closeClick);
    }

    /**
     * Shared by the enlarged tap area and the skip label, so either closes the ad.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            log("tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Both the countdown and the skip taps end here; views are not removed here, only in
     * onFinishClearCache.
     */
    private void closeAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (splashRootView == null) {
            return;
        }
        log("关闭广告");
        notifyCloseAd();
    }

    // 获取宽高参数
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, final boolean fullScreen) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final float screenWidth = metrics.widthPixels;
        final float screenHeight = metrics.heightPixels;
        if (!fullScreen) {
            // 按比例缩放，但非全屏
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Example of the non-full-screen fit: a 1080x1920 screen and a 600x400 bitmap give
            // 864x576, and since 576 is under 80% of 1920 the height limit is not applied.
            float targetWidth = (float) (screenWidth * 0.8 / bitmapWidth * bitmapWidth);
            float targetHeight = (float) (screenWidth * 0.8 / bitmapWidth * bitmapHeight);

            if (targetHeight > screenHeight * 0.8) {
                targetWidth = (float) (screenHeight * 0.8 / bitmapHeight * bitmapWidth);
                targetHeight = (float) (screenHeight * 0.8 / bitmapHeight * bitmapHeight);
            }
        }

        // Whatever fullScreen is, the returned params fill and centre in the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        return layoutParams;
    }

    private void log(String msg) {
        // Rebuilt from platId on every call, so the shared static TAG always carries the platform
        // id of the adapter that logged last.
        TAG = adPlatConfig.platId + "------GDT Native Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onFinishClearCache() {

        // removeAllViews also removes any children the layout held before this adapter added its
        // image, logo and skip control.
        if (splashRootView != null) {
            splashRootView.removeAllViews();
        }
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Only logs and calls finish; the isTimeOut checks in the callbacks keep late results from
        // being reported.
        log("requestTimeOut");
        finish();
    }
}
