/*
 * Converts between the stored JSON ad-zone configuration and an in-memory map of per-zone config
 * objects keyed by zone key. loadConfig reads the saved text through DAUConfigFileManger and hands
 * it to jsonBeanToConfig, which also copies the app id and adsUpMoreDtl into the DAUAdzManager
 * singleton. configToJsonBean goes the other way: it reads those same two values back from
 * DAUAdzManager when building the JSON. Banner, video and splash zones carry extra fields, and
 * both directions select them by the zone type's ADS_TYPE ordinal.
 */
package com.lorlatra.adsjh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.config.bean.local.AdzConfig;
import com.lorlatra.adsjh.utils.config.bean.local.Adzs;
import com.lorlatra.adsjh.utils.config.bean.local.IdsInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAULocalConfig {
    private static DAULocalConfig instance = null;

    /**
     * Lazily creates the single instance on first call; the second null check inside the lock
     * stops a thread that waited on the lock from building another instance.
     */
    public static DAULocalConfig getInstance() {
        if (instance == null) {
            synchronized (DAULocalConfig.class) {
                if (instance == null) {
                    instance = new DAULocalConfig();
                }
            }
        }
        return instance;
    }

    private DAULocalConfig() {
    }

    /**
     * 获取本地保存的配置
     * 失败时返回 null
     */
    public Map<String, DAUAdzBaseConfig> loadConfig(Context ctx) {
        // Returns null whenever jsonBeanToConfig does: no saved text, text that does not parse, or
        // no app id.
        String sSdk_pf_id = DAUConfigFileManger.getInstance().getConfigContant(ctx);
        return jsonBeanToConfig(sSdk_pf_id);
    }


    /**
     *  function 将内存数据结构转换成Json字符串
     * @return
     */
    public String configToJsonBean(Map<String, DAUAdzBaseConfig> newConfig) {
        AdzConfig adzConfig = new AdzConfig();
        // An empty app id in DAUAdzManager is left out of the JSON, and jsonBeanToConfig would
        // then reject that JSON.
        if (!TextUtils.isEmpty(DAUAdzManager.getInstance().appId)){
            adzConfig.setAppId(DAUAdzManager.getInstance().appId);
        }
        adzConfig.setCode("0");
        adzConfig.setAdsUpMoreDtl(DAUAdzManager.getInstance().adsUpMoreDtl);
        List<Adzs> adzsList = new ArrayList<Adzs>();

        // With a null map the result still has the app id and code, plus an empty zone list.
        if (newConfig!=null && newConfig.keySet()!=null) {
            // HashMap iteration order is not fixed, so the order of zones in the JSON list can
            // differ between calls with the same data.
            for (String key : newConfig.keySet()) {
                DAULogger.LogDForConfig(key);
                Adzs adzs = new Adzs();
                // The map key is written as zkey, not config.adzCode; on reading, jsonBeanToConfig
                // uses zkey as both the map key and adzCode.
                adzs.setZkey(key);
                DAUAdzBaseConfig config = newConfig.get(key);
                adzs.setAdzId(config.adzId);
                adzs.setJhId(config.adzUnionIdVals);
                adzs.setJhType(config.adzUnionType);
                adzs.setAdzVer(config.adzRefreshVer);
                adzs.setZoneType(config.adzType);
                adzs.setZoneSize(config.adSize);
                adzs.setAcceptType(config.acceptType);
                adzs.setRotaTimeout(config.skipOutTime);
                adzs.setReqTimeout(config.reqOutTime);

                int adsType = config.adzType;
                // Extra fields are written only when the type ordinal and the runtime class agree;
                // a banner ordinal on a plain DAUAdzBaseConfig gets only the common fields.
                if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adsType && config instanceof DAUBannerConfig) {
                    adzs.setCloseBtn(((DAUBannerConfig) config).closeBtn);
                    adzs.setBanRefreshTime(((DAUBannerConfig) config).banRefreshTime);
                    adzs.setBanCloseTime(((DAUBannerConfig) config).banCloseTime);
                }
                if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adsType && config instanceof DAUVideoConfig) {
                    adzs.setCloseBtn(((DAUVideoConfig) config).closeBtn);
                }
                if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adsType && config instanceof DAUSplashConfig) {
                    adzs.setSplaClickSkip(((DAUSplashConfig) config).skipBtn);
                    // The cast drops any fraction, e.g. a showMaxTime of 5.8 is stored as 5.
                    adzs.setSplaMaxShowTm((int)((DAUSplashConfig) config).showMaxTime);
                }
                List<DAUAdPlatDistribConfig> adPlatDistribConfigsList = config.adPlatDistribConfigs;
                List<IdsInfo> idsInfoList = new ArrayList<IdsInfo>();

                // A zone with no platform list is still written, with an empty idsInfo list.
                if (adPlatDistribConfigsList != null) {
                    for (DAUAdPlatDistribConfig adPlatDistribConfig : adPlatDistribConfigsList) {
                        IdsInfo idsInfo = new IdsInfo();
                        idsInfo.setPlatformId(adPlatDistribConfig.platId);
                        idsInfo.setIdVals(adPlatDistribConfig.adIdVals);
                        idsInfo.setPriority(adPlatDistribConfig.priority);
                        idsInfo.setPercent(adPlatDistribConfig.percent);
                        idsInfo.setReqInter(adPlatDistribConfig.reqInter);
                        idsInfo.setBanShowTime(adPlatDistribConfig.banShowTime);
                        idsInfo.setTimesLimit(adPlatDistribConfig.timesLimit);
                        idsInfo.setClsBtnPosition(adPlatDistribConfig.clsbtnPosition);
                        idsInfo.setClsBtnSize(adPlatDistribConfig.clsbtnSize);
                        idsInfoList.add(idsInfo);
                    }
                }

                adzs.setIdsInfo(idsInfoList);
                adzsList.add(adzs);
            }
        }

        adzConfig.setAdzs(adzsList);
        Gson gson = new Gson();
        String s = gson.toJson(adzConfig);

        return s;
    }


    /**  将Json字符串解析为广告位配置
     * */
    public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String sdkConfig) {
        Map<String, DAUAdzBaseConfig> configs ;
        // Null or empty input yields null rather than an empty map, so callers can tell "nothing
        // stored" from "stored but no zones".
        if (sdkConfig==null || sdkConfig.length()==0){
            configs = null;
            return configs;
        }

        configs = new HashMap<>();
        Gson gson = new Gson();
        AdzConfig sdkConfig1 = null;
        try {
            // Malformed JSON is only logged; sdkConfig1 stays null and the next check returns
            // null.
            sdkConfig1 = gson.fromJson(sdkConfig, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig( "Exception e : "+sdkConfig);
        }
        if (sdkConfig1 == null || TextUtils.isEmpty(sdkConfig1.getAppId())) {
            configs = null;
            return null;
        } else {
            // Parsing has a side effect: the app id and adsUpMoreDtl from the stored config
            // replace the values held by DAUAdzManager.
            DAUAdzManager.getInstance().appId = sdkConfig1.getAppId();
            DAUAdzManager.getInstance().adsUpMoreDtl = sdkConfig1.getAdsUpMoreDtl();
        }
        // A valid config with no zone list gives an empty, non-null map.
        if (sdkConfig1.getAdzs() == null) {
            return configs;
        }
        List<Adzs> zones = sdkConfig1.getAdzs();

        for (Adzs zone : zones) {
            DAUAdzBaseConfig config;
            // The type is matched against ADS_TYPE ordinals, so the stored numbers depend on that
            // enum's declaration order; an unmatched number falls back to a plain DAUAdzBaseConfig
            // with only the common fields.
            int adsType = zone.getZoneType();
            if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adsType) {
                config = new DAUBannerConfig();
                ((DAUBannerConfig) config).closeBtn = zone.getCloseBtn();
                ((DAUBannerConfig) config).banRefreshTime = zone.getBanRefreshTime();
                ((DAUBannerConfig) config).banCloseTime = zone.getBanCloseTime();
            } else if (DAUConstant.ADS_TYPE.INTERSTITIAL.ordinal() == adsType) {
                // Interstitial and native zones have no extra fields in the JSON, so only the
                // common fields below apply.
                config = new DAUInterstitialConfig();
            } else if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adsType) {
                config = new DAUSplashConfig();
                ((DAUSplashConfig) config).skipBtn = zone.getSplaClickSkip();
                ((DAUSplashConfig) config).showMaxTime = zone.getSplaMaxShowTm();
            } else if (DAUConstant.ADS_TYPE.FEED.ordinal() == adsType) {
                config = new DAUNativeConfig();
            } else if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adsType) {
                config = new DAUVideoConfig();
                ((DAUVideoConfig) config).closeBtn = zone.getCloseBtn();
            } else {
                config = new DAUAdzBaseConfig();
            }
            config.adzType = zone.getZoneType();
            config.adzCode = zone.getZkey();
            config.adzId = zone.getAdzId();
            config.adzUnionType = zone.getJhType();
            config.adzUnionIdVals = zone.getJhId();
            config.adzRefreshVer = zone.getAdzVer();
            config.adSize = zone.getZoneSize();
            config.acceptType = zone.getAcceptType();
            config.skipOutTime = zone.getRotaTimeout();
            config.reqOutTime = zone.getReqTimeout();

            List<DAUAdPlatDistribConfig> adPlatDistribConfigsList = new ArrayList<>();

            // A zone without idsInfo gets an empty platform list, never null.
            if (zone.getIdsInfo() != null) {
                // 按优先级 1~9 依次加入平台配置
                for (int i = 1; i < 10; i++) {
                    for (IdsInfo idsInfo : zone.getIdsInfo()) {
                        // The list is sorted by priority, and entries with equal priority keep
                        // their input order. For example, input priorities [3, 1, 3] give [1, 3,
                        // 3]. An entry whose priority is outside 1 to 9, such as 0 or 10, is not
                        // copied.
                        if (idsInfo.getPriority() != i) {
                            continue;
                        }
                        DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
                        adPlatDistribConfig.platId = idsInfo.getPlatformId();
                        adPlatDistribConfig.adIdVals = idsInfo.getIdVals();
                        adPlatDistribConfig.priority = idsInfo.getPriority();
                        adPlatDistribConfig.percent = idsInfo.getPercent();
                        adPlatDistribConfig.reqInter = idsInfo.getReqInter();
                        adPlatDistribConfig.banShowTime = idsInfo.getBanShowTime();
                        adPlatDistribConfig.timesLimit = idsInfo.getTimesLimit();
                        adPlatDistribConfig.clsbtnPosition = idsInfo.getClsBtnPosition();
                        adPlatDistribConfig.clsbtnSize = idsInfo.getClsBtnSize();
                        adPlatDistribConfigsList.add(adPlatDistribConfig);
                    }
                }
            }

            DAULogger.LogDForConfig("modifyNetConfig 首次获取配置到本地");
            config.adPlatDistribConfigs = adPlatDistribConfigsList;

            // If two zones share a zkey, the later one replaces the earlier one in the map.
            configs.put(zone.getZkey(), config);
        }

        return configs;
    }
}
