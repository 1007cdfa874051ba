/*
 * Splash ad adapter: when startRequestAd runs, it parses the JSON string from getAPPID for APPID
 * and PLACEMENTID, builds a DBTSView with ADAPTERID 15 and starts its request. The view answers
 * through SplashListener, which logs each event and forwards clicks, displays, request failures
 * and closes to the inherited notify methods. Click, display and close counts are static, so they
 * are shared by every instance of this class.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.weltaria.adsapi.DBTSView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiSplashCustomAdapter13 extends MMUWelcomeCustomAdapter {
    /**
     * ID (469) is public and separate from ADAPTERID; only ADAPTERID goes to DBTSView and into the
     * logs.
     */
    public static final int ID = 469;
    private static final int ADAPTERID = 15;
    private static final String TAG = ApiSplashCustomAdapter13.class.getName();
    private Activity activity;//上下文
    /**
     * Static, so these counts add up across all instances of this class; nothing in this class
     * resets them.
     */
    static int totalCount = 0;// 关闭广告计数
    static int successCount = 0;//展示成功广告的计数
    static int clickCount = 0;//广告点击计数

    DBTListener SplashListener = new DBTListener() {
        @Override
        public void onClicked(View view) {
            // 广告点击上报
            notifyMMUAdClicked();
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
            clickCount++;
           DBTLogUtils.i(TAG, "Click_Number: " + clickCount);

        }


        @Override
        public void onDisplayed(View view) {
            // 广告展示成功上报
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;
           DBTLogUtils.i(TAG, "Show_Number" + successCount);

        }


        // Request success is only logged; the success notify is sent from onDisplayed, once the ad
        // actually shows.
        @Override
        public void onRecievedSuccess(View view) {
            // 广告请求成功
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");

        }


        @Override
        public void onRecieveFailed(View view, String error) {
            // 广告请求失败上报
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");

            notifyMMUAdRequestAdFail();

        }


        @Override
        public void onClosedAd(View view) {
            // 广告关闭上报
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
            notifyMMUAdCloseed();
            totalCount++;
           DBTLogUtils.i(TAG, "Close_Number" + totalCount);

        }


        @Override
        public void onSpreadPrepareClosed() {
            // 广告详情关闭
           DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");

        }
    };

    public ApiSplashCustomAdapter13(MMUConfigInterface mmuConfigInterface, SDKEntity.Ration ration) {
        super(mmuConfigInterface, ration);
    }


    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        // Without an activity no view can be built, so the failure is reported at once and no
        // request is made.
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // Malformed JSON, or a missing APPID or PLACEMENTID key, throws in this block and
                // is reported as a request failure by the catch.
                JSONObject json = new JSONObject(getAPPID());
               DBTLogUtils.i(TAG, "AFP_Allocation: " + json);
                String APPID = json.getString("APPID");
                String PLACEMENTID = json.getString("PLACEMENTID");


                DBTSView dtasView = new DBTSView(activity, ADAPTERID, APPID, PLACEMENTID);
                // The listener is attached before request() so that callbacks from that request
                // reach this adapter's notify methods.
                dtasView.setmListener(SplashListener);
                dtasView.request();
            } catch (Exception e) {
                notifyMMUAdRequestAdFail();
               DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
            }
        }
    }

    @Override
    public void onFinishClearCache() {
       DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    }

}
