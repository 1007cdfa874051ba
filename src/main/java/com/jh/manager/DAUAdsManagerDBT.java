/*
 * Concrete ad manager that holds one controller per ad type and forwards the facade calls to them,
 * creating controllers in the init methods, showSplash and requestNativeAds. Banners go into a
 * full-screen RelativeLayout overlay added to the activity in initBanner, and each show places
 * them at the top or bottom. Two interstitial slots are chosen by the config's adzCode and routed
 * by the show key. Lifecycle calls fan out to whichever controllers exist, and most operations
 * called before the matching init only log and return.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUNativeController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

public class DAUAdsManagerDBT extends DAUAdsManagerBase{

	static DAUAdsManagerDBT instance;
	
	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each creating a manager.
	 */
	public static DAUAdsManagerBase getInstance() {
		if (instance ==null) {
			synchronized (DAUAdsManagerDBT.class) {
				if (instance==null)
					instance = new DAUAdsManagerDBT();
			}
		}
		return instance;
	}

	DAUBannerController mBannerController;
	/**
	 * Slot created for adzCode INTERSTITAL.
	 */
	DAUInterstitialController mIntersController;
	/**
	 * Slot created for adzCode INTERSTITAL3; when set, it serves the "home" key.
	 */
	DAUInterstitialController mIntersController2;
	DAUSplashController mSplashController;
	DAUVideoController mVideoController;
	DAUNativeController mNativeController;
	/**
	 * Full-screen overlay that hosts the banner view; it is created in initBanner.
	 */
	private ViewGroup mBannerCantiner;
	/**
	 * Top margin for top banners; it stays 0 unless initBanner found a notch in portrait.
	 */
	private int mStatusBarHeight;

	@Override
	public void initBanner(DAUBannerConfig cfg, Context ctx, DAUBannerListener listener) {
		DAULogger.LogE("initBanner");
		DAUAdsApp.getInstance().resume(ctx);
		
		mBannerCantiner = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((Activity) ctx).addContentView(mBannerCantiner, params);
		
		mBannerController = new DAUBannerController(cfg, ctx, listener);
		Configuration mConfiguration = ctx.getResources().getConfiguration(); 
		
		NotchInScreen mNotchInScreen= NotchInScreen.getInstance(ctx);
		if (mNotchInScreen.hasNotchInScreen && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
			mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(ctx);
		}
	}

	@Override
	public void showBanner(int adPos
			) {
		DAULogger.LogE("showBanner adPos : "+adPos);
		
		if (mBannerController == null) {
			DAULogger.LogE("No init Banner");
			return;
		}
		// The ad view is detached from its current parent before being added again, because
		// Android's addView throws IllegalStateException for a view that already has a parent.
		// This lets showBanner be called repeatedly to move the banner.
		if (mBannerCantiner.getChildCount() > 0
				&& mBannerController.getAdView() != null
				&& mBannerController.getAdView().getParent() != null) {
			ViewGroup parent = (ViewGroup) mBannerController.getAdView()
					.getParent();
			parent.removeView(mBannerController.getAdView());
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Any adPos other than 2 keeps the banner at the bottom. Position 2 also shifts it down by
        // the status-bar height so it clears a notch.
        int aglin = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // adPos 1: bottom, 2: top
        switch (adPos) {
            case 1:
                aglin = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 2:
                aglin = RelativeLayout.ALIGN_PARENT_TOP;
				params.setMargins(0, mStatusBarHeight, 0, 0);

                break;
        }
        params.addRule(aglin, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        // The controller shows before its view is attached to the overlay.
        mBannerController.show();
        if(mBannerCantiner != null) {
        	mBannerCantiner.addView(mBannerController.getAdView(), params);
        }
	}
	
	@Override
	public void showBanner(int adPos, boolean isRefresh) {
		DAULogger.LogE("showBanner adPos : "+adPos);
		
		if (mBannerController == null) {
			DAULogger.LogE("No init Banner");
			return;
		}
		if (mBannerCantiner.getChildCount() > 0
				&& mBannerController.getAdView() != null
				&& mBannerController.getAdView().getParent() != null) {
			ViewGroup parent = (ViewGroup) mBannerController.getAdView()
					.getParent();
			parent.removeView(mBannerController.getAdView());
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int aglin = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // adPos 1: bottom, 2: top
        switch (adPos) {
            case 1:
                aglin = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case 2:
                aglin = RelativeLayout.ALIGN_PARENT_TOP;
				params.setMargins(0, mStatusBarHeight, 0, 0);

                break;
        }
        params.addRule(aglin, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        mBannerController.show(isRefresh);
        if(mBannerCantiner != null) {
        	mBannerCantiner.addView(mBannerController.getAdView(), params);
        }
	}

	@Override
	public void hiddenBanner() {
		// Does nothing before initBanner.
		if (mBannerController != null)
			mBannerController.close();
	}

	@Override
	public void initInterstitial(DAUInterstitialConfig cfg, Context ctx, DAUInterstitialListener listener) {
		// Only these two codes create a controller; any other code is ignored, and a repeated code
		// replaces that slot's controller.
		if (TextUtils.equals("INTERSTITAL", cfg.adzCode)) {
			mIntersController = new DAUInterstitialController(cfg, ctx, listener);
		} else if (TextUtils.equals("INTERSTITAL3", cfg.adzCode)) {
			mIntersController2 = new DAUInterstitialController(cfg, ctx, listener);
		}
	}

	@Override
	public void loadInterstitial() {
		if (mIntersController != null)
			mIntersController.load();
		else
			DAULogger.LogE("No init Interstitial");
		if (mIntersController2 != null)
			mIntersController2.load();
		else
			DAULogger.LogE("No init Interstitial3");
	}

	@Override
	public void showInterstitial(String key) {
		// When the second slot is set, the key "home" goes to it and every other key goes to the
		// first slot; without it, all keys go to the first slot. For example, "level" with both
		// slots set shows the first slot.
		if (mIntersController2 != null) {
			if (TextUtils.equals("home", key)) {
				DAULogger.LogE("showInterstitial 3 ");
				mIntersController2.show();
			} else {
				if (mIntersController != null)
					mIntersController.show();
				else
					DAULogger.LogE("No init Interstitial");
			}
		} else if (mIntersController != null) {
			DAULogger.LogE("showInterstitial ");
			mIntersController.show();
		} else
			DAULogger.LogE("No init Interstitial");
	}

	@Override
	public boolean isInterstitialReady(String key) {
		// Follows the same routing as showInterstitial, so readiness is checked on the slot that
		// would be shown; a missing slot reports false.
		if (mIntersController2 != null) {
			if (TextUtils.equals("home", key)) {
				return mIntersController2.isLoaded();
			} else {
				if (mIntersController != null)
					return mIntersController.isLoaded();
				else
					return false;
			}
		} else if (mIntersController != null) {
			return mIntersController.isLoaded();
		} else
			return false;
	}

	@Override
	public void showSplash(ViewGroup container, DAUSplashConfig cfg, Context ctx, DAUSplashListener listener) {
		// Each call builds a new controller and replaces the previous reference, so removeSplash
		// acts only on the latest one.
		mSplashController = new DAUSplashController(container, cfg, ctx, listener);
		mSplashController.show();
	}

	@Override
	public void removeSplash(Context ctx) {
		if (mSplashController != null) {
			mSplashController.remove();
		}
	}

	@Override
	public void initVideo(DAUVideoConfig cfg, Context ctx, DAUVideoListener listener) {
		// The new controller starts requesting ads in its constructor, so no load call is needed
		// after init; calling again replaces the previous controller.
		mVideoController = new DAUVideoController(cfg, ctx, listener);
	}
	
	
	@Override
	public void loadVideo() {
		if (mVideoController != null)
			mVideoController.load();
		else
			DAULogger.LogE("No init Video");
	}

	@Override
	public void showVideo() {
		if (mVideoController != null)
			mVideoController.show();
		else
			DAULogger.LogE("No init Video");
	}

	@Override
	public boolean isVideoReady() {
		// Reports false before initVideo.
		if (mVideoController != null)
			return mVideoController.isLoaded();
		return false;
	}
	
	@Override
	public void reportVideoRequest() {
	    if (mVideoController != null) {
	    	mVideoController.reportVideoRequest();
	    }else
	        DAULogger.LogE("No init Video");
	}
	
	@Override
	public void reportVideoBack() {
		if (mVideoController != null) {
			mVideoController.reportVideoBack();
		}else
			DAULogger.LogE("No init Video");
	}

	@Override
	public void requestNativeAds(DAUNativeConfig cfg,int count, Context ctx, DAUNativeListener listener) {
		// Each request builds a new controller, so resume and pause reach only the latest one.
		mNativeController = new DAUNativeController(cfg, ctx, listener);
		mNativeController.requestAds(count);
	}

	@Override
	public void resume(Context ctx) {
		// Reaches the banner, both interstitial slots, video and native controllers; the splash
		// controller is not included.
		if (mBannerController != null) {
			mBannerController.resume();
		}
		if (mIntersController != null) {
			mIntersController.resume();
		}
		if (mIntersController2 != null) {
			mIntersController2.resume();
		}
		if (mVideoController != null) {
			mVideoController.resume();
		}
		if (mNativeController != null) {
			mNativeController.resume();
		}
	}

	@Override
	public void pause(Context ctx) {
		if (mBannerController != null) {
			mBannerController.pause();
		}
		if (mIntersController != null) {
			mIntersController.pause();
		}
		if (mIntersController2 != null) {
			mIntersController2.pause();
		}
		if (mVideoController != null) {
			mVideoController.pause();
		}
		if (mNativeController != null) {
			mNativeController.pause();
		}
	}

	@Override
	public void stop(Context ctx) {
		// Only the banner and video controllers are closed here.
		if (mBannerController != null) {
			mBannerController.close();
		}
		if (mVideoController != null) {
			mVideoController.close();
		}
	}

	@Override
	public boolean onBackPressed() {
		if (mBannerController != null) {
			mBannerController.onBackPressed();
		}
		if (mIntersController != null) {
			mIntersController.onBackPressed();
		}
		if (mIntersController2 != null) {
			mIntersController2.onBackPressed();
		}
		if (mVideoController != null) {
			mVideoController.onBackPressed();
		}
		// Always returns false, whatever the controllers did with the back press.
		return false;
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration configuration) {
		DAULogger.LogDByDebug(" onConfigurationChanged "+configuration.orientation);
		// Only the interstitial slots get the new orientation; the banner's top margin is not
		// recomputed.
		if (mIntersController != null) {
			mIntersController.onConfigChanged(configuration.orientation);
		}
		if (mIntersController2 != null) {
			mIntersController2.onConfigChanged(configuration.orientation);
		}
	}
	
	@Override
	public void initApplication(Application application) {
		DAUAdsApp.getInstance().initApplication(application);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Forwards to the interstitial slots and the video controller only.
	    if(mIntersController != null){
	    	mIntersController.onActivityResult(requestCode, resultCode, data);
	    }
	    if(mIntersController2 != null){
	    	mIntersController2.onActivityResult(requestCode, resultCode, data);
	    }
	    if(mVideoController != null){
	    	mVideoController.onActivityResult(requestCode, resultCode, data);
	    }
	}

}
