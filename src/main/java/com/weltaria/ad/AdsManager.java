package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.sdk.DAUAdzManager;
import com.tallara.update.UpdateConfig;
import com.weltaria.common.UserApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Joins the game screen to the ad mediation. */
public class AdsManager {

    private static final String TAG = "AdsManager";

    /**
     * The platform adapters of each zone kind, among which the mediation picks by the platform ids
     * that AdzConfig.json names. They are listed here because ClassUtil's dex scan has no dex to
     * read under Robolectric.
     */
    static final Class<?>[] BANNER_ADAPTERS = {
            com.jh.adapters.DBTApiBannerAdapter.class,
            com.jh.adapters.GDTBannerAdapter.class,
            com.jh.adapters.GDTNativeBannerAdapter.class,
            com.jh.adapters.GDTNative2BannerAdapter.class,
            com.jh.adapters.AdviewBannerAdapter.class,
            com.jh.adapters.AdmobBannerAdapter.class,
            com.jh.adapters.BaiduBannerAdapter.class,
            com.jh.adapters.UniplayBannerAdapter.class,
            com.jh.adapters.TTAdNativeBannerAdapter.class,
            com.jh.adapters.TTAdExpressBannerAdapter.class,
            com.jh.adapters.TTAdBannerAdapter.class,
            com.jh.adapters.AdtaloBannerAdapter.class,
    };
    static final Class<?>[] INTERS_ADAPTERS = {
            com.jh.adapters.DBTApiInterstitialAdapter.class,
            com.jh.adapters.DBTApiVideoIntersAdapter.class,
            com.jh.adapters.GDTInterstitialAdapter.class,
            com.jh.adapters.GDTInters2Adapter.class,
            com.jh.adapters.GDTExpressInterstitialAdapter.class,
            com.jh.adapters.GDTNativeIntersAdapter.class,
            com.jh.adapters.GDTNative2IntersAdapter.class,
            com.jh.adapters.AdviewInterstitialAdapter.class,
            com.jh.adapters.MintegralVideoInterstitialAdapter.class,
            com.jh.adapters.SigmobVideoInterstitialAdapter.class,
            com.jh.adapters.AdmobInterstitialAdapter.class,
            com.jh.adapters.BaiduInterstitialAdapter.class,
            com.jh.adapters.UniplayInterstitialAdapter.class,
            com.jh.adapters.TTAdNativeInterstitialAdapter.class,
            com.jh.adapters.TTAdExpressInterstitialAdapter.class,
            com.jh.adapters.TTAdInterstitialAdapter.class,
            com.jh.adapters.TTAdFSVideoAdapter.class,
            com.jh.adapters.AdtaloIntertitialAdapter.class,
    };
    static final Class<?>[] SPLASH_ADAPTERS = {
            com.jh.adapters.DBTApiSplashAdapter.class,
            com.jh.adapters.GDTSplashAdapter.class,
            com.jh.adapters.GDTExpressSplashAdapter.class,
            com.jh.adapters.GDTNativeSplashAdapter.class,
            com.jh.adapters.GDTNative2SplashAdapter.class,
            com.jh.adapters.AdviewSplashAdapter.class,
            com.jh.adapters.AdmobSplashAdapter.class,
            com.jh.adapters.BaiduSplashAdapter.class,
            com.jh.adapters.TTAdSplashAdapter.class,
            com.jh.adapters.AdtaloSplashAdapter.class,
    };
    static final Class<?>[] VIDEO_ADAPTERS = {
            com.jh.adapters.DBTApiVideoAdapter.class,
            com.jh.adapters.GDTVideoAdapter.class,
            com.jh.adapters.AdviewVideoAdapter.class,
            com.jh.adapters.MintegralVideoAdapter.class,
            com.jh.adapters.SigmobVideoAdapter.class,
            com.jh.adapters.AdmobVideoAdapter.class,
            com.jh.adapters.BaiduVideoAdapter.class,
            com.jh.adapters.UniplayVideoAdapter.class,
            com.jh.adapters.TTAdVideoAdapter.class,
            com.jh.adapters.AdtaloVideoAdapter.class,
    };
    static final Class<?>[] NATIVE_ADAPTERS = {
            com.jh.adapters.GDTNativeAdapter.class,
            com.jh.adapters.GDTExpressAdapter.class,
            com.jh.adapters.GDTNative2Adapter.class,
            com.jh.adapters.AdmobNativeAdapter.class,
            com.jh.adapters.BaiduNativeAdapter.class,
            com.jh.adapters.TTAdNativeAdapter.class,
            com.jh.adapters.AdtaloNativeAdapter.class,
    };

