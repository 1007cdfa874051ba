/*
 * Chooses an ad-platform adapter for one ad slot and runs a request loop over the slot's
 * configured platforms. startRequestAd creates a ReqAdTask that copies config's platform list.
 * Each run() takes one entry through getAdpaterRotate, maps its platId to an adapter class by
 * reflecting over static fields, and checks the interval and NumUtil caps before calling handle.
 * Entries that fail or are skipped are removed and run() tries again. Adapter callbacks either
 * resubmit the task on the single-thread reqTimer or, for banners, reset and reschedule it as a
 * refresh. config and adapters must be set before startRequestAd.
 */
package com.jh.controllers;

import android.text.TextUtils;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 请求广告处理类
 */
public abstract class DAUBaseController {

    protected DAUAdsAdapter adapter;
    /**
     * Supplies the platform list, timeouts, adzType and adzId. It must be set before
     * startRequestAd, because the ReqAdTask constructor reads it at once.
     */
    protected DAUAdzBaseConfig config;
    /**
     * Candidate adapter classes, scanned in list order by getClassByAdPlatId; when it is null or
     * empty, startRequestAd only logs.
     */
    protected List<Class<?>> adapters = null;

    /**
     * Last time in milliseconds that canReqInter allowed a request, keyed by platId.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<Integer, Long>();
    /**
     * Names of static boolean fields an adapter class declares to mark itself as an API adapter,
     * or as a video-interstitial API adapter.
     */
    private static String DBT_API_FLAG = "IS_DBT_API";
    private static String VIDEO_INTERS_FLAG = "IS_VIDEO_INTERS";
    /**
     * When true, banner adapters that report isHighMemoryBanner are skipped during rotation.
     */
    private boolean isHighMemorySDK = false;

    public void setHighMemorySDK(boolean isHighMemorySDK) {
        this.isHighMemorySDK = isHighMemorySDK;
    }

