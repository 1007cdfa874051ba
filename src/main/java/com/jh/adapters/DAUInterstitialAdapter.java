/*
 * Base for interstitial adapters, loaded through startloadInter rather than handle. A load is
 * skipped when NumUtil's per-platform cap refuses it. Otherwise the subclass request starts, a
 * timeout is posted on the handler, and the request is reported and counted. Fill and failure set
 * mInterState and cancel the timeout, and fill also arms one show report. Closing an ad resets the
 * state and starts the next load at once. Counts go to NumUtil under keys "1_<platId>_<state>",
 * with states 0 to 3 set on request, fill, show and click.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
	
	
	protected DAUInterstitialCoreListener coreListener;
	protected int mInterState = 0;
	private boolean canReportShow = false;
	private double mReqInter = 5;
	private double mRetryTimes = 5;
	public static int STATE_START = 0;
	public static int STATE_SUCCESS = 1;
	public static  int STATE_FAIL = 2;
	public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener coreListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
		mHandler = new Handler();
		// Slot reqOutTime is in seconds, so 3.5 becomes 3500 ms. new Handler() binds to the
		// constructing thread's looper, so the timeout runs there.
		mReqOutTime = new Double(1000 * adzConfig.reqOutTime).intValue();
		DAULogger.LogDByDebug("DAUInterstitialAdapter mReqOutTime : "+mReqOutTime);
		if (adPlatConfig.retryTimes > 0) {
			mRetryTimes = adPlatConfig.retryTimes;
		}
		if (adPlatConfig.reqInter > 0) {
			mReqInter = adPlatConfig.reqInter;
		}
	}
	
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}
	public double getAdPriorityPercent() {
		// Sort key: priority plus percent scaled by 100, plus a tiny platId fraction that
		// separates platforms whose priority and percent match. Example: priority 2, percent 0.3
		// and platId 108 give 230.000108.
		return ((double)adPlatConfig.priority + adPlatConfig.percent) * 100 +(double)adPlatConfig.platId/1000000;
	}
	
	public int getAdPriority() {
		return adPlatConfig.priority;
	}
	public double getAdPercent() {
		return adPlatConfig.percent;
	}
	
	
	private Handler mHandler ;
	private int mReqOutTime;
	
	public void startloadInter() {
		DAULogger.LogDByDebug("DAUInterstitialAdapter startloadInter");
		mInterState = STATE_START;
		if (!canRequstAd()) {
			return;
		}
		if (startRequestAd()) {
			// A subclass may report fill or failure synchronously inside startRequestAd. This
			// check avoids posting a timeout for a request that is already settled.
			if (mInterState == STATE_START) {
				mHandler.postDelayed(TimeDownRunnable, mReqOutTime);
			}
			reportRequestAd();
			setNumCount(0);
		}
	}
	
	private boolean canRequstAd() {
		return NumUtil.getInstance().canReqMaxNum( adPlatConfig, 1);
	}
	
	private void setNumCount(int state) {
		// Shows (state 2) are always counted. Other states are counted only when the platform's
		// timesLimit is neither null nor "0,0,0,0".
		if (state != 2) {
			if (adPlatConfig.timesLimit == null || TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
				return;
			}
		}
		NumUtil.getInstance().setNumCount("1_" + adPlatConfig.platId + "_" + state );
	}
	
	
	private Runnable TimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			DAULogger.LogDByDebug("TimeDownRunnable run");
			// Only reports the timeout. Unlike the base timer, it neither fails the request nor
			// sets isTimeOut.
			reportTimeOutFail();
		}
	};

	public abstract void startShowAd();
	
	public abstract boolean startRequestAd();

	public abstract boolean isLoaded();
	
	public abstract void onFinishClearCache();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	@Override
	public boolean handle(int adzType) {
		return false;
	}

	public void onResume() {

	}

	public void onPause() {

	}

	@Override
	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	
	public boolean reLoadByConfigChang() {		
		return false;
	}
	
	@Override
	public void notifyRequestAdFail(String msg) {
		mInterState = STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
		DAULogger.LogD(this.getClass().getSimpleName()
				+ " notifyRequestAdFail:"+ msg);
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(DAUInterstitialAdapter.this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		mInterState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		DAULogger.LogD(this.getClass().getSimpleName() + 
				" notifyRequestAdSuccess");
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(DAUInterstitialAdapter.this);
		}
		reportRequestAdScucess();
		canReportShow = true;
		setNumCount(1);

	}

	public Double getShowNumPercent() {
		DAULogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		// Show count divided by the platform percent, so 6 shows at percent 0.3 give 20.0.
		return NumUtil.getInstance().getNumCount("1_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
	}
	
	@Override
	public void notifyShowAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
		// Counted before the gate, so every show call adds to the tally even when it is not
		// reported.
		setNumCount( 2);
		if (!canReportShow) {
			return;
		}
		// Cleared so only the first show after each fill is reported and forwarded.
		canReportShow = false;
		reportShowAd();

		if (coreListener != null) {
			coreListener.onShowAd(DAUInterstitialAdapter.this);
		}
	}

	@Override
	public void notifyClickAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(DAUInterstitialAdapter.this);
		}
		setNumCount(3);
	}

	public void notifyCloseAd() {
		mInterState = STATE_START;
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(DAUInterstitialAdapter.this);
		}
		// Reloads right away so the next ad can be ready, though the cap check may still refuse
		// it.
		startloadInter();
	}
	
	public boolean isLoadFaile() {
		return mInterState == STATE_FAIL;
	}

}
