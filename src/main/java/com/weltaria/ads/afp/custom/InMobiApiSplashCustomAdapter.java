/*
 * Adapts a splash ad to the host's MMUWelcomeCustomAdapter contract. startRequestAd parses APPID
 * and PLACEMENTID from the JSON string returned by getAPPID() and requests a DBTSView. The
 * DBTListener then drives every host notification: request failure, show success on display, close
 * and click. No reference to the view is kept, so the listener is the adapter's only link to the
 * request once it has started.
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

public class InMobiApiSplashCustomAdapter extends MMUWelcomeCustomAdapter{

    private final static String TAG = InMobiApiSplashCustomAdapter.class.getName();
    /**
     * ID 462 is public; ADAPTERID 10 goes to the view constructor and into every log line.
     */
    public static final int ID = 462;
    private static final int ADAPTERID = 10;
    private Activity activity;
    /**
     * Static counters shared by all instances; here totalCount is raised on close, not on request.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;


    public InMobiApiSplashCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
        super(config, ration);

    }

    @Override
    public void startRequestAd() {

        activity = getMMUActivity();
        if (getMMUActivity() == null) {

            notifyMMUAdRequestAdFail();

            return ;

        } else {

            try {

                // A JSONException from bad JSON or a missing key is caught below and reported as a
                // request failure.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String APPID = jsonObject.getString("APPID");
                String PLACEMENTID = jsonObject.getString("PLACEMENTID");

                // The view is local, so onFinishClearCache has nothing to release.
                DBTSView splash = new DBTSView(activity,ADAPTERID,APPID,PLACEMENTID);
                // The listener is attached before request() so that every callback reaches it.
                splash.setmListener(SplashListener);
                splash.request();

            } catch (Exception e) {

                notifyMMUAdRequestAdFail();
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Error: " + e);
            }
        }
    }




    @Override
    public void onFinishClearCache() {

        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Remove_Layout");

    }

    DBTListener SplashListener = new DBTListener() {

        @Override
        public void onSpreadPrepareClosed() {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD_Page");
        }

        @Override
        public void onRecieveFailed(View view, String error) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onRecievedSuccess(View view) {

            // Receipt is only logged; the host learns of success through onDisplayed.
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Succeed_AD");
        }

        @Override
        public void onDisplayed(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Show_AD");
            // Show success is reported before the counter is updated.
            notifyMMUAdShowSuccess();
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }


        @Override
        public void onClosedAd(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD");
            // The host is told of the close; the count that follows tracks closes.
            notifyMMUAdCloseed();
            totalCount++;
            DBTLogUtils.i(TAG, "Close_Number" + totalCount);
        }

        @Override
        public void onClicked(View view) {

            // Clicks go to the host first and are then counted.
            notifyMMUAdClicked();
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);
        }
    };

}
