/*
 * Manages rewarded-video ads across several ad platforms. When constructed, and again on each
 * load(), it builds one adapter per configured platform by reflection and starts it loading. The
 * adapters report back through the DAUVideoCoreListener callbacks implemented here. Loaded
 * adapters are kept in a map ordered by their priority value; show() picks one from that map, and
 * startShowVideo() plays it or falls through to the next. The adapter last shown receives the
 * lifecycle, back-press and activity-result events, and a delayed runnable logs a timeout event if
 * that adapter does not report a start within SHOW_TIME milliseconds.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class DAUVideoController extends DAUBaseController implements DAUVideoCoreListener{

	Context ctx;
	DAUVideoListener callbackListener;
	/**
	 * Loaded adapters, keyed by priority value in ascending order; isLoaded and show read only
	 * this map. An adapter that loads with the same priority as a stored one replaces it, and show
	 * removes each entry it picks.
	 */
	TreeMap<Double, DAUVideoAdapter> mVideoLoadAdapters=new TreeMap<Double, DAUVideoAdapter>();
	/**
	 * Every adapter created so far, keyed by platform id, so that repeated loads never build a
	 * second adapter for the same platform.
	 */
	HashMap<Integer, DAUVideoAdapter> mPlatIdVideoAdapters=new HashMap<Integer, DAUVideoAdapter>();
	/**
	 * Last adapter passed to startShowVideo while it was loaded; it stays null until the first
	 * successful show, and until then the forwarding methods below do nothing.
	 */
	DAUVideoAdapter mShowVideoAdapter;

	public DAUVideoController(DAUVideoConfig config, Context ctx,
			DAUVideoListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;

		adapters = DAUAdzManager.getInstance().getAdapterClass().get("video");
		DAULogger.LogDByDebug("DAUVideoController  this.adapters : " + adapters);
		startVideoRequestAd();
		
		mHandler = new Handler();
	}

	public void load() {
		
		startVideoRequestAd();
	}
	
	/**
	 * Platforms that already have an adapter are skipped, so a later call only creates adapters
	 * for platform ids not seen before; existing adapters are not asked to load again here. If
	 * construction returns null, the platform id stays unrecorded and the next call tries it
	 * again.
	 */
	public void startVideoRequestAd() {
		List<DAUAdPlatDistribConfig> mAdPlatDistribConfigList = Collections
				.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(
						config.adPlatDistribConfigs));
		
		if (mAdPlatDistribConfigList == null || mAdPlatDistribConfigList.size() < 1) {
			return;
		}
		
		for (int i = 0; i < mAdPlatDistribConfigList.size(); i++) {
			DAUAdPlatDistribConfig adPlatDistribConfig = mAdPlatDistribConfigList
					.get(i);
			
			DAULogger.LogDByDebug("startVideoRequestAd adPlatDistribConfig.platId : "+adPlatDistribConfig.platId);
			
			Class<?> adapterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
			
			if (adapterClass == null) {
				DAULogger.LogDByDebug("startVideoRequestAd 无此适配器 ");
				continue;
			}
			if (!mPlatIdVideoAdapters.containsKey(adPlatDistribConfig.platId)) {
				@SuppressWarnings("unchecked")
				DAUAdPlatAdpaterConfig adapterConfig = new DAUAdPlatAdpaterConfig(
						(Class<DAUAdsAdapter>) adapterClass,
						adPlatDistribConfig);

				DAUAdsAdapter adsAdapter = newDAUAdsdapter(
						adapterConfig.adpaterClass,
						adapterConfig.adPlatConfig);
				if (adsAdapter != null) {
					DAUVideoAdapter mVideoAdapter = (DAUVideoAdapter) adsAdapter;
					mVideoAdapter.startloadVideo();
					mPlatIdVideoAdapters.put(adPlatDistribConfig.platId, mVideoAdapter);
				}
			}
		}

	}
	
	

	/**
	 * True while at least one adapter has reported loaded and has not yet been taken by show.
	 */
	public boolean isLoaded() {
		if (mVideoLoadAdapters!=null&&mVideoLoadAdapters.size()>0)
			return true;
		return false;
	}
	
	public void reportVideoRequest() {
	    DAULogger.LogDByDebug("DAUVideoController reportVideoRequest");
		super.reportPlatformRequest();
	}
	
	public void reportVideoBack() {
		DAULogger.LogDByDebug("DAUVideoController reportVideoBack");
		super.reportPlatformBack();
	}
	
	public void close() {
	}

	public void show() {
		List<Double> keys = new ArrayList<Double>(mVideoLoadAdapters.keySet());
		DAUVideoAdapter dauVideoAdapter;
		
		DAULogger.LogDByDebug("DAUVideoController show keys : "+keys);
		
		if (keys.size() < 1) {
			return;
		}
		
		// Lowest key, because TreeMap keys are sorted ascending; pre_key is its hundreds group.
		double key1 = keys.get(0);
		int pre_key =(int)( key1/ 100.0);
		
		// The lowest key is shown directly when its integer part is a multiple of 100 (for
		// example, 200.0 or 200.5 give 0) or when it is the only key. For keys [101.5, 150.0,
		// 230.0], pre_key is 1, 150.0 also gives 1 and joins the group, and 230.0 gives 2 and ends
		// the loop. Of the first two, the adapter with the smaller show percentage wins, and a tie
		// keeps the earlier key.
		if ((int) (key1 % 100) == 0 || keys.size() == 1) {
			dauVideoAdapter = mVideoLoadAdapters.get(key1);
		} else {
			// Among keys in the same hundreds group as the first, pick the adapter shown least
			List<DAUVideoAdapter> mList = new ArrayList<DAUVideoAdapter>();
			mList.add(mVideoLoadAdapters.get(key1));
			
			// Because the keys are sorted, the first key in a different hundreds group ends the
			// group.
			for (int i = 1; i < keys.size(); i++) {
				int temKey = (int) (keys.get(i) / 100.0);
				int next_key = (int) (keys.get(i).doubleValue());
				if (temKey != pre_key) {
					break;
				} else {
					mList.add(mVideoLoadAdapters.get(keys.get(i)));
					pre_key = temKey;
				}
			}

			dauVideoAdapter = mList.get(0);
			DAULogger.LogDByDebug("0 showPercent : "+dauVideoAdapter.getShowNumPercent());
			if (mList.size() > 1) {
				for (int i = 1; i < mList.size(); i++) {
					DAULogger.LogDByDebug(i+" showPercent : "+mList.get(i).getShowNumPercent());
					if (mList.get(i).getShowNumPercent() < dauVideoAdapter.getShowNumPercent()) {
						dauVideoAdapter = mList.get(i);
					}
				}
			}
			DAULogger.LogDByDebug("show dauVideoAdapter : "+dauVideoAdapter.getAdPlatId());
		}
		startShowVideo(dauVideoAdapter);
	}
	
	/**
	 * A ready adapter is shown and removed from the loaded map; one that is not ready is reloaded
	 * and removed, and show() retries with the keys that remain. Removal uses the adapter's
	 * current priority value as the key, so each retry shortens the map as long as that value
	 * hasn't changed since onVideoAdLoaded stored it. The recursion then stops when the map
	 * empties. In both branches, an emptied map is reported through the listener's
	 * onVideoAdFailedToLoad.
	 */
	private void startShowVideo(DAUVideoAdapter dauVideoAdapter) {
		if (dauVideoAdapter.isLoaded()) {
			this.mShowVideoAdapter = dauVideoAdapter;
			// The timeout is posted before startShowAd, so a start callback arriving during
			// startShowAd can still cancel it.
			mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
			dauVideoAdapter.startShowAd();
			if (mVideoLoadAdapters.containsValue(dauVideoAdapter)) {
				mVideoLoadAdapters.remove(dauVideoAdapter.getAdPriorityPercent());
			}
			
			DAULogger.LogDByDebug("startShowVideo mVideoLoadAdapters sizi : "+mVideoLoadAdapters.size());
			
			if (mVideoLoadAdapters.size() < 1) {
				callbackListener
						.onVideoAdFailedToLoad("视频全部播放完");
				return;
			}
		} else {
			DAULogger.LogDByDebug("startShowVideo show next video ");
			dauVideoAdapter.startloadVideo();
			if (mVideoLoadAdapters.containsValue(dauVideoAdapter)) {
				mVideoLoadAdapters.remove(dauVideoAdapter.getAdPriorityPercent());
			}
			
			DAULogger.LogDByDebug("startShowVideo mVideoLoadAdapters sizi : "+mVideoLoadAdapters.size());
			
			if (mVideoLoadAdapters.size() < 1) {
				callbackListener
						.onVideoAdFailedToLoad("视频全部播放完");
				return;
			}

			show();
		}
	}
	
	public void resume() {
		if (mShowVideoAdapter!=null) {
			mShowVideoAdapter.onResume();
		}
	}

	public void pause() {
		if (mShowVideoAdapter!=null) {
			mShowVideoAdapter.onPause();
		}
	}

	public void onBackPressed() {
		if (mShowVideoAdapter!=null) {
			mShowVideoAdapter.onBackPressed();
		}
	}

	/**
	 * Each adapter class needs a public constructor taking (Context, DAUVideoConfig,
	 * DAUAdPlatDistribConfig, DAUVideoCoreListener). This controller is passed as the listener,
	 * which routes the adapter's callbacks to the methods below. Any exception, such as a missing
	 * constructor or a class that is not a DAUVideoAdapter, is printed and yields null, and
	 * startVideoRequestAd skips null.
	 */
	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> cls,
			DAUAdPlatDistribConfig adPlatConfig) {
		try {
			Constructor<?> cst = cls.getConstructor(Context.class,
					DAUVideoConfig.class, DAUAdPlatDistribConfig.class,
					DAUVideoCoreListener.class);
			DAUVideoAdapter adapter = (DAUVideoAdapter) cst.newInstance(ctx,
					config, adPlatConfig, this);
			return adapter;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Load failures of single adapters are neither tracked nor forwarded to the listener.
	 */
	@Override
	public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String errorMsg) {
	}

	@Override
	public void onVideoAdLoaded(DAUVideoAdapter adapter) {
		DAULogger.LogDByDebug("adapter.getAdPriorityPercent() "+adapter.getAdPriorityPercent());
		// The listener is told on every adapter load, so one load round can report loaded several
		// times.
		mVideoLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
		this.callbackListener.onVideoAdLoaded();
	}

	@Override
	public void onVideoStarted(DAUVideoAdapter adapter) {
		// Cancelling the pending runnable means VideoTimeOut is logged only for shows that do not
		// start within SHOW_TIME.
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		this.callbackListener.onVideoStarted();
	}

	@Override
	public void onVideoCompleted(DAUVideoAdapter adapter) {
		this.callbackListener.onVideoCompleted();
	}

	@Override
	public void onVideoAdClosed(DAUVideoAdapter adapter) {
		this.callbackListener.onVideoAdClosed();
	}

	@Override
	public void onVideoRewarded(DAUVideoAdapter adapter, String itemName) {
		this.callbackListener.onVideoRewarded(itemName);
	}

	@Override
	protected void notifyReceiveAdFailed(String errorMsg) {
		this.callbackListener.onVideoAdFailedToLoad(errorMsg);
	}

	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		if (mShowVideoAdapter!=null) {
			mShowVideoAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Delay in milliseconds between startShowAd and the timeout event.
	 */
	private int SHOW_TIME=2000;
	private Handler mHandler;
	/**
	 * Only records an analytics event naming the platform; it does not stop or replace the show.
	 */
	private Runnable TimeShowRunnable = new Runnable() {
		
		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeShowRunnable mShowVideoAdapter.getAdPlatId() "+mShowVideoAdapter.getAdPlatId());
			BaseActivityHelper.onEvent("VideoTimeOut", mShowVideoAdapter.getAdPlatId());
		}
	};

}
