/*
 * Loads one native ad through the GDT native SDK and shows it as a full-screen interstitial
 * overlay on the host activity. startRequestAd checks the config, then creates the NativeAD and
 * calls loadAD on the UI thread. When mNativeAdListener receives an ad, it fetches the main image
 * through the shared Volley queue and then, in requestIcon, the icon; only a non-null icon sets
 * the loaded flag and reports success. startShowAd builds the view tree from the cached bitmaps
 * with initView and then initIconView, and attaches it to the activity. The async callbacks check
 * the timeout flag and activity state first, and onFinishClearCache detaches the overlay and
 * cancels pending image requests.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通插屏插件
 *
 */
public class GDTNativeIntersAdapter extends DAUInterstitialAdapter {
    // 广告平台ID (每个广告商需要修改一个ID)
    public static final int ADPLAT_ID = 102;
    // log日志的标识
    private static String TAG = ADPLAT_ID+"------GDT Native Inters ";

    /**
     * Created on the UI thread in startRequestAd; onFinishClearCache only drops the reference.
     */
    private NativeAD nativeAD;

    /**
     * Dimmed full-screen overlay. initView creates a new one on each startShowAd call; it is null
     * before the first show and after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    /**
     * White strip below the picture that holds the icon, description, title and logo. initView
     * adds it hidden and initIconView makes it visible.
     */
    private RelativeLayout iconRootView;
    /**
     * Pixel sizes (70dp strip height, 10dp padding) computed in startRequestAd. They must be set
     * before initView and getPictureParams use them.
     */
    private int iconLayoutHeight;
    private int paddingLenght;

    /**
     * First ad from onADLoaded; it supplies the image and icon URLs and texts, and it receives the
     * exposure and click reports.
     */
    private NativeADDataRef nativeData = null;
    private ImageView picView = null;
    /**
     * Bitmaps cached by the two image requests and rendered later by startShowAd.
     */
    private Bitmap mImgBitmap, mIconBitmap;

    private VolleySingleton singleton;
    private ImageRequest imageRequest, iconRequest;

    /**
     * Returned by isLoaded. It is set true only when the icon bitmap arrives non-null, and cleared
     * on a new request, on close and on cache clear.
     */
    private boolean isRquestSuccess = false;

    /**
     * Looked up only to confirm the close drawable exists; the layout reads R.drawable.ic_ad_close
     * directly.
     */
    private int closePicId = -1;
    private Size picSize;

