/*
 * Adapts a native ad SDK to the DAU native-ad framework. startRequestAd reads an app id and a
 * placement id from the platform config, builds a NativeAD bound to mNativeAdListener and asks for
 * reqCount ads. The listener wraps each loaded ad in a DAUNativeAdsInfo whose content map carries
 * the ad's text and image URLs, then reports success or failure to the base class. onADLoaded and
 * onNoAD first check the inherited isTimeOut flag and the host Activity's state, and drop results
 * that arrive after a timeout or after the Activity closes.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNativeAdapter extends DAUNativeAdapter {
	public static final int ADPLAT_ID = 101;
	private NativeAD nativeAD; 
	public GDTNativeAdapter(Context context,
							DAUNativeConfig dauNativeConfig,
							DAUAdPlatDistribConfig dauAdPlatDistribConfig,
							DAUNativeCoreListener dauNativeCoreListener) {
		super(context, dauNativeConfig, dauAdPlatDistribConfig, dauNativeCoreListener);
	}

	@Override
	public boolean startRequestAd(int reqCount) {
		DAULogger.LogDByDebug(ADPLAT_ID + "------" + "GDT Native广告开始");
		// The id string has the form "appid,pid". For example, "a,b" gives appid a and pid b. "a,"
		// splits to a single element because split drops trailing empty strings, so the method
		// returns false without making a request.
		String adIdS[] = adPlatConfig.adIdVals.split(",");
		if (adIdS.length >= 2) {
			String appid = adIdS[0];
			String pid = adIdS[1];
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				// ctx is cast to Activity, so this adapter expects an Activity context; if that
				// Activity is finishing, no request is made.
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return false;
				}
				DAULogger.LogDByDebug(ADPLAT_ID + "------" + "GDT Native广告开始" + "  appid : " + appid);
				DAULogger.LogDByDebug(ADPLAT_ID + "------" + "GDT Native广告开始" + "  pid : " + pid);
				DAULogger.LogDByDebug(ADPLAT_ID + "------" + "GDT Native广告开始" + "  reqCount : " + reqCount);
				nativeAD = new NativeAD(ctx, appid, pid, mNativeAdListener);
				nativeAD.setBrowserType(BrowserType.Default);
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
				// The method returns true as soon as loading starts; the outcome arrives later
				// through mNativeAdListener.
				nativeAD.loadAD(reqCount);
				return true;
			}
		}
				return false;
	}
	
	NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener(){

		@Override
		public void onADLoaded(List<NativeADDataRef> refs) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
			// A null or empty list counts as a failed request, not as a success with zero ads.
			if (refs != null && refs.size() != 0){
				DAULogger.LogDByDebug(ADPLAT_ID + "------" +  "GDT Native广告成功" + "" + "  refs.size() : " + refs.size());
				List<DAUNativeAdsInfo> infos = new ArrayList<DAUNativeAdsInfo>();
				for (NativeADDataRef ref : refs){
					final NativeADDataRef ref1 = ref;
					// Each ad gets its own listener that captures ref1, so the exposure or click
					// is reported to the matching SDK ad object before the base class is notified.
					DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener(){
						@Override
						public void onShowNativeAd(View view) {
							ref1.onExposured(view);
							notifyShowAd();
						}
						@Override
						public void onClickNativeAd(View view) {
							ref1.onClicked(view);
							notifyClickAd();
						}
						@Override
						public void onRemoveNativeAd(View view) {}
					});
					// Title and description go into title and sub_title. click_url and rating stay
					// empty, and model_type holds the SDK's ad pattern type.
					HashMap<String, Object> content = new HashMap<String, Object>();
					content.put("ration_name", "广点通");
					content.put("title", ref.getTitle());
					content.put("sub_title", ref.getDesc());
			        content.put("click_url", "");
			        content.put("click_type", "10");
			        content.put("rating", "");
			        content.put("img_url", ref.getImgUrl());
			        content.put("icon_url", ref.getIconUrl());
			        content.put("model_type", ref.getAdPatternType());
			        content.put("company", "GDT");
					dauAdsInfo.setContent(content);
					infos.add(dauAdsInfo);
				}

				
				DAULogger.LogDByDebug("GDT Native request success");
				notifyRequestAdSuccess(infos);
			} else {
				DAULogger.LogDByDebug("GDT Native request failed");
				notifyRequestAdFail("GDT Native request failed");
			}
		}

		@Override
		public void onADError(NativeADDataRef nativeadaref, AdError paramAdError) {}

		@Override
		public void onNoAD(AdError paramAdError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
			String msg = String.format("GDT Native fail code:%s, msg:%s", paramAdError.getErrorCode(),
					paramAdError.getErrorMsg());
			DAULogger.LogDByDebug(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onADStatusChanged(NativeADDataRef nativeadaref) {		
		}
	};
	@Override
	public void onFinishClearCache() {
		// Drops the listener and loader references so they can be collected once the request is
		// over.
		if (mNativeAdListener != null){
			mNativeAdListener = null; 
    	}
    	if (nativeAD != null){
    		nativeAD = null; 
    	}
	}
	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("gdt native requestTimeOut");
		// On timeout the adapter only logs and then defers to the inherited finish().
		finish();
	}
}
