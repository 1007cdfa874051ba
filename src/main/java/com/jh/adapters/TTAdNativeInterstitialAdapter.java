/*
 * Loads one native ad through the ad SDK's TTAdNative, downloads its first image with Volley, and
 * shows it as a hand-built interstitial overlay on the host Activity. startRequestAd reads the app
 * and placement ids from the config and starts the SDK load on the UI thread. The listener built
 * in the constructor takes the first ad and fetches its image; only a decoded bitmap sets
 * isRquestSuccess and reports success. startShowAd then builds the view tree from that bitmap and
 * the ad's texts and adds it as content view, and the close button takes it down and reports
 * closing. onFinishClearCache cancels the pending image download and drops the views, ad, listener
 * and queue references.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.game.R;

import java.util.List;

/**
 * Relies on the inherited ctx, adPlatConfig and isTimeOut fields and on the notify* callbacks to
 * report each stage to the mediation layer.
 */
public class TTAdNativeInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Rebuilt by every log call from the configured platId, so this initial prefix only lasts
     * until the first log line.
     */
    private static String TAG = "650------TTAd Native Inters ";
    public final static int ADPLAT_ID = 650;
    TTAdNative.NativeAdListener mNativeInteractionAdListener;
    /**
     * Set true only when the ad image has decoded. It is cleared at the start of each request, on
     * close and on cache clear, and it is what isLoaded returns and what startShowAd checks.
     */
    private boolean isRquestSuccess = false;
    /**
     * Bitmap from the last successful image download; startShowAd passes it to initIntersView.
     */
    private Bitmap mImgBitmap;
    private TTNativeAd mTTNativeAd;
    private VolleySingleton singleton;
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;
    private Size picSize;
    /**
     * Kept so onFinishClearCache can cancel a download that is still in flight.
     */
    ImageRequest mImageRequest;

    public TTAdNativeInterstitialAdapter(Context context, DAUInterstitialConfig mediaConfig, DAUAdPlatDistribConfig adConfig,
                                         DAUInterstitialCoreListener adNwListener) {
        super(context, mediaConfig, adConfig, adNwListener);
        // Built once per adapter and passed to every loadNativeAd call from startRequestAd.
        mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int paramInt, String paramString) {
                // Failures are reported only while the request has not timed out and the Activity
                // is still alive; otherwise they are dropped.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    String msg = "paramInt : " + paramInt + " paramString : " + paramString;
                    log(" 请求失败 msg : " + msg);
                    notifyRequestAdFail(msg);
                }
            }

            @Override
            public void onNativeAdLoad(final List<TTNativeAd> ads) {
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                    log(" 请求成功  ");
                    // A null or empty batch ends here with neither success nor failure reported.
                    if (ads == null || ads.size() < 1) {
                        return;
                    }
                    // Only the first ad of the batch is used. An ad with no images is reported as
                    // a failed request.
                    mTTNativeAd = ads.get(0);
                    String title = mTTNativeAd.getTitle();
                    String deString = mTTNativeAd.getDescription();
                    String reString = mTTNativeAd.getSource();
                    List<TTImage> list = mTTNativeAd.getImageList();
                    if (list == null || list.isEmpty()) {
                        notifyRequestAdFail("广告无图片");
                        return;
                    }
                    String imageUri = list.get(0).getImageUrl();
                    int mode = mTTNativeAd.getImageMode();
                    log(" title : " + title);
                    log(" deString : " + deString);
                    log(" reString : " + reString);
                    log(" imageUri : " + imageUri);
                    log(" mode : " + mode);

                    // An empty image URL also ends the callback without any report.
                    if (!TextUtils.isEmpty(imageUri)) {
                        // Max width and height of 0 let Volley decode at full size, and RGB_565
                        // uses two bytes per pixel.
                        mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // Requiring mTTNativeAd lets a response that arrives after
                                // onFinishClearCache cleared the ad be ignored.
                                if (mTTNativeAd != null && ctx != null && !((Activity) ctx).isFinishing()) {
                                    log(" onResponse bitmap : " + bitmap);
                                    if (bitmap != null) {
                                        // The flag is set before the notify call, so isLoaded
                                        // already returns true inside the success callback.
                                        isRquestSuccess = true;
                                        notifyRequestAdSuccess();
                                        mImgBitmap = bitmap;


                                    } else {
                                        notifyRequestAdFail("请求图片错误");
                                    }
                                }
                            }

                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // Any Volley network or decode error reports a failed
                                        // request.
                                        notifyRequestAdFail("请求图片失败");
                                    }
                                });
                        // singleton is assigned in startRequestAd before loadNativeAd is issued,
                        // so it is set by the time the ad list arrives.
                        singleton.addToRequestQueue(mImageRequest);
                    }


                }
            }
        };

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset so isLoaded reports false until this request's image has arrived.
        isRquestSuccess = false;

        // adIdVals holds "appId,placementId". For example, "5001,9002" gives appId 5001 and pid
        // 9002, and any further parts are ignored. Fewer than two parts, or an empty part, return
        // false, meaning the request was not started.
        String ids[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        final String pid = ids[1];

        log("appid : " + appId);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // ctx must be an Activity. The load is posted to its UI thread, so this method returns
        // true before any result, and the outcome arrives only through
        // mNativeInteractionAdListener.
        final TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("adNative : " + String.valueOf(adNative));
                AdSlot adSlot = getAdSlot(pid);
                adNative.loadNativeAd(adSlot, mNativeInteractionAdListener);
            }
        });

        return true;
    }

    /**
     * Builds a dimmed full-screen root with a white card centred in it. The picture and title sit
     * inside the card, while the logo, close button, ad tag and description are added to the root
     * and positioned against the card's id. bitmap must be non-null, because getPictureParams
     * reads its size.
     */
    private void initIntersView(Bitmap bitmap) {
        /** apk内部的关闭按钮的大小*/
        int sclosebtnW = 0;
        int sclosebtnH = 0;
        // Text sizes are in sp, the default unit of TextView.setTextSize.
        float tagTextS = 9;
        float titleTextS = 15;
        float descTextS = 12;

        /** pixel密度 * */
        float density = 0;
        {
            // The pattern "x * density / 2 + 0.5f" below turns x/2 dp into rounded pixels. For
            // example, 40 at density 3.0 gives 20 dp, which is 60 px.
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the dimmed area, so views underneath get nothing
        // while the overlay is up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // fullScreen false scales the picture to fit a square of 90% of the shorter screen side.
        picSize = getPictureParams(ctx, bitmap, false);

        RelativeLayout interlayout = new RelativeLayout(ctx);
        interlayout.setBackgroundColor(Color.WHITE);
        // The id lets siblings on the root align to the card through ALIGN_* and ABOVE rules.
        interlayout.setId(10);
        {
            // The card is the picture width plus 10 dp in width. Its height is the picture width,
            // or the picture height plus 10 dp for a tall image, so the picture always fits.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picSize.width + (int) (20 * density / 2 + 0.5f), Math.max(picSize.width, picSize.height + (int) (20 * density / 2 + 0.5f)));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (intersRootView != null) {
                intersRootView.addView(interlayout, params);
            }
        }

        {
            RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
            lpParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            picView = new ImageView(ctx);
            picView.setId(1);
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setImageBitmap(bitmap);
            interlayout.addView(picView, lpParams);

        }

        //标题
        TextView titleView = new TextView(ctx);
        titleView.setId(11);
        // The title stays empty if the ad reference has already been cleared.
        if (mTTNativeAd != null) {
            titleView.setText(mTTNativeAd.getTitle());
        }
        titleView.setTextSize(titleTextS);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.getPaint().setFakeBoldText(true);
        {
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The title is 20 dp below the card's top and is added after the picture, so it draws
            // over it.
            int top = (int) (40 * density / 2 + 0.5f);
            textParam.setMargins(0, top, 0, 0);
            interlayout.addView(titleView, textParam);
        }

        //平台 logo
        ImageView logoView = new ImageView(ctx);
        logoView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        {
            int logoWH = (int) (40 * density / 2 + 0.5f);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams( logoWH,  logoWH);
            logoParams.addRule(RelativeLayout.ALIGN_BOTTOM,interlayout.getId());
            logoParams.addRule(RelativeLayout.ALIGN_RIGHT,interlayout.getId());
            // These margins are raw pixels, not scaled by density like the other sizes.
            int bM = 4;
            int rM = 8;
            logoParams.setMargins(0,0,rM,bM);

            intersRootView.addView(logoView,logoParams);
        }

        //关闭按钮
        Drawable btnclose = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        // The drawable's intrinsic size is the default. It is kept when the position is 0, or when
        // the size is missing, zero or fails to parse.
        sclosebtnW = btnclose.getIntrinsicWidth();
        sclosebtnH = btnclose.getIntrinsicHeight();
        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // Position 2 swaps in the outside-card drawable; position 1 and every other value keep
        // ic_ad_close.
        if (adPlatConfig.clsbtnPosition == 1) {
            //右上角
            btnclose = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            //底部外
            btnclose = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        //设置关闭按钮的大小
        String clsbtnSize = adPlatConfig.clsbtnSize;
        log(" clsbtnSize : " + clsbtnSize);

        // Only the first comma part of clsbtnSize is read, in dp. For example, "24" at density 2
        // gives 48x48 px. At position 2 the height becomes (int)(48 * 1.6) = 76.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            double width = 0;
            String[] sizes = clsbtnSize.split(",");
            try {
                width = Double.parseDouble(sizes[0]);
                log(" density : " + density);
                if (width != 0) {
                    sclosebtnW = (int) (width * density + 0.5);
                    sclosebtnH = sclosebtnW;
                    if (adPlatConfig.clsbtnPosition == 2) {
                        sclosebtnH = (int) (sclosebtnW * 1.6);
                    }
                    log(" width : " + sclosebtnW);
                    log(" height : " + sclosebtnH);
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }

        }


        //通用布局
        RelativeLayout.LayoutParams closebtnParams = new RelativeLayout.LayoutParams(
                sclosebtnW, sclosebtnH);
        // Position 2 places the button just above the card, outside it; any other position puts it
        // inside the card's top-right corner.
        if (adPlatConfig.clsbtnPosition == 2) {
            //放在截图上方
            closebtnParams.addRule(RelativeLayout.ABOVE, interlayout.getId());
        } else {
            closebtnParams.addRule(RelativeLayout.ALIGN_TOP,
                    interlayout.getId());
        }
        closebtnParams.addRule(RelativeLayout.ALIGN_RIGHT,
                interlayout.getId());
        closebtnParams.setMargins(0, 4, 8, 0);

        Button closebtView = new Button(ctx);
        closebtView.setBackgroundDrawable(btnclose);
        closebtView.setId(2);
        // Closing detaches the root and clears the flag, so isLoaded is false and startShowAd
        // shows nothing until another request succeeds.
        closebtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intersRootView != null) {
                    ((ViewGroup) intersRootView.getParent())
                            .removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(closebtView, closebtnParams);
        }

        //广告标识
        TextView tagTxtView = new TextView(ctx);
        tagTxtView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tagTxtView.setTextColor(Color.WHITE);
        tagTxtView.setTextSize(tagTextS);
        tagTxtView.setText("广告");


        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ad tag sits at the card's bottom-left corner with 4 px margins.
        tagParams.addRule(RelativeLayout.ALIGN_BOTTOM, interlayout.getId());
        tagParams.addRule(RelativeLayout.ALIGN_LEFT, interlayout.getId());
        tagParams.setMargins(4, 0, 0, 4);

        if (intersRootView != null) {
            intersRootView.addView(tagTxtView, tagParams);
        }

        // desc
        TextView descTxtView = new TextView(ctx);
        if (mTTNativeAd != null) {
            descTxtView.setText(mTTNativeAd.getDescription());
        }
        descTxtView.setTextSize(descTextS);
        descTxtView.setSingleLine();
        descTxtView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams desctParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        desctParams.addRule(RelativeLayout.ALIGN_BOTTOM, interlayout.getId());
        desctParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The description is centred 20 dp above the card's bottom edge.
        int bottomM = (int) (40 * density / 2 + 0.5f);
        desctParams.setMargins(0, 0, 0, bottomM);

        if (intersRootView != null) {
            intersRootView.addView(descTxtView, desctParams);
        }

        if (mTTNativeAd != null) {
            // The root is the container and the picture is the clickable view. Only onAdClicked
            // forwards a click via notifyClickAd; the show and creative-click callbacks are only
            // logged.
            mTTNativeAd.registerViewForInteraction(intersRootView, picView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ad) {
                    log(" onAdShow 展示 ");

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    log(" onAdCreativeClick 点击 ");
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();

                }

            });

        }


    }


    /**
     * Returns the bitmap size scaled by the smaller of the two ratios to a 90% square. On a
     * 1080x1920 portrait screen the side is 972, and a 1200x600 image gets min(1.62, 0.81) = 0.81,
     * giving 972x486. Smaller images are scaled up, and fullScreen true returns the screen size
     * instead.
     */
    private Size getPictureParams(Context context, Bitmap bitmap,
                                  boolean fullScreen) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float screenHeight = BaseActivityHelper.getScreenHeight(context);
        float m_image_width = bitmap.getWidth();
        float m_image_height = bitmap.getHeight();
        log(" m_image_width : " + m_image_width);
        log(" m_image_height : " + m_image_height);
        if (fullScreen) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        } else {
            float scale;
            if (screenWidth > screenHeight) {
                scale = screenHeight * 0.9f;
            } else {
                scale = screenWidth * 0.9f;
            }
            float scale_h = scale / m_image_height;
            float scale_w = scale / m_image_width;
            float scale_final = scale_h > scale_w ? scale_w : scale_h;
            m_image_height = (int) (m_image_height * scale_final);
            m_image_width = (int) (m_image_width * scale_final);
        }
        Size oSize = new Size();
        oSize.width = (int) m_image_width;
        oSize.height = (int) m_image_height;
        log(" size.width : " + oSize.width);
        log(" size.height : " + oSize.height);
        return oSize;
    }

    /**
     * Width and height in pixels, filled by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

    /**
     * The slot requests the given placement with deep links allowed and a preferred image size of
     * 1080x1920.
     */
    private AdSlot getAdSlot(String adCodeId) {
        BaseActivityHelper.getScreenWidth(ctx);
        BaseActivityHelper.getScreenHeight(ctx);
        return new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                // 插屏类型
                .setNativeAdType(2)
                .build();
    }

    @Override
    public void startShowAd() {
        // A fresh view tree is built on every show and replaces intersRootView; it expects
        // mImgBitmap from a successful request.
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                // The view is added only if the flag is still set. An existing parent is removed
                // first, because Android throws when adding a view that already has one.
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {//不为空再删除
                        parent.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, ps);
                    notifyShowAd();

                }

            }
        });
    }

    /**
     * True only between a decoded image and the next reset, close or cache clear.
     */
    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if(mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {//不为空再删除
                parent.removeView(intersRootView);
            }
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

    @Override
    public void requestTimeOut() {
        // Logs, then hands off to the inherited finish().
        log(" requestTimeOut");
        finish();

    }

    private void log(String msg) {
        // Prefixes every line with the configured platform id and writes it only through
        // DAULogger's debug output.
        TAG = adPlatConfig.platId + "------TTAd Native Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
