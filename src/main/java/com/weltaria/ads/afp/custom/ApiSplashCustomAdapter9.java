/*
 * Shows a splash ad from a DBTSView through the MMU welcome adapter base. startRequestAd parses
 * APPID and PLACEMENTID from the JSON config, creates the view, registers SplashListener and calls
 * request(). The view is held only in a local variable, so the adapter keeps no reference to it
 * afterwards. The listener reports display, click, close and receive failure to the base class,
 * while receipt itself reports nothing.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.weltaria.adsapi.DBTSView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.common.UserApp;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiSplashCustomAdapter9 extends MMUWelcomeCustomAdapter {

	 public static final int ID = 465;

	 private static final int ADAPTERID = 11;
	 private static final String TAG = "API splash";

	 /**
	  * Static counters shared by all instances; totalCount here counts closes, not requests.
	  */
	 static int totalCount = 0;
	 static int successCount = 0;
	 static int clickCount = 0;
	 private Activity activity;

	 public ApiSplashCustomAdapter9(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration mRation) {
		super(mMUConfigInterface, mRation);
	}

	 DBTListener SplashListener = new DBTListener() {

		 @Override
		 public void onClicked(View arg0) {
			 notifyMMUAdClicked();
             UserApp.LogD("AdsMOGO SDK", "mobgi banner onClicked");
			 clickCount++;
             UserApp.LogD(TAG, "点击广告" + clickCount);

		 }

		 @Override
		 public void onSpreadPrepareClosed() {

		 }

		 @Override
		 public void onDisplayed(View arg0) {
			 // Display is the only success signal this adapter gives, since onRecievedSuccess is
			 // left empty.
			 notifyMMUAdShowSuccess();
			 successCount++;
             UserApp.LogD(TAG, "显示广告:" + successCount);

        }

		 @Override
		 public void onClosedAd(View arg0) {
			 notifyMMUAdCloseed();
			 // Incremented on close, so the logged total is the number of splash ads closed.
			 totalCount++;
             UserApp.LogD(TAG, "关闭广告:" + totalCount);
        }

		 @Override
		 public void onRecieveFailed(View arg0, String arg1) {
			 // Reports an SDK request failure; a JSON error in startRequestAd is reported
			 // from its catch.
			 notifyMMUAdRequestAdFail();

         }

		 @Override
		 public void onRecievedSuccess(View arg0) {

		 }
	 };

	 @Override
	 public void startRequestAd() {
		activity = getMMUActivity();
		if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
			return;
		} else {
			try {
				JSONObject json = new JSONObject(getAPPID());
                UserApp.LogD(TAG, "请求数据" + json);
                String appid = json.getString("APPID");
                String placement_id = json.getString("PLACEMENTID");
				// Held only in this local, so nothing in the adapter can later stop or release it.
				DBTSView dbts = new DBTSView(activity, ADAPTERID, appid, placement_id);
				dbts.setmListener(SplashListener);
				dbts.request();
            } catch (Exception e) {
                // Any exception from parsing, view creation or request() lands here and is
                // reported as a failed request.
                e.printStackTrace();
                UserApp.LogD(TAG, "error msg:" + e.toString());
                notifyMMUAdRequestAdFail();
            }
        }
	}

	/**
	 * Only logs; the view built in startRequestAd is out of reach here.
	 */
	@Override
	public void onFinishClearCache() {
        UserApp.LogD(TAG, "关闭广告");
	}

	
}
