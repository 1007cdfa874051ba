/*
 * Routes banner, interstitial, splash, video and native ad calls to one of three registered
 * ad-network managers. Each slot's config picks the manager through its integer adzUnionType: 0
 * for the DBT key, 1 for Admob, 2 for GDT. Configs are loaded into adzConfigs at startup and
 * reloaded whenever the network config listener fires, after which video and interstitial loading
 * is triggered again. The chosen managers are kept in fields, so later show, hide and ready calls
 * reach whichever manager the last init call picked. Lifecycle events fan out to every registered
 * manager in a fixed order. Managers must be registered through initManagerClass before
 * initApplication or any init call, because every lookup before that yields null and the call is
 * skipped.
 */
package com.jh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.configmanager.DAUNetConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that holds the shared config map, the manager registry and the per-format
 * manager choices that all the methods below read and write.
 */
public class DAUAdzManager {

    /**
     * Keys into adzConfigs for the fixed ad slots; native slots instead use a key supplied by the
     * caller.
     */
    final static String BANNER_CODE = "BANNER";
    final static String INTERSTITAL_CODE = "INTERSTITAL";
    final static String INTERSTITAL2_CODE = "INTERSTITAL2";
    final static String INTERSTITAL3_CODE = "INTERSTITAL3";
    final static String SPLASH_CODE = "SPLASH";
    final static String VIDEO_CODE = "VIDEO";

    /**
     * Set to null by onDestroy, so the next getInstance builds a fresh manager with empty maps
     * that must be registered again.
     */
    static DAUAdzManager instance = null;

    /**
     * Keys into mManagerMap, which must match the keys the caller used when it filled the map
     * passed to initManagerClass.
     */
    final static String DBT_MANAGER = "DAUAdsManagerDBT";
    final static String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    final static String GDT_MANAGER = "DAUAdsManagerGDT";

    /**
     * Each field stays null until its matching init or show call finds both a config and a
     * registered manager. The show, hide and ready methods quietly do nothing while it is null.
     */
    DAUAdsManagerBase bannerManger = null;
    /**
     * Shared by all three interstitial slots, so it only holds the manager chosen for the last
     * slot that initInterstitial processed.
     */
    DAUAdsManagerBase intersManger = null;
    DAUAdsManagerBase splashManger = null;
    DAUAdsManagerBase videoManger = null;

    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";

