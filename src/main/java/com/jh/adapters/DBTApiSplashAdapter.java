/*
 * Requests a splash ad through a SplashView and relays the view's delegate callbacks to the base
 * splash adapter's notify methods. The view is built from an "appid,pid" pair in the platform
 * config and an API id looked up by platform id. startRequestAd checks the config and the
 * Activity, then posts view creation to the UI thread and returns before any ad has loaded.
 * Request outcomes arriving after isTimeOut is set are dropped. onFinishClearCache detaches the
 * delegate and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.SplashView;

public class DBTApiSplashAdapter extends DAUSplashAdapter {
    
    private static String TAG = "DBTApi Splash";
    
    public static final int ADPLAT_ID = 0;
    public static final boolean IS_DBT_API= true ;
    private SplashView mSplashView;
    
    public DBTApiSplashAdapter(
    		ViewGroup rootView,
            Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
            DAUSplashCoreListener coreListener) {

        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }
 

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
         // adIdVals is split on commas: "123,456" gives appid "123" and pid "456", while "123" or
         // "123," yields one element (trailing empties are dropped) and the method returns false.
         String []adids = adPlatConfig.adIdVals.split(",");
            boolean isSuccess = false;
            if (adids.length >= 2) {
                final String appid = adids[0];
                final String pid = adids[1];
                // ctx is cast to Activity; a finishing Activity gets no new view attached.
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx ==null || ((Activity)ctx).isFinishing()) {
                    return false;
                }
                // Only the second entry of the id pair is used, as the API id passed to
                // SplashView.
                final int []ints = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);  
                final int apiId =   ints[1];
                
        DAULogger.LogDByDebug("apiId : "+apiId);
        // True here means the work was posted, not that an ad arrived; the real outcome comes
        // later through the delegate.
        isSuccess = true;
        ((Activity)ctx).runOnUiThread(new Runnable() {   
            @Override
            public void run() {
            	
				// The view is created and attached inside runOnUiThread because views must be
				// built and added on the UI thread.
				mSplashView = new SplashView(
						ctx, apiId,
						appid, pid);
				
				
				mSplashView.setRotate(false);

		        mSplashView.setDelegate(new DBTDelegate() {
					
					@Override
					public void onSpreadPrepareClosed() {
						
					}
					
					@Override
					public void onRecieveSuccess(View paramView) {
						// A success after the timeout is ignored so the base adapter hears nothing
						// about a request it already gave up on.
						if(!isTimeOut){
							if(ctx == null || ((Activity)ctx).isFinishing()){
								return ;
							}
							log(" 请求成功  ");
							notifyRequestAdSuccess();
						}
					}
					
					@Override
					public void onRecieveFailed(View paramView, String msg) {
						if(!isTimeOut){
							if(ctx == null || ((Activity)ctx).isFinishing()){
								return ;
							}
							log(" 请求失败 "+msg);
							notifyRequestAdFail(msg);
						}
						
					}
					
					@Override
					public void onDisplayed(View paramView) {
						log(" 展示成功  ");
						notifyShowAd();
					}
					
					@Override
					public void onClosedAd(View paramView) {
						if(ctx != null &&!((Activity)ctx).isFinishing()){
							log(" 关闭  ");
							notifyCloseAd();
						}
					}
					
					@Override
					public void onClicked(View paramView) {
						log(" 点击  ");
						notifyClickAd();
					}
				});
				
				rootView.addView(mSplashView);
				
			}
        });
    } 
            return isSuccess;
}

	@Override
	public void onFinishClearCache() {
		// The delegate is cleared before onDestroy so the destroyed view cannot call back into
		// this adapter; nulling the field makes a second call do nothing.
		if(mSplashView != null){
			mSplashView.setDelegate(null);
			mSplashView.onDestroy();
			mSplashView = null ;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}
	
	/**
	 * TAG has no trailing space, so each message carries its own leading space.
	 */
	private void log(String content){
		DAULogger.LogDByDebug(TAG +content);
	}
}
