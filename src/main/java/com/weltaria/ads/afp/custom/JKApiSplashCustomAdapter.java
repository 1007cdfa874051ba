/*
 * Plugs a splash ad source into the MMU welcome-ad framework. startRequestAd parses the app and
 * placement IDs from the JSON string returned by getAPPID, builds a DBTSView for them, attaches
 * SplashListener and starts the request. From then on the listener turns the view's events into
 * the framework's notify calls. A missing activity, unparsable configuration or failed receive
 * each end in notifyMMUAdRequestAdFail.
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

public class JKApiSplashCustomAdapter  extends MMUWelcomeCustomAdapter {
    public final static int ID = 459;
    private final static String TAG = JKApiSplashCustomAdapter.class.getName();
    /**
     * Passed to DBTSView with the two IDs and repeated in every log line of this class.
     */
    private static final int ADAPTERID = 7;

    /**
     * The counters are static, so they add up events from every instance of this class in the
     * process, and nothing here resets them.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    private Activity activity;








    public JKApiSplashCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }
    @Override
    public void startRequestAd() {
        // The activity is stored before the check; when it is null the framework hears of a failed
        // request and no view is built.
        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        try {
            // getAPPID must hold a JSON object with string entries APPID and PLACEMENTID;
            // malformed text or a missing key throws JSONException, which the catch reports as a
            // failed request.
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

    /**
     * Receipt only logs, so the framework learns of success from onDisplayed; totalCount grows in
     * onClosedAd, so it counts splashes closed rather than requests made.
     */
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
