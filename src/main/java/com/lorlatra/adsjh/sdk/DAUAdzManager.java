/*
 * Routes ad requests to up to three ad-network manager classes, which are looked up by reflection
 * and skipped when absent. initApplication loads the local config into adzConfigs, starts the
 * network config sync, copies the bundled config asset to Downloads, starts NumUtil, and passes
 * init on to each manager that exists. For each ad type, the config entry's adzUnionType (0, 1 or
 * 2) picks the manager, which is kept in a per-type field so that later show, load and ready calls
 * go to it, while lifecycle calls go to all three managers. A shared-preference flag makes the
 * first splash wait for the network config or a one-second timer. The class is a singleton that
 * onDestroy resets.
 */
package com.lorlatra.adsjh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.configmanager.DAULocalConfig;
import com.lorlatra.adsjh.configmanager.DAUNetConfig;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.manager.DAUAdsManagerBase;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.NumUtil;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 多广告源管理类
 */

public class DAUAdzManager {

    /**
     * Shared-preference key whose value "1" means ad config has been used; initBanner and the
     * splash path set it, and showSplash reads it to decide whether to wait for the network config
     * before showing.
     */
    private static final String KEY_CONFIG_LOAD = "key_config_load";


    //------------------------------------系统方法和变量
    static DAUAdzManager instance = null;

    // 单例模式
    public static DAUAdzManager getInstance() {

        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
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
     * Local config is loaded first, so adzConfigs is non-null (possibly empty) before the network
     * sync and the adapters start; appId must already be set, because startSynNetConfig reads it
     * here.
     */
    public void initApplication(Application application) {

        DAULogger.LogDByDebug("DAUAdzManager initApplication");

        // 本地加载 Ads配置
        loadLocalConfig(application);

        // 启动网络加载广告配置
        startSynNetConfig(application);

        // 拷贝本地广告配置文件
        copyLocalConfig(application);

        startSynNumUtil(application);

        DAUAdsManagerBase adapter;

        // getAdsManagerAdapter returns null for a manager class that is not on the classpath, so
        // only networks that are present receive initApplication.
        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.initApplication(application);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.initApplication(application);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.initApplication(application);
        }
    }

    private void startSynNumUtil(Application application) {
        NumUtil.getInstance().initUtil(application);
    }

    /**
     * Replaces adzConfigs with the loaded map as a whole and falls back to an empty map, so later
     * get calls never run on null.
     */
    void loadLocalConfig(Context ctx) {

        adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
        DAULogger.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);

