/*
 * Adapts a DBTIView interstitial to the MMU interstitial framework in two steps: startRequestAd
 * loads an ad and startShowAd displays it. The request reads APPID and PLACEMENTID from the JSON
 * given by getAPPID and keeps the view in instertitial, so startShowAd needs an earlier request to
 * have built it. instertitialListener turns each DBTIView callback into the matching framework
 * notice. Load success is reported on receipt, and display, close and click are reported as they
 * happen.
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

public class YZApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {


	private static final String TAG = YZApiInterstitialCustomAdapter.class.getName();
	public static final int ID = 457;
	private static final int ADAPTERID = 4;
	
	/**
	 * Static fields shared by every instance; requests, displays and clicks are each counted only
	 * for logging.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	private Activity activity;	

	/**
	 * Null until startRequestAd parses the config, then replaced on each request, so startShowAd
	 * shows the most recent view.
	 */
	private DBTIView instertitial;
	//注意：广告请求回调监听
	DBTListener instertitialListener = new DBTListener() {
		
		@Override
		public void onRecieveFailed(View paramView, String error) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Failed_AD");
			//注意：广告在请求失败调用notifyMMUAdRequestAdFail() 请求广告失败
			notifyMMUAdRequestAdFail();
		}
		
		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Succeed_AD");
			//注意：广告在请求成功后调用notifyMMUAdRequestAdSuccess() 请求广告成功
			notifyMMUAdRequestAdSuccess();
		}
		
		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Close_AD_Page");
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
		}
		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Click_AD");
			//注意: 广告被点击时调用 notifyMMUAdClicked()
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG,"Click_Number: " + clickCount);
		}
	};

		public YZApiInterstitialCustomAdapter(MMUConfigInterface paramMMUConfig,
			 SDKEntity.Ration paramRation) {
			super(paramMMUConfig, paramRation);
		}

	@Override
	public void startRequestAd() {
		//注意：在请求广告之前必须先获得activity
			activity = getMMUActivity();
			if((activity == null)){
				notifyMMUAdRequestAdFail();
			}else{
		try {
			
			//注意： 通过JSONObject 解析APPID
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);

			String appid = jsonObject.getString("APPID");
			String placestr = jsonObject.getString("PLACEMENTID");
			// If request() throws, the field keeps this view while the catch below reports the
			// failure.
			instertitial = new DBTIView(activity, ADAPTERID, appid, placestr);
			//设置广告请求回调方法
			instertitial.setmListener(instertitialListener);
			//请求插屏广告
			instertitial.request();
			// Counted only after request() returns without throwing.
			totalCount++;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
			
		} catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Error: " + e);
			notifyMMUAdRequestAdFail();
		}}
	}

	//注意：展示已加载的插屏广告，无法展示时通知失败
	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		//先判断activity可用，因为show方法必须要有activity
		if(activity == null|| activity.isFinishing() || instertitial == null){
			// A missing or finishing activity, or no prior request, is reported through
			// notifyMMUAdRequestAdFail, the only failure notice this adapter sends.
			notifyMMUAdRequestAdFail();
		}else{
				if(instertitial != null){
					//注意：必须调用show()方法来展示插页广告
					instertitial.show();
				}
		}
		
	}

	@Override
	public void onFinishClearCache() {
			DBTLogUtils.i(TAG,"APIID="+ ADAPTERID + "  " + "Remove_Layout");
	}

	/**
	 * Empty: cancelling neither stops the DBTIView request nor detaches the listener.
	 */
	@Override
	public void sendAdapterCancel() {
		
	}



}
