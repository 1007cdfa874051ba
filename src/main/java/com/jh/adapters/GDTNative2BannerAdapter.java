/*
 * Loads one GDT native unified ad for a banner slot, downloads its main image with Volley, and
 * builds a white banner row from the image, title and description. startRequestAd reads the app
 * and placement ids, stores the screen density and start time, then calls loadData(1). The unified
 * listener takes the first ad, queues the image request, and only on a non-null bitmap reports
 * success and calls initBannerView. initBannerView wraps the row in a NativeAdContainer and then
 * binds clicks. The load and image callbacks return early once isTimeOut is set or the Activity is
 * gone, and onFinishClearCache cancels the image request, clears views and destroys the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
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
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通 banner 样式   GDT Native 2.0
 */
public class GDTNative2BannerAdapter extends DAUBannerAdapter {

    public final static int ADPLAT_ID = 667;
    /**
     * Starts from ADPLAT_ID, but log() overwrites it with adPlatConfig.platId on every call; being
     * static, that new value is shared by all instances.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Banner ";
    private VolleySingleton singleton;
    private ImageRequest imageRequest;
    private NativeUnifiedAD mAdManager;
    private NativeAdContainer mContainer;
    private NativeUnifiedADData mAdData;
    /**
     * Set at the start of every request so the image callback can log elapsed milliseconds.
     */
    private long time = 0;
    //获取密度比
    private float density = 0;

