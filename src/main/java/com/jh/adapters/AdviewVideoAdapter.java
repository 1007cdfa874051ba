/*
 * Adapts the AdViewVideoManager rewarded-video SDK class. startRequestAd needs both an app id and
 * a placement id from adPlatConfig.adIdVals. It builds the manager on the UI thread with
 * mRewardVideoAdListener, which forwards ready, start, finish, close and failure callbacks to the
 * base class's notify methods. Readiness is not cached: isLoaded and startShowAd both ask the
 * manager's isReady. A reward notification goes out on every close, ahead of the close
 * notification. onFinishClearCache drops both the manager and the listener references.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

/***
 * 激励视频
 * 
 */
public class AdviewVideoAdapter extends DAUVideoAdapter  {

	public final static int ADPLAT_ID = 104;
	private static String TAG = ADPLAT_ID + "------Adview Video ";
	/**
	 * Set when a request starts and used only to log the load time in onVideoReady.
	 */
	private long mTime = 0;//计时
	
	private AdViewVideoManager mRewardVideoAd; // 激励视频对象

	
	public AdviewVideoAdapter(Context ctx, DAUVideoConfig DAUVideoConfig,
			DAUAdPlatDistribConfig DAUAdPlatDistribConfig,
			DAUVideoCoreListener DAUVideoCoreListener) {
		super(ctx, DAUVideoConfig, DAUAdPlatDistribConfig, DAUVideoCoreListener);
}
	
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		final String[] adArr = adPlatConfig.adIdVals.split(",");
		// At least two entries are needed; "app,pos" gives appid "app" and pid "pos", while a
		// single id is refused.
		if (adArr.length < 2) {
			return false;
		}
		final String appid = adArr[0];
		final String pid = adArr[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid)) {
			return false;
		}
		if (TextUtils.isEmpty(pid)) {
			return false;
		}
		
		mTime = System.currentTimeMillis();
		
		((Activity)ctx).runOnUiThread(new Runnable() {
			public void run() {
				// Created inside the UI-thread runnable, so mRewardVideoAd can still be null, and
				// isLoaded false, right after startRequestAd returns true.
				mRewardVideoAd =   new AdViewVideoManager((Activity) ctx,appid, pid,
			                mRewardVideoAdListener, false); 
				mRewardVideoAd.setVideoBackgroungColor("#000000");
				mRewardVideoAd.setVideoOrientation(1);
			}
		});
		

        
		return true;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity)ctx).isFinishing() ) {
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			public void run() {
				// Plays only when the manager reports ready; otherwise the call does nothing.
				if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
					mRewardVideoAd.playVideo(ctx);
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		if(mRewardVideoAd != null)
		{
			// Asks the SDK for readiness on each call rather than keeping a flag.
			return mRewardVideoAd.isReady();
		}
		return false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onFinishClearCache() {
		if(mRewardVideoAd != null)
		{
			mRewardVideoAd = null; 
		}	
		if(mRewardVideoAdListener != null)
		{
			mRewardVideoAdListener = null;
		}
	}
	
	AdViewVideoListener  mRewardVideoAdListener = new AdViewVideoListener (){

		@Override
		public void onVideoClosed() {
			log(" 关闭广告");
			// The reward is notified with an empty string before the close, on every close,
			// whether or not onVideoFinished fired.
			notifyVideoRewarded("");
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoReady() {
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			log(" onVideoReady 请求成功  : "+(System.currentTimeMillis() - mTime));
			// The loaded state is reported here, not in onReceivedVideo, which only logs.
			notifyRequestAdSuccess();
		}

		@Override
		public void onVideoStartPlayed() {
			log(" 展示广告");
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			notifyVideoStarted();
		}

		@Override
		public void onVideoFinished() {
			log(" onVideoFinished");
			notifyVideoCompleted();
		}

		@Override
		public void onReceivedVideo(String paramString) {
			log(" onReceivedVideo");
		}

		@Override
		public void onPlayedError(String paramString) {
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			log(" onPlayedError");
			// A playback error is reported as a close, with no reward notification.
			notifyCloseVideoAd();
		}

		@Override
		public void onFailedReceivedVideo(String paramString) {
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			String msg = " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			// The SDK message is passed on with a " paramString : " prefix as the failure reason.
			notifyRequestAdFail(msg);
		}
		
	};
	
	
	/**
	 * log日志
	 * 
	 * @param msg
	 */
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------Adview Video ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut() {
		
	}
}
