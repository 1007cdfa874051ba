/*
 * Loads one native ad through the ad SDK, downloads its main image with Volley, and builds from it
 * a centered interstitial overlay that is later attached to the activity's content view.
 * startRequestAd splits the configured id string into an app id and a slot id and asks the SDK for
 * a native ad. The listener then queues an image request, and only a non-null bitmap sets the
 * loaded flag, reports success and builds the view tree. startShowAd attaches that prebuilt
 * overlay on the UI thread, the close button detaches it, and onFinishClearCache cancels a pending
 * image request and drops the views and ad; ctx is cast to Activity throughout, so an Activity
 * context is expected.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.game.R;

import java.util.List;

public class TTAdNativeInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Prefix added to every debug message by log().
     */
    private static String TAG = "650------TTAd Native Inters ";
    public final static int ADPLAT_ID = 650;
    /**
     * Becomes true only after the image bitmap arrives, just before the views are built. It is
     * cleared at each new request, on close and on cache clear; isLoaded returns it and
     * startShowAd checks it again before showing.
     */
    private boolean isRquestSuccess = false;

    /**
     * Full-screen dimmed overlay that owns every interstitial view; null until the first bitmap
     * arrives and again after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;

    /**
     * Scaled on-screen size of the ad image, filled by getPictureParams when the views are built.
     */
    private Size picSize;

    /**
     * First ad of the latest load; initIntersView reads its title and description and registers
     * the overlay with it for click tracking.
     */
    private TTNativeAd mTTNativeAd;
    private VolleySingleton singleton;
    /**
     * Held so onFinishClearCache can cancel an image download that is still in flight.
     */
    ImageRequest mImageRequest;

    public TTAdNativeInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * Expects adIdVals as "appid,pid"; fields beyond the second are ignored. Returns true once the
     * load has been issued and false when there are fewer than two fields or either one is empty;
     * the outcome arrives later through mNativeInteractionAdListener.
     */
    @Override
    public boolean startRequestAd() {
        boolean isRequestAd = false;
        boolean isLoadAd = true;
        log("广告开始");
        // Cleared first so isLoaded reports false for the whole new request, even if an earlier ad
        // had loaded.
        isRquestSuccess = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // Stored in the field because the load listener later uses it to queue the image
                // request.
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                log("adNative : " + mTTAdNative);
                AdSlot adSlot = getAdSlot(pid);
                mTTAdNative.loadNativeAd(adSlot, mNativeInteractionAdListener);
                isRequestAd = isLoadAd;
            }
        }

        return isRequestAd;
    }

    /**
     * Both callbacks drop results that arrive after the timeout flag is set or while the activity
     * is finishing. On success only the first ad and its first image are used, and
     * notifyRequestAdSuccess is held back until that image has downloaded, so success is reported
     * only when the interstitial can actually be built.
     */
    TTAdNative.NativeAdListener mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = "paramInt : " + paramInt + " paramString : " + paramString;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> ads) {

            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求成功  ");
                if (ads != null && ads.size() >= 1) {
                    mTTNativeAd = ads.get(0);
                    String title = mTTNativeAd.getTitle();
                    String deString = mTTNativeAd.getDescription();
                    String reString = mTTNativeAd.getSource();
                    String imageUri = ((TTImage) mTTNativeAd.getImageList().get(0)).getImageUrl();

                    int mode = mTTNativeAd.getImageMode();
                    log(" title : " + title);
                    log(" deString : " + deString);
                    log(" reString : " + reString);
                    log(" imageUri : " + imageUri);
                    log(" mode : " + mode);

                    if (!TextUtils.isEmpty(imageUri)) {

                        // Max width and height of 0 tell Volley to decode the image at its full
                        // size; RGB_565 stores two bytes per pixel and has no alpha channel.
                        mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {

                                if (ctx != null && !((Activity) ctx).isFinishing()) {
                                    log(" onResponse bitmap : " + bitmap);
                                    if (bitmap != null) {
                                        // The flag is set before the success notice, so a listener
                                        // that queries isLoaded inside that callback already sees
                                        // true; the views are built only after the notice returns.
                                        isRquestSuccess = true;
                                        notifyRequestAdSuccess();
                                        initIntersView(bitmap);
                                    } else {
                                        notifyRequestAdFail("请求图片错误");
                                    }
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                        singleton.addToRequestQueue(mImageRequest);
                    }
                }
            }
        }
    };

    /**
     * Plain pixel width and height pair returned by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

    /**
     * 插屏
     */
    private void initIntersView(Bitmap bitmap) {
        // Sizes below use (int)(n * density / 2 + 0.5f), which is n/2 dp rounded to pixels; at
        // density 3.0 the 20 used for padding gives 30.5, so 30 px.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
        // Returning true makes the overlay consume every touch, so nothing underneath receives
        // input while it is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        picSize = getPictureParams(ctx, bitmap, false);

        RelativeLayout intersLayoutView = new RelativeLayout(ctx);
        intersLayoutView.setBackgroundColor(Color.WHITE);
        // The ids let RelativeLayout rules refer to views; the logo, close button, label and
        // description are all aligned to the card's id 10.
        intersLayoutView.setId(10);
        // The card is the image width plus 10 dp wide, and the image height plus 10 dp tall but
        // never shorter than the image width. Example at density 2 with a 900x500 image: padding
        // is 20, width 920, height max(900, 520) = 900.
        RelativeLayout.LayoutParams LayoutViewParams = new RelativeLayout.LayoutParams(
                picSize.width + (int) (20 * density / 2 + 0.5f), Math.max(picSize.width, picSize.height + (int) (20 * density / 2 + 0.5f)));
        LayoutViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (intersRootView != null)
            intersRootView.addView(intersLayoutView, LayoutViewParams);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        if (intersLayoutView != null)
            intersLayoutView.addView(picView, imageViewParams);

        TextView titleView = new TextView(ctx);
        titleView.setId(11);
        titleView.setText(mTTNativeAd.getTitle());
        titleView.setTextSize(15);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        TextPaint titlePaint = titleView.getPaint();
        titlePaint.setFakeBoldText(true);
        RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The title is added after the image inside the card, 20 dp from its top, so it draws over
        // the upper part of the centered image.
        titleparams.setMargins(0, (int) (40 * density / 2 + 0.5f), 0, 0);

        intersLayoutView.addView(titleView, titleparams);

        ImageView logoView = new ImageView(ctx);
        // The logo resource is looked up by name at run time. It is a 20 dp square added to the
        // root, not the card, and pinned to the card's bottom-right corner; the margins are raw
        // pixels.
        logoView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                (int) (40 * density / 2 + 0.5f),
                (int) (40 * density / 2 + 0.5f));
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        logoParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
        logoParams.setMargins(0, 0, 8, 4);
        intersRootView.addView(logoView, logoParams);

        // The default drawable's intrinsic size is the close button size unless the configured
        // size overrides it. Position 2 swaps in the outer icon; any other position keeps
        // ic_ad_close.
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        if (adPlatConfig.clsbtnPosition == 1) {
            drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }
        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);
        // The first comma field of clsbtnSize is a width in dp. Example at density 2 with "24":
        // 48.5 truncates to 48 px square, and at position 2 the height becomes 76 (48 * 1.6 =
        // 76.8). A zero width or position 0 keeps the intrinsic size, and an unparsable number is
        // only logged.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String[] ss = clsbtnSize.split(",");
            try {
                double widthsize = Double.parseDouble(ss[0]);
                log(" density : " + density);
                if (widthsize != 0.0) {
                    width = (int) (widthsize * density + 0.5);
                    height = width;
                    if (adPlatConfig.clsbtnPosition == 2)
                        height = (int) (width * 1.6);
                    log(" width : " + width);
                    log(" height : " + height);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
                width, height);
        // Position 2 places the button just above the card, outside it; other positions put it
        // inside the card's top-right corner.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeBtnParams.addRule(RelativeLayout.ABOVE, intersLayoutView.getId());
        } else {
            closeBtnParams.addRule(RelativeLayout.ALIGN_TOP, intersLayoutView.getId());
        }
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
        closeBtnParams.setMargins(0, 4, 8, 0);

        Button close = new Button(ctx);
        close.setBackgroundDrawable(drawable);
        close.setId(2);
        // Closing detaches the overlay from its current parent, reports the close, then clears the
        // flag so isLoaded stays false until the next successful request.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                if (intersRootView != null) {
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    parent.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if (intersRootView != null)
            intersRootView.addView(close, closeBtnParams);

        // Small translucent label pinned to the card's bottom-left corner.
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT, intersLayoutView.getId());
        params.setMargins(4, 0, 0, 4);
        if (intersRootView != null)
            intersRootView.addView(tv_adStr, params);

        // Added to the root and centered horizontally in it; the card is also centered, so the
        // single-line description sits 20 dp above the card's bottom, under its middle.
        TextView DesView = new TextView(ctx);
        DesView.setText(mTTNativeAd.getDescription());
        DesView.setTextSize(12);
        DesView.setSingleLine();
        DesView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams Desparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        Desparams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        Desparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        Desparams.setMargins(0, 0, 0, (int) (40 * density / 2 + 0.5f));
        intersRootView.addView(DesView, Desparams);

        // Registers the whole overlay, with the image as the clickable view, for the SDK's
        // impression and click tracking. Only onAdClicked forwards to the core listener; the other
        // two callbacks just log.
        mTTNativeAd.registerViewForInteraction(intersRootView, picView,
                new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdShow(TTNativeAd paramTTNativeAd) {

                        log(" onAdShow 展示 ");
                    }

                    @Override
                    public void onAdCreativeClick(View paramView,
                                                  TTNativeAd paramTTNativeAd) {
                        log(" onAdCreativeClick 点击 ");
                    }

                    @Override
                    public void onAdClicked(View paramView,
                                            TTNativeAd paramTTNativeAd) {
                        log(" onAdClicked 点击 ");
                        notifyClickAd();
                    }

                });
    }

    /**
     * Scales the bitmap to fit within 90% of the screen, keeping its aspect ratio by taking the
     * smaller of the two scale factors; small images are scaled up too. Example on a 1080x1920
     * screen with a 600x300 image: limits are 972x1728, the height ratio 5.76 exceeds the width
     * ratio 1.62, so the result is 972x486. With isFull it returns the full screen size instead,
     * though the only call here passes false.
     */
    private Size getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
        float a = 0.9f;
        float width = BaseActivityHelper.getScreenWidth(ctx);
        float height = BaseActivityHelper.getScreenHeight(ctx);

        float m_image_width = bitmap.getWidth();
        float m_image_height = bitmap.getHeight();

        log(" m_image_width : " + m_image_width);
        log(" m_image_height : " + m_image_height);
        if (isFull) {
            m_image_width = (int) width;
            m_image_height = (int) height;
        } else {
            float maxWidth = width * a;
            float maxHeight = height * a;
            float mscale = 1;
            if ((maxHeight / m_image_height) > (maxWidth / m_image_width)) {
                mscale = maxWidth / m_image_width;
            } else {
                mscale = maxHeight / m_image_height;
            }
            m_image_width = (int) (m_image_width * mscale);
            m_image_height = (int) (m_image_height * mscale);
        }
        Size size = new Size();
        size.width = (int) m_image_width;
        size.height = (int) m_image_height;

        log(" size.width : " + size.width);
        log(" size.height : " + size.height);
        return size;
    }

    /**
     * Builds the request slot from the slot id, with deep link support, an accepted image size of
     * 1080x1920 and native ad type 2.
     */
    private AdSlot getAdSlot(String pid) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        int i = (int) ((screenWidth < screenHeigth ? screenWidth : screenHeigth) * 0.9);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();
        return adSlot;
    }

    /**
     * Nothing happens unless the activity is still running and an overlay was built. On the UI
     * thread it checks the loaded flag again, detaches the overlay from any earlier parent,
     * because a view that still has a parent cannot be added again, then covers the content area
     * with it and reports the show.
     */
    @Override
    public void startShowAd() {
        final Activity activity = (Activity) ctx;
        if (activity != null && !activity.isFinishing() && intersRootView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                    if (isRquestSuccess) {
                        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        ViewGroup group = (ViewGroup) intersRootView.getParent();
                        if (group != null)
                            group.removeView(intersRootView);

                        activity.addContentView(intersRootView, rootViewParams);
                        notifyShowAd();
                    }
                }
            });
        }

    }

    /**
     * True only from a successful image download until the ad is closed, cleared or a new request
     * starts.
     */
    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * Cancelling the image request stops Volley from delivering its response, so no views are
     * built after the clear. The overlay is emptied and detached before the fields are dropped,
     * leaving the adapter holding no views, ad, listener or queue.
     */
    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup intersRootViewGroup = (ViewGroup) intersRootView.getParent();
            if (intersRootViewGroup != null)
                intersRootViewGroup.removeView(intersRootView);
            intersRootView = null;
        }
        if (mNativeInteractionAdListener != null) {
            mNativeInteractionAdListener = null;
        }
        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }
        if (singleton != null) {
            singleton = null;
        }
    }

    /**
     * Cleanup is left to the base class's finish().
     */
    @Override
    public void requestTimeOut() {

        log(" requestTimeOut");
        finish();
    }

    /**
     * Every message gets the TAG prefix and goes to DAULogger's debug-only output.
     */
    private void log(String msg) {

        DAULogger.LogDByDebug(TAG + msg);
    }
}
