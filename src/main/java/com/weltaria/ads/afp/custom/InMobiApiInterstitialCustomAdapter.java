/*
 * Adapts an interstitial ad to the host's MMUInterstitialCustomAdapter contract, using APPID and
 * PLACEMENTID parsed from the JSON string returned by getAPPID(). Loading and showing are separate
 * steps. startRequestAd creates and requests a DBTIView, and startShowAd calls show() on it, so a
 * request must come first. The DBTListener forwards request success and failure, display, close
 * and click events to the host's notify methods.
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

public class InMobiApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter{

    public static final int ID = 462;
    private static final int ADAPTERID =10 ;
    private final static String TAG = InMobiApiInterstitialCustomAdapter.class.getName();
    /**
     * Stays null until startRequestAd constructs it, which lets startShowAd detect a show without
     * a prior request.
     */
    private DBTIView instertitial;
    private Activity activity;
    /**
     * Static, so every instance in the process shares these counters.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    public InMobiApiInterstitialCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
        super(config, ration);

    }

    @Override
    public void startRequestAd() {

        activity = getMMUActivity();
        if (activity == null) {

            notifyMMUAdRequestAdFail();
            return ;

        } else {

            try {

                // Bad JSON or a missing APPID or PLACEMENTID key throws JSONException, and the
                // catch reports a request failure.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String APPID = jsonObject.getString("APPID");
                String PLACEMENTID = jsonObject.getString("PLACEMENTID");

                instertitial = new DBTIView(activity,ADAPTERID,APPID,PLACEMENTID);
                // The listener is set before request() so that load results reach the host.
                instertitial.setmListener(instertitialListener);
                instertitial.request();
                totalCount++;
                DBTLogUtils.i(TAG, "Request_Number: "+ totalCount);

            } catch (Exception e) {

                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Error: " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    @Override
    public void startShowAd() {

        Activity currentActivity = getMMUActivity();
        // Showing needs a live, non-finishing activity and an existing view; otherwise the host is
        // told the request failed rather than the show.
        if (currentActivity == null || currentActivity.isFinishing() || instertitial == null) {

            notifyMMUAdRequestAdFail();

        } else {
            if (instertitial != null) {
                instertitial.show();
            }

            }
    }



    /**
     * Only logs; the interstitial reference is kept until the next startRequestAd replaces it.
     */
    @Override
    public void onFinishClearCache() {

        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Remove_Layout");
    }

    @Override
    public void sendAdapterCancel() {

    }

    DBTListener instertitialListener = new DBTListener() {

        @Override
        public void onSpreadPrepareClosed() {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD_Page");
        }

        @Override
        public void onRecieveFailed(View view, String error) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        // Unlike a banner, an interstitial reports request success on receipt, because showing is
        // a later, separate call.
        @Override
        public void onRecievedSuccess(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Succeed_AD");
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onDisplayed(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Show_AD");
            // Display is reported as show success, which is distinct from the earlier request
            // success.
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onClosedAd(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD");
            // Forwarding the close lets the host continue after the ad is dismissed.
            notifyMMUAdCloseed();
        }

        @Override
        public void onClicked(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Click_AD");
            // Clicks are forwarded to the host as well as counted locally.
            notifyMMUAdClicked();
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);

        }
    };

}