    public GDTNativeIntersAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(context, config, adPlatConfig, adapterListener);
    }

    /**
     * 开启请求广告
     * @return 返回是否开启预去请求广告成功
     */
    @Override
    public boolean startRequestAd() {
        // Cleared first so isLoaded reports false while the new request is in flight.
        isRquestSuccess = false;
        log("广告开始");
        closePicId = CtUrlHelper.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
        if (-1 == closePicId) {
            log(" 未找到关闭按钮");
            return false;
        }

        // adIdVals holds "appid,pid". For example, "111,222" gives appid 111 and pid 222; a single
        // value returns false, and fields after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        //判断ids对不对
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // Converted once per request, so later layout math uses these pixel values.
        paddingLenght = CommonUtil.dip2px(ctx,10);
        iconLayoutHeight = CommonUtil.dip2px(ctx,70);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //初始化相关参数，该渠道图片全部通过VolleySingleton的请求队列获取
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                //初始化广告对象
                nativeAD = new NativeAD(ctx, appid, pid,mNativeAdListener);
                nativeAD.setBrowserType(BrowserType.Default);
                nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                // Requests a single ad, and the listener only ever uses list.get(0).
                nativeAD.loadAD(1);
            }
        });

        // True means the request was started, not that an ad is ready; the outcome arrives later
        // through mNativeAdListener.
        return true;
    }

    /**
     * 展示已经预加载的广告，可再次处理之前预加载的广告
     */
    @Override
    public void startShowAd() {
        // Both builders run before any check and rebuild the tree from the cached bitmaps, but the
        // overlay is attached only when the loaded flag is set.
        initView(mImgBitmap);
        initIconView(mIconBitmap);
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null){
            return;
        }
        if(isRquestSuccess){
            //展示广告
            log(" 展示广告");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so any old parent is removed first; otherwise
            // addContentView would throw IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup != null){
                viewGroup.removeView(intersRootView);
            }
            activity.addContentView(intersRootView, params);
            if(null != nativeData){
                // Reports the impression against the picture view.
                nativeData.onExposured(picView);
            }
            this.notifyShowAd();
        }
    }

    /**
     * 检查如果预加载之后应该返回true
     * @return true为已经加载好，false为没有加载
     */
    @Override
    public boolean isLoaded() {
        // 预加载已经准备好 返回 true;
        return isRquestSuccess;
    }

    /**
     * Each handled callback returns early after a timeout or when the activity is gone, so a late
     * SDK result cannot report after requestTimeOut.
     */
    private NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {
        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("请求失败 ");
            // Carries the SDK error code and message into the failure reason.
            String errStr = String.format("gdt fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errStr);
            notifyRequestAdFail(errStr);
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            // A null or empty list counts as a failure, just like onNoAD.
            if (list == null || list.size() == 0) {
                log(" request failed");
                notifyRequestAdFail("GDT native inters request failed");
                return;
            }
            log("请求成功");
            nativeData = list.get(0);
            String imgUrl = nativeData.getImgUrl();
            if (imgUrl == null || imgUrl.isEmpty()) {
                log(" imgUrl 为空");
                notifyRequestAdFail("gdt native inters request failed");
                return;
            }
            // Max width and height of 0 ask Volley for no downscaling, and RGB_565 uses 2 bytes
            // per pixel. Success chains to requestIcon, so success is reported only after both
            // images have arrived.
            imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                    mImgBitmap = bitmap;
                    requestIcon();
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log("网络图片请求失败");
                    notifyRequestAdFail("gdt native inters request failed");
                }
            });
            if (imageRequest != null) {
                singleton.addToRequestQueue(imageRequest);
            }
        }

        // Status changes and per-ad errors are ignored.
        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError error) {

        }
    };

    private void initView(Bitmap bitmap){
        log("网络图片请求成功");
        intersRootView = new RelativeLayout(ctx);
        if(null != intersRootView){
            intersRootView.setBackgroundColor(Color.argb(160,0,0,0));
            // Consumes every touch, so taps on the dim area do not reach the views underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        picSize = getPictureParams(ctx,bitmap,false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centers the picture plus the icon strip vertically. For example, with a 1920px screen, a
        // 210px strip and a 486px picture, the margin is (1920-210-486)/2 = 612.
        params.topMargin = (BaseActivityHelper.getScreenHeight(ctx) - iconLayoutHeight - picSize.height)/2;
        picView = new ImageView(ctx);
        // Fixed ids 1 and 2 are what the RelativeLayout rules below refer to.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != nativeData){
                    nativeData.onClicked(v);
                }
                notifyClickAd();
            }
        });
        if(null != intersRootView){
            intersRootView.addView(picView,params);
        }

        // The default button size is this drawable's intrinsic size, which the config below may
        // override.
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // Position 1 uses the inside close image, position 2 uses the outside image placed above
        // the picture, and 0 keeps the default image at its intrinsic size.
        if(adPlatConfig.clsbtnPosition == 1){
             drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        }else if (adPlatConfig.clsbtnPosition == 2){
             drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // The first comma field of clsbtnSize is a dp size. For example, "30" at density 3 gives
        // (int)(90+0.5) = 90px square, and with position 2 the height becomes (int)(90*1.6) = 144.
        // A value of 0 keeps the intrinsic size, and a non-numeric value is logged and ignored.
        if(adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            try {
                String[] clsSizes = clsbtnSize.split(",");
                double a = Double.parseDouble(clsSizes[0]);
                log(" density : " + density);
                if (a != 0) {
                    width = height = (int) (a * density + 0.5);
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int)(width * 1.6);
                    }
                    log(" width : " + width);
                    log(" height : " + height);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        // Position 2 sits above the picture and the others sit inside its top edge; every position
        // aligns with the picture's right edge.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
        if(adPlatConfig.clsbtnPosition == 2){
            params1.addRule(RelativeLayout.ABOVE, picView.getId());
        }else{
            params1.addRule(RelativeLayout.ALIGN_TOP, picView.getId());
        }

        params1.addRule(RelativeLayout.ALIGN_RIGHT,picView.getId());

        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setId(2);
        // Closing removes the overlay, reports the close and clears the loaded flag, so isLoaded
        // returns false until the next request succeeds.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != intersRootView){
                    ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                    viewGroup.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if(null != intersRootView){
            intersRootView.addView(closeBtn,params1);
        }


        // Strip is as wide as the picture and iconLayoutHeight tall, centered below it; it stays
        // hidden until initIconView fills it.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(picSize.width,iconLayoutHeight);
        params3.addRule(RelativeLayout.BELOW,picView.getId());
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        iconRootView = new RelativeLayout(ctx);
        iconRootView.setBackgroundColor(Color.argb(255,255,255,255));
        iconRootView.setPadding(paddingLenght,paddingLenght,0,0);
        iconRootView.setVisibility(View.GONE);
        if(null != intersRootView){
            intersRootView.addView(iconRootView,params3);
        }
    }

    class Size{
        public int width;
        public int height;
    }

    /**
     * Fits the bitmap inside 90% of the screen width and 90% of the height minus the strip,
     * keeping the aspect ratio by taking the smaller ratio. For example, on a 1080x1920 screen
     * with a 210px strip, a 1000x500 image gives heightRatio (1728-210)/500 = 3.036 and widthRatio
     * 972/1000 = 0.972, so the size is 972x486. The full-screen branch ignores the aspect ratio,
     * and the only caller passes false.
     */
    private Size getPictureParams(Context context, Bitmap bitmap,boolean isFullScreen){
        float realWidth = 0, realHeight = 0;

        // 获取屏幕的高宽
        int screenWidth = BaseActivityHelper.getScreenWidth(context);
        int screenHeight = BaseActivityHelper.getScreenHeight(context);
        // 图片的大小
        float picWidth = bitmap.getWidth();
        float picHeight = bitmap.getHeight();

        if(isFullScreen){
            realWidth  = screenWidth;
            realHeight = screenHeight;
        }else {
            //根底部留的头部空间也要除了拿来，图片的大小
            float heightRatio = (screenHeight * 0.9f - iconLayoutHeight) / picHeight;
            float widthRatio = screenWidth * 0.9f / picWidth;

            float ratio = heightRatio > widthRatio ? widthRatio : heightRatio;

            realHeight = picHeight * ratio;
            realWidth = picWidth * ratio;

        }

        Size size = new Size();
        // The cast truncates toward zero, so sizes never exceed the computed fit.
        size.width = (int)realWidth;
        size.height = (int)realHeight;
        return size;
    }

    /**
     * Runs only after the main image arrives. A non-null icon marks the ad loaded and reports
     * success, while a null icon or an error reports failure.
     */
    private void requestIcon(){
        iconRequest = new ImageRequest(nativeData.getIconUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                if (bitmap != null) {
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                    mIconBitmap = bitmap;
                } else {
                    log(" Icon请求失败");
                    notifyRequestAdFail("gdt native inters request failed");
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                log(" Icon请求失败");
                notifyRequestAdFail("gdt native inters request failed");
            }
        });

        if (iconRequest != null) {
            singleton.addToRequestQueue(iconRequest);
        }
    }


    /**
     * Depends on initView having set picSize, iconRootView and picView, which startShowAd ensures
     * by calling initView first.
     */
    private void initIconView(Bitmap bitmap){
        log(" initIconView isTimeOut " + isTimeOut);
        if (isTimeOut){
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing() || intersRootView == null || picView == null){
            return;
        }
        log("Icon请求成功");
        iconRootView.setVisibility(View.VISIBLE);

        // Icon is 50dp square at the left of the strip, and the fixed ids 996 and 997 anchor the
        // text rules.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,50), CommonUtil.dip2px(ctx, 50));
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ImageView iconImageView = new ImageView(ctx);
        iconImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        iconImageView.setId(996);
        iconRootView.addView(iconImageView, params1);

        // Text width is the picture width minus the icon and three paddings. For example, a 972px
        // picture at density 3 gives 972-150-90 = 732px. The description takes the top 25dp row
        // and the title the row below it.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(picSize.width-CommonUtil.dip2px(ctx,50)-paddingLenght*3, CommonUtil.dip2px(ctx, 25));
        params2.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params2.leftMargin = paddingLenght / 2;
        TextView descView = new TextView(ctx);
        descView.setText(nativeData.getDesc());
        descView.setTextColor(Color.parseColor("#333333"));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setId(997);
        iconRootView.addView(descView, params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(picSize.width-CommonUtil.dip2px(ctx,50)-paddingLenght*3, CommonUtil.dip2px(ctx, 25));
        params3.addRule(RelativeLayout.RIGHT_OF,iconImageView.getId());
        params3.addRule(RelativeLayout.BELOW, descView.getId());
        params3.leftMargin = paddingLenght / 2;
        TextView titleView = new TextView(ctx);
        titleView.setText(nativeData.getTitle());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        titleView.setTextColor(Color.parseColor("#333333"));
        iconRootView.addView(titleView, params3);

        // The GDT logo is drawn at the strip's bottom-right corner.
        Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(),com.tallara.llk.R.drawable.logo_gdt);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        ImageView logoImageView = new ImageView(ctx);
        logoImageView.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
        iconRootView.addView(logoImageView,params4);
    }

    @Override
    public void onFinishClearCache() {
        // Cleared first so isLoaded is false even if the rest of the cleanup is skipped.
        isRquestSuccess = false;
        if (null != intersRootView){
            intersRootView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            if (viewGroup!= null){
                viewGroup.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (nativeAD != null){
            nativeAD = null;
        }
        // Cancelled Volley requests do not deliver their responses, so no stale bitmap or late
        // failure arrives after cleanup.
        if(imageRequest != null){
            imageRequest.cancel();
        }
        if(iconRequest != null){
            iconRequest.cancel();
        }
    }

    private void log(String msg) {
        // TAG is rebuilt on each call from the configured platId, so the log prefix follows the
        // config rather than ADPLAT_ID.
        TAG = "" + adPlatConfig.platId + "------GDT Native Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The pending callbacks check isTimeOut on their own, so results that arrive after this
        // are ignored.
        finish();
    }
}
