/*
 * Converts the ad-zone JSON into a map from zone key to configuration objects. loadConfig gets the
 * text from DAUConfigFileManger and passes it to jsonBeanToConfig. jsonBeanToConfig parses the
 * text with Gson and copies app-wide values into the DAUAdzManager singleton. It then builds one
 * config per zone, choosing the class by zone type, with the zone's platforms ordered by priority.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.IdsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAULocalConfig {
	private static DAULocalConfig instance;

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
		super();
	}

	/**
	 * 加载配置文件
	 * 
	 */
	public Map<String, DAUAdzBaseConfig> loadConfig(Context appContext) {
		String jsonString = DAUConfigFileManger.getInstance().getConfigContant(appContext);
		return jsonBeanToConfig(jsonString);
	}

	public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String confJson) {
		// Returns null for null, empty or unparseable text, or a missing appId. It returns an
		// empty map when the JSON has no adzs list.
		if (confJson == null || confJson.length() == 0) {
			return null;
		}
		
		Map<String, DAUAdzBaseConfig> adConfigMap = new HashMap<String, DAUAdzBaseConfig>();
		
		Gson gsonBean = new Gson();
		AdzConfig adzConfig = null;
		try {
			adzConfig = gsonBean.fromJson(confJson, AdzConfig.class);
		} catch (Exception e) {
			DAULogger.LogDForConfig("Exception e : " + confJson);
		}
		if (adzConfig == null || TextUtils.isEmpty(adzConfig.getAppId())) {
			return null;
		}
		// These values are written to DAUAdzManager before the zones are read, so they change even
		// when the zone list is null.
		DAUAdzManager.getInstance().appId = adzConfig.getAppId();
		DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getAppId() : " + adzConfig.getAppId());

		DAUAdzManager.getInstance().adsUpMoreDtl = adzConfig.getAdsUpMoreDtl();

		DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : " + adzConfig.getCfgVer());
		DAUAdzManager.getInstance().cfgVer = adzConfig.getCfgVer();
		
		if (adzConfig.getAdzs() == null) {
			return adConfigMap;
		}

		for (Adzs adz : adzConfig.getAdzs()) {
			int zoneType = adz.getZoneType();

			DAUAdzBaseConfig adConfig;
			// The zone type picks the subclass and its extra fields; unknown types get the plain
			// base class.
			if (DAUConstant.ADS_TYPE_BANNER == zoneType) {
				adConfig = new DAUBannerConfig();

				((DAUBannerConfig) adConfig).closeBtn = adz.getCloseBtn();
				((DAUBannerConfig) adConfig).banRefreshTime = adz.getBanRefreshTime();
				((DAUBannerConfig) adConfig).banCloseTime = adz.getBanCloseTime();
			} else if (DAUConstant.ADS_TYPE_INTERS == zoneType) {
				adConfig = new DAUInterstitialConfig();
			} else if (DAUConstant.ADS_TYPE_SPLASH == zoneType) {
				adConfig = new DAUSplashConfig();

				((DAUSplashConfig) adConfig).skipBtn = adz.getSplaClickSkip();
				((DAUSplashConfig) adConfig).showMaxTime = adz.getSplaMaxShowTm();
			} else if (DAUConstant.ADS_TYPE_NATIVE == zoneType) {
				adConfig = new DAUNativeConfig();
			} else if (DAUConstant.ADS_TYPE_VIDEO == zoneType) {
				adConfig = new DAUVideoConfig();

				((DAUVideoConfig) adConfig).closeBtn = adz.getCloseBtn();
			} else {
				adConfig = new DAUAdzBaseConfig();
			}

			adConfig.adzType = adz.getZoneType();
			adConfig.adzCode = adz.getZkey();
			adConfig.adzId = adz.getAdzId();
			adConfig.adzUnionType = adz.getJhType();
			adConfig.adzUnionIdVals = adz.getJhId();
			adConfig.adzRefreshVer = adz.getAdzVer();
			adConfig.adSize = adz.getZoneSize();
			adConfig.acceptType = adz.getAcceptType();
			adConfig.skipOutTime = adz.getRotaTimeout();
			adConfig.reqOutTime = adz.getReqTimeout();

			List<DAUAdPlatDistribConfig> adPlatDistribConfigList = new ArrayList<>();
			List<IdsInfo> idsInfos = adz.getIdsInfo();
			// A null idsInfo leaves the zone with an empty platform list.
			if (adz.getIdsInfo() != null) {
				// Only priorities 1 through 9 are kept, and entries with the same priority keep
				// their JSON order. Priorities [2, 1, 2, 12] give the order 1, the first 2, the
				// second 2, and the entry with 12 is dropped.
				for (int j = 1; j < 10; j++) {
					for (IdsInfo idsInfo : idsInfos) {
						if (idsInfo.getPriority() == j) {
							DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
							adPlatDistribConfig.platId = idsInfo.getPlatformId();
							adPlatDistribConfig.adIdVals = idsInfo.getIdVals();
							adPlatDistribConfig.priority = idsInfo.getPriority();
							adPlatDistribConfig.percent = idsInfo.getPercent();
							adPlatDistribConfig.reqInter = idsInfo.getReqInter();
							adPlatDistribConfig.banShowTime = idsInfo.getBanShowTime();

							adPlatDistribConfig.timesLimit = idsInfo.getTimesLimit();
							adPlatDistribConfig.clsbtnPosition = idsInfo.getClsBtnPosition();
							adPlatDistribConfig.clsbtnSize =idsInfo.getClsBtnSize();
							adPlatDistribConfig.ensure = idsInfo.getEnsure();
							adPlatDistribConfig.maxReqFailTimes = idsInfo.getMaxReqFailTimes();
							adPlatDistribConfig.retryTimes = idsInfo.getRetryTimes();
							
							adPlatDistribConfigList.add(adPlatDistribConfig);
						}
					}
				}
			}
			adConfig.adPlatDistribConfigs = adPlatDistribConfigList;
			// When two zones share a zkey, the later zone replaces the earlier one.
			adConfigMap.put(adz.getZkey(), adConfig);
		}

		return adConfigMap;
	}
}
