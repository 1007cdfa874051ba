/*
 * Runs an interstitial from a DBTIView through the MMU interstitial adapter base. startRequestAd
 * parses APPID and PLACEMENTID from the JSON config, creates the view with the fixed adapter id,
 * attaches instertitialListener and calls request(). startShowAd later calls show() on that same
 * view. The listener turns the view's callbacks into base-class notifications for request success
 * or failure, display, click and close.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.common.UserApp;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiInterstitialCustomAdapter9 extends MMUInterstitialCustomAdapter {

	public  static final int ID = 465;
	/**
	 * Null until startRequestAd completes its setup; startShowAd checks it before showing.
	 */
	private DBTIView instertitial = null;
	private static final int ADAPTERID = 11;
	private static final String TAG = "API Instertitial";
	/**
	 * Static, shared by all instances, and read only by debug logs.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	private Activity activity;

	DBTListener instertitialListener = new DBTListener() {

		@Override
		public void onClicked(View arg0) {
            UserApp.LogD(TAG, "onClicked" );
			notifyMMUAdClicked();
			clickCount++;
            UserApp.LogD(TAG, "点击广告次数:" + clickCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
            UserApp.LogD(TAG, "onSpreadPrepareClosed");
		}

		@Override
		public void onDisplayed(View arg0) {
            UserApp.LogD(TAG, "onDisplayed");
			notifyMMUAdShowSuccess();
			successCount++;
            UserApp.LogD(TAG, "显示次数" + successCount);
		}

		@Override
		public void onClosedAd(View arg0) {
            UserApp.LogD(TAG, "onClosedAd");
			notifyMMUAdCloseed();
		}

		@Override
		public void onRecieveFailed(View arg0, String arg1) {
            UserApp.LogD(TAG, "onRecieveFailed");
            notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View arg0) {
            UserApp.LogD(TAG, "onRecievedSuccess");
			notifyMMUAdRequestAdSuccess();
			// Also counted at startRequestAd, so one request that is received moves totalCount
			// from 0 to 2.
			totalCount++;
            UserApp.LogD(TAG, "请求总次数" + totalCount);
		}
	};

	public ApiInterstitialCustomAdapter9(MMUConfigInterface mMUConfigInterface,
			SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if (activity == null) {
            notifyMMUAdRequestAdFail();
			return;
		} else {
			try {
				// A config without both keys throws into the catch, which prints the trace and
				// reports failure; instertitial then keeps its previous value.
				JSONObject json = new JSONObject(getAPPID());
                UserApp.LogD(TAG, "请求数据" + json);
                String appid = json.getString("APPID");
                String placement_id = json.getString("PLACEMENTID");
				instertitial = new DBTIView(activity, ADAPTERID, appid, placement_id);
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				totalCount++;
                UserApp.LogD(TAG, "请求总次数" + totalCount);
            } catch (Exception e) {
                e.printStackTrace();
                notifyMMUAdRequestAdFail();
            }
		}
	}

	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		// Showing before any request has set instertitial is reported as a failed request, as are
		// a missing or finishing activity.
		if (activity == null || activity.isFinishing() || instertitial == null) {
            notifyMMUAdRequestAdFail();
            return;
        } else {
			if (instertitial != null) {
				instertitial.show();
                UserApp.LogD(TAG, "展示广告数据");
            }
		}
	}

	/**
	 * Left empty; a cancel does not stop the pending request or detach the listener.
	 */
	@Override
	public void sendAdapterCancel() {

	}

	/**
	 * Only logs; instertitial is not released.
	 */
	@Override
	public void onFinishClearCache() {
		UserApp.LogD(TAG, "销毁广告数据");
	}

}
