/*
 * Loads one native ad through the ad SDK, downloads its main picture and then its icon with
 * Volley, and builds a dimmed full-screen interstitial from them. Control runs startRequestAd →
 * mNativeAdListener.onADLoaded → picture request → initView plus requestIcon → icon response →
 * notifyRequestAdSuccess and initIconView. isRquestSuccess, intersRootView and nativeData are
 * shared across these steps, and startShowAd only adds the overlay once the whole chain has
 * finished. Closing the overlay, onFinishClearCache and each new startRequestAd reset the success
 * flag, and onFinishClearCache also drops the views and cancels pending image requests.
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
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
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
 * 广点通原生插屏广告平台
 */
public class GDTNativeIntersAdapter extends DAUInterstitialAdapter {
    /**
     * Platform identifier, also built into TAG so lines written by log() carry this prefix.
     */
    public static final int ADPLAT_ID = 102;
    private static String TAG = ADPLAT_ID + "------GDT Native Inters ";
    /**
     * Created fresh in each startRequestAd; its results arrive through mNativeAdListener.
     */
    private NativeAD nativeAD;

    /**
     * Overlay built by initView after the main picture loads; it is null before that and again
     * after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    private RelativeLayout iconRootView;
    /**
     * First ad of the loaded list; supplies the picture URL, icon URL and texts, and receives the
     * exposure and click reports.
     */
    private NativeADDataRef nativeData = null;
    private ImageView picView = null;
    /**
     * 10dp converted to pixels in startRequestAd; used for the icon strip's padding, text margins
     * and text widths.
     */
    private int paddingLenght;
    /**
     * True only after both the picture and the icon have downloaded; isLoaded returns it, and
     * startShowAd refuses to show without it.
     */
    private boolean isRquestSuccess = false;
    private int iconLayoutHeight;
    /**
     * Scaled size of the main picture, set by initView and reused by initIconView for the width of
     * the icon strip and text rows.
     */
    private Size picSize;
    private int closePicId = -1;

    /**
     * Shared Volley queue that both image requests go through.
     */
    private VolleySingleton singleton;
    /**
     * Both requests are kept so onFinishClearCache can cancel any that are still pending.
     */
    private ImageRequest imageRequest;
    private ImageRequest iconRequest;

