/*
 * Loads one native ad through the SDK's NativeAD, downloads its image with a Volley ImageRequest,
 * and shows it as a full-screen splash with a logo and, if configured, a countdown skip button.
 * startRequestAd only checks the config and starts the load. Success or failure is reported later,
 * from the SDK callbacks or the image response, and each of these returns early once isTimeOut is
 * set or the activity is finishing. When the image arrives, initView adds the views to a layout in
 * the decor view and reports the show. The countdown in showSkipButton then closes the ad at zero,
 * and onFinishClearCache removes the views and cancels the countdown task.
 */
package com.lorlatra.adsjh.adapters;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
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

public class GDTNativeSplashAdapter extends DAUSplashAdapter {

    /**
     * Used in the shown code only to prefix this adapter's debug log lines.
     */
    public final static int ADPLAT_ID = 102;

    /**
     * Found by id in initView. It is null before that and again after onFinishClearCache, and
     * closeAd only notifies while it is non-null.
     */
    private RelativeLayout splashRootView = null;
    private NativeAD nativeAD;
    /**
     * The first ad from onADLoaded; it receives the click and exposure reports for the picture
     * view.
     */
    private NativeADDataRef nativeData = null;
    /**
     * Kept so onFinishClearCache can cancel the countdown; the Timer that runs it is a local in
     * showSkipButton.
     */
    private TimerTask skipTimerTask;
    private VolleySingleton singleton;

    /**
     * Seconds left on the countdown. Each request overwrites it from showMaxTime, and it is
     * decremented only on the UI thread.
     */
    private int timeNumber = 5; //跳过时长

    public GDTNativeSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDTNative Splash广告开始");

        //得到需要跳过的时间
        timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();

        // adIdVals must hold "appid,pid". For example, "123,456" gives appid 123 and pid 456,
        // while "123," splits to one element and returns false. ",456" passes the length check but
        // is caught by the isEmpty test below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity throughout this class; returning false here means no SDK request
        // is made.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The queue is fetched before the load starts so that onADLoaded can add the image request
        // to it.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDTNative Splash appid : " + appid);
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDTNative Splash pid : " + pid);

        nativeAD = new NativeAD(ctx, appid, pid, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> refs) {
                // A callback arriving after isTimeOut is set, or after the activity finishes, is
                // dropped without any success or failure notification.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (refs == null || refs.size() == 0) {
                    DAULogger.LogDByDebug("gdt native splash refs = 0");
                    notifyRequestAdFail("gdt native splash refs = 0");
                    return;
                }

                // Only the first ad is used, which matches the count of one passed to loadAD.
                nativeData = refs.get(0);
                DAULogger.LogDByDebug("gdt native splash 开始请求网络图片");
                String url = nativeData.getImgUrl();
                if (url == null || url.isEmpty()) {
                    DAULogger.LogDByDebug("gdt native splash URL为空");
                    notifyRequestAdFail("gdt native splash URL为空");
                    return;
                }