    /**
     * 获取优先级旋转后的适配器
     */
    DAUAdPlatAdpaterConfig getAdpaterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, boolean isCarchInsert) {
        DAULogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : "+adPlatDistribConfigs.size());
        // In timeout mode (isCarchInsert true) only the platId 521 entry can be chosen; if it is
        // absent the result is null and the rotation ends.
        DAUAdPlatDistribConfig adPlatDistribConfig = isCarchInsert ? getDbtLocalPlatConfig(adPlatDistribConfigs) : getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
    }

    /**
     * 返回具体的适配器
     */
    private DAUAdPlatAdpaterConfig getPlatAdapterConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, DAUAdPlatDistribConfig adPlatDistribConfig) {
        DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
        // The chosen entry is removed from the working list whether or not a class is found, so
        // each entry is tried at most once per round. When no class matches, selection repeats
        // with the normal weighted rule, even if the caller was in timeout mode.
        if (adPlatDistribConfig != null) {
            Class<?> adapterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            DAULogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (adapterClass != null) {
                adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adapterClass, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                    adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs, false);
                }
            }
        }
        return adPlatAdpaterConfig;
    }

    /**
     * 获取本地平台(platId 521)的配置
     */
    private DAUAdPlatDistribConfig getDbtLocalPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1) {
            return null;
        }
        DAUAdPlatDistribConfig adPlatDistribConfig = null;
        // Returns the first entry with platId 521 in list order, or null when there is none.
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            DAUAdPlatDistribConfig target = adPlatDistribConfigs.get(i);
            if (target.platId == 521) {
                adPlatDistribConfig = target;
                break;
            }
        }
        return adPlatDistribConfig;
    }

    /**
     * 根据优先级百分比轮询
     */
    private DAUAdPlatDistribConfig getRotaPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
            return null;
        }
        // A single entry is returned regardless of its percent.
        if (adPlatDistribConfigs.size() == 1) {
            return adPlatDistribConfigs.get(0);
        }
        if (adPlatDistribConfigs.size() > 1) {
            //优先级
            int adPlatId;
            // A smaller priority number wins; the loop keeps the group of entries tied at the
            // smallest value seen so far, along with their combined weight.
            int priority = adPlatDistribConfigs.get(0).priority;
            //temp存放所有匹配优先级的广告，占比只计算temp里面的广告
            List<DAUAdPlatDistribConfig> temp = new ArrayList<DAUAdPlatDistribConfig>();
            temp.add(adPlatDistribConfigs.get(0));
            // Weights are percent times 100, truncated to int; for example, 0.5 becomes 50.
            int totalPercent = (new Double(adPlatDistribConfigs.get(0).percent * 100)).intValue();
            DAUAdPlatDistribConfig adPlatDistribConfig = temp.get(0);

            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                //优先级
                adPlatId = adPlatDistribConfigs.get(i).priority;
                // A lower priority value discards the group collected so far and starts a new one
                // with this entry's weight.
                if (adPlatId < priority) {
                    temp.clear();
                    temp.add(adPlatDistribConfigs.get(i));
                    totalPercent = (new Double(adPlatDistribConfigs.get(i).percent * 100)).intValue();
                    priority = adPlatId;
                } else if (adPlatId == priority) {
                    temp.add(adPlatDistribConfigs.get(i));
                    totalPercent = totalPercent + (new Double(adPlatDistribConfigs.get(i).percent * 100)).intValue();
                }
            }
            // Example: tied entries A (0.2) and B (0.3) give totalPercent 50 and indexNum in
            // 0..49. Values 0–19 pick A and 20–49 pick B. Entries with a larger priority value are
            // reached only after every lower one has been removed.
            if (temp.size() == 1) {
                adPlatDistribConfig = temp.get(0);
            } else if (temp.size() > 1) {
                //按占比轮询
                Random random = new Random();
                // When totalPercent is 0, for example when every tied entry has percent below
                // 0.01, indexNum is 0 and the last tied entry is picked.
                int indexNum = totalPercent > 0 ? random.nextInt(totalPercent) : 0;

                int percent = 0;
                for (int i = 0; i < temp.size(); i++) {
                    adPlatDistribConfig = temp.get(i);
                    percent = percent + (new Double(adPlatDistribConfig.percent * 100)).intValue();
                    if (indexNum < percent) {
                        break;
                    }
                }
            }

            return adPlatDistribConfig;
        }
        return null;

    }

    /***
     * 根据平台ID返回相对应的handler类
     *
     * @param adPlatId 平台ID
     * @return Handler类
     */
    Class<?> getClassByAdPlatId(int adPlatId) {
        // Non-video lookup; same as calling the two-argument form with isVideoInters false.
        return getClassByAdPlatId(adPlatId, false);
    }

    /***
     * 根据平台ID返回相对应的handler类
     *
     * @param adPlatId 平台ID
     * @return Handler类
     */
    Class<?> getClassByAdPlatId(int adPlatId, boolean isVideoInters) {
        Class<?> handlerClazz = null;
        // Ids above 10000 are reduced by integer division; for example, 52103 becomes 521 before
        // matching.
        if (adPlatId > 10000) {
            adPlatId = adPlatId / 100;
        }
        if (adapters == null) {
            return handlerClazz;
        }
        // The first class in adapters that matches wins.
        for (Class<?> adapterclass : adapters) {
            // 获取所有的Field
            Field[] fs = adapterclass.getDeclaredFields();
            // A class with no declared fields ends the whole scan with null, and later classes are
            // not checked.
            if (fs == null || fs.length < 1) {
                return null;
            }

            if (isVideoInters) {
                // For video interstitials, an id registered as a video-interstitial API id needs
                // both flags true. A plain API id needs the API flag without a true video flag.
                // Any other id is matched by its ADPLAT_ID fields.
                if (isApiVideoIntersPlatId(adPlatId)) {
                    if (hasFieldFlag(fs, DBT_API_FLAG) && hasFieldFlag(fs, VIDEO_INTERS_FLAG)) {
                        handlerClazz = adapterclass;
                        break;
                    }
                } else if (isApiPlatId(adPlatId)) {
                    if (hasFieldFlag(fs, DBT_API_FLAG) && !hasFieldFlag(fs, VIDEO_INTERS_FLAG)) {
                        handlerClazz = adapterclass;
                        break;
                    }
                } else {
                    if (isAdplatID(fs, adPlatId)) {
                        handlerClazz = adapterclass;
                        break;
                    }
                }
            } else {
                // Without video interstitials, an API id takes the first class whose API flag is
                // true; otherwise the id must equal one of the class's ADPLAT_ID fields.
                if (isApiPlatId(adPlatId) && hasFieldFlag(fs, DBT_API_FLAG)) {
                    handlerClazz = adapterclass;
                    break;
                }
                if (isAdplatID(fs, adPlatId)) {
                    handlerClazz = adapterclass;
                    break;
                }

            }

        }
        return handlerClazz;
    }

    /***
     * 是否是广告平台ID
     *
     * @param fs 静态参数变量
     * @param adPlatId 平台ID
     */
    private boolean isAdplatID(Field[] fs, int adPlatId) {
        // Only fields named ADPLAT_ID through ADPLAT_ID4 are read, through getInt(null), so they
        // must be static int fields. Any exception from a field is printed and the scan goes on to
        // the next field.
        for (Field field : fs) {
            field.setAccessible(true);
            // 遍历所有ADPLAT_ID，根据这个值确定哪一个handler才是需要的
            if ("ADPLAT_ID".equals(field.getName())
                    || "ADPLAT_ID2".equals(field.getName())
                    || "ADPLAT_ID3".equals(field.getName())
                    || "ADPLAT_ID4".equals(field.getName())) {
                try {
                    if (adPlatId == field.getInt(null)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /***
     * 是否含有值为true的标志静态变量
     *
     * @param fs 静态参数变量
     * @param flag 标志变量名
     */
    private boolean hasFieldFlag(Field[] fs, String flag) {
        // The flag counts only if a field with exactly this name reads as true through
        // getBoolean(null). A missing field or an exception means false.
        for (Field field : fs) {
            field.setAccessible(true);
            // 遍历API静态变量，根据这个值确定哪一个handler才是需要的
            if (TextUtils.equals(flag, field.getName())) {
                try {
                    if (field.getBoolean(null)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 是否是添加中间页api平台ID
     */
    public boolean isApiVideoIntersPlatId(int adPlatId) {
        boolean isApiadplatId = false;
        // An id counts as registered when DBTApiAdapterConfig returns a non-null lookup for it.
        if (DBTApiAdapterConfig.getDbtVideoIntersApiIds(adPlatId) != null) {
            isApiadplatId = true;
        }
        return isApiadplatId;
    }

    /**
     * 是否是添加api平台ID
     */
    private boolean isApiPlatId(int adPlatId) {
        boolean isApiadplatId = false;
        if (DBTApiAdapterConfig.getDbtApiIds(adPlatId) != null) {
            isApiadplatId = true;
        }
        return isApiadplatId;
    }

    public void startRequestAd(int requestCount) {
        // Each call replaces any earlier timer and task. shutdownNow stops pending work, and the
        // new task starts with a fresh copy of the platform list and runs immediately.
        if (adapters == null || adapters.size() == 0) {
            DAULogger.LogDByDebug("无适配器");
        } else {
            if (reqTimer != null) {
                reqTimer.shutdownNow();
                reqTimer = null;
            }
            reqTimer = Executors.newScheduledThreadPool(1);
            if (task != null) {
                task = null;
            }
            task = new ReqAdTask();
            task.setReqCount(requestCount);
            reqTimer.execute(task);
        }
    }

    /**
     * 请求广告任务
     */
    class ReqAdTask implements Runnable {
        /**
         * Working copy of config's entries; removals shrink this list, not the config.
         */
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        /**
         * Total budget for one round and the per-adapter timeout, both in milliseconds.
         */
        int iReqOutTime;
        int skipOutTime;
        /**
         * Number of adapters started in this round; zero marks the round's start, so run() records
         * timeStart then.
         */
        int reqTime = 0;
        long timeStart = -1;
        private int reqCount;

        public ReqAdTask() {
            setDefault();
        }

        private void setDefault() {
            // Also called before every scheduled refresh, so each refresh starts a full new round.
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
            // 预处理变量
            iReqOutTime = (new Double(config.reqOutTime * 1000)).intValue();
            skipOutTime = (new Double(config.skipOutTime * 1000)).intValue();
            if (skipOutTime > iReqOutTime) {
                DAULogger.LogDByDebug("服务器配置异常");
                iReqOutTime = 9000;
                skipOutTime = 3000;
            }
            reqTime = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        @Override
        public void run() {
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
            }
            // Past the budget, every run() call reports upType 11 and restricts selection to
            // platId 521.
            boolean isReqOutTime = System.currentTimeMillis() - timeStart > iReqOutTime;
            if (isReqOutTime) {
                reportReqOutAdFail();
            }
            final DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs, isReqOutTime);
            // Null means nothing selectable is left. Rotation reports and notifyReceiveAdFailed
            // run, and adzType 0 schedules a banner refresh after banRefreshTime seconds. This
            // step assumes that when adzType is 0, config is a DAUBannerConfig.
            if (adPlatAdpaterConfig == null) {
                DAULogger.LogDByDebug("无适配器, 跳出循环");
                if (config.adzType != 1) {
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                DAULogger.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
                if (config.adzType == 0) {
                    int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                    DAULogger.LogDByDebug("run refreshTime : " + refreshTime);
                    requestRefreshAd(refreshTime);
                }
                return;
            }

            // canReqInter records the current time whenever it allows a request, even if the
            // NumUtil cap then rejects the platform. Each rejection calls run() again on the same
            // thread. That call picks a different entry, because the rejected one is already
            // removed, so the recursion depth is bounded by the list size.
            if (canReqInter(adPlatAdpaterConfig.adPlatConfig)) {
                if (NumUtil.getInstance().canReqMaxNum(adPlatAdpaterConfig.adPlatConfig, config.adzType)) {
                    DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
                    // The adapter's own timeout is skipOutTime, separate from the round budget.
                    adapter.setReqOutTime(skipOutTime);
                    reqTime++;
                    DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime));
                    if (isHighMemory(adapter)) {
                        DAULogger.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                        run();
                    } else {
                        setReqListener(adPlatAdpaterConfig, adapter);
                        // 请求广告
                        boolean isReq = adapter.handle(reqCount);
                        if (isReq) {
                            // Counter keys are adzType_platId_N, with N 0 at request start, 1 on a
                            // successful callback, 2 on show and 3 on click. Counting is skipped
                            // when timesLimit is null or "0,0,0,0".
                            if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                                NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 0);
                            }
                        } else {
                            DAULogger.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                            run();
                        }
                    }
                } else {
                    DAULogger.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                    run();
                }

            } else {
                DAULogger.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                run();
            }
        }

        private void setReqListener(final DAUAdPlatAdpaterConfig adPlatAdpaterConfig, final DAUAdsAdapter adapter) {
            adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ReqCallBack(Boolean result) {
                    if (result) {
                        // Success reports the rotation request (except for adzType 1), counts the
                        // event and, for banners, schedules the next refresh.
                        if (config.adzType != 1) {
                            reportRotaRequestAd();
                        }
                        if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                            NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 1);
                        }
                        setRequestRefreshAd(adapter);
                    } else {
                        // Failure with no entries left ends the round: it reports (except for
                        // adzType 1), notifies the subclass, and lets a banner schedule its
                        // refresh.
                        if (adPlatDistribConfigs.size() == 0) {
                            if (adPlatDistribConfigs.size() == 0) {
                                DAULogger.LogDByDebug("适配器全部轮转完，退出轮转");
                            } else {
                                DAULogger.LogDByDebug("总时长超时，退出轮转");
                            }
                            if (config.adzType != 1) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();
                            }
                            notifyReceiveAdFailed("No Ad Loaded 请求超时");
                            setRequestRefreshAd(adapter);
                        } else {
                            DAULogger.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                            // Otherwise the same task is resubmitted; its list already lacks the
                            // failed entry. Nothing happens if the timer was shut down.
                            if (reqTimer == null || reqTimer.isShutdown()) {
                                return;
                            }
                            if (task != null)
                                reqTimer.execute(task);
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 2);
                    }
                }

                @Override
                public void ClickCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 3);
                    }
                }
            });
        }
    }

    private boolean isHighMemory(DAUAdsAdapter adapter) {
        // Only banner adapters can be skipped, and only while isHighMemorySDK is set.
        if (isHighMemorySDK && adapter != null && adapter instanceof DAUBannerAdapter) {
            return ((DAUBannerAdapter) adapter).isHighMemoryBanner();
        }
        return false;
    }

    /**
     * Pairs the resolved adapter class with the distribution entry it was chosen from.
     */
    class DAUAdPlatAdpaterConfig {
        Class<?> adpaterClass;
        DAUAdPlatDistribConfig adPlatConfig;

        public DAUAdPlatAdpaterConfig(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
            super();
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }

        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }

        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adpaterClass = adpaterClass;
        }

        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }

    }

    public boolean canReqInter(DAUAdPlatDistribConfig adPlatDistribConfig) {
        int platId = adPlatDistribConfig.platId;
        double reqInter = adPlatDistribConfig.reqInter;
        // reqInter is in seconds, and values below 1 are always allowed. With reqInter 30, a
        // platform allowed at time t is refused until more than 30000 ms later. A platform seen
        // for the first time is allowed.
        if (reqInter < 1) {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
        if (mReqTime.containsKey(platId)) {
            long startTime = mReqTime.get(platId);
            long endTime = System.currentTimeMillis();
            DAULogger.LogDByDebug("canReqInter reqInter : " + reqInter);
            if (endTime - startTime > reqInter * 1000) {
                mReqTime.put(platId, endTime);
                return true;
            }
            return false;
        }
        mReqTime.put(platId, System.currentTimeMillis());
        return true;
    }

    /**
     * 设置banner刷新
     */
    private void setRequestRefreshAd(DAUAdsAdapter adapter) {
        // Only banner adapters refresh; the delay comes from the adapter's getBannerRefreshTime,
        // in milliseconds.
        if (adapter != null && adapter instanceof DAUBannerAdapter) {
            int refreshTime = getRefreshTime(adapter);
            DAULogger.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshTime);
            requestRefreshAd(refreshTime);
        }
    }

    private void requestRefreshAd(int refreshTime) {
        // Resets the task's list and counters, then runs it once after the delay; it does nothing
        // without a live timer or task.
        if (reqTimer == null || reqTimer.isShutdown()) {
            return;
        }
        if (task != null) {
            task.setDefault();
            reqTimer.schedule(task, refreshTime, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Shared by startRequestAd, the adapter callbacks and the refresh scheduling.
     */
    ScheduledExecutorService reqTimer;
    ReqAdTask task;

    protected abstract void notifyReceiveAdFailed(String reason);

    private int getRefreshTime(DAUAdsAdapter adapter) {
        return ((DAUBannerAdapter) adapter).getBannerRefreshTime();
    }

    /**
     * Builds the base report query from the slot's adzType and adzId, with the given upType
     * argument.
     */
    private String getParam(int upType) {
        return DAUConstant.getInstance().getParam(config.adzType, upType, config.adzId);
    }

    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> type, DAUAdPlatDistribConfig adPlatConfig);

    /**
     * Each report method passes 0 to getParam, appends its own upType code (7 here, then 9, 11, 8,
     * 5 and 6 below) and sends the result through reportSever.
     */
    public void reportRotaRequestAd() {
        int upType = 7;
        String param = getParam(0) + "&upType=" + upType;
        DAUConstant.getInstance().reportSever(param);
    }

    public void reportRotaRequestAdFail() {
        int upType = 9;
        String param = getParam(0) + "&upType=" + upType;
        DAUConstant.getInstance().reportSever(param);
    }

    public void reportReqOutAdFail() {
        int upType = 11;
        String param = getParam(0) + "&upType=" + upType;
        DAUConstant.getInstance().reportSever(param);
    }

    public void reportlLastAdShow() {
        int upType = 8;
        String param = getParam(0) + "&upType=" + upType;
        DAUConstant.getInstance().reportSever(param);
    }

    public void reportPlatformRequest() {
        int upType = 5;
        String param = getParam(0) + "&upType=" + upType;
        DAULogger.LogDByDebug("DAUBaseController 游戏位请求 5 param : " + param);
        DAUConstant.getInstance().reportSever(param);
    }

    public void reportPlatformBack() {
        int upType = 6;
        String param = getParam(0) + "&upType=" + upType;
        DAULogger.LogDByDebug("DAUBaseController 游戏位成功 6 param : " + param);
        DAUConstant.getInstance().reportSever(param);
    }
}