        if (adzConfigs == null) {
            DAULogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<String, DAUAdzBaseConfig>();
        }
    }

    // 拷贝本地广告配置文件
    private void copyLocalConfig(Context ctx) {

        DAULogger.LogDForConfig("copyLocalConfig");

        try {

            // The target is Downloads/<app package name>/AdzConfig.json in public external
            // storage; mkdir creates only the last directory, and any failure, such as a missing
            // asset or no write access, is caught below and only logged.
            File dsf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),UserApp.getAppPkgName(ctx));

            if (!dsf.exists()) {
                dsf.mkdir();
            }

            InputStream src = ctx.getAssets().open("AdzConfig.json");
            File file = new File(dsf.getAbsoluteFile(), "AdzConfig.json");
            // createNewFile does nothing when the file exists, and the FileOutputStream truncates
            // it, so each start overwrites the copy with the current asset.
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);

            int byteCount;
            byte[] buffer = new byte[1024];

            // Copies in 1 KB chunks until read returns -1, writing only byteCount bytes of each
            // chunk; e.g. a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((byteCount = src.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCount);
            }

            fileOutputStream.flush();
            src.close();
            fileOutputStream.close();
        }
        catch (Exception e) {

            e.printStackTrace();
            DAULogger.LogDForConfig("本地配置文件拷贝异常 e : " + e);
        }

    }

    /**
     * The Volley queue and DAUNetConfig use the application context, so neither holds an Activity;
     * appId is read at this moment, and a later change does not reach this request.
     */
    void startSynNetConfig(Context ctx) {

        RequestQueue mSingleQueue = Volley.newRequestQueue(ctx.getApplicationContext());

        mDAUNetConfig = new DAUNetConfig(ctx.getApplicationContext(), appId, mSingleQueue);
        mDAUNetConfig.ReqRotaConfig();
        // On each network config change, only the video manager reloads, and only if initVideo has
        // already chosen one; banner, interstitial and splash managers are not refreshed here.
        mDAUNetConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            @Override
            public void onConfigChange() {

                // 网络配置改变
                DAULogger.LogDByDebug("startSynNetConfig onConfigChange");

                // 重新加载视频
                loadVideo();
            }
        });
    }

    /**
     * Clears NumUtil, empties the config map in place (anyone holding the same map sees it empty),
     * destroys the network config, and nulls instance so that the next getInstance builds a fresh
     * manager with a new empty map and no chosen managers.
     */
    public void onDestroy() {

        NumUtil.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        DAULogger.LogDForConfig("   onDestroy config : " + mDAUNetConfig);

        if (mDAUNetConfig != null) {
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }

        instance = null;
    }

    public void stopSynNetConfig() {
    }


    // 接入广告平台代码
    final static String DBT_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerDBT";
    /**
     * Class names resolved by reflection; each type switch maps adzUnionType 0 to DBT_MANAGER, 1
     * to ADMOB_MANAGER and 2 to GDT_MANAGER.
     */
    final static String ADMOB_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerAdmob";
    final static String GDT_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerGDT";


    DAUNetConfig mDAUNetConfig;
    /**
     * Keyed by ad-type code (BANNER, INTERSTITAL, INTERSTITAL2, SPLASH, VIDEO) or by any code
     * passed to requestNativeAds; an entry counts only if it is of the config class that type
     * expects.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<String, DAUAdzBaseConfig>();

    /**
     * Each field holds the manager chosen by the last init for its type; it stays null until an
     * init finds a config with union type 0 to 2 and a present class, and calls for that type do
     * nothing while it is null.
     */
    DAUAdsManagerBase bannerManger = null;
    DAUAdsManagerBase intersManger = null;
    DAUAdsManagerBase splashManger = null;
    DAUAdsManagerBase videoManger = null;

    // 广告类型代码
    final static String BANNER_CODE = "BANNER";
    final static String INTERSTITAL_CODE  = "INTERSTITAL";
    final static String INTERSTITAL2_CODE  = "INTERSTITAL2";
    final static String SPLASH_CODE = "SPLASH";
    final static String VIDEO_CODE = "VIDEO";

    /**
     * appId goes to DAUNetConfig in startSynNetConfig; adsUpMoreDtl is public and is not read in
     * this class.
     */
    public String appId = "";
    public String adsUpMoreDtl = "0";

    // 通过反射获取广告平台管理类的单例，不存在时返回 null
    public DAUAdsManagerBase getAdsManagerAdapter(String adsAdapter) {

        DAUAdsManagerBase adapter;

        adapter = null;

        try {

            // Calls the class's static getInstance() through invoke(null); any exception (class
            // not found, no such method, failed cast) leaves adapter null.
            Class clazz = Class.forName(adsAdapter);

            Method getInstance = clazz.getMethod("getInstance");
            adapter = (DAUAdsManagerBase) getInstance.invoke(null);

        } catch (Exception e) {
        }

        return adapter;
    }

    /**
     * resume, pause, stop, onConfigurationChanged and onBackPressed each call all three managers
     * in the fixed order DBT, Admob, GDT, whichever one serves a given ad type.
     */
    public void resume(Context ctx) {

        DAUAdsManagerBase adapter;

        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.resume(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.resume(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.resume(ctx);
        }
    }

    public void pause(Context ctx) {

        DAUAdsManagerBase adapter;

        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.pause(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.pause(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.pause(ctx);
        }
    }

    public void stop(Context ctx) {

        stopSynNetConfig();

        DAUAdsManagerBase adapter;

        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.stop(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.stop(ctx);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.stop(ctx);
        }

    }

    public void onConfigurationChanged(Context ctx, Configuration newConfig) {

        DAUAdsManagerBase adapter;

        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.onConfigurationChanged(ctx, newConfig);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.onConfigurationChanged(ctx, newConfig);
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.onConfigurationChanged(ctx, newConfig);
        }
    }

    /**
     * The managers' onBackPressed results are not used, and this method returns false in every
     * case.
     */
    public boolean onBackPressed() {

        DAUAdsManagerBase adapter;

        adapter = getAdsManagerAdapter(DAUAdzManager.DBT_MANAGER);

        if (adapter != null) {
            adapter.onBackPressed();
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.ADMOB_MANAGER);

        if (adapter != null) {
            adapter.onBackPressed();
        }

        adapter = getAdsManagerAdapter(DAUAdzManager.GDT_MANAGER);

        if (adapter != null) {
            adapter.onBackPressed();
        }

        return false;
    }

    // ads ------------------------------------------------------------------------------

    public void initBanner(Context ctx, DAUBannerListener listener) {

        // 发布后调用 广告配置
        UserApp.curApp().setSharePrefParamValue(KEY_CONFIG_LOAD, "1");

        // Ads配置文件列表检查
        DAUBannerConfig adzConfig;

        // KEY_CONFIG_LOAD is already "1" here even when no banner config exists, so later
        // showSplash calls show at once; an entry of a class other than DAUBannerConfig is treated
        // as missing.
        if (adzConfigs.get(BANNER_CODE) != null && adzConfigs.get(BANNER_CODE) instanceof DAUBannerConfig) {
            adzConfig = (DAUBannerConfig) adzConfigs.get(BANNER_CODE);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {

            // Ads配置文件平台联盟检查
            DAULogger.LogDByDebug("banner adz config : " + adzConfig);

            // An unknown union type leaves bannerManger unchanged, so a manager chosen by an
            // earlier initBanner, or null, stays in use.
            switch (adzConfig.adzUnionType) {

                case 0:
                    bannerManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    bannerManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    bannerManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;
            }

            if (bannerManger != null) {

                // 初始化广告
                bannerManger.initBanner(adzConfig, ctx, listener);
            }

        } else {
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * showBanner and hiddenBanner are ignored until initBanner has chosen a manager; both
     * overloads only pass their arguments through.
     */
    public void showBanner(int adPos) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPos);

        if (bannerManger != null)
            bannerManger.showBanner(adPos);

    }

    public void showBanner(int adPos, boolean isHighMemorySDK) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + isHighMemorySDK);

        if (bannerManger != null)
            bannerManger.showBanner(adPos, isHighMemorySDK);

    }

    public void hiddenBanner() {

        if (bannerManger != null)
            bannerManger.hiddenBanner();

    }

    /**
     * Two interstitial slots are handled one after the other and share intersManger and the
     * listener; e.g. INTERSTITAL with type 0 and INTERSTITAL2 with type 1 init DBT with the first
     * config, then Admob with the second, and load, show and ready calls then go to Admob.
     */
    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {

        DAUInterstitialConfig adzConfig;

        // ------------------------------------------------------------------------------

        if (adzConfigs.get(INTERSTITAL_CODE) != null && adzConfigs.get(INTERSTITAL_CODE) instanceof DAUInterstitialConfig) {
            adzConfig = (DAUInterstitialConfig) adzConfigs.get(INTERSTITAL_CODE);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {

            // Ads配置文件平台联盟检查
            DAULogger.LogDByDebug("inters adz adPlatDistribConfigs : " + adzConfig);

            switch (adzConfig.adzUnionType) {

                case 0:
                    intersManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    intersManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;

            }

            if (intersManger != null) {

                // 初始化广告
                intersManger.initInterstitial(adzConfig, ctx, listener);
            }

        } else {
            DAULogger.LogDByDebug("服务器没有配置 inters");
        }

        // ------------------------------------------------------------------------------

        if (adzConfigs.get(INTERSTITAL2_CODE) != null && adzConfigs.get(INTERSTITAL2_CODE) instanceof DAUInterstitialConfig) {
            adzConfig = (DAUInterstitialConfig) adzConfigs.get(INTERSTITAL2_CODE);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {

            // Ads配置文件平台联盟检查
            DAULogger.LogDByDebug("inters 2 adz adPlatDistribConfigs : " + adzConfig);

            // If INTERSTITAL2 has an unknown union type, intersManger keeps the first slot's
            // manager, and initInterstitial is called on it a second time with the INTERSTITAL2
            // config.
            switch (adzConfig.adzUnionType) {

                case 0:
                    intersManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    intersManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;

            }

            if (intersManger != null) {

                // 初始化广告
                intersManger.initInterstitial(adzConfig, ctx, listener);
            }

        } else {
            DAULogger.LogDByDebug("服务器没有配置 inters 2");
        }

    }

    public void loadInterstitial() {
        if (intersManger != null) {
            intersManger.loadInterstitial();
        }
    }

    public void showInterstitial(String location) {
        if (intersManger != null) {
            DAULogger.LogDByDebug("showInterstitial");
            intersManger.showInterstitial(location);
        }
    }

    /**
     * Returns false until initInterstitial has chosen a manager, so callers can poll before setup
     * finishes.
     */
    public boolean isInterstitialReady(String location) {
        if (intersManger != null) {
            return intersManger.isInterstitialReady(location);
        }
        return false;
    }

    /**
     * On the first run (flag not "1") with a network config present, the splash waits for
     * whichever comes first: the network query finishing or a one-second timer. Both callbacks
     * test and set the flag, so only the first shows the splash; later runs show at once.
     */
    public void showSplash(final ViewGroup container, final Context ctx, final DAUSplashListener listener) {
        DAULogger.LogDByDebug("DAUAdzManager  showSplash KEY_CONFIG_LOAD : " + UserApp.curApp().getSharePrefParamValue(KEY_CONFIG_LOAD, null));

        // 首次启动
        if (!"1".equals(UserApp.curApp().getSharePrefParamValue(KEY_CONFIG_LOAD, null))) {

            if (mDAUNetConfig != null) {

                mDAUNetConfig.setQueryListener(new DAUNetConfig.QueryListener() {

                    @Override
                    public void onQueryComplete() {

                        // 应用页面还活着
                        if (ctx == null || ((Activity) ctx).isFinishing()) {

                        } else {

                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DAULogger.LogDByDebug("DAUAdzManager  showSplash onQueryComplete");

                                    // Tested again because the one-second timer may already have
                                    // shown the splash and set the flag.
                                    if (!"1".equals(UserApp.curApp().getSharePrefParamValue(KEY_CONFIG_LOAD, null))) {
                                        UserApp.curApp().setSharePrefParamValue(KEY_CONFIG_LOAD, "1");

                                        // 显示系统 开屏
                                        showSplashDelay(container, ctx, listener);
                                    }

                                }
                            });
                        }


                    }
                });

                // new Handler() binds to the calling thread's Looper, so showSplash must be called
                // on a thread that has one; the timer fires after 1000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DAULogger.LogDByDebug("DAUAdzManager  showSplash handler run");
                        if (!"1".equals(UserApp.curApp().getSharePrefParamValue(KEY_CONFIG_LOAD, null))) {
                            UserApp.curApp().setSharePrefParamValue(KEY_CONFIG_LOAD, "1");

                            // 显示系统 开屏
                            showSplashDelay(container, ctx, listener);
                        }
                    }
                }, 1000);

            }else {
                // Without a network config, the flag is set but no splash is shown on this call;
                // the next call takes the direct path.
                UserApp.curApp().setSharePrefParamValue(KEY_CONFIG_LOAD, "1");
            }


        } else {

            // 显示系统 开屏
            showSplashDelay(container, ctx, listener);
        }

    }

    private void showSplashDelay(final ViewGroup container, final Context ctx, final DAUSplashListener listener) {
        DAULogger.LogDByDebug("DAUAdzManager  showSplash ");
        // Clearing the query listener keeps a late onQueryComplete from being delivered again;
        // it is skipped when there is no net config.
        if (mDAUNetConfig != null) {
            mDAUNetConfig.setQueryListener(null);
        }

        DAUSplashConfig adzConfig;

        // Unlike the other types, adzConfigs is null-checked here; an unknown union type keeps
        // splashManger from an earlier call.
        if (adzConfigs != null && adzConfigs.get(SPLASH_CODE) != null && adzConfigs.get(SPLASH_CODE) instanceof DAUSplashConfig) {
            adzConfig = (DAUSplashConfig) adzConfigs.get(SPLASH_CODE);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {
            DAULogger.LogDByDebug("DAUAdzManager showSplash adzConfig : " + adzConfig);

            switch (adzConfig.adzUnionType) {

                case 0:
                    splashManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    splashManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    splashManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;

            }

            if (splashManger != null) {

                // 显示广告
                splashManger.showSplash(container, adzConfig, ctx, listener);
            }

        } else {
            DAULogger.LogDByDebug("服务器没有配置 splash");
        }


    }

    /**
     * One video slot: the chosen videoManger serves showVideo, isVideoReady and the report calls,
     * while loadVideo runs only from the network config change listener.
     */
    public void initVideo(Context ctx, DAUVideoListener listener) {

        DAUVideoConfig adzConfig;

        // ------------------------------------------------------------------------------

        if (adzConfigs.get(VIDEO_CODE) != null && adzConfigs.get(VIDEO_CODE) instanceof DAUVideoConfig) {
            adzConfig = (DAUVideoConfig) adzConfigs.get(VIDEO_CODE);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {

            // Ads配置文件平台联盟检查
            DAULogger.LogDByDebug("DAUAdzManager initVideo adzConfig : " + adzConfig);

            switch (adzConfig.adzUnionType) {

                case 0:
                    videoManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    videoManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    videoManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;

            }

            if (videoManger != null) {

                // 初始化广告
                videoManger.initVideo(adzConfig, ctx, listener);
            }

        } else {
            DAULogger.LogDByDebug("服务器没有配置 video");
        }

    }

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

    public boolean isVideoReady() {
        if (videoManger != null) {
            return videoManger.isVideoReady();
        }
        return false;
    }

    /**
     * setVideoRequest and setVideoBack pass to reportVideoRequest and reportVideoBack and do
     * nothing before initVideo has chosen a manager.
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


    /**
     * Native managers are not stored in a field; each call resolves the manager again from
     * adzCode's entry and passes maxCatch unchanged, and a missing code or a config that is not a
     * DAUNativeConfig is only logged.
     */
    public void requestNativeAds(String adzCode, int maxCatch, final Context ctx, DAUNativeListener listener) {
        DAUNativeConfig adzConfig;

        if (adzConfigs.get(adzCode) != null && adzConfigs.get(adzCode) instanceof DAUNativeConfig) {
            adzConfig = (DAUNativeConfig) adzConfigs.get(adzCode);
        } else {
            adzConfig = null;
        }

        if (adzConfig != null) {
            DAUAdsManagerBase nativeManger = null;
            DAULogger.LogDByDebug("DAUAdzManager requestNativeAds adzConfig : " + adzConfig);

            switch (adzConfig.adzUnionType) {

                case 0:
                    nativeManger = getAdsManagerAdapter(DBT_MANAGER);
                    break;

                case 1:
                    nativeManger = getAdsManagerAdapter(ADMOB_MANAGER);
                    break;

                case 2:
                    nativeManger = getAdsManagerAdapter(GDT_MANAGER);
                    break;

                default:
                    break;

            }

            if (nativeManger != null) {

                // 请求原生广告
                nativeManger.requestNativeAds(adzConfig, maxCatch, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 : " + adzCode);
        }

    }

}
