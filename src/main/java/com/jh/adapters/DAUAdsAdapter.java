/*
 * Base for per-platform ad adapters. It holds the context and the slot and platform configs, runs
 * a one-shot request timeout, and turns ad events into server reports, analytics events and
 * optional ReaAdListener callbacks. Subclasses call startTimer before a request, then the notify
 * methods, which call the protected report methods here. A show arms canReportClick, and a click
 * or a new timer disarms it, so at most one click is reported per show. Report URLs share
 * getReportParam and differ only in upType: 1 request, 2 fill, 3 show, 4 click, 10 timeout.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUAdsAdapter {

	protected Context ctx;
	protected DAUAdzBaseConfig adzConfig;
	protected DAUAdPlatDistribConfig adPlatConfig;
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = false;
	//请求超时日志
	protected boolean isTimeOut = false;
	/**
	 * Set by reportShow and cleared by startTimer and reportClick; it gates both reportClickAd and
	 * reportClick.
	 */
	protected boolean canReportClick = false;
	
	/**
	 * Optional: each report method checks it for null first, so leaving it null just skips the
	 * callbacks.
	 */
	private ReaAdListener mReaAdListener;
	public interface ReaAdListener{
		void ShowCallBack();
		void ClickCallBack();
		void ReqCallBack(Boolean sucess);
	}
	
	protected ScheduledExecutorService reqTimeListenerTimer;
	protected int reqOutTime = 2000;

	public int getReqOutTime(){
		return reqOutTime;
	}
	public void setReqOutTime(int reqOutTime){
		this.reqOutTime = reqOutTime;
	}
	/**
	 * A negative delay is rejected without touching a running timer. Otherwise any earlier timer
	 * is shut down first, so at most one timeout is pending, and a new single-thread scheduler
	 * runs the task off the caller's thread.
	 */
	public void startTimer(int time){
		if(time < 0){
			DAULogger.LogE("startTimer time < 0");
			return ;
		}
		canReportClick = false;
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
		reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
		reqTimeListenerTimer.schedule(new Runnable() {
			@Override
			public void run() {
				//请求超时，抛弃不加载
				reportTimeOutFail();
				// Runs before isTimeOut is set, so subclasses that ignore callbacks after a
				// timeout still deliver this one failure and drop later results.
				notifyRequestAdFail("requestTimeOut");
				isTimeOut = true;
				requestTimeOut();
			}
		}, time, TimeUnit.MILLISECONDS);
	}
	
	public void startTimer(){
		startTimer(reqOutTime);
	}
	
	//请求超时
	public abstract void requestTimeOut();
	
	public void stopTimer() {
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
	}
	
	@Override
	public Object clone() {
		DAUAdsAdapter o = null;  
        try {  
            o = (DAUAdsAdapter)super.clone();  
        } catch(CloneNotSupportedException e) {  
            e.printStackTrace();  
        } 
        return o; 
	}
	
	
	public String[] EventShowType = { "dbtAds_ban_show", "dbtAds_itst_show","dbtAds_splash_show", "dbtAds_native_show"};
	public String[] EventClickType = { "dbtAds_ban_click", "dbtAds_itst_click","dbtAds_splash_click", "dbtAds_native_click"};
	private void reportSever(String upUrl) {
		DAUConstant.getInstance().reportSever(upUrl);
	}

	private String getReportParam() {
		
		// Slot type, platform id and slot id form the shared query part, so adzConfig and
		// adPlatConfig must be set before any report.
		return DAUConstant.getInstance().getParam(adzConfig.adzType, adPlatConfig.platId, adzConfig.adzId);
	}

	protected void reportRequestAd() {
		reportSever(getReportParam() + "&upType=1");
	}

	protected void reportRequestAdFail() {
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(false);
		}
	}

	protected void reportRequestAdScucess() {
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(true);
		}
		reportRequest();
	}

	protected void reportShowAd() {
		if (mReaAdListener != null) {
			mReaAdListener.ShowCallBack();
		}
		reportShow();
	}

	protected void reportClickAd() {
		// Skipped when no show has armed clicks, so neither the listener nor the server sees a
		// click without a show.
		if (!canReportClick) {
			return;
		}
		if (mReaAdListener != null) {
			mReaAdListener.ClickCallBack();
		}
		reportClick();
	}
	
	public void setReaAdListener(ReaAdListener mReaAdListener) {
		this.mReaAdListener = mReaAdListener;
	}

	protected void reportRequest() {

		reportSever(getReportParam() + "&upType=2");
	}

	protected void reportShow() {
		canReportClick = true;
		reportSever(getReportParam() + "&upType=3");
		
		if (adzConfig.adzType == 0 ||
				adzConfig.adzType == 1 ||
				adzConfig.adzType == 2 ||
				adzConfig.adzType == 3) {
			BaseActivityHelper.onEvent(
					ctx,
					DAUAdzManager.getInstance().appId + "_"
							+ adzConfig.adzId, EventShowType[adzConfig.adzType]);
		}
	}
	protected void reportClick() {
		if (!canReportClick) {
			return;
		}
		// Disarmed first so a repeated click on the same show is not reported again.
		canReportClick = false;
		reportSever(getReportParam() + "&upType=4");
		
		if (adzConfig.adzType == 0 ||
				adzConfig.adzType == 1 ||
				adzConfig.adzType == 2 ||
				adzConfig.adzType == 3) {
			BaseActivityHelper.onEvent(
					ctx,
					DAUAdzManager.getInstance().appId + "_"
							+ adzConfig.adzId, EventClickType[adzConfig.adzType]);
		}
		// Uses the five-entry AdEventClick table, which also covers adzType 4, unlike the
		// four-entry event tables above.
		BaseActivityHelper.onEventByAds(AdEventClick[adzConfig.adzType]);
	}

	public void reportTimeOutFail() {
		reportSever(getReportParam() + "&upType=10");
	}
	
	public String[] AdEventClick = {
			"banner_click",
			"inters_click",
			"splash_click",
			"native_click",
			"video_click"
		};

	public abstract boolean handle(int adzType);

	public abstract void notifyRequestAdFail(String msg);

	public abstract void notifyRequestAdSuccess();

	public abstract void notifyShowAd();

	public abstract void notifyClickAd();

	public abstract void finish();
	
	public boolean onBackPressed() {
		return false;
	}
}