    public GDTNative2BannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adPlatConfig, DAUAdPlatDistribConfig adzConfig, DAUBannerCoreListener manager) {
        super(viewGroup, context, adPlatConfig, adzConfig, manager);

    }

    @Override
    public boolean startRequestAd() {
        // 开始请求广告
        log("广告开始");
        boolean result = false;
        // adIdVals must hold "appId,placeId": "123,456" gives ids[0]="123" and ids[1]="456", extra
        // fields are ignored, and a single field makes the request fail at once.
        String appkeyJson = adPlatConfig.adIdVals;
        String[] ids = appkeyJson.split(",");
        time = System.currentTimeMillis();
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String placeId = ids[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placeId)) {
            return false;
        }
        // ctx is cast to Activity, so a null or finishing Activity ends the request with false
        // before any SDK call.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log(" appid : " + appId);
        log(" pid : " + placeId);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        // Kept for initBannerView; with density 3.0 the banner height becomes (int)(50 * 3.0 +
        // 0.5) = 150 px, since 100 / 2 is integer 50.
        density = metrics.density;

        result = true;
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(ctx, appId, placeId, mNativeADUnifiedListener);
        // Asks for one ad; returning true only means the request started, and the outcome arrives
        // later through mNativeADUnifiedListener.
        mAdManager.loadData(1);
        return result;
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Drops results that arrive after a timeout or after the Activity closes, so no
            // success or failure is reported twice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (null == ads || 0 == ads.size()) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used even if the SDK returns more.
            mAdData = ads.get(0);
            String imgUrl = mAdData.getImgUrl();
            // Volley treats 0 max width and height as no limit, so the image is decoded at full
            // size in RGB_565; success is reported only after a non-null bitmap arrives, not when
            // the ad data loads.
            imageRequest = new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {

                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (null != bitmap) {
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                // Success is notified before the views are built and bound.
                                notifyRequestAdSuccess();
                                initBannerView(bitmap);
                            }
                        }
                    },
                    0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log("网络图片请求失败");
                            notifyRequestAdFail("网络图片请求失败");
                        }
                    });
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The message carries the TAG prefix plus the SDK error code and text, and is passed
            // as the failure reason.
            String errorLog = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            log(errorLog);
            notifyRequestAdFail(errorLog);
        }
    };

    private void initBannerView(Bitmap bitmap) {
        // Row height is 50 dp rounded to pixels; at density 2.75 that is (int)(137.5 + 0.5) = 138
        // px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (100 / 2 * density + 0.5f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout rlayout = new RelativeLayout(ctx);
        rlayout.setBackgroundColor(Color.WHITE);
        rlayout.setLayoutParams(layoutParams);

        ImageView icon = new ImageView(ctx);
        // A fixed id lets the title and description use RIGHT_OF to sit beside the image.
        icon.setId(1);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        rlayout.addView(icon);
        if (bitmap != null) {
            // Margins here are raw pixels, not dp.
            RelativeLayout.LayoutParams iconParm = getPictureParams(ctx, bitmap, false);//获图片布局属性
            iconParm.setMargins(12, 0, 0, 0);
            icon.setImageBitmap(bitmap);
            icon.setLayoutParams(iconParm);
        }

        String title = mAdData.getTitle(); // 获取广告标题
        String desc = mAdData.getDesc();  // 获取广告描述
        // Title and description are each half the row height (25 dp), one aligned to the top and
        // one to the bottom, so together they fill the 50 dp row; an empty one is simply not
        // added.
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(ctx);
            titleView.setText(title);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (50 / 2 * density + 0.5f));
            layoutParam.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(layoutParam);
            layoutParam.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            rlayout.addView(titleView);
        }

        if (desc != null && !desc.isEmpty()) {
            TextView descView = new TextView(ctx);
            descView.setText(desc);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (50 / 2 * density + 0.5f));
            layoutParam.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParam.setMargins(12, 0, 0, 0);
            descView.setLayoutParams(layoutParam);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            rlayout.addView(descView);
        }

        //要调用bindAdToView()方法，需要用到NativeAdContainer
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(rlayout);
        // The container is handed to the base adapter first; addClickView must follow because it
        // collects the container's children, which exist only after rlayout is added.
        addAdView(mContainer);
        addClickView();
    }


    private void addClickView() {
        List<View> clickableViews = new ArrayList<>();
        // The container holds just rlayout, so the list has one view and the whole banner is
        // clickable.
        ViewGroup allViews = mContainer;
        for (int i = 0; i < allViews.getChildCount(); i++) {
            View child = allViews.getChildAt(i);
            clickableViews.add(child);
        }
        // Passing null layout params leaves the container's existing layout unchanged by this
        // call.
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                //广告已经被成功曝光
                log("onADExposed");
            }

            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                //广告被点击
                notifyClickAd();
                log("onADClicked");

            }
        });
    }

    /**
     * Scales the bitmap to the screen width, then caps it at the banner height: on a 1080 px wide
     * screen at density 3, a 200x100 image first gets scale 5.4 (540 px high), which exceeds 150,
     * so scale becomes 150.5 / 100 = 1.505 and the params are 301x150.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean background) {
        float scale;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float a = metrics.widthPixels;
        int trueWidth = bitmap.getWidth();
        int trueHeight = bitmap.getHeight();
        scale = a / trueWidth;
        // The limit is compared as an int but the new scale uses the unrounded float, so the
        // truncated height lands on the integer limit.
        if (scale * trueHeight > (int) (100 / 2 * metrics.density + 0.5f)) {//头图过高时按高度缩放
            scale = (100 / 2 * metrics.density + 0.5f) / trueHeight;
        }
        //根据屏幕缩放比例设置图片大小
        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams((int) (
                trueWidth * scale),
                (int) (trueHeight * scale)
        );
        pictureParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return pictureParams;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Resumes the bound ad only if one has loaded.
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cancelling first keeps a late image response from building views after the container is
        // cleared.
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }
        if (mAdData != null) {
            // destroy releases the bound ad data; the manager reference is only dropped because
            // the SDK object offers no call here.
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout only logs and hands over to the base finish(); the callbacks above then ignore
        // any late results via isTimeOut.
        finish();
    }

    private void log(String msg) {
        // Rebuilt on every call so log lines carry the configured platform id rather than the
        // constant.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
