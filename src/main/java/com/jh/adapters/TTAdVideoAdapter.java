/*
 * Loads and shows rewarded video ads through the imported reward-video SDK and reports each stage
 * to the base adapter's notify methods. startRequestAd reads the app id and placement id from
 * adPlatConfig.adIdVals, creates the loader once through TTAdManagerHolder, and posts
 * loadRewardVideoAd on the UI thread with mRewardVideoAdListener. That listener stores the ad when
 * it loads, but sets isloaded only once the video is cached, and then attaches the playback
 * callbacks. startShowAd plays the ad only after isloaded is true. onRewardVerify writes
 * isRewarded, and onAdClose reads it to decide whether to report a reward.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdVideoAdapter extends DAUVideoAdapter {
	public static final int ADPLAT_ID = 635;

	public static final int ADPLAT_ID2 = 668;

	public static final int ADPLAT_ID3 = 669;

	/**
	 * The prefix starts from ADPLAT_ID, but log() rebuilds it from adPlatConfig.platId on every
	 * call, so the logged id follows the configured platform.
	 */
	private String TAG = ADPLAT_ID + "------TTAd Video ";

	/**
	 * Set true only in onRewardVideoCached and cleared at the start of each request and in
	 * onFinishClearCache; it gates both isLoaded() and startShowAd.
	 */
	private boolean isloaded = false;
	/**
	 * Reset on each successful cache so a reward from an earlier play cannot carry over, then set
	 * by onRewardVerify.
	 */
	private boolean isRewarded = false;
	private TTAdNative adNative;
	private TTRewardVideoAd mTTRewardVideoAd;
	/**
	 * Request start time in milliseconds, used only to log how long the load and the cache took.
	 */
	private long mTime;

	public TTAdVideoAdapter(Context ctx, DAUVideoConfig videoConfig, DAUAdPlatDistribConfig adPlatConfig,
							DAUVideoCoreListener listener) {
		super(ctx, videoConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
		isloaded = false;

		 // split drops trailing empty strings, so "abc," yields one element and the method returns
		 // false; ",xyz" yields two, but the empty first id is caught by the check below. With
		 // "111,222", appid is "111" and pid is "222".
		 String[] ids = adPlatConfig.adIdVals.split(",");
		 if (ids.length < 2) {
			 return false;
		 }
		 String appid = ids[0];
		 String pid = ids[1];
		 log("appid : " + appid);
		 log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// A true result only means the load was posted; success or failure arrives later through
		// mRewardVideoAdListener.
		if(TTAdManagerHolder.getInstance().isFailRequest()) {
			return false;
		}

		log("adNative : " + adNative);
		// The loader is created once per adapter and then reused, so an appid read on a later
		// request is not passed to createAdNative again.
		if(adNative == null) {
			adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
			TTAdManagerHolder.getInstance().requestPermission(ctx);
		}
		mTime = System.currentTimeMillis();
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adNative.loadRewardVideoAd(getAdSlot(pid), mRewardVideoAdListener);
			}
		});
		return true;
	}

	/**
	 * Builds the request slot for placement pid, with deep links enabled and the accepted image
	 * size set to the current screen width and height in pixels.
	 */
	private AdSlot getAdSlot(String pid) {
    	int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
		log(" screenWidth ： " + screenWidth) ;
		log(" screenHeight ： " + screenHeight) ;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(screenWidth, screenHeight)
				.setOrientation(2)
				.setUserID("")
				.build();
		return adSlot;
	}

	@Override
	public void startShowAd() {
		// Returns without showing when the Activity is gone; inside the runnable, a call made
		// before the video is cached also does nothing, and no failure is reported.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mTTRewardVideoAd != null && isloaded) {
					mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// Detaches the callbacks from the current ad and drops the load listener field.
		isloaded = false;
		if(mTTRewardVideoAd != null) {
			mTTRewardVideoAd.setRewardAdInteractionListener(null);
			mTTRewardVideoAd.setDownloadListener(null);
		}
		if(mRewardVideoAdListener != null) {
			mRewardVideoAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		
	}
	
	private void log(String msg) {
		TAG = adPlatConfig.platId + "------TTAd Video ";
		DAULogger.LogDByDebug(TAG  + msg);
	}


	TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return ;
			}
			// Every error code except -2 calls setFailCount on the shared holder, and every error
			// is reported as a request failure.
			if(paramInt != -2) {
				TTAdManagerHolder.getInstance().setFailCount();
			}
			String msg = "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return ;
			}
			// Loading only stores the ad; the request counts as successful only when
			// onRewardVideoCached follows.
			if(ad == null) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return ;
			}
			log(" 请求成功  : " + (System.currentTimeMillis() - mTime));
			mTTRewardVideoAd = ad;
		}

		@Override
		public void onRewardVideoCached() {
			log(" 视频缓存成功  : " + (System.currentTimeMillis() - mTime));
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			if(mTTRewardVideoAd == null) {
				log(" mTTRewardVideoAd is null request failed");
				notifyRequestAdFail(" request failed");
				return ;
			}
			// Success is reported before the interaction listener is attached, so the ad can be
			// shown only after this point.
			isloaded = true;
			isRewarded = false;
			notifyRequestAdSuccess();

			mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
				@Override
				public void onAdShow() {
					log(" 展示广告");
					if (ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}
					notifyVideoStarted();
				}

				@Override
				public void onAdVideoBarClick() {
					log(" 点击广告");
					if (ctx == null || ((Activity) ctx).isFinishing()) {
						return ;
					}
				}

				@Override
				public void onAdClose() {
					log(" 关闭广告");
					// The reward flag is copied at close time, so the delayed runnable reports the
					// value that was current when the ad closed.
					final boolean rewarded = isRewarded;
					// new Handler() binds to the calling thread's Looper, so this callback must
					// arrive on a thread that has one.
					Handler mHandle = new Handler();
					mHandle.postDelayed(new Runnable() {
						@Override
						public void run() {
							// A reward is reported one second after the close, only when
							// onRewardVerify reported a verified reward.
							if (rewarded) {
								notifyVideoRewarded("");
							}
							notifyCloseVideoAd();
						}
					}, 1000);
				}

				@Override
				public void onVideoComplete() {
					log(" 播完广告");
					notifyVideoCompleted();
				}

				@Override
				public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
					log(" 视频奖励");
					isRewarded = rewardVerify;
				}

				@Override
				public void onVideoError() {
					log(" onVideoError");
					// A playback error closes the ad without a reward or completion notice.
					notifyCloseVideoAd();
				}

				@Override
				public void onSkippedVideo() {
					log(" onSkippedVideo");
				}
			});
		}
	};


}
