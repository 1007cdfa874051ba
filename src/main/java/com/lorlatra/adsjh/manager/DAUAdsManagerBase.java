/*
 * Declares the contract every ad manager fulfils: banner, interstitial, splash, video and native
 * ad calls, plus hooks the host activity forwards from its own lifecycle. All members are abstract
 * except three: the static getInstance, which returns null here, and the two video report hooks,
 * which do nothing unless overridden.
 */
package com.lorlatra.adsjh.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;

public abstract class DAUAdsManagerBase {

    /**
     * Static methods are hidden, not overridden, so calling getInstance through this class always
     * yields null; a subclass declares its own getInstance, and callers must name that subclass to
     * get a real manager.
     */
    public static DAUAdsManagerBase getInstance(){
        return null;
    };

    /******************
     *
     *  Banner
     *
     *******************/
    // init
    public abstract void initBanner(DAUBannerConfig config, Context ctx, DAUBannerListener listener);

    public abstract void showBanner(int adPos) ;
    /**
     * Same as the one-argument form, but the flag is handed on to the banner controller's show; in
     * the DBT manager, adPos 2 pins the banner to the top and any other value pins it to the
     * bottom.
     */
    public abstract void showBanner(int adPos, boolean isHighMemorySDK) ;
    // close banner
    public abstract void hiddenBanner();

    /******************
     *
     *  InterStitial
     *
     *******************/
    // init InterStitial
    public abstract void initInterstitial(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener);
    // load Ads
    public abstract void loadInterstitial() ;
    // show Ads
    public abstract void showInterstitial(String scene) ;

    /**
     * The scene string lets an implementation pick between several interstitial slots before
     * answering.
     */
    public abstract boolean isInterstitialReady(String scene) ;

    /******************
     *
     *  splash
     *
     *******************/
    public abstract void showSplash(ViewGroup viewGroup, DAUSplashConfig config, Context ctx, DAUSplashListener listener);


    /******************
     *
     *  Video
     *
     *******************/
    // initVideo
    public abstract void initVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener);
    // loadVideo
    public abstract void loadVideo() ;
    // show Video
    public abstract void showVideo();

    public abstract boolean isVideoReady();

    /**
     * Empty default, so managers without video reporting need not override it.
     */
    public void reportVideoRequest() {
    }

    public void reportVideoBack() {

    }

    public abstract void requestNativeAds(DAUNativeConfig nativeConfig, int count, Context ctx, DAUNativeListener listener);

    public abstract void resume(Context ctx);
    public abstract void pause(Context ctx);
    public abstract void stop(Context ctx);

    /**
     * Returning false tells the caller the press was not consumed.
     */
    public abstract boolean onBackPressed();

    public abstract void onConfigurationChanged(Context ctx, Configuration newConfig);

    /**
     * Meant for the Application's startup, before any ad is requested.
     */
    public abstract void initApplication(Application application);
}
