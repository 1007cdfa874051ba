/*
 * Runs a splash ad: the inherited request flow starts with width 0, each platform adapter is built
 * by reflection with the container it draws into, and the adapter that reports a load is kept so
 * close and onBackPressed reach it. Callbacks reach the app's listener only while it is set;
 * remove() finishes the adapter and clears the container, listener and context, after which late
 * callbacks are dropped. Two helpers read and write integer test values in a private preferences
 * file.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 
 * 开屏广告流程管理
 *
 */
public class DAUSplashController extends DAUBaseController implements DAUSplashCoreListener{
	
	DAUSplashListener callbackListener;
	Context ctx;
	
	ViewGroup container;

	public DAUSplashController(ViewGroup container, DAUSplashConfig sConfig, 
			Context ctx, DAUSplashListener ioc) {
		this.config = sConfig;
		this.ctx = ctx;
		this.container = container;
		this.callbackListener = ioc;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("splash");
		DAULogger.LogDByDebug("DAUSplashController  this.adapters : " + adapters);
	}
		
	public void show() {
		startRequestAd();
	}
	
	public void startRequestAd() {
		// Splash ads take no width, so 0 is passed.
		super.startRequestAd(0);
	}
	

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUSplashAdapter adapter = null;
		try {
			// Adapter classes need a public constructor (ViewGroup, Context, DAUSplashConfig,
			// DAUAdPlatDistribConfig, DAUSplashCoreListener); on any exception the trace is
			// printed and null is returned.
			Constructor<?> constructor = adpaterClass.getConstructor(
					ViewGroup.class, Context.class, DAUSplashConfig.class, 
					DAUAdPlatDistribConfig.class,  DAUSplashCoreListener.class);
			adapter = (DAUSplashAdapter) constructor.newInstance(container, ctx, 
					config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}
	
	/**
	 * Finishes the adapter before dropping references; the adapter field itself is not cleared, so
	 * onBackPressed can still reach it.
	 */
	public void remove() {
		close();
		if(container != null){
			container = null;
		}
		if(callbackListener != null){
			callbackListener = null;
		}
		if(ctx != null){
			ctx = null;
		}
	}
	
	public void close(){
		if(adapter != null){
			adapter.finish();
		}
	}
	
	public boolean onBackPressed(){
		if(adapter != null){
			return adapter.onBackPressed();
		}
		return false;
	}

	@Override
	public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
		// Stored in the inherited field used by close and onBackPressed; a later success replaces
		// it.
		this.adapter = adapter;
		if(callbackListener != null){
			callbackListener.onReceiveAdSuccess();
		}
	}

	@Override
	public void onReceiveAdFailed(DAUSplashAdapter adapter,String msg) {
	}

	@Override
	public void onShowAd(DAUSplashAdapter adapter) {
		if(callbackListener != null){
			callbackListener.onShowAd();
		}
	}

	@Override
	public void onClickAd(DAUSplashAdapter adapter) {
		if(callbackListener != null){
			callbackListener.onClickAd();
		}
	}

	@Override
	public void onCloseAd(DAUSplashAdapter adapter) {
		if(callbackListener != null){
			callbackListener.onCloseAd();
		}
	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		if(callbackListener != null){
			callbackListener.onReceiveAdFailed(msg);
		}
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, and its boolean result is
	 * ignored.
	 */
	public void setTestPreference(Context context,String key, int value){  
        SharedPreferences settings = context.getSharedPreferences("TEST_SPLASH", 0);  
        SharedPreferences.Editor editor = settings.edit();  
        editor.putInt(key, value);  
        editor.commit();  
    }
	
	/**
	 * Returns 0 when the key was never stored.
	 */
	public int getTestPreference(Context context,String key){  
        SharedPreferences settings = context.getSharedPreferences("TEST_SPLASH", 0);  
        return settings.getInt(key, 0);  
    }
	
}