    public GDTNativeIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener)
    {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // Reset first so isLoaded cannot report a success left over from an earlier load while
        // this one is in progress.
        isRquestSuccess = false;
        DAULogger.LogDByDebug(ADPLAT_ID+"------GDTNative Inters广告开始");
        
        // The close icon is checked before any network work; a -1 result ends the request with
        // false.
        closePicId = CtUrlHelper.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
        if (-1 == closePicId)
        {
            DAULogger.LogDByDebug("gdt Native inters 未找到关闭按钮");
            return false;
        }

        // 请求新广告
        String[] temp = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appid,posid"; for example "a,b" splits into two parts,
        // while a single value fails here. Any parts after the second are ignored.
        if (temp.length < 2) {
            return false;
        }

        String appid = temp[0];
        String posid = temp[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posid)) {
            return false;
        }
        
		// ctx is cast to Activity here and in every callback, so the adapter expects an Activity
		// context.
		if (ctx == null || ((Activity) ctx).isFinishing())
		{
			return false;
		}
		
        // Pixel sizes are computed once here because initView and initIconView both lay out with
        // them.
        paddingLenght = CommonUtil.dip2px(ctx, 10);
        iconLayoutHeight = CommonUtil.dip2px(ctx, 70);

        // The queue is taken from the application object, not from the activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        nativeAD = new NativeAD(ctx, appid, posid, mNativeAdListener);
        nativeAD.setBrowserType(BrowserType.Default);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm); // 去掉弹窗
        // Asks for exactly one ad. Returning true only means the request was started; success or
        // failure is reported later through the listener.
        nativeAD.loadAD(1);
        return true;
    }

    @Override
    public void startShowAd() {
        Activity activity = (Activity) ctx;
        if(activity == null || activity.isFinishing()) {
            return ;
        }
        // After the picture loads, intersRootView already exists, but showing also waits for the
        // icon, which sets isRquestSuccess.
        if (intersRootView == null || !isRquestSuccess) {
            return ;
        }
        DAULogger.LogDByDebug("gdt native inters 展示广告");

        RelativeLayout.LayoutParams nativeBannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Detaching first matters because Android throws when a view that already has a parent is
        // added again, for example on a second show.
        ViewGroup vg = (ViewGroup) intersRootView.getParent();
        if (null != vg) {
            vg.removeView(intersRootView);
        }
        // Match-parent params let the translucent background cover the whole activity content.
        activity.addContentView(intersRootView, nativeBannerParams);

        if (nativeData != null) {
            // The exposure is reported against picView, the view that displays the ad picture.
            nativeData.onExposured(picView);
        }
        notifyShowAd();
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    private NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {
        @Override
        public void onNoAD(AdError adError){
            // Callbacks that arrive after the timeout or while the activity is finishing are
            // dropped, so no failure is reported after that point.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }
            DAULogger.LogDByDebug("GDTNative Inters 请求失败 ");
            String errorMsg = String.format("gdt fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(errorMsg);
            notifyRequestAdFail(errorMsg);
        }
        @Override
        public void onADLoaded(List<NativeADDataRef> refs){
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }
            // An empty or null list is treated as a request failure.
            if (refs == null || refs.size() == 0) {
                DAULogger.LogDByDebug("GDT native inters request failed");
                notifyRequestAdFail("GDT native inters request failed");
                return;
            }
            DAULogger.LogDByDebug("GDTNative Inters 请求成功");
            // Only the first entry is used, matching the single ad requested by loadAD(1).
            nativeData = refs.get(0);

            DAULogger.LogDByDebug("开始请求网络图片");
            String url = nativeData.getImgUrl();
            if (url == null || url.isEmpty()) {
                DAULogger.LogDByDebug("gdt native inters imgUrl 为空");
                notifyRequestAdFail("gdt native inters request failed");
                return;
            }
            // In Volley, max sizes of 0,0 decode the bitmap at full size; RGB_565 uses 2 bytes per
            // pixel instead of 4.
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                    {
                        return;
                    }
                    // Builds the layout first, so the icon step can fill the strip, and then
                    // starts the icon download; success is reported only from requestIcon.
                    initView(response);
                    requestIcon();
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DAULogger.LogDByDebug("网络图片请求失败");
                    notifyRequestAdFail("gdt native inters request failed");
                }
            });
            singleton.addToRequestQueue(imageRequest);
        }
        // Status and per-ad error callbacks are not used by this adapter.
        @Override
        public void onADStatusChanged(NativeADDataRef ref){
            // ignore
        }
        @Override
        public void onADError(NativeADDataRef ref, AdError adError){
            // ignore
        }
    };

    /**
     * Builds the overlay: a dimmed root, the centred picture, the close button and a hidden white
     * strip for the icon and texts.
     */
    private void initView(Bitmap bitmap) {
        DAULogger.LogDByDebug("网络图片请求成功");

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the dimmed area, so taps there do not reach the
        // views underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // With bFull false, the picture is scaled to fit inside 90% of the screen.
        picSize = getPictureParams(ctx, bitmap, false);

        // 初始化图片
        RelativeLayout.LayoutParams picViewParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        picViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picView = new ImageView(ctx);
        // Ids 1 and 2 let the RelativeLayout rules below position views relative to the picture.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        // A click is reported to the ad first and then to the adapter's listener.
        picView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nativeData != null) {
                    nativeData.onClicked(v);
                }
                notifyClickAd();
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(picView, picViewParams);
        }

        //x号部分
        Drawable closeImg = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int closeImgW = closeImg.getIntrinsicWidth();
        int closeImgH = closeImg.getIntrinsicHeight();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // Position 2 switches to the drawable made for sitting outside the picture; 0 keeps the
        // default and also skips the size override below.
        if (adPlatConfig.clsbtnPosition == 1) {
            closeImg = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        }
        else if (adPlatConfig.clsbtnPosition == 2) {
            closeImg = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // Only the first number in clsbtnSize is used, as dp. For example "30" at density 3 gives
        // (int)(90.5) = 90px square, and with position 2 the height becomes (int)(90*1.6) = 144. A
        // value of 0 keeps the intrinsic size.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] size = clsbtnSize.split(",");
            try {
                double parseDouble = Double.parseDouble(size[0]);
                log(" density : " + density);
                if (parseDouble != 0) {
                    closeImgW = closeImgH = (int) (parseDouble * density + 0.5);
                    if (adPlatConfig.clsbtnPosition == 2) {
                        closeImgH = (int) (closeImgW * 1.6);
                    }

                    log(" width : " + closeImgW);
                    log(" height : " + closeImgH);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(closeImgW,closeImgH);
        // Position 2 places the button above the picture; any other value overlaps the picture's
        // top edge. In both cases its right edge lines up with the picture's.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeImgParams.addRule(RelativeLayout.ABOVE, picView.getId());
        }
        else
        {
            closeImgParams.addRule(RelativeLayout.ALIGN_TOP, picView.getId());
        }
        closeImgParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
        Button img_ClosePic = new Button(ctx);
        img_ClosePic.setBackgroundDrawable(closeImg);
        img_ClosePic.setId(2);
        img_ClosePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the overlay from its parent, then tells the listener the ad closed.
				if (intersRootView != null)
				{
					ViewGroup vg = (ViewGroup) intersRootView.getParent();
					vg.removeView(intersRootView);
				}
				notifyCloseAd();
				// Clearing the flag makes isLoaded false, so this overlay is not shown again
				// without a new request.
				isRquestSuccess = false;
			}
		});
        if (intersRootView != null) {
            intersRootView.addView(img_ClosePic, closeImgParams);
        }

        // 图标及文字部分
        RelativeLayout.LayoutParams iconRootLayoutParams = new RelativeLayout.LayoutParams(picSize.width, iconLayoutHeight);
        iconRootLayoutParams.addRule(RelativeLayout.BELOW, picView.getId());
        iconRootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        iconRootView = new RelativeLayout(ctx);
        iconRootView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        iconRootView.setPadding(paddingLenght, paddingLenght, 0, 0);
        // Kept GONE until initIconView fills it after the icon arrives.
        iconRootView.setVisibility(View.GONE);
        if (intersRootView != null) {
            intersRootView.addView(iconRootView, iconRootLayoutParams);
        }
    }

    /**
     * Returns either the screen size (bFull) or the bitmap scaled by one factor that keeps its
     * aspect ratio.
     */
    private Size getPictureParams(Context context, Bitmap bitmap, boolean bFull) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float screenHeight = BaseActivityHelper.getScreenHeight(context);

        float m_image_width = bitmap.getWidth();
        float m_image_height = bitmap.getHeight();
        if (bFull) {
            m_image_width = (int)screenWidth;
            m_image_height = (int)screenHeight;
        } else {
            float widthScreen = 0.9f * screenWidth;
            float heightScreen = 0.9f * screenHeight;
            float widthFactor = (float) widthScreen / m_image_width;
            float heightFactor = (float) heightScreen / m_image_height;
            float factor;
            // The smaller factor wins so both sides fit. For a 1080x1920 screen and a 1280x720
            // bitmap, the factors are 972/1280 = 0.759 and 1728/720 = 2.4, giving 972x546.
            if( heightFactor > widthFactor ) {
                factor = widthFactor;
            } else {
                factor =  heightFactor;
            }

            m_image_width = (int)(bitmap.getWidth() * factor);
            m_image_height = (int)(bitmap.getHeight() * factor);
        }
        Size _size = new Size();
        _size.width = (int)m_image_width;
        _size.height = (int)m_image_height;
        return _size;
    }

    /**
     * Second download in the chain; only its success marks the ad as loaded.
     */
    private void requestIcon() {
        iconRequest = new ImageRequest(nativeData.getIconUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                {
                    return;
                }
                if (response != null) {
                    // The flag is set before notifying, so a listener that checks isLoaded at once
                    // sees true; the icon view is built after that.
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                    initIconView(response);
                } else {
                    DAULogger.LogDByDebug("gdt native inters Icon请求失败");
                    notifyRequestAdFail("gdt native inters request failed");
                }
            }
        }, 0,0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                {
                    return;
                }
                DAULogger.LogDByDebug("gdt native inters Icon请求失败");
                notifyRequestAdFail("gdt native inters request failed");
            }
        });
        singleton.addToRequestQueue(iconRequest);
    }

    private void initIconView(Bitmap bitmap) {
        DAULogger.LogDByDebug("gdt native inters initIconView isTimeOut " + isTimeOut);
        // Also guards against the overlay or picture having been cleared while the icon was
        // downloading.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || intersRootView == null || picView == null) {
            return;
        }
        DAULogger.LogDByDebug("gdt native inters Icon请求成功");

        iconRootView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(ctx, 50));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ImageView logoImg = new ImageView(ctx);
        logoImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
        logoImg.setId(996);

        iconRootView.addView(logoImg, iconParams);

        // Text rows fill the strip width minus the 50dp icon and three paddings. For example, a
        // 972px picture where 50dp is 150px and the padding is 30px leaves 972-150-90 = 732px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                picSize.width - CommonUtil.dip2px(ctx, 50) - paddingLenght * 3, CommonUtil.dip2px(ctx, 25));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, logoImg.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.leftMargin = paddingLenght/2;

        // The description row sits at the top of the strip and the title row below it, both to the
        // right of the icon.
        TextView tv_desc = new TextView(ctx);
        tv_desc.setText(nativeData.getDesc());
        tv_desc.setTextColor(Color.parseColor("#333333"));
        tv_desc.setSingleLine();
        tv_desc.setEllipsize(TextUtils.TruncateAt.END);
        tv_desc.setId(997);

        iconRootView.addView(tv_desc, layoutParams);

        RelativeLayout.LayoutParams desLayoutParams = new RelativeLayout.LayoutParams(
                picSize.width - CommonUtil.dip2px(ctx, 50) - paddingLenght * 3, CommonUtil.dip2px(ctx, 25));
        desLayoutParams.addRule(RelativeLayout.RIGHT_OF, logoImg.getId());
        desLayoutParams.addRule(RelativeLayout.BELOW, tv_desc.getId());
        desLayoutParams.leftMargin = paddingLenght/2;

        TextView tv_title = new TextView(ctx);
        tv_title.setText(nativeData.getTitle());
        tv_title.getPaint().setFakeBoldText(true);	//加粗
        tv_title.setSingleLine();
        tv_title.setTextColor(Color.parseColor("#333333"));

        iconRootView.addView(tv_title, desLayoutParams);

        // The platform logo, when the resource id is found, goes in the strip's bottom-right
        // corner at its natural size.
        int logoId = com.tallara.llk.R.drawable.logo_gdt;
        if (-1 != logoId)
        {
            Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), logoId);
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ImageView logoImg2 = new ImageView(ctx);
            logoImg2.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
            iconRootView.addView(logoImg2, logoLayoutParams);
        }
        else{
            DAULogger.LogDByDebug("gdt native inters 未获取到gtd Logo");
        }
    }

    /**
     * Simple width/height pair in pixels returned by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

    @Override
    public void onFinishClearCache() {
        // Clears the flag before tearing down the views, so isLoaded is already false.
        isRquestSuccess = false;
        if (null != intersRootView) {
            intersRootView.removeAllViews();
            ViewGroup parentView = (ViewGroup) intersRootView.getParent();
            if(null != parentView) {
                parentView.removeView(intersRootView);
            }
            intersRootView = null;
        }
        // Dropping the listener and the loader means a later startShowAd finds no overlay and does
        // nothing.
        if (null != mNativeAdListener) {
            mNativeAdListener = null;
        }
        if (null != nativeAD) {
            nativeAD = null;
        }
        // Cancelling keeps Volley from delivering the pending responses to this adapter.
        if (null != imageRequest) {
            imageRequest.cancel();
            imageRequest = null;
        }
        if (null != iconRequest) {
            iconRequest.cancel();
            iconRequest = null;
        }
    }

    /**
     * Debug log line prefixed with TAG.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native inters requestTimeOut");
        // Delegates to finish(); the isTimeOut checks in the callbacks above keep late responses
        // from building views or reporting results.
        finish();
    }

}
