/*
 * Runs a splash ad through the MMU welcome-ad framework. startRequestAd reads APPID and
 * PLACEMENTID from the JSON configuration given by getAPPID, creates a DBTSView with this class's
 * ADAPTERID, sets SplashListener and requests the ad. The listener maps display, click and close
 * events to the matching notify calls and turns a failed receive into a request failure.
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

public class LFApiSplashCustomAdapter  extends MMUWelcomeCustomAdapter {
    public final static int ID = 460;
    private final static String TAG = LFApiSplashCustomAdapter.class.getName();
    /**
     * Identifies this source to DBTSView and appears in each log line.
     */
    private static final int ADAPTERID = 8;

    /**
     * Static, hence shared by all instances in the process; incremented only by the listener and
     * never reset.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    private Activity activity;








    public LFApiSplashCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }
    @Override
    public void startRequestAd() {
        // Without an activity there is nothing to build the view on, so the request is failed
        // straight away.
        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        try {
            // A JSONException from bad text or an absent APPID or PLACEMENTID key lands in the
            // catch and becomes a failed request.
            JSONObject jsonObject = new JSONObject(getAPPID());
            DBTLogUtils.i(TAG,"AFP_Allocation: "+jsonObject);
            String appID = jsonObject.getString("APPID");
            String placementName = jsonObject.getString("PLACEMENTID");
            DBTSView view=new DBTSView(activity, ADAPTERID, appID, placementName);
            view.setmListener(SplashListener);
            view.request();
        } catch (Exception e) {
            notifyMMUAdRequestAdFail();
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+e);
        }
    }

    DBTListener SplashListener = new DBTListener() {
        @Override
        public void onClicked(View paramView) {
            notifyMMUAdClicked();
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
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

        // No notify call here: a splash counts as successful only when onDisplayed fires.
        @Override
        public void onRecievedSuccess(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
        }

        @Override
        public void onRecieveFailed(View paramView, String error) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View paramView) {
            // totalCount is bumped on close, so it tracks splashes that finished, not requests
            // made.
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
            notifyMMUAdCloseed();
            totalCount++;
            DBTLogUtils.i(TAG,"Close_Number"+totalCount);
        }

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
        }

    };

    @Override
    public void onFinishClearCache() {
        DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
    }
}
