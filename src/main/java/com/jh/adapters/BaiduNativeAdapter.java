/*
 * Requests Baidu native feed ads and turns each response into a DAUNativeAdsInfo for the core.
 * startRequestAd parses the ids, sets up the SDK once through BaiduManagerHolder and starts a
 * request on the calling thread. mBaiduNativeNetworkListener then reports failure or hands the
 * wrapped ads to notifyRequestAdSuccess. Each wrapper forwards show and click events back through
 * the adapter. onFinishClearCache drops the listener field and destroys the request object.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduNativeAdapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = 112;
    private static String TAG = ADPLAT_ID + "------Baidu Native ";
    private BaiduNative mBaiduNative;

    public BaiduNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd(int count) {
        boolean isDo = false;
        log("广告开始");
        // adIdVals must hold "appid,placementid"; for "A,B" appid is "A" and pid is "B", and fewer
        // entries or an empty id returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            isDo = true;
        } else {
            return isDo;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Unlike the other Baidu adapters, nothing here casts ctx to Activity or switches to the
        // UI thread.
        BaiduManagerHolder.getInstance().init(ctx, appid);

        mBaiduNative = new BaiduNative(ctx, pid, mBaiduNativeNetworkListener);
        mBaiduNative.makeRequest();

        // True means the request was sent; its result comes only through the listener.
        return true;
    }

    BaiduNative.BaiduNativeNetworkListener mBaiduNativeNetworkListener = new BaiduNative.BaiduNativeNetworkListener() {
        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (isTimeOut) {
                return;
            }

            // The failure message uses the enum constant's name.
            String msg = "code : " + nativeErrorCode.name();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> refs) {
            if (isTimeOut) {
                return;
            }
            // A null or empty list is reported as a failure, so success always carries at least
            // one ad.
            if (refs == null || refs.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());

            List<DAUNativeAdsInfo> dauNativeAdsInfos = addAdInfo(refs);
            notifyRequestAdSuccess(dauNativeAdsInfos);

        }
    };

    /**
     * Builds one wrapper per response, in list order. The title, sub_title, img_url and icon_url
     * entries are filled from the response, and ration_name and company are fixed.
     */
    private List<DAUNativeAdsInfo> addAdInfo(List<NativeResponse> refs) {
        List<DAUNativeAdsInfo> dauNativeAdsInfos = new ArrayList<>();

        for (final NativeResponse imAd : refs) {


            log(" 请求成功  ref.getTitle() : " + imAd.getTitle());
            log(" 请求成功  ref.getDesc() : " + imAd.getDesc());
            log(" 请求成功  ref.getImageUrl() : " + imAd.getImageUrl());
            log(" 请求成功  ref.getIconUrl() : " + imAd.getIconUrl());
            log(" 请求成功  ref.getBrandName() : " + imAd.getBrandName());
            log(" 请求成功  ref.getAdLogoUrl() : " + imAd.getAdLogoUrl());
            log(" 请求成功  ref.getBaiduLogoUrl() : " + imAd.getBaiduLogoUrl());
            log(" 请求成功  ref.isDownloadApp() : " + imAd.isDownloadApp());
            // Each wrapper's listener captures its own imAd, so a click is routed to the response
            // it was built from.
            DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View view) {

                    log("DAUNativeAdsInfoListener onShowNativeAd : ");
                    notifyShowAd();

                }

                @Override
                public void onClickNativeAd(View view) {
                    // Clicks are reported to the core and passed on to the ad response.
                    log("DAUNativeAdsInfoListener onClickNativeAd : ");
                    notifyClickAd();
                    imAd.handleClick(view);
                }

                @Override
                public void onRemoveNativeAd(View view) {

                }

            });
            HashMap<String, Object> content = new HashMap<>();
            content.put("ration_name", "百度");
            content.put("title", imAd.getTitle());
            content.put("sub_title", imAd.getDesc());
            content.put("img_url", imAd.getImageUrl());
            content.put("icon_url", imAd.getIconUrl());
            content.put("company", "Baidu");
            adsInfo.setContent(content);
            dauNativeAdsInfos.add(adsInfo);

        }
        return dauNativeAdsInfos;
    }


    @Override
    public void onFinishClearCache() {
        {
            if (mBaiduNativeNetworkListener != null) {
                mBaiduNativeNetworkListener = null;
            }
            if (mBaiduNative != null) {
                mBaiduNative.destroy();
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);

    }

}
