/*
 * Loads a banner with the SDK's BannerView using an "appid,pid" pair from the platform config, and
 * forwards the SDK listener's events to the base banner adapter. startRequestAd builds and
 * configures the view, registers the listener and only then calls loadAD. The view is added to the
 * layout only when onADReceiv arrives before the timeout. isOpenOverlay is shared by the request
 * and the listener: it is cleared on each request and set when the ad opens an overlay or leaves
 * the app, after which a late receive is ignored. onFinishClearCache tears the view down.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.comm.util.AdError;

/**
 * GDT的BannerAdapter
 *
 */
public class GDTBannerAdapter extends DAUBannerAdapter {  
    
    public static final int ADPLAT_ID = 101;
    
    private BannerView banner ;
    /**
     * Set by onADOpenOverlay or onADLeftApplication and reset to false at the start of every
     * request.
     */
    private boolean isOpenOverlay = false ;
    public GDTBannerAdapter(ViewGroup rootView,
                            Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);

    }
    
    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(""+ADPLAT_ID +"------GDT Banner广告开始");
        String []adids = adPlatConfig.adIdVals.split(",");
        // Start time for the elapsed milliseconds logged on success.
        final long time = System.currentTimeMillis();
        // Needs at least two comma-separated ids; "12" alone, or either id empty, returns false
        // without building a view.
        if(adids.length >= 2){
            String appid = adids[0];
            String pid = adids[1];
            if(TextUtils.isEmpty(appid)|| TextUtils.isEmpty(pid)){
                return false;
            }
            
            if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}

            SDKSrcConfig.setSdkSrc("ADSMOGO");
            isOpenOverlay = false;
            banner = new BannerView((Activity)ctx, ADSize.BANNER, appid, pid);
            banner.setRefresh(0);
            
            banner.setADListener(new BannerADListener() {

				@Override
				public void onNoAD(AdError e) {
				    // Failures after the timeout are dropped. The reported text is "error code"
				    // followed directly by the SDK's number, e.g. code 7 gives "error code7".
				    if (!isTimeOut) {
                        if (ctx == null || ((Activity)ctx).isFinishing()) {
                            return ;
                        }
                        String error = "error code"+String.valueOf(e.getErrorCode());
                        DAULogger.LogDByDebug("GDT Banner 请求失败  error " + error);
                        notifyRequestAdFail(error);
                    }
				}
				
				@Override
				public void onADReceiv() {
                    if (!isTimeOut) {
                        if (ctx == null || ((Activity)ctx).isFinishing()) {
                            return ;
                        }
                        // 打开浮层或离开应用后不再处理
                        if (isOpenOverlay) {
                            return ;
                        }
                        DAULogger.LogDByDebug("GDT Banner 请求成功  耗时 " + (System.currentTimeMillis()-time));
                        // Success is reported before addAdView, so the base adapter learns of the
                        // fill first and the banner is placed afterwards.
                        notifyRequestAdSuccess();
                    
                    	addAdView(banner) ;
                    }
					
				}
				
				@Override
				public void onADExposure() {
				    DAULogger.LogDByDebug("GDT Banner 展示广告");
				}
				
				@Override
				public void onADClosed() {
				    DAULogger.LogDByDebug("GDT Banner 关闭广告");
				    notifyCloseAd();
				}
				
				@Override
				public void onADClicked() {
				    DAULogger.LogDByDebug("GDT Banner 点击广告");
					notifyClickAd();
				}

				@Override
				public void onADCloseOverlay() {
					DAULogger.LogDByDebug("GDT Banner onADCloseOverlay");
				}

				@Override
				public void onADLeftApplication() {
					DAULogger.LogDByDebug("GDT Banner onADLeftApplication");
					// Once the user has left the app, a later onADReceiv will neither report
					// success nor add the view.
					isOpenOverlay = true;
				}

				@Override
				public void onADOpenOverlay() {
					DAULogger.LogDByDebug("GDT Banner onADOpenOverlay");
					isOpenOverlay = true;
				}
				
			});
            
            DAULogger.LogDByDebug("GDT Banner loadAD");
            // loadAD runs after the listener is set so no early callback is missed; returning true
            // only means loading has started.
            banner.loadAD();

            return true;
        }
        
        return false;
    }

    /**
     * Pause and resume do nothing for this banner.
     */
    @Override
    public void onPause() {
        
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onFinishClearCache() {
        // Cleanup runs inside try so an exception from the SDK is logged, not thrown. The listener
        // is cleared before destroy so no callback reaches a half-cleared adapter.
        try {
            if(banner != null){
                banner.removeAllViews();
                banner.setADListener(null);
                banner.destroy();
                banner = null ;
            }
        }catch (Exception e) {
            DAULogger.LogDByDebug("gdt banner e:"+e.getMessage());
        }
    }


	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("gdt banner requestTimeOut");
		finish();
	}
    
}
