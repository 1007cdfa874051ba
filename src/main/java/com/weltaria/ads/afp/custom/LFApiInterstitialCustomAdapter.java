/*
 * Connects an interstitial ad source to the MMU interstitial framework in two steps.
 * startRequestAd parses the IDs from getAPPID's JSON, builds a DBTIView and requests it, and
 * startShowAd later calls show() on that same view. The listener reports request success as soon
 * as the ad is received, then show success, clicks and close as the view raises them. startShowAd
 * needs startRequestAd to have created the view first.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class LFApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {
    public final static int ID = 460;
    private final static String TAG = LFApiInterstitialCustomAdapter.class.getName();
    private static final int ADAPTERID = 8;

    /**
     * Static counters shared by all instances in the process; totalCount counts requests started
     * without an exception.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    private Activity activity;

    public LFApiInterstitialCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }
    @Override
    public void sendAdapterCancel() {
    }



    /**
     * Created in startRequestAd and kept for startShowAd; it stays null if the request failed
     * before construction.
     */
    private DBTIView instertitial;


    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        // With no activity the request fails at once and no view is created, so a later
        // startShowAd also reports failure.
        if (activity == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        try {
            // Malformed JSON or a missing APPID or PLACEMENTID key throws, and the catch reports a
            // failed request.
            JSONObject jsonObject = new JSONObject(getAPPID());
            DBTLogUtils.i(TAG,"AFP_Allocation: "+jsonObject);
            String appID = jsonObject.getString("APPID");
            String placementName = jsonObject.getString("PLACEMENTID");

            instertitial = new DBTIView(activity,ADAPTERID , appID, placementName);
            instertitial.setmListener(instertitialListener);
            instertitial.request();
            totalCount++;
            DBTLogUtils.i(TAG,"Request_Number: "+totalCount);
        } catch (Exception e) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+e);
            notifyMMUAdRequestAdFail();
        }
    }

    DBTListener instertitialListener = new DBTListener() {
        @Override
        public void onClicked(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG,"Click_Number: "+clickCount);
        }

        @Override
        public void onDisplayed(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG,"Show_Number"+successCount);
        }

        // Request success goes out on receipt, before any show; the display itself is reported
        // separately through notifyMMUAdShowSuccess.
        @Override
        public void onRecievedSuccess(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View paramView, String error) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
            notifyMMUAdCloseed();
        }

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
        }

    };

    @Override
    public void startShowAd() {
        Activity contex = getMMUActivity();
        // Showing needs a live, non-finishing activity and a view from startRequestAd; if either
        // is missing, the framework gets notifyMMUAdRequestAdFail instead of a show.
        if(contex==null||contex.isFinishing()||instertitial==null){
            notifyMMUAdRequestAdFail();
        }else{
            if (instertitial!=null) {
                instertitial.show();
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
    }
}
