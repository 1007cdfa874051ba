/*
 * Requests feed ads from the SDK and wraps each one in a DAUNativeAdsInfo whose content map the
 * host uses to render it. startRequestAd splits the config's "appid,pid" string, gets a TTAdNative
 * from the shared TTAdManagerHolder, and loads reqCount ads at an image size chosen by the adz
 * code. mFeedAdListener turns the results into infos through addAdInfo and reports them together.
 * When the host shows one of those infos, TTAdEvents registers the rendered view with the SDK for
 * click tracking and overlays a logo and a title on it.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeAdapter extends DAUNativeAdapter {

    public final static int ADPLAT_ID = 635;
    private final static String TAG = "635------TTAd Native ";

    public TTAdNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adsListener) {
        super(ctx, adzConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd(int reqCount) {
        log("广告开始");
        // Same id format as the interaction adapter: fewer than two comma-separated values, or an
        // empty app or placement id, makes the request return false before anything is loaded.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log( "appid : " + appid );
        log( "pid : " + pid );
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);

        log( "adNative : " + adNative );
        AdSlot adSlot = getAdSlot(pid, reqCount);
        adNative.loadFeedAd(adSlot, mFeedAdListener);
        return true;
    }
    TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) { // 已超时返回
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log( " 请求失败 msg : " + msg );
            notifyRequestAdFail( msg );
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> refs) {
            if (isTimeOut) { // 已超时返回
                return;
            }
            // A null or empty result list counts as a failed request, not as a success with no
            // ads.
            if (refs == null || refs.size() == 0) {
                log( " ad is null request failed" );
                notifyRequestAdFail( " request failed" );
                return;
            }
            log( " 请求成功  refs.size() : " + refs.size() );

            List<DAUNativeAdsInfo> infos = addAdInfo(refs);
            notifyRequestAdSuccess(infos);

        }
    };

    /**
     * Builds one info per feed ad, in the SDK's order. Each info's listener captures its own ref,
     * so showing an info registers exactly that ad's view.
     */
    private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> refs) {
        List<DAUNativeAdsInfo> infos = new ArrayList<>();
        for (TTFeedAd ref : refs) {
            DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd( View view) {
                    log("DAUNativeAdsInfoListener onShowNativeAd : " );
                    // The show is reported at once, while view registration and the overlays are
                    // posted to the UI thread inside TTAdEvents.
                    notifyShowAd();
                    TTAdEvents(ref, view);
                }

                // Clicks are not reported here; the only notifyClickAd comes from the SDK listener
                // that TTAdEvents registers.
                @Override
                public void onClickNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onClickNativeAd : " );
                }

                @Override
                public void onRemoveNativeAd(View view) {

                }
            });
            HashMap<String, Object> content = new HashMap<>();
            content.put("ration_name", "今日头条");
            content.put("title", ref.getTitle());
            content.put("sub_title", ref.getDescription());
            // No click URL is given; the click this adapter reports comes from the SDK
            // registration in TTAdEvents.
            content.put("click_url", "");
            content.put("click_type", "10");
            content.put("rating", "");
            // Takes the first image only; an empty image list or no icon leaves that URL empty.
            content.put("img_url", imageUrl(ref));
            content.put("icon_url", iconUrl(ref));
            // Stored as the boxed int from the SDK, unlike the string values around it.
            content.put("model_type",ref.getInteractionType() );
            content.put("company","TTAd" );
            dauAdsInfo.setContent(content);
            infos.add(dauAdsInfo);
        }
        return infos;
    }

    /**
     * Expects ctx to be an Activity and view to be a ViewGroup whose first child is itself a
     * ViewGroup. All work runs on the UI thread because it registers views and adds children to
     * the shown hierarchy.
     */
    private void TTAdEvents(TTFeedAd ref, View view) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) view;
                log( " viewGroup getChildCount ： " + viewGroup.getChildCount() );
                log( " viewGroup image ： " + imageUrl(ref) );
                log( " viewGroup icon ： " + iconUrl(ref) );

                // The first child acts as both the registered container and the clickable view,
                // and onAdClicked is the only callback that reports a click.
                ref.registerViewForInteraction( (ViewGroup) viewGroup.getChildAt(0), viewGroup.getChildAt(0), new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View arg0, TTNativeAd arg1) {
                        log( " onAdClicked arg0 ： " + arg0 );
                        notifyClickAd();
                    }

                    @Override
                    public void onAdCreativeClick(View arg0, TTNativeAd arg1) {
                        log( " onAdCreativeClick arg0 ： " + arg0 );
                    }

                    @Override
                    public void onAdShow(TTNativeAd arg0) {
                        log( " onAdShow arg0 ： " + arg0 );
                    }
                });

                // 添加广告logo图标
                ImageView logoView = new ImageView(ctx);
                // The logo drawable is resolved by name at runtime through CtUrlHelper.
                logoView.setBackgroundResource( CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small") );

                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                DisplayMetrics dm = new DisplayMetrics();

                ((WindowManager) ctx
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(dm);
                float density = dm.density;

                // The logo side in pixels is 20dp for NATIVE_BIG and 10dp otherwise, rounded: at
                // density 3.0 that is 40 * 3 / 2 + 0.5 = 60.5, giving 60 px, against 30.5, giving
                // 30 px.
                int widthsize = (int) (40 * density / 2 + 0.5f);
                if (!adzConfig.adzCode.equals("NATIVE_BIG")) {
                    widthsize = (int) (20 * density / 2 + 0.5f);
                }
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(widthsize, widthsize);
                // The bottom-left alignment rules assume viewGroup is a RelativeLayout.
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                logoParams.setMargins(0,0,0,0);
                logoView.setLayoutParams(logoParams);
                viewGroup.addView(logoView);

                TextView titleView = new TextView(ctx);
                titleView.setId(11);

                titleView.setText(ref.getTitle());

                if (adzConfig.adzCode.equals("NATIVE_BIG")) {
                    // setTextSize(float) takes scaled pixels, so the title is 15sp for NATIVE_BIG
                    // and 9sp otherwise.
                    titleView.setTextSize(15);
                } else {
                    titleView.setTextSize(9);
                }
                titleView.setSingleLine();
                titleView.setTextColor(Color.BLACK);
                RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // With no vertical rule, the title sits at the top of the container, centered
                // horizontally.
                titleparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                titleparams.setMargins(0,0,0,0);
                viewGroup.addView(titleView, titleparams);
            }
        });

    }

    /**
     * NATIVE_BIG asks for 690x388 images and every other adz code for 228x150. setAdCount passes
     * reqCount straight through, so one load can return several ads.
     */
    private AdSlot getAdSlot(String pid, int reqCount) {

        int width = 228;
        int height = 150;
        log(" adzConfig.adzCode ： " + adzConfig.adzCode);
        if (adzConfig.adzCode.equals("NATIVE_BIG")) {
            width = 690;
            height = 388;
        }

        AdSlot adSlot = new AdSlot.Builder().setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setAdCount(reqCount)
                .build();
        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        if (mFeedAdListener != null) {
            mFeedAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut" );
        finish();
    }

    /** The ad's first image, or "" when it has none, as a video ad may not. */
    private static String imageUrl(TTFeedAd ref) {
        return ref.getImageList() != null && !ref.getImageList().isEmpty() ? ((TTImage) ref.getImageList().get(0)).getImageUrl() : "";
    }

    /** The ad's icon, or "" when it has none. */
    private static String iconUrl(TTFeedAd ref) {
        return ref.getIcon() != null ? ref.getIcon().getImageUrl() : "";
    }

    private void log( String msg ) {
        DAULogger.LogDByDebug(TAG+ msg);
    }

}
