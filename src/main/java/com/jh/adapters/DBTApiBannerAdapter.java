/*
 * Requests a banner from the DBT API platform. startRequestAd checks that adIdVals holds an app id
 * and a placement id separated by a comma, and that the Activity is not finishing. It then builds
 * a BannerView on the UI thread and maps the view's delegate callbacks onto the base adapter's
 * notify methods. Failure, success and display callbacks are dropped once isTimeOut is set.
 * onFinishClearCache detaches the delegate and destroys the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.BannerView;

public class DBTApiBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 0;
    public static final boolean IS_DBT_API = true;


    public DBTApiBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adsConfig,
                               DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener simpleAdListener) {
        super(rootView, ctx, adsConfig, adPlatConfig, simpleAdListener);



    }

    /**
     * Stays null until the UI-thread runnable in startRequestAd runs, and is set back to null by
     * onFinishClearCache.
     */
    private BannerView banner ;

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug("------DBTApi Banner广告开始");

        boolean isCanRequest = true;
        // Example: "123,abc" gives appid 123 and tmpid abc, while "123" or "123," gives a length-1
        // array, so tmpid stays empty and no request is made.
        String[] pIdsArray = adPlatConfig.adIdVals.split(",");
        if (pIdsArray.length >= 1) {
            final String appid = pIdsArray[0];
            String tmpid = "";
            if (pIdsArray.length >= 2) {
                tmpid = pIdsArray[1];
            }
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(tmpid)) {
                isCanRequest = false;
            }
        } else {
            isCanRequest = false;
        }
        // ctx is cast to Activity here and in every callback, so it must be one. A finishing
        // Activity blocks the request.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            isCanRequest = false;
        }
        if(isCanRequest){
            // The second entry of the ids returned for platId is the api id handed to BannerView.
            int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
            final int apiId = apiIds[1];
            DAULogger.LogDByDebug("apiId : " + apiId);

            // The ids are split again. The checks above guarantee that index 1 exists and that
            // both parts are non-empty.
            final String pId = adPlatConfig.adIdVals.split(",")[1];
            final String appid = adPlatConfig.adIdVals.split(",")[0];


            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner = new BannerView(ctx, apiId, appid, pId);
                    banner.setRotate(false);//不轮播
                    banner.showClose(false);//不显示关闭按钮

                    banner.setDelegate(new DBTDelegate() {

                        @Override
                        public void onRecieveFailed(View paramView, final String msg) {

                            // A failure arriving after the timer has expired is not passed on.
                            if (isTimeOut) {
                                return;
                            }

                            if(ctx != null && !((Activity) ctx).isFinishing()){
                                DAULogger.LogDByDebug("DBTAPI Banner 请求失败 " + msg);

                                notifyRequestAdFail(msg);
                            }

                        }

                        @Override
                        public void onRecieveSuccess(View paramView) {

                            if (isTimeOut) {
                                return;
                            }

                            if (ctx != null && !((Activity) ctx).isFinishing()) {
                                DAULogger.LogDByDebug("DBTAPI Banner 请求成功  ");

                                // Success is reported before the banner is placed in the layout
                                // with addAdView.
                                notifyRequestAdSuccess();
                                addAdView(banner);
                            }

                        }

                        @Override
                        public void onDisplayed(View paramView) {
                            if (isTimeOut) {
                                return;
                            }

                            if (ctx != null && !((Activity) ctx).isFinishing()) {
                                DAULogger.LogDByDebug("DBTAPI Banner 展示成功  ");
                            }

                        }

                        @Override
                        public void onClicked(View paramView) {

                            // Unlike the other callbacks, clicks are forwarded without checking
                            // the timeout or the Activity state.
                            DAULogger.LogDByDebug("DBTAPI Banner 点击  ");
                            notifyClickAd();

                        }

                        @Override
                        public void onClosedAd(View paramView) {
                            if (ctx != null && !((Activity) ctx).isFinishing()) {
                                DAULogger.LogDByDebug("DBTAPI Banner 关闭  ");
                                notifyCloseAd();
                            }
                        }


                        @Override
                        public void onSpreadPrepareClosed() {
                            DAULogger.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
                        }
                    });

                }
            });
            return  true;
        } else {
            return false;
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        DAULogger.LogDByDebug("DBT API Banner onFinishClearCache banner ： " + banner);

        // Clearing the delegate before destroying the banner stops further callbacks from reaching
        // this adapter. Setting the field to null makes a second call do nothing.
        if (banner != null) {
            banner.setDelegate(null);
            banner.onDestroy();
            banner = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("DBT API Banner requestTimeOut");

        // When the request times out, the adapter tears itself down through finish.
        finish();
    }

}
