/*
 * Requests a splash ad through DBTSView and relays its callbacks to the MMU welcome-ad framework.
 * startRequestAd reads APPID and PLACEMENTID from the JSON text returned by getAPPID, builds the
 * view bound to SplashListener and calls request. Every later event reaches the framework only
 * through that listener. A missing activity, malformed JSON or a missing key is reported as a
 * request failure. The static counters are shared by every instance of the class and only feed the
 * log.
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

public class UYApiSplashCustomAdapter extends MMUWelcomeCustomAdapter {

	private static final String TAG = UYApiSplashCustomAdapter.class.getName();
	public static final int ID = 458;
	private static final int ADAPTERID = 5;

	/**
	 * Despite its name, totalCount counts closed splash ads, because only onClosedAd increments
	 * it.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
		private Activity activity;

	public UYApiSplashCustomAdapter(MMUConfigInterface paramMMUConfig,
			SDKEntity.Ration paramRation) {
		super(paramMMUConfig, paramRation);

	}
	//开屏广告回调监听
	DBTListener SplashListener = new DBTListener() {
		
		@Override
		public void onRecieveFailed(View paramView, String error) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Failed_AD");
			//注意：广告在请求失败调用notifyMMUAdRequestAdFail()
			notifyMMUAdRequestAdFail();
		}
		
		// Only logs, so the framework hears nothing when the ad loads; the first positive notice
		// it gets is notifyMMUAdShowSuccess in onDisplayed.
		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Succeed_AD");
		}
		@Override
		public void onDisplayed(View paramView) {
			//注意：广告在展示时调用notifyMMUAdShowSuccess()
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Show_AD");
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
			}
		
		@Override
		public void onClosedAd(View paramView) {
			//注意：广告在关闭时调用notifyMMUAdCloseed()
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Close_AD");
			notifyMMUAdCloseed();
			totalCount++;
			DBTLogUtils.i(TAG, "Close_Number" + totalCount);
			}
		
		@Override
		public void onClicked(View paramView) {
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Close_AD_Page");
		}
		
		

	};
	

	@Override
	public void startRequestAd() {

		//注意：在请求广告之前必须先获得activity
			activity = getMMUActivity();
			
		// Fails the request before any view is built when the framework supplies no activity.
		if((getMMUActivity() == null)){
			notifyMMUAdRequestAdFail();
		}else{
			
		try {
			
			//注意： 通过JSONObject 解析APPID
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String appid = jsonObject.getString("APPID");
			String placestr = jsonObject.getString("PLACEMENTID");
			
			
			// The view lives only in this local, so nothing in the class can reach it after this
			// method returns; all later events arrive through SplashListener.
			DBTSView dSViewInstance = new DBTSView(activity , ADAPTERID,appid,placestr);
			//设置广告回调方法
			dSViewInstance.setmListener(SplashListener);
			dSViewInstance.request();
			
		} catch (Exception e) {
			// The JSONObject constructor throws on malformed text and getString throws when a key
			// is absent; both land here as a request failure.
			notifyMMUAdRequestAdFail();
			//请求失败
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "+ "Error: " + e);
		}
		}
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Remove_Layout");
	}

}
