/*
 * Requests native ads through the inherited request flow, building each platform adapter by
 * reflection and relaying ad lists and failure messages to the app's native listener. The adapter
 * that last reported a show is remembered so resume and pause reach it.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 
 * 原生广告流程管理
 *
 */
public class DAUNativeController extends DAUBaseController implements
		DAUNativeCoreListener {

	DAUNativeListener callbackListener;
	Context ctx;

	DAUNativeAdapter mShowDAUNativeAdapter;

	public DAUNativeController(DAUNativeConfig bConfig, Context ctx,
			DAUNativeListener ioc) {
        this.config = bConfig;
        this.ctx = ctx;
        this.callbackListener = ioc;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("native");
		DAULogger.LogDByDebug("DAUNativeController  this.adapters : " + adapters);
	}

	
	/**
	 * The width is passed unchanged to the base controller's startRequestAd.
	 */
	public void requestAds(int width) {
		startRequestAd(width);
	}

	public void startRequestAd(int width) {
		super.startRequestAd(width);
	}
	

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		// Adapter classes need a public constructor (Context, DAUNativeConfig,
		// DAUAdPlatDistribConfig, DAUNativeCoreListener); on any exception the trace is printed
		// and null is returned.
		DAUNativeAdapter adapter = null;
		try {
			Constructor<?> constructor = adpaterClass.getConstructor(
					Context.class, DAUNativeConfig.class, 
					DAUAdPlatDistribConfig.class,  DAUNativeCoreListener.class);
			adapter = (DAUNativeAdapter) constructor.newInstance(ctx, 
					config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}
	
	@Override
	public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter,
			List<DAUNativeAdsInfo> mNativeAdsInfos) {
		// The list goes to the app as received, without saying which adapter supplied it.
		callbackListener.onReceiveNativeAdSuccess(mNativeAdsInfos);
	}


	@Override
	public void notifyReceiveAdFailed(String msg) {
		callbackListener.onReceiveNativeAdFailed(msg);
	}

	public void resume() {
		if (mShowDAUNativeAdapter != null) {
			mShowDAUNativeAdapter.onResume();
		}
	}

	public void pause() {
		if (mShowDAUNativeAdapter != null) {
			mShowDAUNativeAdapter.onPause();
		}
	}

	/**
	 * Releases nothing: ctx and the shown adapter stay referenced.
	 */
	public void close() {
		
	}
	@Override
	public void onShowNativeAd(DAUNativeAdapter adapter) {
		this.mShowDAUNativeAdapter = adapter;
	}
	
	/**
	 * Per-adapter failures are not forwarded; the listener hears of failure only through
	 * notifyReceiveAdFailed.
	 */
	@Override
	public void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String msg) {
	}

	@Override
	public void onClickNativeAd(DAUNativeAdapter adapter) {
		
	}


}
