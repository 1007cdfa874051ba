/*
 * Abstract facade for the ad SDK, which callers drive per ad type: banners are initialised, shown
 * and hidden; interstitials are addressed by a string key; splash is shown and removed; video is
 * initialised, loaded and shown; native ads are requested. It also has activity lifecycle and
 * application setup hooks. Subclasses implement the abstract operations, while the video report
 * methods, onActivityResult and loadVideoInters default to doing nothing.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;

public abstract class DAUAdsManagerBase {

    /**
     * Static methods are hidden, not overridden, so this always returns null. Callers get a
     * working instance through a subclass's own getInstance, such as DAUAdsManagerDBT.getInstance.
     */
    public static DAUAdsManagerBase getInstance() {
        return null;
    }
    public abstract void initBanner(DAUBannerConfig cfg, Context ctx,DAUBannerListener listener);
    public abstract void showBanner(int adPos);
    public abstract void showBanner(int adPos , boolean isRefresh);
    public abstract void hiddenBanner();
    
    public abstract void initInterstitial(DAUInterstitialConfig cfg, Context ctx,DAUInterstitialListener listener);
    public abstract void loadInterstitial();
    public abstract void showInterstitial(String key);
    public abstract boolean isInterstitialReady(String key);
    
    public abstract void showSplash(ViewGroup container,DAUSplashConfig cfg, Context ctx,DAUSplashListener listener);
    public abstract void removeSplash(Context ctx);
    
    public abstract void initVideo(DAUVideoConfig cfg, Context ctx,DAUVideoListener listener);
    public abstract void loadVideo();
    public abstract void showVideo();
    public abstract boolean isVideoReady();
    /**
     * Default no-ops, so subclasses that do not report video requests need not override them.
     */
    public void reportVideoRequest() {	};
    public void reportVideoBack() {};
    public abstract void requestNativeAds(DAUNativeConfig cfg,int count, Context ctx,DAUNativeListener listener);
    
    public abstract void resume(Context ctx);
    public abstract void pause(Context ctx);
    public abstract void stop(Context ctx);
    public abstract boolean onBackPressed();
    public abstract void onConfigurationChanged(Context ctx,Configuration configuration);
    
    public abstract void initApplication(Application application);
    
    
    /**
     * Empty default; subclasses forward results to controllers that launch activities.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    public void loadVideoInters() {};
}
