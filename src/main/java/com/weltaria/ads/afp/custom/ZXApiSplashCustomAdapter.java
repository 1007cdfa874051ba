/*
 * Runs a DBTSView splash ad for the mediation welcome-screen adapter: startRequestAd parses the
 * allocation JSON, builds the view, attaches the listener and requests it in one pass. The view is
 * held only in a local variable, so afterwards the listener is the sole link to it, reporting
 * clicks, display, failure and close. Receipt of an ad only logs; success is reported as a show
 * once it is displayed. The static totalCount here counts closes rather than requests.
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

public class ZXApiSplashCustomAdapter extends MMUWelcomeCustomAdapter{
	private static final String TAG = ZXApiSplashCustomAdapter.class.getName();
	//广告平台ID
	public static final int ID = 463;
	//广告API ID
	private static final int ADAPTERID=2;
	//点击计数
	static int clickCount = 0;
	//启动页面activity对象
	private Activity activity;
	//开始请求计数
	static int totalCount = 0;
	//请求成功计数
	static int successCount = 0;
	
	public ZXApiSplashCustomAdapter(MMUConfigInterface aMMUConfigInterface,
			SDKEntity.Ration aration) {
		super(aMMUConfigInterface, aration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		//Activity是否为null
		if (getMMUActivity() == null)
		{
			notifyMMUAdRequestAdFail();
			return;
		}	
		try {
			//获取AFP分配的数据
			JSONObject obj = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + obj);
			//广告内广告的APPID
			String appId = obj.getString("APPID");
			//广告内广告的PLACEMENTID
			String placementId = obj.getString("PLACEMENTID");
            //广告平台广告初始化
            DBTSView splash = new DBTSView(activity, ADAPTERID, appId, placementId);
            splash.setmListener(SplashListener);
            splash.request();
		} catch (Exception e) {
			notifyMMUAdRequestAdFail();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
		}

	}
    //广告请求的回调
    DBTListener SplashListener = new DBTListener() {
		//广告点击回调
    	@Override
		public void onClicked(View paramView) {
    		notifyMMUAdClicked();
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
    		clickCount += 1;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}
    	//广告展开回调
    	@Override
		public void onDisplayed(View paramView) {
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
    		notifyMMUAdShowSuccess();
    		successCount += 1;
    		DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}
    	//广告请求成功回调
    	@Override
		public void onRecievedSuccess(View paramView) {
    		// Only logs; success reaches the mediation layer through notifyMMUAdShowSuccess in
    		// onDisplayed.
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
		}
    	//广告请求失败回调
    	@Override
		public void onRecieveFailed(View paramView, String errorCode) {
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}
		//广告关闭回调
    	@Override
		public void onClosedAd(View paramView) {
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
    		notifyMMUAdCloseed();
    		// Incremented on close, so the Close_Number log shows how many splash ads have been
    		// closed across all instances of this class.
    		totalCount += 1;
    		DBTLogUtils.i(TAG, "Close_Number" + totalCount);
		}
    	//广告跳转页关闭回调
    	@Override
		public void onSpreadPrepareClosed() {
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
		}
	};
	//清除该广告平台相关的方法
			@Override
			public void onFinishClearCache() {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
			}
}
