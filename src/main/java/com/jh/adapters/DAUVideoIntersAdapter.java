/*
 * Base for interstitial adapters that show video, built on DAUInterstitialAdapter. A subclass
 * issues the request in startRequestAd and reports through the notify methods. startloadInter
 * checks NumUtil, starts the request and arms a 60-second timeout that reloads; success or failure
 * cancels it. Failures retry a limited number of times before the state becomes STATE_FAIL, which
 * isLoadFaile exposes, and a closed ad reloads at once. Events are reported, forwarded to
 * coreListener and counted in NumUtil under keys built from 1, the platform id and an event code.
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
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter
{
	protected DAUInterstitialCoreListener coreListener;

	public static int STATE_START = 0;
	public static int STATE_SUCCESS = 1;
	public static int STATE_FAIL = 2;
	/**
	 * STATE_FAIL is set only by reloadVideoForFailed once retries run out; each new load resets it
	 * to STATE_START.
	 */
	protected int mVideoInterState = STATE_START;
	private int DELAY_TIME = 1*60*1000;
	private double mReqInter = 5;
	/**
	 * There is no overall failure cap here; retries end when reloadCount reaches mRetryTimes.
	 */
	private double mRetryTimes = 3;

	private Handler mHandler;
	private Runnable TimeDownRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			DAULogger.LogDByDebug("TimeDownRunnable run");
			startloadInter();
		}
	};
	// 设置广告
	public DAUVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig,
			DAUAdPlatDistribConfig platConfig,
			DAUInterstitialCoreListener adPlatListener)
	{
		// coreListener is declared in this class, so it is assigned here as well as passed to
		// super.
		super(ctx, adzConfig, platConfig, adPlatListener);
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.coreListener = adPlatListener;
		// Handler() binds to the constructing thread's Looper; every delayed reload and timeout
		// runs there.
		mHandler = new Handler();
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
		// Sorting key as in the video adapter: (priority + percent) * 100 + platId / 1,000,000, so
		// the platform id only breaks ties.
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
	public void startloadInter()
	{
		DAULogger.LogDByDebug("DAUVideoIntersAdapter startloadInter");
		// Reset before the request so a synchronous callback inside startRequestAd prevents arming
		// the timeout.
		mVideoInterState = STATE_START;
		if(!canRequstAd()){
			return;
		}
		boolean isnotnull = startRequestAd();
		if(isnotnull){
			if(mVideoInterState == STATE_START){
				mHandler.postDelayed(TimeDownRunnable, DELAY_TIME);
			}
			reportRequestAd();
			setNumCount(0);
		}
		
	}
	//判断广告开启和无限制情况下能不能请求广告
	private boolean canRequstAd(){
		// The 1 selects the interstitial limits, matching the key prefix in setNumCount and
		// getShowNumPercent.
		return NumUtil.getInstance().canReqMaxNum(adPlatConfig, 1);
	}

	private void setNumCount(int code){
		// Codes are 0 request, 1 loaded, 2 shown, 3 clicked; code 2 is always counted, the rest
		// only when timesLimit is set and not "0,0,0,0".
		if(code == 2 || !(this.adPlatConfig.timesLimit == null || TextUtils.equals(this.adPlatConfig.timesLimit, "0,0,0,0"))){
			NumUtil.getInstance().setNumCount(1 + "_" + this.adPlatConfig.platId + "_" + code);
		}
	}

	//获取展示次数比例
	public Double getShowNumPercent(){
		DAULogger.LogDByDebug("adPlatConfig.percent : "+this.adPlatConfig.percent);
		double showCount = NumUtil.getInstance().getNumCount(1 + "_" + this.adPlatConfig.platId + "_" + 2);

		// With a percent of zero the double division gives Infinity or NaN instead of throwing.
		return showCount / this.adPlatConfig.percent;
	}
	// 开始请求广告的抽象方法
	public abstract boolean startRequestAd();
	// 是否加载广告成功
	public abstract boolean isLoaded();
	@Override
	public void finish()
	{
		onFinishClearCache();
		coreListener = null;
	}
	//清空所有缓存
	public abstract void onFinishClearCache();
	//开始展示广告
	public abstract void startShowAd();

	// 广告请求失败回调
	public void notifyRequestAdFail(String e)
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:"
				+ e);
		// The state is left as it is here; STATE_FAIL is decided in reloadVideoForFailed after
		// counting retries.
		mHandler.removeCallbacks(TimeDownRunnable);
		if(ctx != null && !((Activity)ctx).isFinishing()){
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
				+ " notifyRequestAdSuccess");
		mVideoInterState = STATE_SUCCESS;
		// A success restores the full retry budget for later failures.
		reloadCount = 0;
		mHandler.removeCallbacks(TimeDownRunnable);
		if (coreListener != null)
		{
			coreListener.onReceiveAdSuccess(this);
		}
		reportRequestAdScucess();
		setNumCount(1);
	}
	// 播放开始
	public void notifyShowAd()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		if (coreListener != null)
		{
			coreListener.onShowAd(this);
		}
		setNumCount(2);
	}

	// 广告点击
	public void notifyClickAd()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null)
		{
			coreListener.onClickAd(this);
		}
		setNumCount(3);
	}
	// 广告关闭
	public void notifyCloseAd()
	{
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		mVideoInterState = STATE_START;
		if (coreListener != null)
		{
			coreListener.onCloseAd(this);
		}
		// Posted with zero delay, so the next load starts after this callback returns.
		reloadVideoDelay(0);
	}
	public void onPause()
	{
	}
	public void onResume()
	{
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	int reloadCount=0;
	protected void reloadVideoForFailed(){
		long delay = (long) DELAY_TIME;
		// With retryTimes 3 and reqInter 5 on a network, the first two failures retry after 5,000
		// ms; the third brings the count to 3, posts nothing, sets STATE_FAIL and resets the
		// count. Offline, the count drops to 0 and retries come every 60,000 ms without end.
		if(isNetworkAvailable(ctx)){
			delay = (long)(mReqInter*1000);
			reloadCount ++;
		}else{
			reloadCount = 0;
		}
		if(reloadCount < mRetryTimes){
			reloadVideoDelay(delay);
		}else{
			mVideoInterState = STATE_FAIL;
			reloadCount = 0;
		}
		
	}
	
	private void reloadVideoDelay(long delay){
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				startloadInter();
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
	public boolean isLoadFaile() {
		// True only after retries ran out and before the next startloadInter resets the state.
		boolean isFaile = mVideoInterState == STATE_FAIL;
		return isFaile;
	}
}
