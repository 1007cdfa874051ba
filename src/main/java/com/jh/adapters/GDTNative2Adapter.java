/*
 * Requests one native ad through NativeUnifiedAD, downloads its image with Volley and hands the
 * framework a ready view inside a NativeAdContainer. The chain runs startRequestAd, then loadData,
 * then onADLoaded, which picks the image URL from the zone code. An ImageRequest follows, and
 * initView builds the view and reports success. When the framework later shows the view,
 * NativeAdEvents binds the ad data to the container and forwards exposure and click events.
 * mAdData and mContainer carry state between these steps. onFinishClearCache cancels the pending
 * image, clears the container and destroys the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNative2Adapter extends DAUNativeAdapter {

    // 渠道ID
    public static final int ADPLAT_ID = 667;

    /**
     * A new manager is created on every request.
     */
    private NativeUnifiedAD mAdManager;
    /**
     * Holds the first ad of the latest load. It is bound when the view is shown and destroyed in
     * cleanup.
     */
    private NativeUnifiedADData mAdData;

    private ImageRequest imageRequest;
    private  VolleySingleton singleton;

    /**
     * Built in initView. Its first child is the layout whose children become clickable when the ad
     * is bound.
     */
    private NativeAdContainer mContainer;

    private static String TAG = ADPLAT_ID+"------GDT Native 2.0 ";

    public GDTNative2Adapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig platDistribConfig, DAUNativeCoreListener listener) {
        super(ctx, adzConfig, platDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd(int reqCount) {
        log("广告开始");

        // Same "appid,pid" parsing as the interstitial adapter, so fewer than two parts or an
        // empty id fails the request at once.
        String[] split = adPlatConfig.adIdVals.split(",");
        String appid = "";
        String pid = "";
        if(split.length < 2){
            return false;
        }else {
            appid = split[0];
            pid = split[1];
        }
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        log(" appid : "+appid);
        log(" pid : "+pid);
        log(" reqCount : "+reqCount);
        // The image request queue comes from the application context rather than the activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(this.ctx, appid, pid, mNativeADUnifiedListener);
        // Only one ad is requested, and onADLoaded uses only the first element of the list.
        mAdManager.loadData(1); //请求广告条数
        return true;
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // An empty or null list counts as a failed request rather than a success.
            if (ads == null || ads.size()==0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }

            log("广告成功"+ "  ads.size() : " + ads.size());

            mAdData = ads.get(0);
            String url = "";
            // NATIVE_BIG zones show the ad's main image, and NATIVE_OVER zones show its icon.
            if(adzConfig.adzCode.equals("NATIVE_BIG")){
                url = mAdData.getImgUrl();
            }else if(adzConfig.adzCode.equals("NATIVE_OVER")){
                url = mAdData.getIconUrl();
            }
            // A max width and height of 0 ask Volley for the full-size image, and RGB_565 uses 2
            // bytes per pixel instead of 4. Success is reported only once the bitmap arrives,
            // through initView.
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    if(response!=null){
                        initView(response);
                    }
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed image download fails the whole ad request, because there is nothing
                    // to display.
                    if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    log("网络图片请求失败");
                    notifyRequestAdFail("网络图片请求失败");
                }
            });
            singleton.addToRequestQueue(imageRequest );
        }
        @Override
        public void onNoAD(AdError error) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String str = String.format(TAG + "fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(str);
            notifyRequestAdFail(str);
        }
    };

    private void initView(Bitmap bitmap){
        RelativeLayout adRootView = new RelativeLayout(ctx);

        ImageView imageView = new ImageView(ctx);
        // Plain Android views are used, so the ad shows only the downloaded image plus a label.
        imageView.setId(1001);
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adRootView.addView(imageView, imageViewParams);

        TextView tag = new TextView(ctx);
        // The label background is dark gray with alpha 180 of 255, about 70 percent opaque.
        tag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tag.setTextColor(Color.WHITE);

        // The label text is 4sp in small formats and 9sp in NATIVE_BIG.
        if (!adzConfig.adzCode.equals("NATIVE_BIG")) {
            tag.setTextSize(4);
        }else{
            tag.setTextSize(9);
        }

        tag.setText("广告");
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits in the top-right corner with 4 px margins from the top and right edges.
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        tagParams.setMargins(0,4,4,0);
        adRootView.addView(tag, tagParams);

        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(adRootView);

        // The framework reads this map. parent_view is the container it will display, and type
        // marks the entry as a ready-made view.
        HashMap<String,Object> content = new HashMap<>();
        content.put("ration_name", "广点通");
        content.put("company", "GDT");
        content.put("parent_view",mContainer);
        content.put("type",FeedAdsType.DATA_VIEW);

        List<DAUNativeAdsInfo> infoList = new ArrayList<>();
        // Showing is the only event here that does work. Clicks are reported by the SDK listener
        // set in NativeAdEvents, not by this callback.
        DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd");
                NativeAdEvents(mAdData,view);
            }

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd");
            }
        });

        adsInfo.setContent(content);
        infoList.add(adsInfo);
        log("request success");
        notifyRequestAdSuccess(infoList);
    }


    /**
     * Runs on the UI thread and needs the container built by initView. It gathers the image and
     * the label as clickable views and binds them through bindAdToView. It then maps SDK exposure
     * to notifyShowAd and SDK clicks to notifyClickAd.
     */
    private void NativeAdEvents(NativeUnifiedADData nativeUnifiedADData,View isSend){
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<View> clickableViews = new ArrayList<>();
                // Child 0 is the RelativeLayout added in initView, so its children are the image
                // and the label.
                ViewGroup parent1 = (ViewGroup) mContainer.getChildAt(0);
                for (int i = 0; i < parent1.getChildCount(); i++) {
                    clickableViews.add(parent1.getChildAt(i));
                }

                // 绑定
                nativeUnifiedADData.bindAdToView(ctx, mContainer, null, clickableViews);
                // 设置监听器
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {

                    @Override
                    public void onADExposed() {
                        notifyShowAd();
                        log("onADExposed");
                    }

                    @Override
                    public void onADClicked() {
                        notifyClickAd();
                        log("onADClicked");
                    }

                    @Override
                    public void onADError(AdError error) {
                        log("onADError");
                    }

                    @Override
                    public void onADStatusChanged() {
                        log("onADStatusChanged");
                    }
                });
            }
        });
    }

    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");
        // The pending image download is cancelled first so its callback cannot build a view after
        // cleanup.
        if(imageRequest != null){
            imageRequest.cancel();
        }

        if(mContainer != null){
            mContainer.removeAllViews();
        }

        if(mAdData != null){
            mAdData.destroy();
        }

        if(mAdManager != null){
            mAdManager = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg){
        // Rebuilt from the configured platId on every call, as in the interstitial adapter.
        TAG = adPlatConfig.platId+"------GDT Native 2.0 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
