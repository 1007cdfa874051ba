/*
 * Base for splash adapters, with the same timed request flow as banners. handle starts the timeout
 * and reports the request, and the notify methods stop the timer, report and forward to the core
 * listener. After the timeout fires, fill, failure and show callbacks are dropped, while click and
 * close still reach the listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {

	protected DAUSplashCoreListener coreListener;

	public DAUSplashAdapter(ViewGroup rootView, Context ctx,
			DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,DAUSplashCoreListener coreListener) {
		this.ctx = ctx;
		this.rootView = rootView;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = coreListener;
	}

	protected ViewGroup rootView;

	public abstract boolean startRequestAd();

	public abstract void onFinishClearCache();
	
	@Override
	public boolean handle(int adzType) {
		startTimer();
		// If startRequestAd refuses, the timer is stopped, so no timeout report or failure
		// follows.
		if (startRequestAd() == true) {
			reportRequestAd();
			return true;
		}
		stopTimer();
		return false;
	}

	@Override
	public void finish() {
		// Also clears the view, context and listener references, so the adapter must not be used
		// after finish.
		onFinishClearCache();
		coreListener = null;
		rootView = null;
		ctx = null;
	}

	@Override
	public void notifyRequestAdFail(String msg) {
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:"+ msg);
		stopTimer();
		reportRequestAdFail();
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(DAUSplashAdapter.this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
		stopTimer();
		reportRequestAdScucess();
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(DAUSplashAdapter.this);
		}
	}

	@Override
	public void notifyShowAd() {
		// A late show after the timeout is neither reported nor forwarded.
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		if (coreListener != null) {
			coreListener.onShowAd(DAUSplashAdapter.this);
		}
	}

	@Override
	public void notifyClickAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(DAUSplashAdapter.this);
		}
	}

	public void notifyCloseAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(DAUSplashAdapter.this);
		}
	}

}
