/*
 * Adapts a DBTIView interstitial to the mediation interstitial contract in two steps:
 * startRequestAd parses the allocation JSON, builds the view and requests it, and startShowAd
 * later shows it. The listener maps view events onto mediation notifications: received success and
 * failure go to the request callbacks, display to show success, plus clicks and close. startShowAd
 * depends on an earlier startRequestAd having set the instertitial field. Static counters tally
 * requests, shows and clicks across all instances of this class.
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

public class ZXApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {
	private static final String TAG = ZXApiInterstitialCustomAdapter.class.getName();
//首先需要将广告ID和API ID内容更改为在AFP配置里相对应的广告ID和API ID
	//广告平台ID
	public static final int ID = 463;
	//广告API ID
	private static final int ADAPTERID=2;
	//点击计数
	static int clickCount = 0;
	//Activity
	private Activity activity;
	//开始请求计数
	static int totalCount = 0;
	//成功请求计数
	static int successCount = 0;
	//广告View
	private DBTIView instertitial;

	public ZXApiInterstitialCustomAdapter(MMUConfigInterface aMMUConfigInterface, SDKEntity.Ration aration) {
		super(aMMUConfigInterface, aration);
	}

	@Override
	public void sendAdapterCancel() {
	}
//开始请求广告
	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}	
		//创建广告
		try {
//获取AFP返回的配置信息
			JSONObject obj = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + obj);
			//广告平台相应的APPID
			String appId = obj.getString("APPID");
			//广告平台相应的PLACEMENTID
			String placementId = obj.getString("PLACEMENTID");
			//与交叉广告关联
			instertitial = new DBTIView(activity, ADAPTERID, appId, placementId);
			instertitial.setmListener(instertitialListener);

			instertitial.request();
			//请求计数
			totalCount += 1;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);

		} catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
			notifyMMUAdRequestAdFail();
		}

	}
@Override
    public void startShowAd() {
        Activity activity = getMMUActivity();
        // Showing needs a live, non-finishing activity and a view from an earlier startRequestAd;
        // otherwise the failure is reported through the request-failure callback.
        if (activity == null || activity.isFinishing()
                || instertitial == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        if(instertitial != null){
        	instertitial.show();
        }
    }
	// 广告状态回调
		DBTListener instertitialListener = new DBTListener() {
//广告点击回调
			@Override
			public void onClicked(View paramView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
				notifyMMUAdClicked();
				clickCount += 1;
				DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
			}
//广告显示回调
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
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
				// Readiness is reported here on receipt, before anything is shown; showing waits
				// for startShowAd.
				notifyMMUAdRequestAdSuccess();
			}
//广告请求失败回调
			@Override
			public void onRecieveFailed(View paramView, String error) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
				notifyMMUAdRequestAdFail();
			}
//广告关闭回调
			@Override
			public void onClosedAd(View paramView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");				
				notifyMMUAdCloseed();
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
