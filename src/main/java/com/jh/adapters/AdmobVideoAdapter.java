/*
 * Loads and shows a Google Mobile Ads rewarded video for the base video adapter, turning the SDK's
 * rewarded-video callbacks into the base class's notify calls. startRequestAd reads the placement
 * id from the platform config and checks the host Activity and the storage permission. It then
 * initializes the SDK and starts a load on the UI thread, and the shared listener later sets
 * mVideoLoaded, which isLoaded reports. startShowAd, onResume and onPause act only once a request
 * has created mVideoAd, and onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobVideoAdapter extends DAUVideoAdapter
{
	/**
	 * Created on the UI thread by startRequestAd and released in onFinishClearCache, so it is null
	 * before the first request and after teardown.
	 */
	private RewardedVideoAd mVideoAd = null;
	/**
	 * True only from onRewardedVideoAdLoaded until the next startRequestAd or onFinishClearCache.
	 */
	private boolean mVideoLoaded = false;
	public static final int ADPLAT_ID = 655;
	private static String TAG = "655------Admob Video ";
	private String mPid;

    public AdmobVideoAdapter(Context context, DAUVideoConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener ) {
        super(context, adsConfig, adPlatConfig, coreListener);
    }

    @Override
	public boolean startRequestAd() {
		log("广告开始");
        // Reset first so isLoaded reports false while a new load is pending.
        mVideoLoaded = false;
		// The first comma-separated value is the id. An empty config splits to [""], which passes
		// the length check and is rejected by the isEmpty test below.
		String[] adIdsVal = adPlatConfig.adIdVals.split(","); //逗号分割取出广告平台id
		if (adIdsVal.length >= 1)
		{
			mPid = adIdsVal[0];
			log("pid : "+mPid);

			if (TextUtils.isEmpty(mPid))
			{
				return false;
			}
            
            // ctx must be an Activity, because the cast throws ClassCastException otherwise; a
            // finishing Activity ends the request.
            if (ctx == null || ((Activity)ctx).isFinishing())
            {
                return false;
            }
            
            int targetSdkVersion = 0;
            int permissionCheck = 0;
            // If reading the package info throws, permissionCheck stays 0 and the request goes on.
            try
            {
                PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                targetSdkVersion = packInfo.applicationInfo.targetSdkVersion;
                // Apps targeting API 23 or later use the runtime grant state, while older targets
                // go through PermissionChecker, which also reflects app-op settings.
                if (targetSdkVersion >= 23)
                {
                    permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                else
                {
                    permissionCheck = PermissionChecker.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result stops the request.
            if (permissionCheck != 0)
            {
                log("WRITE_EXTERNAL_STORAGE is not allow");
                return false;
            }
     

			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {

					// The same pid is passed here as the SDK's app id and below to loadAd as the
					// ad unit id.
					MobileAds.initialize(ctx, mPid);

					log("RewardedVideo:初始化Video");
					mVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
					mVideoAd.setRewardedVideoAdListener(videoAdListener);
					mVideoAd.loadAd(mPid,new AdRequest.Builder().build());
				}
			});
			log("return true");
			// True means the load was posted, not that an ad is ready; readiness arrives through
			// onRewardedVideoAdLoaded.
			return true;
		}

		return false;
	}

    @Override
	public void startShowAd() {
		// Does nothing until a request has created mVideoAd, or once the Activity is finishing.
		if (ctx != null && !((Activity) ctx).isFinishing() )
		{
			if (mVideoAd!=null)
            {
                log("startShowAd");
				((Activity) ctx).runOnUiThread(new Runnable() {
					public void run() {
						mVideoAd.show();
					}
				});
			}
		}
	}

    @Override
	public boolean isLoaded() {
        
		return  mVideoLoaded;
	}

    @Override
	public void onResume() {
		log("onResume");
		if (mVideoAd != null) {
			mVideoAd.resume(ctx);
		}
	}

    @Override
	public void onPause() {
		log("onPause");
		if (mVideoAd != null)
		{
			mVideoAd.pause(ctx);
		}
	}

    @Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
        mVideoLoaded = false;
		if (mVideoAd != null)
		{
			// Detaching the listener first leaves the SDK no adapter callback to call during or
			// after destroy.
			mVideoAd.setRewardedVideoAdListener(null);
			mVideoAd.destroy(ctx);
			mVideoAd = null;
		}

		if (videoAdListener != null)
		{
			videoAdListener = null;
		}
	}

    @Override
	public void requestTimeOut() {
		// 超时调用次方法
		log("requestTimeOut");
        finish();
	}

	private void log(String msg)
	{
		DAULogger.LogDByDebug(TAG + msg);
	}

	private RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener()
	{
		@Override
		public void onRewardedVideoStarted() {
			log("RewardedVideoStarted");
            notifyVideoStarted();
		}

		@Override
		public void onRewardedVideoAdOpened() {
			log("RewardedVideoOpened");
		}

		@Override
		public void onRewardedVideoAdLoaded() {
            
            // Set before notifying, so a caller reacting to the success already sees isLoaded()
            // return true.
            mVideoLoaded = true;
			log("RewardedVideoLoaded");
            notifyRequestAdSuccess();
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {
			log("RewardedVideoAdLeftApplication");
            notifyCloseVideoAd();
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int i) {
			log("RewardedVideoAdFailedToLoad = "+i);
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = "+i);
		}

		@Override
		public void onRewardedVideoAdClosed() {
			log("RewardedVideoAdClosed");
            notifyCloseVideoAd();
		}

		@Override
		public void onRewarded(RewardItem reward) {
			log("Rewarded");
            // A reward counts as both completion and reward, and the reward item's type and amount
            // are not passed on.
            notifyVideoCompleted();
            notifyVideoRewarded("");
		}
    };
}
