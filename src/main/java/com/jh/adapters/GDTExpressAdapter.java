/*
 * Loads native express ads with the SDK's NativeExpressAD and hands them to the base native
 * adapter as a list of DAUNativeAdsInfo. startRequestAd checks the "appid,pid" config and the
 * Activity, then starts a load of requestCount ads with the shared listener field. onADLoaded
 * wraps each returned view in its own RelativeLayout, renders it and packs it into a content map.
 * Load outcomes are ignored once isTimeOut is set, while clicks and shows are forwarded whenever
 * they happen. onFinishClearCache drops the references to the listener and the loader.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广点通 ExpressAd
 * 
 */
public class GDTExpressAdapter extends DAUNativeAdapter {

	public static final int ADPLAT_ID = 103;
	/**
	 * Built once from ADPLAT_ID, so every log line starts with "103------GDT Express".
	 */
	private static String TAG = ADPLAT_ID + "------GDT Express";
	private NativeExpressAD nativeAD ;
	
	public GDTExpressAdapter(Context ctx,
			DAUNativeConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);

	}
	private void log(String content){
		DAULogger.LogDByDebug(TAG +content);
	}

	@Override
	public boolean startRequestAd(int requestCount) {
		log("广告开始");
		String[] adids = adPlatConfig.adIdVals.split(",");

		if (adids.length >= 2) {
			String appid = adids[0];
			String pid = adids[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}
			
			log("  appid : "+appid);
			log("  pid : "+pid);
			log(" reqCount : "+requestCount);
			// Size uses the SDK's full-width and auto-height constants rather than fixed pixel
			// values.
			ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
			nativeAD =  new NativeExpressAD(ctx, adSize, appid, pid, mNativeExpressADListener);
			nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            
			// requestCount goes straight to the SDK as the number of ads to load; e.g. 3 asks for
			// up to three views, each becoming one entry in the list sent on success.
			nativeAD.loadAD(requestCount);
			return true;
		}

		return false;
	}
	
	/**
	 * This listener field, created at construction, is passed to each NativeExpressAD that
	 * startRequestAd builds.
	 */
	NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

		@Override
		public void onNoAD(AdError paramAdError) {

			if (!isTimeOut) {
				if (ctx == null || ((Activity)ctx).isFinishing()) {
					return;
				}
				
                // The code and the message both go into the failure text, e.g. code 501 with
                // message "x" gives "GDT Express fail code:501, msg:x".
                String fail = String.format("GDT Express fail code:%s, msg:%s",
                        paramAdError.getErrorCode(), paramAdError.getErrorMsg());
                DAULogger.LogDByDebug(fail);
                notifyRequestAdFail(fail);
			}
		}

		@Override
		public void onADLoaded(List<NativeExpressADView> arg0) {

			if (!isTimeOut) {

				if (ctx == null || (((Activity)ctx).isFinishing())) {
					return;
				}
				// A null or empty list is reported as a failure, so success is never reported with
				// zero ads.
				if(arg0 == null || arg0.size() == 0){
					notifyRequestAdFail("GDT request failed");
					return ;
				}
				log("  refs.size() : " + arg0.size());
				List<DAUNativeAdsInfo> nativeAdsInfos = new ArrayList<DAUNativeAdsInfo>();
				for (NativeExpressADView refs : arg0) {

					// Each ad view gets a fresh RelativeLayout of its own, so no container is
					// shared between entries.
					RelativeLayout viewGroup = new RelativeLayout(ctx);
					DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(
							new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

								@Override
								public void onShowNativeAd(View paramView) {

									notifyShowAd();
								}

								@Override
								public void onRemoveNativeAd(View paramView) {

									
								}

								@Override
								public void onClickNativeAd(View paramView) {
									notifyClickAd();

								}
							});
					HashMap<String, Object> content = new HashMap<String, Object>();
					// The view is attached to its container before render(), and callers get it
					// through the "parent_view" entry rather than directly.
					viewGroup.addView(refs);
					refs.render();
					content.put("ration_name", "广点通");
					content.put("company", "GDT");
					content.put("parent_view", viewGroup);
					// Each map holds four entries: display name, company, the container view and
					// the DATA_VIEW feed type.
					content.put("type", FeedAdsType.DATA_VIEW);
					dauAdsInfo.setContent(content);
					nativeAdsInfos.add(dauAdsInfo);

				}
				log("request success");
				// One success call carries the whole list once the loop has wrapped every view.
				notifyRequestAdSuccess(nativeAdsInfos);
			}

		}

		@Override
		public void onADClicked(NativeExpressADView view) {

			notifyClickAd();
		}

		@Override
		public void onADCloseOverlay(NativeExpressADView arg0) {
			log("onADCloseOverlay");
		}

		// Close, exposure, overlay and render events only log; none of them notify the base
		// adapter.
		@Override
		public void onADClosed(NativeExpressADView arg0) {
			log("onADClosed");
		}

		@Override
		public void onADExposure(NativeExpressADView arg0) {
			log("onADExposure");
			
		}

		@Override
		public void onADLeftApplication(NativeExpressADView arg0) {
			
			log("onADLeftApplication");
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView arg0) {
			
			log("onADOpenOverlay");
		}

		@Override
		public void onRenderFail(NativeExpressADView arg0) {
			
			log("onRenderFail");
		}

		@Override
		public void onRenderSuccess(NativeExpressADView arg0) {
			log("onRenderSuccess");
		}
	};
	

	@Override
	public void onFinishClearCache() {
		// Cleanup only drops references; the loader gets no explicit stop or destroy call.
		if(mNativeExpressADListener != null){
			
			mNativeExpressADListener = null;
		}
		
		if(nativeAD != null){
			nativeAD = null;
		}
	}

	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("gdt native requestTimeOut");
		finish();
	}
	

}
