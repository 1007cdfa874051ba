/*
 * Requests one express (template) banner through TTAdNative and shows it in the banner container.
 * startRequestAd parses "appid,pid", gets a TTAdNative from TTAdManagerHolder, and on the UI
 * thread loads with the AdSlot built by getAdSlot. mNativeExpressAdListener takes the first
 * returned ad, attaches an interaction listener and calls render. Only onRenderSuccess reports
 * success and adds the rendered view through addAdView. When isTimeOut is set or the Activity is
 * finishing, onError and a non-empty load result return without notifying.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

/**
 * 头条模板 Banner 广告
 */
public class TTAdExpressBannerAdapter extends DAUBannerAdapter{
    public final static int ADPLAT_ID = 681;
    private static String TAG = "" + ADPLAT_ID+ "------TTAd Express Banner ";
    private TTNativeAd mTTNativeAd;
    private TTNativeExpressAd mTtNativeExpressAd;
    /**
     * Filled by getAdSlot from the screen size; both stay at -1 until a request is made.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    public TTAdExpressBannerAdapter(ViewGroup adParentView, Context context, DAUBannerConfig config
            , DAUAdPlatDistribConfig distribConfig, DAUBannerCoreListener adCoreListener) {
        super(adParentView, context, config,distribConfig, adCoreListener);
    }

    @Override
    public boolean startRequestAd() {
         /*
          681/appid,posId,
         */
        log("广告开始");
        // Expected form is "appid,pid". Parts after the second are ignored, and fewer than two
        // parts returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length >= 2) {
            String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid)
                    || TextUtils.isEmpty(pid)) {
                return false;
            }

            // ctx is cast to Activity, so it must be one; a finishing Activity rejects the
            // request.
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return false;
            }
            //Step2:获取TTAdNative
            final TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);

            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("adNative : " + adNative);
                    AdSlot adslot = getAdSlot(pid);
                    adNative.loadBannerExpressAd(adslot, mNativeExpressAdListener); //请求模板 Banner 广告
                }
            });

        } else {

            return false;
        }
        return true;
    }

    //构造请求广告用的AdSlot
    private AdSlot getAdSlot(String codeId) {
        int screenw = BaseActivityHelper.getScreenWidth(ctx);
        int wxh = BaseActivityHelper.getScreenHeight(ctx);
        // Uses the shorter screen side, so both orientations give the same value: for 1080x1920,
        // adWidth is 1080 and adHeight is 1080*5/32 = 168 after integer division.
        adWidth = screenw >= wxh ? wxh : screenw;
        adHeight = (adWidth * 5) / 32;
        log("getAdSlot" + " adWidth ： " +adWidth);
        log("getAdSlot" + " adHeight ： " +adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(640, 100)//期望模板广告view的size
                .setImageAcceptedSize(640, 100)
                .build();
        return adSlot;
    }

    public static int changeDensity(Context context, int padding) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Returns padding times density, halved and rounded half up by adding 0.5 before
        // truncation: padding 100 at density 3.0 gives 150.5, which becomes 150.
        return (int) (padding * metrics.density / 2 + 0.5f);
    }

    //Step3.请求广告，对请求回调的广告作渲染处理
    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 "  + " msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // An empty or null result is reported as a failure before the timeout check, so this
            // path notifies even after a timeout.
            if(list == null || list.size() < 1){
                notifyRequestAdFail("请求失败");
                return;
            }
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求成功  " );
            // Only the first ad is used, matching setAdCount(1).
            mTtNativeExpressAd = list.get(0);

            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int paramInt) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int paramInt) {
                    log(" onAdShow ");
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    // A render failure is only logged; no failure is notified here.
                    log(" onRenderFail ");

                }

                @Override
                public void onRenderSuccess(View view, float paramFloat1, float paramFloat2) {
                    log(" onRenderSuccess ");
                    // Success is reported only once rendering is done. The view is centred in a
                    // RelativeLayout 50dp high with wrapped width before being added.
                    notifyRequestAdSuccess();
                    RelativeLayout adLayout = new RelativeLayout(ctx);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    adLayout.addView(view,layoutParams);
                    addAdView(adLayout);
                }
            });
            // The render outcome arrives in the ExpressAdInteractionListener set just above, so it
            // must be attached before this call.
            mTtNativeExpressAd.render(); //发起渲染，结果在ExpressAdInteractionListener回调中
        }
    };

    @Override
    public void onFinishClearCache() {
        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        this.finish();
    }
    private void log(String str){
        // TAG is rebuilt from the configured platId on each call, so logs show that id rather than
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Express Banner ";
        DAULogger.LogDByDebug(TAG + str);
    }
}