                // A maximum width and height of 0 make Volley decode at full size. RGB_565 uses
                // two bytes per pixel and stores no alpha.
                ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // Success is reported before the views are built, so the listener learns
                        // of the fill even when initView finds no layout to add to.
                        notifyRequestAdSuccess();
                        initView(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        DAULogger.LogDByDebug("gdt native splash 网络图片请求失败");
                        notifyRequestAdFail("gdt native splash 网络图片请求失败");
                    }
                });
                singleton.addToRequestQueue(request);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                String errorTips = String.format("gdt fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
                DAULogger.LogDByDebug(errorTips);
                notifyRequestAdFail(errorTips);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef arg0) {

            }

            @Override
            public void onADError(NativeADDataRef arg0, AdError arg1) {

            }
        });
        nativeAD.setBrowserType(BrowserType.Default);
        // Sets the SDK's download-confirmation policy to no confirmation.
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // Requests exactly one ad; the result arrives in onADLoaded or onNoAD.
        nativeAD.loadAD(1);
        // true only means the load was started, not that an ad is available.
        return true;
    }

    /**
     * Builds the ad inside the layout with id telnenor_layout_iv taken from the window's decor
     * view; if that layout is missing, no views are added, but the show and exposure are still
     * reported.
     */
    private void initView(Bitmap bitmap) {
        DAULogger.LogDByDebug("gtd native splash 网络图片请求成功,展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        splashRootView = (RelativeLayout) (((Activity) ctx).getWindow().getDecorView().findViewById(R.id.telnenor_layout_iv));// 在这个父布局中，添加广告图片、Logo和跳过按钮

        ImageView picView = new ImageView(ctx);
        // The fixed id lets the logo's ALIGN_BOTTOM and ALIGN_RIGHT rules anchor to this view
        // inside the RelativeLayout.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is recorded on the native data first, then reported through the
                // adapter's own notification.
                if (nativeData != null) {
                    nativeData.onClicked(view);
                }
                notifyClickAd();
            }
        });

        if (null != splashRootView) {
            // Passing true sizes the image to the full screen, so FIT_XY stretches it regardless
            // of the bitmap's aspect ratio.
            splashRootView.addView(picView, getPictureParams(ctx, bitmap, true));
        }

        // Only a skipBtn of exactly 1 adds the button and starts the countdown. With any other
        // value, nothing in this class calls closeAd.
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {    // 展示跳过按钮
            showSkipButton(picView);
        }

        int logoID = com.tallara.llk.R.drawable.logo_gdt;
        if (-1 != logoID) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), logoID);
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These rules place the logo at the picture's bottom-right corner.
            logoLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, picView.getId());
            logoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());

            ImageView logo = new ImageView(ctx);
            logo.setBackgroundDrawable(new BitmapDrawable(logoBitmap));

            if (null != splashRootView)
                splashRootView.addView(logo, logoLayoutParams);
        } else {
            DAULogger.LogDByDebug("gdt native splash 未获取到gtd Logo");
        }

        notifyShowAd();
        nativeData.onExposured(picView);
    }

    /**
     * @Title:showSkipButton
     * @Description:设置跳过按钮
     */
    private void showSkipButton(final ImageView imgView) {
        int closePicId = R.drawable.ic_ad_skip;

        final TextView tv_countDown = new TextView(ctx);

        if (-1 != closePicId) {
            final Drawable drawable = ctx.getResources().getDrawable(closePicId);
            final RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(drawable);
            skip_layout.setPadding(0, 0, 0, 0);

            // The button is sized to the drawable's intrinsic pixels, and the text insets below
            // are fractions of this width. For example, a 200 px drawable gives a 30 px left inset
            // for the count and a 20 px right inset for the label.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // 设置"跳过"按钮的布局参数
            LayoutParams params = new LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // These margins are raw pixels, 20 from the top and 40 from the right, not scaled by
            // screen density.
            params.setMargins(0, 20, 40, 0);
            if (splashRootView != null) {
                splashRootView.addView(skip_layout, params);
            }

            // 设置倒计时文本的布局参数
            LayoutParams params_countDown = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_countDown.setMargins((int) (width * 0.15f), 0, 0, 0);
            // Shows the starting count right away; the first tick comes one second later.
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, params_countDown);

            // 设置"跳过"文本的布局参数
            LayoutParams params_skip = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int) (width * 0.1f), 0);

            //===============================倒计时==========================
            final Timer timer = new Timer();
            skipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's background thread, so the counter and text
                    // changes are posted to the UI thread.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        public void run() {
                            // With timeNumber 5, the ticks show 4, 3, 2 and 1. The fifth tick, at
                            // 5 s, shows 0, cancels the timer and closes the ad.
                            timeNumber--;
                            if (tv_countDown != null) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            if (timeNumber <= 0) {
                                // Cancelling the Timer stops further ticks, so the countdown calls
                                // closeAd only once.
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms, then one every 1000 ms.
            timer.schedule(skipTimerTask, 1000, 1000);
            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true); //加粗
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            tv_skip.setTextColor(Color.WHITE);
            skip_layout.addView(tv_skip, params_skip);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DAULogger.LogDByDebug("GDT native Splash tv_skip onClick");
                    closeAd();
                }
            });
        }
    }

    private void closeAd() {
        // The splashRootView check means a skip tap or tick arriving after onFinishClearCache
        // reports nothing.
        if (ctx != null && !((Activity) ctx).isFinishing() && null != splashRootView) {
            DAULogger.LogDByDebug("gdt native splash 关闭广告");
            notifyCloseAd();
        }
    }

    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        int m_image_width;
        int m_image_height;
        // In the non-full branch, the image is scaled to 80% of the screen width, or to 80% of the
        // height if that would be too tall. On a 1080x1920 screen, a 600x400 bitmap becomes
        // 864x576, while a 400x1200 bitmap first gets scale 2.16 (2592 px tall), then falls back
        // to 1.28 and becomes 512x1536.
        if (isFull) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        } else {
            m_image_width = bitmap.getWidth();
            m_image_height = bitmap.getHeight();
            float scale = (float) (screenWidth * 0.8 / m_image_width);
            if (m_image_height * scale >= screenHeight * 0.8) {
                scale = (float) (screenHeight * 0.8 / m_image_height);
            }
            m_image_width = (int) (m_image_width * scale);
            m_image_height = (int) (m_image_height * scale);
        }

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(m_image_width, m_image_height);
        // Centering has an effect only when the computed size is smaller than the parent.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return imageViewParams;
    }

    @Override
    public void onFinishClearCache() {
        // Clears every child of the found layout, then drops the reference so that later closeAd
        // calls do nothing.
        if (null != this.splashRootView) {
            this.splashRootView.removeAllViews();
            this.splashRootView = null;
        }

        if (skipTimerTask != null) {
            // Cancelling the task stops further ticks, so the countdown cannot call closeAd after
            // cleanup.
            skipTimerTask.cancel();
            skipTimerTask = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native inters requestTimeOut");
        // Timeout handling is left to the base class's finish.
        this.finish();
    }
}
