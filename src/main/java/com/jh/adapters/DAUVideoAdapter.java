/*
 * Base for rewarded-video adapters of one ad platform. A subclass issues the actual request in
 * startRequestAd and reports back through the notify methods, while this class handles timeouts,
 * retries and counters. startloadVideo asks NumUtil whether a request is allowed, starts the
 * request and arms a 60-second timeout that restarts loading; a success or failure callback
 * cancels that timeout. A failure schedules a reload on the Handler, and closing a video starts
 * the next load. Each lifecycle event is reported, forwarded to coreListener and counted in
 * NumUtil under keys built from 4, the platform id and an event code.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

public abstract class DAUVideoAdapter extends DAUAdsAdapter
{
	protected DAUVideoCoreListener coreListener;

	/**
	 * Values for mVideoState; startloadVideo uses STATE_START to tell whether a callback already
	 * arrived during startRequestAd.
	 */
	public static int STATE_START = 0;
	public static int STATE_SUCCESS = 1;
	public static int STATE_FAIL = 2;
	protected int mVideoState = STATE_START;
	/**
	 * 60,000 milliseconds, used both as the load timeout and as the long retry delay.
	 */
	private int DELAY_TIME = 1*60*1000;
	/**
	 * Consecutive failures since the last success; notifyRequestAdFail stops scheduling reloads
	 * once this exceeds mMaxReqFailTimes.
	 */
	private int mFailTime = 0;
	/**
	 * These defaults hold unless the platform config gives a positive value; mReqInter is in
	 * seconds.
	 */
	private double mMaxReqFailTimes = 9999999;
	private double mReqInter = 5;
	private double mRetryTimes = 5;

	private Handler mHandler;
	/**
	 * Timeout: if neither callback arrives within DELAY_TIME, loading starts again.
	 */
	private Runnable TimeDownRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			DAULogger.LogDByDebug("TimeDownRunnable run");
			startloadVideo();
		}
	};
	// 设置广告
	public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
			DAUAdPlatDistribConfig platConfig,
			DAUVideoCoreListener adPlatListener)
	{
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.coreListener = adPlatListener;
		// Handler() binds to the constructing thread's Looper, so the constructor must run on a
		// thread that has one; every delayed reload runs there.
		mHandler = new Handler();
		if(adPlatConfig.maxReqFailTimes > 0){
			mMaxReqFailTimes = adPlatConfig.maxReqFailTimes;
		}
		if(adPlatConfig.retryTimes > 0){
			mRetryTimes = adPlatConfig.retryTimes;
		}
		if(adPlatConfig.reqInter > 0){
			mReqInter = adPlatConfig.reqInter;
		}
		
	}

	public int getAdPlatId()
	{
		return this.adPlatConfig.platId;
	}

	public double getAdPriorityPercent()
	{
		// Sorting key (priority + percent) * 100 + platId / 1,000,000; e.g. priority 2, percent
		// 0.3 and platId 123 give 230.000123, so ids below 1,000,000 only break ties.
		double priorityPercent = this.adPlatConfig.priority
				+ this.adPlatConfig.percent;
		priorityPercent = priorityPercent * 100;
		priorityPercent += this.adPlatConfig.platId / 1000000.0;
		return priorityPercent;
	}
	

	public int getAdPriority()
	{
		return this.adPlatConfig.priority;
	}

	public double getAdPercent()
	{
		return this.adPlatConfig.percent;
	}
	//开始请求广告
	public void startloadVideo()
	{
		// Reset before the request so that a callback delivered synchronously inside
		// startRequestAd leaves another state and no timeout is armed.
		mVideoState = STATE_START;
		if(!canReaVideo()){
			return;
		}
		// False means the subclass started no request, so no timeout, report or count follows.
		boolean isnotnull = startRequestAd();
		if(isnotnull){
			if(mVideoState == STATE_START){
				mHandler.postDelayed(TimeDownRunnable, DELAY_TIME);
			}
			reportRequestAd();
			setNumCount(0);
		}
		
	}
	//判断广告开启和无限制情况下能不能请求广告
	private boolean canReaVideo(){		
		// The 4 selects this ad type's limits, matching the key prefix in setNumCount and
		// getShowNumPercent.
		return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4);
	}

	private void setNumCount(int code){
		// Codes are 0 request, 1 loaded, 2 started, 3 completed. Code 2 is always counted because
		// getShowNumPercent reads it; the rest only when timesLimit is set and not "0,0,0,0".
		if(code == 2 || !(this.adPlatConfig.timesLimit == null || TextUtils.equals(this.adPlatConfig.timesLimit, "0,0,0,0"))){
			NumUtil.getInstance().setNumCount(4 + "_" + this.adPlatConfig.platId + "_" + code);
		}
	}

	//获取展示次数比例
	public Double getShowNumPercent(){
		DAULogger.LogDByDebug("adPlatConfig.percent : "+this.adPlatConfig.percent);
		double showCount = NumUtil.getInstance().getNumCount(4 + "_" + this.adPlatConfig.platId + "_" + 2);

		// Shows per unit of configured percent; with a percent of zero the double division gives
		// Infinity or NaN instead of throwing.
		return showCount / this.adPlatConfig.percent;
	}
	// 开始请求广告的抽象方法
	public abstract boolean startRequestAd();
	// 是否加载广告成功
	public abstract boolean isLoaded();
	public void finish()
	{
		onFinishClearCache();
		// Later notify calls still report and count but reach no listener.
		coreListener = null;
	}
	//清空所有缓存
	public abstract void onFinishClearCache();
	//开始展示广告
	public abstract void startShowAd();
	
	//停止刷新
	public void notifyCallbacks(){
		if(mHandler != null){
			mHandler.removeCallbacks(TimeDownRunnable);
		}
	}
	// 广告请求失败回调
	public void notifyRequestAdFail(String e)
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:"
				+ e);
		mVideoState = STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
		// ctx must be an Activity for these casts; a finishing Activity gets no reload.
		if(ctx != null && !((Activity)ctx).isFinishing()){
			// E.g. a cap of 3 lets failures one through four schedule reloads; the fifth finds
			// mFailTime 4 and stops.
			if(mFailTime > mMaxReqFailTimes) {//失败次数超过上限就不再请求
				return;
			}
		mFailTime++;
		((Activity)ctx).runOnUiThread( new Runnable() {
			public void run() {
				reloadVideoForFailed();
			}
		});
		}
	}

	// 广告请求成功回调
	public void notifyRequestAdSuccess()
	{
		DAULogger.LogD(getClass().getSimpleName()
				+ " notifyRequestVideoAdSuccess");
		mFailTime = 0;
		mVideoState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		reportRequestAdScucess();
		setNumCount(1);
		if (coreListener != null)
		{
			coreListener.onVideoAdLoaded(this);
		}
	}
	public void notifyShowAd()
	{
	}

	public void notifyClickAd()
	{
	}

	public void notifyVideoStarted()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");
		reportShowAd();
		setNumCount(2);
		if (coreListener != null)
		{
			coreListener.onVideoStarted(this);
		}
	}

	public void notifyVideoCompleted()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
		// Completion is reported through reportClickAd and counted as code 3.
		reportClickAd();
		setNumCount(3);
		if (coreListener != null)
		{
			coreListener.onVideoCompleted(this);
		}
	}
	
	public void notifyCloseVideoAd()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
		mVideoState = STATE_START;
		if (coreListener != null)
		{
			coreListener.onVideoAdClosed(this);
		}
		// A closed video immediately starts loading the next one on the UI thread.
		if(ctx != null && !((Activity)ctx).isFinishing()){
		((Activity)ctx).runOnUiThread( new Runnable() {
		public void run() {
			startloadVideo();
		}
	});
		}
	}

	public void notifyVideoRewarded(String name)
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
		if (coreListener != null)
		{
			coreListener.onVideoRewarded(this, name);
		}
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	public boolean handle(int flag){
		return false;
	}
	
	/**
	 * Counts short retries; it is reset only when reloadVideoForFailed falls back to the long
	 * delay.
	 */
	int reloadCount=0;
	private void reloadVideoForFailed(){
		long delay = (long) DELAY_TIME;
		// With defaults (reqInter 5, retryTimes 5) and a network, failures one to five retry after
		// 5,000 ms; the sixth waits 60,000 ms and resets the count, so the cycle repeats. Offline,
		// the long delay is always used.
		if(isNetworkAvailable(ctx) && reloadCount < mRetryTimes){
			delay = (long)(mReqInter*1000);
			reloadCount ++;
		}else{
			reloadCount = 0;
		}
		
		reloadVideoDelay(delay);
	}
	
	private void reloadVideoDelay(long delay){
		// A new Runnable is posted each time, so notifyCallbacks, which removes only
		// TimeDownRunnable, does not cancel these reloads.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				startloadVideo();
			}
		}, delay);
	}
	
	private static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager == null)
		{
			return false;
		}
		// 获取当前网络连接的信息
		NetworkInfo[] infoArr = cManager.getAllNetworkInfo();
		if (infoArr != null)
		{
			for (int i = 0; i < infoArr.length; i++)
			{
				// True as soon as any reported network is connected; a null manager or array
				// counts as offline.
				if (infoArr[i].getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}

		return false;
	}	
	
}
