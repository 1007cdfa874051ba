/*
 * Loads a splash ad with DBTSView and forwards its events to the MMU welcome-ad framework.
 * startRequestAd parses the APPID and PLACEMENTID JSON from getAPPID, builds the view, attaches
 * SplashListener and starts the request. The view is not kept, so the listener is the only link
 * between the ad and the framework from then on. A missing activity or any exception while parsing
 * or requesting becomes a request failure. The static counters are shared by all instances and
 * only feed the log.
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

public class YZApiSplashCustomAdapter extends MMUWelcomeCustomAdapter {

	private static final String TAG = YZApiSplashCustomAdapter.class.getName();
	public static final int ID = 457;
	private static final int ADAPTERID = 4;
	
	/**
	 * Despite its name, totalCount counts closed ads, because only onClosedAd increments it.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
		private Activity activity;

	public YZApiSplashCustomAdapter(MMUConfigInterface paramMMUConfig,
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
		
		// Only logs; the framework gets no load notice, and learns of success through
		// notifyMMUAdShowSuccess when the ad is displayed.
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
			
		// Reports failure at once when no activity is available, before any parsing.
		if((getMMUActivity() == null)){
			notifyMMUAdRequestAdFail();
		}else{
			
		try {
			
			//注意： 通过JSONObject 解析APPID
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String appid = jsonObject.getString("APPID");
			String placestr = jsonObject.getString("PLACEMENTID");
			
			
			// Held only in this local, so once the method returns, all later events come through
			// SplashListener.
			DBTSView dSViewInstance = new DBTSView(activity , ADAPTERID,appid,placestr);
			//设置广告回调方法
			dSViewInstance.setmListener(SplashListener);
			dSViewInstance.request();
			
		} catch (Exception e) {
			// Malformed JSON, or a config lacking APPID or PLACEMENTID, makes the JSON calls throw
			// and ends here as a request failure.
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
