/*
 * Wraps AppsFlyer attribution and fans analytics events out to three sinks: the AppsFlyer SDK, the
 * Firebase manager from DBTClient and DBTStatisticsAgent. iniAF starts the SDK with a listener
 * that stores conversion attributes in shared preferences and then uploads online time.
 * registOnlineTimeCallback loads per-minute milestones from an asset JSON and lets a
 * DBTOnlineTimeAgent callback fire them as play time grows; the same callback calls the subclass's
 * delayDone once the configured delay has passed. Every AppsFlyer send is skipped while isAFReady
 * is false, but the Firebase and DBT sends still run. Instance flags, static click counters and
 * several preference keys carry state between calls and across launches.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AppsFlyCommon {
    /**
     * In minutes. checkDelayDone uses it when g_startAFDelayTime is empty or does not parse, then
     * multiplies by 60 to get seconds.
     */
    public static final int DEFAUT_DELAY_TIME = 4;      // appsfly延时时间，默认4分钟

    public static final String TAG = "AppsFlyerManager";

    public static final String EVENT_LABEL_INTERS = "inters_click_level";        //统计不同插屏点击触发次数事件名称
    public static final String EVENT_LABEL_VIDEO = "video_click_level";          //统计不同视频点击触发次数事件名称
    /**
     * Same string as EVENT_LABEL_INTERS. onEventByAdsProtected passes this SP key into
     * onEventAddClickNum, which compares it against the EVENT_LABEL constant, so the two values
     * must stay equal.
     */
    public static final String SP_EVENT_LABEL_INTERS = "inters_click_level";    //插屏点击次数在SP中保存下标key
    public static final String SP_EVENT_LABEL_VIDEO = "video_click_level";      //视频点击次数在SP中保存下标key
    public static final String ACTION_LABEL_INTERS = "inters_click";       //插屏点击上报事件名称
    public static final String ACTION_LABEL_VIDEO = "video_click";         //视频点击上报事件名称

    /**
     * Stored int: 0 means not yet checked, 1 means keep, 2 means filtered out (see checkAFIMEI).
     */
    private static final String sp_dbt_appsflyer_error_imei_user = "dbt_appsflyer_error_imei_user"; // IMEI校验过的用户是错误IMEI号过滤标识

    protected String appsfly_id;                       //appsflyer id
    protected String af_media_source;                   //appsflyer分配的媒介渠道标识
    protected String af_campaign;                       //appsflyer分配的广告系列标识
    protected String af_is_first_launch;
    protected String af_site_id;
    /**
     * isInitedAF is set only at the end of iniAF. isDelayDone makes sure delayDone runs at most
     * once per instance. isAFReady gates every AppsFlyer trackEvent here, and events sent while it
     * is false are dropped rather than queued.
     */
    protected boolean isInitedAF = false;
    protected boolean isDelayDone = false;
    protected boolean isAFReady = false;
    /**
     * Stored int: 0 means not yet decided, 1 means the tablet is kept, 2 means it is filtered (see
     * checkPadFilter).
     */
    public static final String sp_dbt_appsflyer_pad_filtered = "dbt_appsflyer_pad_filtered";     // 平板设备的过滤标识

    /**
     * key and iv are passed to AESCrypt by both getBase64Encode and getBase64Decode, so both
     * directions must use the same pair.
     */
    private String key = "YOUR_AES_KEY_16B"; // 加密的key
    private String iv = "0000000000000000"; // 加密向量

    //插屏和视频广告点击次数的达标阈值及对应等级
    public static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    /**
     * Parallel to ads_clcik_nums. When a click count equals ads_clcik_nums[i], level
     * ads_clcik_levels[i] is reported; for example, the 10th click is index 3 and gives level 4.
     */
    public static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Static, so shared by all instances. A value of 0 also means "not loaded yet", which makes
     * onEventAddClickNum reload it from preferences.
     */
    public static int intersClickNum = 0;
    public static int videoClickNum = 0;

    public AppsFlyCommon() {
        isInitedAF = false;
        isDelayDone = false;
        isAFReady = false;
    }

    protected void iniAF(Application application) {
        // The stored id is reversed and AES-encrypted, and getBase64Decode undoes both steps. If
        // decryption throws, it yields an empty string and init still goes ahead.
        String appsflyer_id = getBase64Decode("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                logD("onInstallConversionDataLoaded:  " + conversionData);
                // Only four keys are picked out. A key missing from the map leaves the field at
                // its earlier value, and the values are stored exactly as the SDK gives them.
                Set<String> keys = conversionData.keySet();
                for (String key : keys) {
                    if ("media_source".equals(key)) {
                        af_media_source = conversionData.get(key);
                    } else if ("campaign".equals(key)) {
                        af_campaign = conversionData.get(key);
                    } else if ("af_siteid".equals(key)) {
                        af_site_id = conversionData.get(key);
                    } else if ("is_first_launch".equals(key)) {
                        af_is_first_launch = conversionData.get(key);
                    }
                }
                // Persisted so other code can read attribution later. APPSFLY_ID goes through
                // getAppsFlyerId, which fetches the UID once and caches it.
                UserApp.curApp().setSharePrefParamValue("AF_MEDIA_SOURCE", af_media_source);
                UserApp.curApp().setSharePrefParamValue("AF_CAMPAIGN", af_campaign);
                UserApp.curApp().setSharePrefParamValue("APPSFLY_ID", getAppsFlyerId());
                UserApp.curApp().setSharePrefParamValue("AF_SITE_ID", af_site_id);
                // Runs after the fields above are set, so the upload carries afsource and
                // afcampaign from this conversion.
                uploadOnlineTime();
            }

            @Override
            public void onInstallConversionFailure(String s) {
                logD("onInstallConversionFailure:  " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> stringStringMap) {
                logD("onAppOpenAttribution:  " + stringStringMap);
            }

            @Override
            public void onAttributionFailure(String s) {
                logD("onAttributionFailure:  " + s);
            }
        };
        AppsFlyerLib.getInstance().init(appsflyer_id, conversionListener, application);
        // Runs between init and startTracking, so the IMEI and Android ID settings are in place
        // before tracking starts.
        checkCollectIMEI();
        AppsFlyerLib.getInstance().startTracking(application);
        isInitedAF = true;
    }

    /**
     * Calls the SDK only while appsfly_id is null or empty. Once a non-empty UID is returned,
     * later calls reuse it.
     */
    private String getAppsFlyerId() {
        if (TextUtils.isEmpty(appsfly_id)) {
            appsfly_id = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());//获取AppsFlyer UID
            log("af_id:" + appsfly_id);
        }
        return appsfly_id;
    }

    // 如果不是官包直接采集IMEI号
    protected void checkCollectIMEI() {
        // A null channel skips collection. Any other channel whose string does not contain
        // "google" (case-sensitive) turns on IMEI and Android ID collection.
        if (null != UserApp.getAppChannelStatic() && !UserApp.getAppChannelStatic().contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
        }
    }

    /**
     * Reads the saved liveTime (default "0") and sends it together with the AppsFlyer id and the
     * attribution fields. Exceptions are caught and printed, so the calling listener or Runnable
     * is not interrupted.
     */
    protected void uploadOnlineTime() {
        log("开始上报用户在线时长");
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue(
                "liveTime", "0");
        try {
            String af_id = getAppsFlyerId();
            HashMap arg = new HashMap<>();
            arg.put("afid", af_id);
            arg.put("afsource", af_media_source);
            arg.put("afcampaign", af_campaign);//AF广告系列
            log("获取AF的参数为：" + arg);
            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + liveTimeStr, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the pad list only when it is non-empty and the device is a tablet; otherwise it uses
     * the phone list. If the asset cannot be read, the list stays empty, and since its size 0
     * equals the restored count 0, every tick returns at once.
     */
    protected void registOnlineTimeCallback(Context context) {
        AppsFlyerStatis appsFlyerStatis = getAppsFlyerStatis();
        ArrayList<AppsFlyerStatis.EventItem> needUpEventList = new ArrayList<AppsFlyerStatis.EventItem>();
        if (appsFlyerStatis != null) {
            if (appsFlyerStatis.getPad() != null && !appsFlyerStatis.getPad().isEmpty()
                    && isTabletDevice(UserApp.curApp())) {
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = appsFlyerStatis.getPad();
            } else {
                log("判断类型是手机，启用手机的配置数据");
                needUpEventList = appsFlyerStatis.getPhone();
            }
        }
        log("配置的的数据条数：" + needUpEventList.size());
        String liveTimeUpedCount = UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount", "0");
        log("已上传的数据条数：" + liveTimeUpedCount);
        // The count of milestones already fired is restored from preferences, so a restart resumes
        // after the entries reported earlier instead of repeating them.
        int upedCount = Integer.valueOf(liveTimeUpedCount);
        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList, upedCount));
    }

    protected abstract void initProtected(Application application);

    protected abstract void delayDone(Application application);

    /**
     * Receives online-time ticks. Milestones are matched against the current total, and upedCount
     * is written back to preferences after each one fires.
     */
    private class OnlineTimeHander implements DBTOnlineTimeCallback {
        private int upedCount;
        private ArrayList<AppsFlyerStatis.EventItem> needUpEventList;

        private OnlineTimeHander(ArrayList<AppsFlyerStatis.EventItem> needUpEventList, int upedCount) {
            this.upedCount = upedCount;
            this.needUpEventList = needUpEventList;
        }

        @Override
        public void onLiveTimeSave(Long liveTime, int timeInSec) {
            if (liveTime >= 10 * 60) {
                AppsFlyEvent.onEventTTRegisterToAFByTime10(UserApp.curApp());
            }
            if (liveTime >= 40 * 60) {
                AppsFlyEvent.onEventTTRegisterToAFByTime40(UserApp.curApp());
            }
            // Returning here also skips the delayDone check below, so delayDone can only start
            // while milestones remain.
            if (needUpEventList.size() == upedCount) {
                log("数据已上报完成");
                return;
            }
            // Checked on every tick until checkDelayDone first returns true; after that the flag
            // stops both the check and further delayDone calls.
            if (!isDelayDone && checkDelayDone()) {
                isDelayDone = true;
                delayDone(UserApp.curApp());
            }

            Iterator<AppsFlyerStatis.EventItem> it = needUpEventList.iterator();
            while (it.hasNext()) {
                AppsFlyerStatis.EventItem eventItem = it.next();
                // minTime is in minutes, so it is converted to seconds to compare with liveTime.
                double seconds = eventItem.getMinTime() * 60;
                // An entry fires when its second mark falls in (liveTime - half, liveTime + half],
                // with half computed by integer division. For example, minTime 5 gives 300 s; with
                // 60-second ticks (half 30) it fires on a tick whose liveTime is between 270 and
                // 329.
                if (seconds > liveTime - (timeInSec / 2) && seconds <= liveTime + (timeInSec / 2)) {
                    log("捕获配置数据与当前在线时长一致开始统计");
                    for (String event_name : eventItem.getEvents()) {
                        // Each event string is parsed as an integer level, which throws if it is
                        // not numeric, and is sent to all three sinks.
                        onEventTimeStaticByAppsflyer(UserApp.curApp(), Integer.valueOf(event_name));
                        onEventTimeStaticByFB(UserApp.curApp(), Integer.valueOf(event_name));
                        onEventTimeStaticByDBT(UserApp.curApp(), Integer.valueOf(event_name));
                    }
                    // The break limits each tick to one entry. upedCount counts how many entries
                    // have fired, not which ones, and is only compared with the list size.
                    upedCount++;
                    UserApp.curApp().setSharePrefParamValue("liveTimeUpedCount", "" + upedCount);
                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    break;
                }
            }
        }
    }

    //---------------------- online ---------------------- ----------------------------------
    // 检查用户在线时长是否满足结束延时的要求
    protected boolean checkDelayDone() {
        // The online parameter is in minutes and may be fractional. For example, "2.5" becomes 150
        // seconds and is compared with the saved liveTime.
        String configDelayTime = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        double delayTime = DEFAUT_DELAY_TIME;
        if (!TextUtils.isEmpty(configDelayTime)) {
            try {
                delayTime = Double.valueOf(configDelayTime);
                logD("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime = delayTime * 60;
        log("延时时长（秒）delayTime：" + delayTime);
        String liveTimeStr = UserApp.curApp().getSharePrefParamValue("liveTime", "0");
        // liveTime is saved as a whole-number string; the comparison below is done in seconds.
        int liveTime = Integer.valueOf(liveTimeStr);
        log("获取用户游戏时长（秒）liveTimeStr：" + liveTimeStr);
        log("判断用户游戏时长是否满足结束延时的要求：" + (liveTime >= delayTime));
        return liveTime >= delayTime;
    }

    //---------------------- ads ---------------------- ----------------------------------
    protected void onEventByAdsProtected(Context context, String eventName) {
        onEventClickByAF(context, eventName);
        onEventClickByFB(context, eventName);
        onEventClickByDBT(context, eventName);
        if (ACTION_LABEL_INTERS.equals(eventName)) {//插屏
            onEventAddClickNum(context, SP_EVENT_LABEL_INTERS);
            AppsFlyEvent.onEventTTRegisterToAFByAdInters(context);
        } else if (ACTION_LABEL_VIDEO.equals(eventName)) {//视频
            onEventAddClickNum(context, SP_EVENT_LABEL_VIDEO);
        }
    }

    private void onEventClickByAF(Context context, String eventName) {
        if (!isAFReady) {
            log("AF延迟没有结束onEventClickByAF直接return");
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("up", 1);
        logD("上报给AF服务器事件点击事件：" + eventName);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    private void onEventClickByFB(Context context, String eventName) {
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        logD("上报给AF服务器事件点击事件：" + eventName);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(eventName, eventValue);
    }

    private void onEventClickByDBT(Context context, String eventName) {
        logD("上报给DBT服务器事件点击事件：" + eventName);
        DBTStatisticsAgent.onEvent("af_ad_click", eventName);
    }

    // 广告点击次数达标,触发事件,统计点击次数
    private void onEventAddClickNum(Context context, String num_name) {
        logD("广告点击触发次数累计，事件名：" + num_name);
        // Both counters are reloaded whenever they read 0, so a counter that really is zero just
        // reads 0 from preferences again.
        if (intersClickNum == 0) {
            intersClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, 0);
        }
        if (videoClickNum == 0) {
            videoClickNum = UserApp.curApp().getSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, 0);
        }
        if (EVENT_LABEL_INTERS.equals(num_name)) {
            intersClickNum++;
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_INTERS, intersClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (intersClickNum == ads_clcik_nums[i]) {
                    onEventClickNumStaticByAppsflyer(context, num_name, ads_clcik_levels[i]);
                    onEventClickNumStaticByFB(context, num_name, ads_clcik_levels[i]);
                    onEventClickNumStaticByDBT(context, num_name, ads_clcik_levels[i]);
                    // Returning after the first match works because the thresholds are distinct,
                    // so only one level can match a given count.
                    return;
                }
            }
        } else if (EVENT_LABEL_VIDEO.equals(num_name)) {
            videoClickNum++;
            UserApp.curApp().setSharePrefParamIntValue(SP_EVENT_LABEL_VIDEO, videoClickNum);
            for (int i = 0; i < ads_clcik_nums.length; i++) {
                if (videoClickNum == ads_clcik_nums[i]) {
                    onEventClickNumStaticByAppsflyer(context, num_name, ads_clcik_levels[i]);
                    onEventClickNumStaticByFB(context, num_name, ads_clcik_levels[i]);
                    onEventClickNumStaticByDBT(context, num_name, ads_clcik_levels[i]);
                    return;
                }
            }
        } else {
            logD("不支持的点击累计统计，事件名：" + num_name);
        }
    }

    // 广告点击次数统计,达标后触发
    private void onEventClickNumStaticByAppsflyer(Context context, String num_name, int mLevel) {
        if (!isAFReady) {
            log("AF延迟没有结束onEventClickNumStaticByAppsflyer直接return");
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("up", 1);
        // The level is part of the event name, for example "inters_click_level_4".
        String show_label_num = num_name + "_" + mLevel;
        AppsFlyerLib.getInstance().trackEvent(context, show_label_num, eventValue);
        logD("上报给AF服务器时长累计事件：" + show_label_num);
    }

    private void onEventClickNumStaticByFB(Context context, String num_name, int mLevel) {
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Firebase gets the base event name instead, with the level carried in the parameter key,
        // for example "level_4".
        eventValue.put("level_" + mLevel, 1);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(num_name, eventValue);
        logD("上报给Firebase服务器时长累计事件：" + num_name);
    }

    private void onEventClickNumStaticByDBT(Context context, String num_name, int mLevel) {
        String num_label_num = num_name + "_" + mLevel;
        logD("上报给DBT服务器事件点击累计事件：" + num_label_num);
        DBTStatisticsAgent.onEvent("af_ad_level_achieved", num_label_num);
    }

    //---------------------- duration ---------------------- ----------------------------------
    /*
     * 收集游戏时长，由在线参数CloseAFEvent控制是否关闭
     */
    protected void onEventDurationByAppsflyerProtected(Context context, String screenName, String eventName, int duration) {
        // Only PLAYTIME screens are sent, compared case-insensitively. The online parameter
        // CloseAFEvent set to "1" disables both the AppsFlyer and the Firebase sends here.
        if (screenName.isEmpty()) {
            return;
        }
        if ("1".equals(BaseActivityHelper.getOnlineConfigParams("CloseAFEvent"))) {
            return;
        }
        // Drops "_olvn" and everything after it, so "lv3_olvn12" becomes "lv3".
        if (eventName.contains("_olvn")) {
            eventName = eventName.split("_olvn")[0];
        }
        if (screenName.toUpperCase().equals("PLAYTIME")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Adds a key that is different on every call, alongside the fixed fields.
            eventValue.put(UUID.randomUUID().toString(), 1);
            // duration is in milliseconds. Integer division gives whole seconds, which are then
            // divided by 100 as a float: 123456 ms gives 123 s, which gives 1.23.
            eventValue.put("af_revenue", duration / 1000 / 100f);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_quantity", 1);
            onEventDurationByAF(context, eventValue, screenName, eventName, duration);
            onEventDurationByFB(context, screenName, eventName, duration);
        }
    }

    /*
     * 上报游戏时长给AppsFlyer
     */
    protected void onEventDurationByAF(Context context, Map<String, Object> eventValue, String screenName, String eventName, int duration) {
        if (!isAFReady) {
            log("AF延迟没有结束onEventDurationByAppsflyerProtected直接return");
            return;
        }
        logD(String.format(Locale.ENGLISH, "AppsFlyer上传游戏时长,(%s:%d)", eventName, duration));
        // The event name joins both parts, for example "PLAYTIME&&lv3".
        AppsFlyerLib.getInstance().trackEvent(context, screenName + "&&" + eventName, eventValue);
    }

    /*
     * 上报游戏时长给Firebase
     */
    protected void onEventDurationByFB(Context context, String screenName, String eventName, int duration) {
        logD(String.format(Locale.ENGLISH, "Firebase上传游戏时长,(%s:%d)", eventName, duration));
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Whole seconds. The same map is sent twice, under screenName and under
        // screenName_eventName.
        eventValue.put("value", duration / 1000);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(screenName, eventValue);
        DBTClient.getManager(FirebaseManager.class).onEventDuration(screenName + "_" + eventName, eventValue);
    }


    //-----------------  time  -----------------  ---------------------------------------------

    // 上报目标时长数据
    private void onEventTimeStaticByAppsflyer(final Context context, final int mLevel) {
        // Sends two AppsFlyer events per milestone: af_level_achieved carrying af_level, and
        // time_level_N with an "up" flag.
        if (!isAFReady) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", mLevel);
        AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", eventValue);
        Map<String, Object> event_value = new HashMap<String, Object>();
        event_value.put("up", 1);
        AppsFlyerLib.getInstance().trackEvent(context, "time_level_" + mLevel, event_value);
        log("上报给AF服务器时长累计事件：" + mLevel);
    }

    private void onEventTimeStaticByFB(final Context context, final int mLevel) {
        logD("上报给Firebase服务器时长累计事件：" + mLevel);
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("level_" + mLevel, 1);
        DBTClient.getManager(FirebaseManager.class).onEventDuration("time_level", eventValue);
    }

    private void onEventTimeStaticByDBT(final Context context, final int mLevel) {
        logD("上报给DBT服务器时长累计事件：" + mLevel);
        DBTStatisticsAgent.onEvent("af_level_achieved", "time_level_" + mLevel);
    }


    //-----------------  night day start up  ---------------------- ----------------------------------

    // 上报几日留存
    protected void onEventNextDayStartByAppsflyerProtected(Context context) {
        // Only days 1 to 7 are reported, each once, tracked by a per-day mark. For example, day 3
        // sends "day_3_start" and checks "appsflyer_3_day_start_key".
        int day = BaseActivityHelper.getLauncherDays(context);
        String mark_key = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", day);
        // The mark is stored as the string "true" or "false" and converted by TypeUtil; an absent
        // mark defaults to "false".
        boolean hasMark = TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(context, mark_key, String.valueOf(false)));
        if (!hasMark) {
            if (day >= 1 && day <= 7) {
                String key = String.format(Locale.ENGLISH, "day_%d_start", day);
                onEventNextDayStartAF(context, key, day, mark_key);
                onEventNextDayStartFB(context, key, day, mark_key);
            } else {
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", day));
            }
        } else {
            UserApp.LogD(TAG, String.format(Locale.ENGLISH, "%d日留存已经上报", day));
        }
    }

    //上报几日留存给AppsFlyer
    protected void onEventNextDayStartAF(Context context, String key, int day, String mark_key) {
        if (!isAFReady) {
            log("AF延迟没有结束onEventNextDayStartByAppsflyer直接return");
            return;
        }
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("up", 1);
        AppsFlyerLib.getInstance().trackEvent(context, key, value);
        // The day's mark is written only here, after the AppsFlyer send, so it is set only once
        // isAFReady is true.
        UserApp.setSharePrefParamValue(context, mark_key, String.valueOf(true));
        logD(String.format(Locale.ENGLISH, "Appsflyer上报%d日留存", day));
    }

    //上报几日留存给Firebase
    protected void onEventNextDayStartFB(Context context, String key, int day, String mark_key) {
        Bundle bundle = new Bundle();
        // Sends the retention key with an empty Bundle as its parameters.
        DBTClient.getManager(FirebaseManager.class).onEventDuration(key, bundle);
        logD(String.format(Locale.ENGLISH, "Firebase上报%d日留存", day));
    }

    //-----------------  log  ---------------------- ----------------------------------
    protected static void log(String event) {
        Log.i(TAG, event);
    }

    protected static void logD(String logContent) {
        Log.d(TAG, logContent);
    }

    /*
     * 平板，手机统一检测（确定是否被过滤）
     * 返回false被过滤
     */
    protected boolean checkPadFilter() {
        // Non-tablets always pass. A tablet draws a number from 1 to 100 once; 60 or less stores 1
        // (kept), anything higher stores 2 (filtered). The stored value is reused on later calls,
        // so the outcome stays the same across launches.
        if (isTabletDevice(UserApp.curApp())) {
            int random = 0;
            int padFilterValue = 0;
            int parVal = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, 0);
            if (parVal == 0) {
                random = CommonUtil.getRandom(1, 100);
                logD("平板用户-随机过滤用户随机数:" + random);
                padFilterValue = random <= 60 ? 1 : 2;
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, padFilterValue);
            } else {
                padFilterValue = parVal;
            }
            if (padFilterValue == 2) {
                logD("平板用户-被过滤了");
                return false;
            } else {
                logD("平板用户-不被过滤");
            }
        }
        return true;
    }

    protected boolean checkAFIMEI() {
        // The check runs only while the stored value is 0. A well-formed IMEI stores 1. A
        // malformed one draws from 1 to 100, storing 1 for 40 or less and 2 otherwise. It returns
        // false only for a stored 2.
        int value = UserApp.curApp().getSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 0);
        if (value == 0) {// 未检测过，校验IMEI号，错误IMEI号的用户随机过滤
            String imei = UserApp.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {// 获取到的IMEI号格式错误
                int random = CommonUtil.getRandom(1, 100);
                value = random <= 40 ? 1 : 2;
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, value);
                UserApp.LogD(TAG, "imei is error:" + imei + ", random = " + random);
            } else { //IMEI号格式正常
                UserApp.curApp().setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 1);
            }
        }
        if (value == 2) {
            logD("IMEI号校验失败,不初始化AF");
            return false;
        }
        return true;
    }

    /**
     * 判断是否是平板设备
     */
    private boolean isTabletDevice(Context activity) {
        // Masks the screenLayout size bits, so both large and xlarge screens count as tablets.
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //-----------------  AES ---------------------- ----------------------------------

    public String getBase64Encode(String source) {
        // AES-encrypts the source, then reverses the result, which is the inverse of
        // getBase64Decode. It returns an empty string if any step throws.
        String res = "";
        try {
            String srcStr = AESCrypt.encrypt(source, key, iv);
            res = CommonUtil.getReverseString(srcStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public String getBase64Decode(String source) {
        String res = "";
        try {
            // Reverses first, then decrypts, undoing the two steps of getBase64Encode in the
            // opposite order.
            String srcStr = CommonUtil.getReverseString(source);
            res = new String(AESCrypt.decrypt(srcStr, key, iv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //--------------------read json------------------------------------

    private AppsFlyerStatis getAppsFlyerStatis() {
        AppsFlyerStatis appsFlyerStatis = null;
        try {
            // Reads AppUserTimeConfig.json from the app's assets and maps it onto AppsFlyerStatis
            // with Gson. It returns null if the file cannot be read.
            InputStream is = UserApp.curApp().getAssets().open("AppUserTimeConfig.json");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String result = "";
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped while joining the lines, which does not change how the
                // JSON parses.
                result += line;
            }
            log("解析配置数据成功：" + result);
            appsFlyerStatis = new Gson().fromJson(result, AppsFlyerStatis.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return appsFlyerStatis;
    }

    protected void uploadOnlineTimeInMain() {
        // Posting to the main looper runs uploadOnlineTime later on the main thread rather than on
        // the caller's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                uploadOnlineTime();
            }
        });
    }
}