    private static AdsManager instance;

    /** The game screen whose ads are started. */
    private Activity mAct;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Registers the mediation's manager and adapters, then starts it: the local config, its network
     * refresh and the daily counters.
     */
    public static void initApplication(Application application) {
        HashMap<String, DAUAdsManagerBase> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("banner", Arrays.asList(BANNER_ADAPTERS));
        adapters.put("inters", Arrays.asList(INTERS_ADAPTERS));
        adapters.put("splash", Arrays.asList(SPLASH_ADAPTERS));
        adapters.put("video", Arrays.asList(VIDEO_ADAPTERS));
        adapters.put("native", Arrays.asList(NATIVE_ADAPTERS));
        DAUAdzManager.getInstance().initManagerClass(managers);
        DAUAdzManager.getInstance().initAdapterClass(adapters);
        DAUAdzManager.getInstance().initApplication(application);
    }

    public void initAds(Activity act) {
        mAct = act;
        DAUAdzManager.getInstance().initBanner(act, mBannerListener);
        DAUAdzManager.getInstance().initInterstitial(act, mIntersListener);
        DAUAdzManager.getInstance().initVideo(act, mVideoListener);
        if ("".equals(UserApp.curApp().getSharePrefParamValue(VideoManager.FIRST_INI_AD_TIME, ""))) {
            UserApp.curApp().setSharePrefParamValue(VideoManager.FIRST_INI_AD_TIME, String.valueOf(System.currentTimeMillis()));
        }
        new VideoManager().initVideo(act);
        // the self-hosted update: offers an update downloaded at an earlier start, then asks for a newer one
        UpdateConfig update = new UpdateConfig(act);
        update.showUpdateInfo();
        update.updateServerConfig(UserApp.getMetaData("UPDATE_URL", ""));
    }

    public void startRquestAds(Activity act) {
        if (mAct != act) {
            initAds(act);
        }
        DAUAdzManager.getInstance().showBanner(1);
    }

    private DAUBannerListener mBannerListener = new DAUBannerListener() {
        public void onReceiveAdFailed(String error) {
            UserApp.LogD(TAG, "banner failed: " + error);
        }

        public void onReceiveAdSuccess() {
            UserApp.LogD(TAG, "banner loaded");
        }

        public void onShowAd() {
            UserApp.LogD(TAG, "banner shown");
        }

        public void onClickAd() {
            UserApp.LogD(TAG, "banner clicked");
        }

        public void onCloseAd() {
            UserApp.LogD(TAG, "banner closed");
        }
    };

    private DAUInterstitialListener mIntersListener = new DAUInterstitialListener() {
        public void onReceiveAdFailed(String error) {
            UserApp.LogD(TAG, "interstitial failed: " + error);
        }

        public void onReceiveAdSuccess() {
            UserApp.LogD(TAG, "interstitial loaded");
        }

        public void onShowAd() {
            UserApp.LogD(TAG, "interstitial shown");
        }

        public void onClickAd() {
            UserApp.LogD(TAG, "interstitial clicked");
        }

        public void onCloseAd() {
            UserApp.LogD(TAG, "interstitial closed");
        }
    };

    private DAUVideoListener mVideoListener = new DAUVideoListener() {
        public void onVideoAdFailedToLoad(String error) {
            UserApp.LogD(TAG, "video failed: " + error);
        }

        public void onVideoAdLoaded() {
            UserApp.LogD(TAG, "video loaded");
        }

        public void onVideoStarted() {
            UserApp.LogD(TAG, "video started");
        }

        public void onVideoCompleted() {
            UserApp.LogD(TAG, "video completed");
        }

        public void onVideoAdClosed() {
            UserApp.LogD(TAG, "video closed");
        }

        public void onVideoRewarded(String itemName) {
            UserApp.LogD(TAG, "video rewarded: " + itemName);
        }
    };
}