    /**
     * Replaced wholesale by loadLocalConfig rather than merged, and never left null by it.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();
    private HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * Lazily creates the instance; the second null check inside the lock stops two racing first
     * callers from each building one.
     */
    public static DAUAdzManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdzManager.class) {
                if (instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    /**
     * HashMap.clone is shallow: later key changes in the caller's map are not seen here, but the
     * manager objects themselves are shared.
     */
    public void initManagerClass(HashMap<String, DAUAdsManagerBase> adapterClasses) {
        mManagerMap = (HashMap<String, DAUAdsManagerBase>) adapterClasses.clone();
    }

    public void initAdapterClass(HashMap<String, List<Class<?>>> adapterClasses) {
        mAdapterMap = (HashMap<String, List<Class<?>>>) adapterClasses.clone();
    }

    /**
     * Returns the internal map itself, so changes a caller makes to it are visible to this class.
     */
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Configs are loaded first so adzConfigs is usable before anything else runs. Network sync,
     * the asset copy and NumUtil setup follow, and then each registered manager is initialised in
     * DBT, Admob, GDT order. Managers that are not registered are skipped.
     */
    public void initApplication(Application application) {
        loadLocalConfig(application);
        startSynNetConfig(application);
        copyLocalConfig(application);
        startSynNumUtil(application);

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.initApplication(application);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.initApplication(application);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.initApplication(application);
        }
    }

    private void startSynNumUtil(Application application) {
        NumUtil.getInstance().initUtil(application);
    }

    void loadLocalConfig(Context ctx) {
        // A null result from the local loader, such as when no config file exists, is turned into
        // an empty map so later get calls never hit a null map.
        adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
        if (adzConfigs == null) {
            DAULogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }
    }

    /**
     * 本地配置拷贝和更新
     */
    private void copyLocalConfig(Context ctx) {
        try {
            // Target is <public Downloads>/<package name>/AdzConfig.json. Any exception, such as a
            // missing asset or no storage access, is logged and swallowed, so startup continues
            // without the copy.
            String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            File baseDire = new File(downloadsDir, UserApp.getAppPkgName(ctx));
            if (!baseDire.exists()) {
                // mkdir creates only this last directory level; if it fails, the later file
                // creation throws and lands in the catch.
                baseDire.mkdir();
            }
            InputStream myInput = ctx.getAssets().open("AdzConfig.json");

            File myOutPutFie = new File(baseDire.getAbsoluteFile(), "AdzConfig.json");
            // createNewFile returns false when the file already exists. That does not matter,
            // because opening the FileOutputStream below truncates the file, so each run
            // overwrites the previous copy.
            myOutPutFie.createNewFile();
            FileOutputStream myOutput = new FileOutputStream(myOutPutFie);

            // transfer byte to inputfile to outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Only the first length bytes
            // of each chunk are written, so a final partial chunk of, say, 300 bytes writes just
            // 300.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myInput.close();
            myOutput.close();

        } catch (Exception ex) {
            DAULogger.LogDForConfig("本地配置文件拷贝异常 e : " + ex);
        }
    }

    void startSynNetConfig(Context ctx) {
        // Each call creates a new Volley queue bound to the application context, not to an
        // activity.
        RequestQueue mQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        mDAUNetConfig = new DAUNetConfig(ctx.getApplicationContext(), mQueue);
        mDAUNetConfig.ReqRotaConfig();

        // The listener captures ctx and calls back into this instance, so refreshes keep updating
        // the same adzConfigs field.
        mDAUNetConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            @Override
            public void onConfigChange() {
                // The network refresh is read back through DAULocalConfig rather than taken from
                // the response, so this replaces the whole map. A null result becomes an empty
                // map, as in loadLocalConfig.
                loadLocalConfig(ctx);
                DAULogger.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);

                //需要网络配置的请求
                loadVideo();
                loadInterstitial();
            }
        });
    }


    /**
     * Created by startSynNetConfig and released and nulled by onDestroy.
     */
    DAUNetConfig mDAUNetConfig;

    public void stopSynNetConfig() {
    }

    /**
     * Clears shared state and drops the singleton. Managers selected earlier are not told to stop
     * here, which is what stop and pause are for.
     */
    public void onDestroy() {
        NumUtil.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        if (mDAUNetConfig != null) {
            // Nulling the field after onDestroy keeps a second onDestroy call from destroying the
            // same net config twice.
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }

        instance = null;
    }

    /**
     * Returns null both for names that were never registered and before initManagerClass has run.
     */
    public DAUAdsManagerBase getAdsManagerAdapter(String adapterName) {
        if (mManagerMap != null && mManagerMap.containsKey(adapterName)) {
            return mManagerMap.get(adapterName);
        }
        return null;
    }

    /**
     * Forwards the host's resume to every registered manager in DBT, Admob, GDT order, like the
     * other lifecycle fan-outs below.
     */
    public void resume(Context ctx) {

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.resume(ctx);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.resume(ctx);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.resume(ctx);
        }
    }

    public void pause(Context ctx) {

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.pause(ctx);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.pause(ctx);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.pause(ctx);
        }
    }

    /**
     * Network sync is stopped before the managers, then each registered manager gets stop in the
     * same fixed order.
     */
    public void stop(Context ctx) {
        stopSynNetConfig();

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.stop(ctx);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.stop(ctx);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.stop(ctx);
        }
    }

    public void onConfigurationChanged(Context ctx, Configuration newConfig) {

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.onConfigurationChanged(ctx, newConfig);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.onConfigurationChanged(ctx, newConfig);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.onConfigurationChanged(ctx, newConfig);
        }
    }

    /**
     * Returns false in every case, so the caller never treats the back press as consumed here,
     * whatever the managers do with it.
     */
    public boolean onBackPressed() {

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.onBackPressed();
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.onBackPressed();
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.onBackPressed();
        }

        return false;
    }

    public void initBanner(Context ctx, DAUBannerListener listener) {
        // The instanceof test already rejects null, so a BANNER entry of another config type is
        // logged as not configured, the same as a missing one.
        if (adzConfigs.get(BANNER_CODE) != null && adzConfigs.get(BANNER_CODE) instanceof DAUBannerConfig) {
            DAUBannerConfig bannerCfg = (DAUBannerConfig) adzConfigs.get(BANNER_CODE);

            // No default branch: an adzUnionType outside 0 to 2 keeps whatever bannerManger held
            // before. For example, after an earlier init with type 1, a config with type 5
            // initialises the Admob manager again with the new config.
            switch (bannerCfg.adzUnionType) {
                case 0:
                    bannerManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    bannerManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    bannerManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            DAULogger.LogDByDebug(" bannerManger ： " + bannerManger);
            if (bannerManger != null) {
                bannerManger.initBanner(bannerCfg, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * Before a successful initBanner, bannerManger is null and this call does nothing.
     */
    public void showBanner(int showMargin) {
        DAULogger.LogDByDebug("showBanner adPos : " + showMargin);
        if (bannerManger != null) {
            bannerManger.showBanner(showMargin);
        }
    }

    public void showBanner(int showMargin, boolean isSatelliteWidget) {
        DAULogger.LogDByDebug("showBanner adPos : " + showMargin + " isHighMemorySDK : " + isSatelliteWidget);
        if (bannerManger != null) {
            bannerManger.showBanner(showMargin, isSatelliteWidget);
        }
    }

    public void hiddenBanner() {
        if (bannerManger != null) {
            bannerManger.hiddenBanner();
        }
    }

    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {

        // Each of the three slots is checked in turn, and every one that is present re-selects
        // intersManger and initialises it with the same listener. For example, with INTERSTITAL at
        // type 0 and INTERSTITAL3 at type 2, both managers are initialised, but intersManger ends
        // as the GDT one.
        if (adzConfigs.get(INTERSTITAL_CODE) != null && adzConfigs.get(INTERSTITAL_CODE) instanceof DAUInterstitialConfig) {
            DAUInterstitialConfig intersCfg = (DAUInterstitialConfig) adzConfigs.get(INTERSTITAL_CODE);

            switch (intersCfg.adzUnionType) {
                case 0:
                    intersManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    intersManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            if (intersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 inters");
                intersManger.initInterstitial(intersCfg, ctx, listener);
            }
        }

        if (adzConfigs.get(INTERSTITAL2_CODE) != null && adzConfigs.get(INTERSTITAL2_CODE) instanceof DAUInterstitialConfig) {
            DAUInterstitialConfig intersCfg = (DAUInterstitialConfig) adzConfigs.get(INTERSTITAL2_CODE);

            switch (intersCfg.adzUnionType) {
                case 0:
                    intersManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    intersManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            if (intersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 inters 2");
                intersManger.initInterstitial(intersCfg, ctx, listener);
            }
        }

        if (adzConfigs.get(INTERSTITAL3_CODE) != null && adzConfigs.get(INTERSTITAL3_CODE) instanceof DAUInterstitialConfig) {
            DAUInterstitialConfig intersCfg = (DAUInterstitialConfig) adzConfigs.get(INTERSTITAL3_CODE);

            switch (intersCfg.adzUnionType) {
                case 0:
                    intersManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    intersManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            if (intersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 inters 3");
                intersManger.initInterstitial(intersCfg, ctx, listener);
            }
        }

    }

    /**
     * Called only from the config-change listener, to refetch after a refresh.
     */
    private void loadInterstitial() {
        if (intersManger != null) {
            intersManger.loadInterstitial();
        }
    }

    /**
     * The code string is passed through unchanged; only the last-selected manager sees it,
     * whichever slot it names.
     */
    public void showInterstitial(String code) {
        if (intersManger != null) {
            intersManger.showInterstitial(code);
        }
    }

    /**
     * Reports false while no interstitial manager has been chosen yet.
     */
    public boolean isInterstitialReady(String code) {
        if (intersManger != null) {
            return intersManger.isInterstitialReady(code);
        } else {
            return false;
        }
    }

    public void showSplash(ViewGroup balckContentView, Context ctx, DAUSplashListener listener) {
        showSplashDelay(balckContentView, ctx, listener);
    }

    private void showSplashDelay(final ViewGroup balckContentView, final Context ctx, final DAUSplashListener listener) {

        // Unlike the other formats, a missing or wrong-typed splash config is reported to the
        // listener as a failure. A config whose network is not registered gets no callback at all.
        if (adzConfigs == null || adzConfigs.get(SPLASH_CODE) == null || !(adzConfigs.get(SPLASH_CODE) instanceof DAUSplashConfig)) {
            DAULogger.LogDByDebug("服务器没有配置 splash");
            if (listener != null) {
                listener.onReceiveAdFailed("服务器没有配置 splash");
            }
            return;
        }

        DAUSplashConfig splashCfg = (DAUSplashConfig) adzConfigs.get(SPLASH_CODE);

        // Like the other switches, an unknown type keeps the manager chosen by an earlier splash.
        switch (splashCfg.adzUnionType) {
            case 0:
                splashManger = getAdsManagerAdapter(DBT_MANAGER);
                break;
            case 1:
                splashManger = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 2:
                splashManger = getAdsManagerAdapter(GDT_MANAGER);
                break;
        }

        if (splashManger != null) {
            splashManger.showSplash(balckContentView, splashCfg, ctx, listener);
        }
    }

    /**
     * Acts on the manager picked by the most recent showSplash; it does nothing if none was ever
     * chosen.
     */
    public void removeSplash(Context ctx) {
        if (splashManger != null) {
            splashManger.removeSplash(ctx);
        }
    }

    public void initVideo(Context ctx, DAUVideoListener listener) {
        // Same selection pattern as initBanner: the manager is chosen by adzUnionType, and an
        // unknown type keeps the previous choice.
        if (adzConfigs.get(VIDEO_CODE) != null && adzConfigs.get(VIDEO_CODE) instanceof DAUVideoConfig) {
            DAUVideoConfig videoCfg = (DAUVideoConfig) adzConfigs.get(VIDEO_CODE);

            switch (videoCfg.adzUnionType) {
                case 0:
                    videoManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    videoManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    videoManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            if (videoManger != null) {
                videoManger.initVideo(videoCfg, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 video");
        }
    }

    /**
     * Called only from the config-change listener, and it does nothing until initVideo has chosen
     * a manager.
     */
    private void loadVideo() {
        if (videoManger != null) {
            videoManger.loadVideo();
        }
    }

    public void showVideo() {
        if (videoManger != null) {
            videoManger.showVideo();
        }
    }

    /**
     * Reports false while no video manager has been chosen.
     */
    public boolean isVideoReady() {
        if (videoManger != null) {
            return videoManger.isVideoReady();
        } else {
            return false;
        }
    }

    /**
     * Forwards to the chosen manager's reportVideoRequest; reportVideoBack below follows the same
     * pattern.
     */
    public void setVideoRequest() {
        if (videoManger != null) {
            videoManger.reportVideoRequest();
        }
    }

    public void setVideoBack() {
        if (videoManger != null) {
            videoManger.reportVideoBack();
        }
    }

    public void requestNativeAds(final String nativeKey, final int width, final Context context, final DAUNativeListener listener) {
        // The config key is supplied by the caller, so any key mapping to a DAUNativeConfig works.
        // A missing key only logs and does not call the listener.
        if (adzConfigs.get(nativeKey) != null && adzConfigs.get(nativeKey) instanceof DAUNativeConfig) {
            DAUNativeConfig nativeCfg = (DAUNativeConfig) adzConfigs.get(nativeKey);
            // Kept local rather than in a field, so each native request picks its manager fresh
            // from its own config and nothing is remembered between requests.
            DAUAdsManagerBase nativeManger = null;
            switch (nativeCfg.adzUnionType) {
                case 0:
                    nativeManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;
                case 1:
                    nativeManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;
                case 2:
                    nativeManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;
            }

            if (nativeManger != null) {
                nativeManger.requestNativeAds(nativeCfg, width, context, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 : " + nativeKey);
        }
    }

    /**
     * Passes the activity result to every registered manager in the fixed order, leaving each one
     * to decide whether the request code concerns it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        DAUAdsManagerBase managerDBT = getAdsManagerAdapter(DBT_MANAGER);
        if (managerDBT != null) {
            managerDBT.onActivityResult(requestCode, resultCode, data);
        }

        DAUAdsManagerBase managerAdmob = getAdsManagerAdapter(ADMOB_MANAGER);
        if (managerAdmob != null) {
            managerAdmob.onActivityResult(requestCode, resultCode, data);
        }

        DAUAdsManagerBase managerGDT = getAdsManagerAdapter(GDT_MANAGER);
        if (managerGDT != null) {
            managerGDT.onActivityResult(requestCode, resultCode, data);
        }
    }
}
