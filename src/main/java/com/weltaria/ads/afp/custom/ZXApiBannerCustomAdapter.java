/*
 * Wraps a DBTBView banner in a mediation banner adapter: startRequestAd parses the allocation
 * JSON, builds the view and an empty RelativeLayout container, hands the container to addAdView
 * and fires the request. The listener drives the rest; the banner is placed into the container and
 * success is reported only when onDisplayed fires, while a receive failure reports failure.
 * onFinishClearCache empties and drops the container, so a later display callback does nothing.
 * Request, show and click tallies are static, so they accumulate across every instance of this
 * class.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ZXApiBannerCustomAdapter extends MMUBannerCustomAdapter {
	private static final String TAG = ZXApiBannerCustomAdapter.class.getName();
	//广告平台的ID
	public static final int ID = 463;
	//广告API的ID
	private static final int ADAPTERID=2;
	//点击计数
	static int clickCount = 0;
	//Activity
	private Activity activity;
	//请求开始计数
	static int totalCount = 0;
	//请求成功计数
	static int successCount = 0;
	//广告View
	private DBTBView banner;
	private RelativeLayout bannerLayout = null;
	//Layout
	private RelativeLayout.LayoutParams bannerLayoutParams = null;

	public ZXApiBannerCustomAdapter(MMUConfigInterface aMMUConfigInterface,
			SDKEntity.Ration aration) {
		super(aMMUConfigInterface, aration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		//Activity是否为null
		if (getMMUActivity() == null)
		{ // 如果当前的actvivty对象被系统回收了，就直接请求失败
			notifyMMUAdRequestAdFail();
			return;
		}	
		//新建大广告的View
		try {
//获取AFP分配的数据
			JSONObject obj = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + obj);
			//广告内广告的APPID
			String appId = obj.getString("APPID");
			//广告内广告的PLACEMEMTID
			String placementId = obj.getString("PLACEMENTID");
			//初始化广告
			banner = new DBTBView(activity, ADAPTERID, appId, placementId);
			banner.setmListener(bannerListener);
			//自定义Banner的Layout
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// 50 density-independent pixels rounded to the nearest pixel: at density 3.0 this is
			// 150 + 0.5 truncated to 150, at 2.625 it is 131.25 + 0.5 truncated to 131.
			int height = (int) (dm.density * 100 / 2 + 0.5f);
			bannerLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			bannerLayout = new RelativeLayout(activity);
			// 添加到整个广告的界面中，这是为了添加到activityLayout中专用
			addAdView(bannerLayout);
			// 请求广告
			banner.request();
			//每次请求广告计数
			totalCount += 1;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
								
		}
		catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
			notifyMMUAdRequestAdFail();
		}

	}
	// 广告的状态回调
		DBTListener bannerListener = new DBTListener() {
//点击时触发的方法
			@Override
			public void onClicked(View paramView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
				clickCount += 1;
				DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
				
			}
//请求成功方法
			@Override
			public void onRecievedSuccess(View paramView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
			}
//请求失败
			@Override
			public void onRecieveFailed(View paramView, String errorCode) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
				notifyMMUAdRequestAdFail();
			}
//显示广告的方法
			@Override
			public void onDisplayed(View paramView) {
				// Null once onFinishClearCache has run, in which case the banner is neither
				// attached nor reported.
				if (bannerLayout == null) {
					return;
				}
				bannerLayout.addView(banner, bannerLayoutParams);
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
				successCount += 1;
				DBTLogUtils.i(TAG, "Show_Number" + successCount);
				notifyMMUAdRequestAdSuccess();
			}
//关闭广告的方法
			@Override
			public void onClosedAd(View paramView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");				
			}
//跳出广告方法
			@Override
			public void onSpreadPrepareClosed() {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
			}
		};
//清除广告布局的方法
		@Override
		public void onFinishClearCache() {
			if (bannerLayout != null) {
				bannerLayout.removeAllViews();
				bannerLayout = null;
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
			}
		}
}
