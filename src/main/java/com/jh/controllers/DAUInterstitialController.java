/*
 * Drives interstitial ads across several ad platforms: one adapter per configured platform id is
 * built by reflection and told to load, adapters that report a load are kept in a priority-sorted
 * map, and show() picks one of them to display. The constructor runs the first request round, and
 * load() repeats it for platforms that have no adapter yet. show() also restarts adapters whose
 * last load failed. Adapter callbacks arrive through the core listener methods and are forwarded
 * to the app's listener. A two-second timer set before each show is cancelled by onShowAd, and
 * orientations recorded at request time and on config change decide whether a loaded ad must be
 * reloaded instead of shown.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 
 * 插屏广告流程管理
 *
 */
public class DAUInterstitialController extends DAUBaseController implements
		DAUInterstitialCoreListener {

	DAUInterstitialListener callbackListener;
	DAUInterstitialAdapter mShowIntersAdapter;
	Context ctx;
	/**
	 * Loaded adapters keyed by their priority value; the TreeMap keeps keys ascending, so the
	 * first key is the lowest, and two adapters reporting the same value replace each other.
	 */
	TreeMap<Double, DAUInterstitialAdapter> mLoadAdapters = new TreeMap<Double, DAUInterstitialAdapter>();
	/**
	 * Holds one adapter per platform id for the controller's whole life; startIntersRequestAd
	 * skips ids already present, so repeated load() calls never build a second adapter for a
	 * platform.
	 */
	HashMap<Integer, DAUInterstitialAdapter> mPlatIdIntersAdapters = new HashMap<Integer, DAUInterstitialAdapter>();
	private int SHOW_TIME = 1000 * 2;
	private Handler mHandler;

	/**
	 * Runs SHOW_TIME (2000 ms) after startShowAd unless onShowAd removes it first, logging an
	 * InsertTimeOut event with the platform id of the adapter asked to show.
	 */
	private Runnable TimeShowRunnable = new Runnable() {

		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeShowRunnable mShowIntersAdapter.getAdPlatId() " + mShowIntersAdapter.getAdPlatId());
			BaseActivityHelper.onEvent("InsertTimeOut",mShowIntersAdapter.getAdPlatId());
		}
	};

	public DAUInterstitialController(DAUInterstitialConfig intersConfig,
			Context ctx, DAUInterstitialListener ioc) {
		this.config = intersConfig;
		this.ctx = ctx;
		this.callbackListener = ioc;

		// getClassByAdPlatId in the base controller resolves platform ids against this list, so it
		// is set before the first request round.
		adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("inters");
		DAULogger.LogDByDebug("DAUInterstitialController  this.adapters : " + adapters);
		// The first request round runs before mHandler is assigned, and onShowAd guards against a
		// null handler.
		startIntersRequestAd();
		// Handler() binds to the constructing thread's Looper, so the timeout runnable runs on
		// that thread.
		mHandler = new Handler();
	}

	public void load() {
		startIntersRequestAd();
	}

	// 请求广告
	private void startIntersRequestAd() {
		setOrientation();
		// Iterates over a copy of the configured platform list; an empty list ends the round with
		// no adapters built.
		List<DAUAdPlatDistribConfig> mPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(
				config.adPlatDistribConfigs));
		if (mPlatDistribConfigs == null || mPlatDistribConfigs.size() < 1) {
			return;
		}
		for (int i = 0; i < mPlatDistribConfigs.size(); i++) {
			DAUAdPlatDistribConfig adPlatConfigItem = mPlatDistribConfigs
					.get(i);

			Class<?> adpaterClass = getClassByAdPlatId(adPlatConfigItem.platId,
					true);
			DAULogger.LogDByDebug("startIntersRequestAd 111 platId : " + adPlatConfigItem.platId);
			DAULogger.LogDByDebug("startIntersRequestAd adpaterClass : " + adpaterClass);
			if (adpaterClass == null
					|| mPlatIdIntersAdapters.containsKey(adPlatConfigItem.platId)) {
				continue;
			}
			DAUAdPlatAdpaterConfig adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(
					adpaterClass, adPlatConfigItem);

			DAUInterstitialAdapter intersAdapter = (DAUInterstitialAdapter) newDAUAdsdapter(
					adPlatAdpaterConfig.adpaterClass,
					adPlatAdpaterConfig.adPlatConfig);
			// A null from newDAUAdsdapter is not recorded, so a later load() tries that platform
			// again.
			if (intersAdapter != null) {
				intersAdapter.startloadInter();
				mPlatIdIntersAdapters.put(adPlatConfigItem.platId,
						intersAdapter);
			}

		}
	}

	/**
	 * Restarts only adapters whose last load failed; because onReceiveAdFailed takes no action,
	 * this retry on each show is how failed platforms recover.
	 */
	private void requestIntersAd() {
		Iterator<Entry<Integer, DAUInterstitialAdapter>> iter = mPlatIdIntersAdapters.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer,DAUInterstitialAdapter> entry = iter.next();
			DAUInterstitialAdapter intersAdapter = entry.getValue();
			DAULogger.LogDByDebug("requestIntersAd adpater load fail : " + intersAdapter.isLoadFaile());
			if (intersAdapter.isLoadFaile()) {
				intersAdapter.startloadInter();
			}
		}
	}

	/**
	 * True while at least one adapter has reported a load and has not yet been shown or discarded.
	 */
	public boolean isLoaded() {
		if (mLoadAdapters.size() > 0) {
			return true;
		}
		return false;
	}

	public void show() {
		reportIntersRequest();
		if (isLoaded()) {
			startShow();
		}
		requestIntersAd();
		// Recorded after the show, so the next needReload compares against the orientation seen at
		// this call.
		setOrientation();
	}

	private void startShow() {
		// Keys come out ascending, so keys.get(0) is the lowest priority value.
		List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
		DAULogger.LogDByDebug("startShow show keys : " + keys);
		int size = keys.size();
		if (size < 1) {
			return;
		}
		Double firstNum = keys.get(0);
		// A key is split as group = key/100 and value = key%100, each truncated to int; e.g. 105.0
		// gives group 1, value 5, and 200.0 gives group 2, value 0.
		int firstGroupNume = (int) (firstNum / 100);
		int firstValue = (int) (firstNum % 100);

		// A first key with value 0, or a lone key, is shown directly without comparing others.
		if (firstValue == 0 || keys.size() == 1) {
			DAUInterstitialAdapter intersAdapter = mLoadAdapters.get(firstNum);
			startShowInter(intersAdapter);
			return;
		}

		List<DAUInterstitialAdapter> values = new ArrayList<DAUInterstitialAdapter>();
		values.add(mLoadAdapters.get(firstNum));
		// Collects the run of keys sharing the first key's group, stopping at the first different
		// group; with keys 101, 105, 230 the run is 101 and 105.
		for (int i = 1; i < keys.size(); i++) {
			Double number = keys.get(i);
			int mGroup = (int) (number / 100);
			if (mGroup != firstGroupNume) {
				break;
			}
			values.add(mLoadAdapters.get(keys.get(i)));
		}
		DAUInterstitialAdapter intersAdapter = values.get(0);
		DAULogger.LogDByDebug("0 showPercent : " + intersAdapter.getShowNumPercent());
		// Within the run, the adapter with the smallest getShowNumPercent wins; the strict < keeps
		// the lower-key adapter on ties.
		if (values.size() > 1) {
			for (int i = 1; i < values.size(); i++) {
				DAULogger.LogDByDebug(i+" showPercent : " + values.get(i).getShowNumPercent());
				if (values.get(i).getShowNumPercent() < intersAdapter
						.getShowNumPercent()) {
					intersAdapter = values.get(i);
				}
			}
		}
		DAULogger.LogDByDebug("showInterAdapter : " + intersAdapter.getAdPlatId());
		startShowInter(intersAdapter);
	}

	/**
	 * Shows the adapter only if it is loaded and needs no orientation reload; otherwise it
	 * restarts the adapter's load, drops it from mLoadAdapters and retries startShow with the
	 * rest, or reports failure once none remain.
	 */
	private void startShowInter(DAUInterstitialAdapter intersAdapter) {
		if (needReload(intersAdapter) || !intersAdapter.isLoaded()) {
			DAULogger.LogDByDebug("startShowInter show next video ");
			// 加载新的广告
			intersAdapter.startloadInter();
			// Removal uses the adapter's priority value, the same key onReceiveAdSuccess stored it
			// under.
			if (mLoadAdapters.containsValue(intersAdapter)) {
				mLoadAdapters.remove(Double.valueOf(intersAdapter
						.getAdPriorityPercent()));
			}
			DAULogger.LogDByDebug("startShowInter mLoadAdapters sizi: " + mLoadAdapters.size());
			if (mLoadAdapters.size() < 1) {
				notifyReceiveAdFailed("插屏全部播放完");
			} else {
				startShow();
			}
		}else {
			// Kept so resume, pause, onBackPressed and onActivityResult reach the adapter last
			// shown; nothing here clears it.
			mShowIntersAdapter = intersAdapter;
			// The timer is posted before startShowAd, so an onShowAd callback made during
			// startShowAd can still cancel it.
			mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
			mShowIntersAdapter.startShowAd();
			if (mLoadAdapters.containsValue(intersAdapter)) {
				mLoadAdapters.remove(Double.valueOf(intersAdapter
						.getAdPriorityPercent()));
			}
			DAULogger.LogDByDebug("startShowInter mLoadAdapters sizi: " + mLoadAdapters.size());
			// Even after a successful show, draining the map sends onReceiveAdFailed to the app's
			// listener, meaning no loaded ad remains.
			if (mLoadAdapters.size() < 1) {
				notifyReceiveAdFailed("插屏全部播放完");
			}
		}
	}

	private void reportIntersRequest() {
		DAULogger.LogDByDebug("DAUInterstitialController reportIntersRequest");
		super.reportPlatformRequest();
	}

	private void reportIntersBack() {
		DAULogger.LogDByDebug("DAUInterstitialController reportIntersBack");
		super.reportPlatformBack();
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		// Adapter classes need a public constructor (Context, DAUInterstitialConfig,
		// DAUAdPlatDistribConfig, DAUInterstitialCoreListener); any exception is printed and null
		// is returned.
		DAUInterstitialAdapter adapter = null;
		try {
			Constructor<?> constructor = adpaterClass.getConstructor(
					Context.class, DAUInterstitialConfig.class,
					DAUAdPlatDistribConfig.class,
					DAUInterstitialCoreListener.class);
			adapter = (DAUInterstitialAdapter) constructor.newInstance(ctx,
					config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	/**
	 * Only drops the context, after which setOrientation keeps the last recorded load orientation.
	 */
	public void close() {
		this.ctx = null;
	}

	public void resume() {
		if (mShowIntersAdapter != null) {
			mShowIntersAdapter.onResume();
		}
	}

	public void pause() {
		if (mShowIntersAdapter != null) {
			mShowIntersAdapter.onPause();
		}
	}

	public boolean onBackPressed() {
		if (mShowIntersAdapter != null) {
			return mShowIntersAdapter.onBackPressed();
		}
		return false;
	}


	@Override
	public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
		// Storing the adapter under its priority value makes it a show candidate before the app is
		// told.
		mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
		DAULogger.LogDByDebug("onReceiveAdSuccess mLoadAdapters : " + mLoadAdapters);
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String msg) {

	}

	@Override
	public void onShowAd(DAUInterstitialAdapter adapter) {
		// Cancelling here means InsertTimeOut is logged only when no show callback came within
		// SHOW_TIME.
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		reportIntersBack();
		callbackListener.onShowAd();
	}

	@Override
	public void onClickAd(DAUInterstitialAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUInterstitialAdapter adapter) {
		callbackListener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		callbackListener.onReceiveAdFailed(msg);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mShowIntersAdapter != null){
			mShowIntersAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Load orientation is sampled from the context on each request round and show, show
	 * orientation changes only through onConfigChanged, and both start as portrait.
	 */
	private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
	private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;
	public void onConfigChanged(int orientation) {
		mShowOrientation = orientation;
		DAULogger.LogDByDebug("onConfigChanged mShowOrientation : " + mShowOrientation);
	}
	
	private void setOrientation(){
		if(ctx != null && ctx.getResources() != null){
			mLoadOrientation = ctx.getResources().getConfiguration().orientation;
		}
		DAULogger.LogDByDebug("setOrientation mLoadOrientation : " + mLoadOrientation);
	}
	
	/**
	 * True only when the adapter opts in and the orientations differ; e.g. loaded in portrait,
	 * then onConfigChanged(ORIENTATION_LANDSCAPE), gives true.
	 */
	private boolean needReload(DAUInterstitialAdapter intersAdapter){
		DAULogger.LogDByDebug("needReload adapter : " + intersAdapter.reLoadByConfigChang());
		return intersAdapter.reLoadByConfigChang() && (mShowOrientation != mLoadOrientation);
	}


}
