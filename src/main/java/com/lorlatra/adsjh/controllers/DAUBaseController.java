/*
 * Runs a waterfall of ad-network requests for one ad zone. startRequestAd builds a one-thread
 * scheduled executor and a ReqAdTask. Each run of the task picks the best remaining platform entry
 * with getAdpaterRotate, finds its adapter class by reflection and asks the subclass to build the
 * adapter. Each picked entry is removed from the task's working list, so failures fall through to
 * lower priorities until the list is empty or the total time budget runs out; then a fail report
 * is sent and the subclass is notified. Banner zones reschedule the task after success or final
 * failure, and request, return, show and click counts go to NumUtil.
 */
package com.lorlatra.adsjh.controllers;

import android.os.Build;
import android.text.TextUtils;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.adapters.DBTApiAdapterConfig;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.NumUtil;
import com.weltaria.common.UserApp;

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
 * Adapter Base
 *
 * 流程控制
 *
 */
public abstract class DAUBaseController {
    /**
     * Only REQ_START, set when a round or attempt begins, and REQ_FAILED, set when the rotation
     * gives up, are assigned in this class.
     */
    public enum ControllerState {
        REQ_START,
        REQ_FAILED,
        REQ_SUCCESS
    }

    protected ControllerState status;
    /**
     * Candidate adapter classes searched by getClassByAdPlatId; startRequestAd returns at once
     * while this is null or empty.
     */
    protected List<Class<?>> adapters = null;
    protected DAUAdsAdapter adapter;
    /**
     * Zone settings: its adPlatDistribConfigs list is copied at the start of every round, and
     * reqOutTime and skipOutTime are in seconds.
     */
    protected DAUAdzBaseConfig config;
    /**
     * task and reqTimer are replaced on every startRequestAd; retries and refreshes only run while
     * both exist and the executor is not shut down.
     */
    ReqAdTask task;
    ScheduledExecutorService reqTimer;
    /**
     * Report fields cached by setParam and reused by every getParam call until the manager's appId
     * changes.
     */
    String pkg;
    String osVer;
    String appVer;
    String chnl;
    String deviceId;
    String appId;
    String isbroken;
    String moreParam;

    /**
     * Subclass factory for the concrete adapter of the chosen class and platform entry.
     */
    abstract protected DAUAdsAdapter newDAUAdsdapter(Class<?> clazz, DAUAdPlatDistribConfig adPlatconfig);
    /**
     * Called once a round ends with no ad, either because no entry was left or because the total
     * time ran out.
     */
    abstract protected void notifyReceiveAdFailed(String msg);

    /**
     * When true, banner adapters whose isHighMemoryBanner returns true are skipped during
     * rotation.
     */
    private boolean isHighMemorySDK = false;
    public void setHighMemorySDK(boolean value) {
        isHighMemorySDK = value;
    }
    /**
     * One runnable reused across rounds: each run tries one platform, calls run() again directly
     * when a pick is skipped at once, and is re-executed on the executor when an adapter reports
     * failure later.
     */
    class ReqAdTask implements Runnable {
        int reqTime = 0;
        long timeStart = -1;
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        int iReqOutTime;
        int skipOutTime;
        public ReqAdTask(){
            setDefault();
        }
        /**
         * Starts a new round. Example: reqOutTime 9.0 gives iReqOutTime 9000 ms and skipOutTime
         * 3.0 gives 3000 ms; if the per-attempt time exceeds the total, say 5 s against 4 s, both
         * fall back to 9000 and 3000.
         */
        private void setDefault(){
            status = ControllerState.REQ_START;
            // Copied so removing picked entries leaves the zone config intact; wrapped as
            // synchronized because adapter callbacks read its size too.
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
            iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            DAULogger.LogDByDebug( "单次请求总时长 : " + iReqOutTime);
            DAULogger.LogDByDebug( "单次超时  : " + skipOutTime);
            if (skipOutTime > iReqOutTime) {
                DAULogger.LogDByDebug( "服务器配置异常");
                iReqOutTime = 9000;
                skipOutTime = 3000;
            }
            // Zero makes the next run record a fresh timeStart for the round.
            reqTime = 0;
        }

        /**
         * Passed to every adapter.handle call in this task.
         */
        private int reqCount;
        public void setReqCount(int reqCount){
            this.reqCount = reqCount;
        }

        @Override
        public void run() {
            // timeStart is set only on the first attempt, so iReqOutTime bounds the whole round
            // rather than one attempt.
            if (reqTime == 0){
                timeStart = System.currentTimeMillis();
                DAULogger.LogDByDebug( "timeStart : " + timeStart);
            }

            final DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
            // Null means the list is exhausted or no remaining entry had a matching class. For a
            // banner zone (adzType 0) the next round is scheduled after banRefreshTime seconds,
            // e.g. 30.0 gives 30000 ms.
            if (adPlatAdpaterConfig == null) {
                DAULogger.LogDByDebug( "无适配器, 跳出循环");
                reportRotaRequestAdFail();
                status = ControllerState.REQ_FAILED;
                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                DAULogger.LogDByDebug( "无适配器, 跳出循环 config.adzType : " + config.adzType);
                if (config.adzType == 0){
                    int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                    DAULogger.LogDByDebug( "run refreshTime : " + refreshTime);
                    requestRefreshAd(refreshTime);
                }
                return;
            }

            // The entry was already removed by getAdpaterRotate, so calling run() again moves
            // straight to the next candidate.
            if (!canReqInter(adPlatAdpaterConfig.adPlatConfig)) {
                DAULogger.LogDByDebug( "请求间隔不足，轮转到次优先级广告");
                run();
                return;
            }

            // NumUtil checks this platform's stored counts for the zone type against its limits.
            boolean isReqNum = NumUtil.getInstance().canReqMaxNum(adPlatAdpaterConfig.adPlatConfig,config.adzType);
            if (!isReqNum){
                DAULogger.LogDByDebug( "请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                run();
                return;
            }

            status = ControllerState.REQ_START;

            // This local adapter hides the adapter field; only the local one is used by the
            // callbacks below.
            final DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
            adapter.setReqOutTime(skipOutTime);
            // reqTime counts attempts within the current round and is only used in log lines.
            reqTime++;
            DAULogger.LogDByDebug( String.format("开始查询第%s次", reqTime));

            if(isHighMemory(adapter)){
                DAULogger.LogDByDebug( "该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                run();
                return;
            }

            // handle reports whether the request started. Counting keys are adzType_platId_kind,
            // e.g. zone 0 and platform 108 give "0_108_0"; kind 0 is a request, 1 a return, 2 a
            // show and 3 a click. No counting happens when timesLimit is null or "0,0,0,0".
            if (adapter.handle(reqCount)) {
                DAULogger.LogDByDebug( String.format("开始进入查询"));
                if (!(adPlatAdpaterConfig.adPlatConfig.timesLimit == null || TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0"))){
                    String req = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 0;
                    NumUtil.getInstance().setNumCount(req);
                }
                adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                    @Override
                    public void ReqCallBack(Boolean isSuccessed) {
                        if (isSuccessed) {
                            if (!(adPlatAdpaterConfig.adPlatConfig.timesLimit == null || TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0"))){
                                String back = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 1;
                                NumUtil.getInstance().setNumCount(back);
                            }

                            DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime) + "成功");
                            // Only a banner adapter schedules a new round here; other zone types
                            // stop until startRequestAd is called again.
                            setRequestRefreshAd(adapter);
                        } else {
                            DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime) + "失败");
                            // Gives up when the round has lasted longer than iReqOutTime or no
                            // entry remains. Example: iReqOutTime 9000 and a failure 9500 ms after
                            // timeStart ends the round even with entries left.
                            if (System.currentTimeMillis() - timeStart > iReqOutTime || adPlatDistribConfigs.size() == 0) {
                                if (adPlatDistribConfigs.size() == 0) {
                                    DAULogger.LogDByDebug( "适配器全部轮转完，退出轮转");
                                } else {
                                    DAULogger.LogDByDebug( "总时长超时，退出轮转");
                                }
                                reportRotaRequestAdFail();
                                status = ControllerState.REQ_FAILED;
                                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                                // After a final failure a banner zone still schedules its next
                                // round with the adapter's own refresh time.
                                setRequestRefreshAd(adapter);
                            } else {
                                DAULogger.LogDByDebug( "高优先级请求失败或者超时，轮转到次优先级广告");
                                // Re-executes the same task at once, so the next attempt keeps the
                                // shrinking list and the original timeStart.
                                if (reqTimer != null && !reqTimer.isShutdown() && task != null) {
                                    reqTimer.execute(task);
                                }
                            }
                        }
                    }

                    @Override
                    public void ShowCallBack() {
                        if (!(adPlatAdpaterConfig.adPlatConfig.timesLimit == null || TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0"))) {
                            String show = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 2;
                            NumUtil.getInstance().setNumCount(show);
                        }
                    }

                    @Override
                    public void ClickCallBack() {
                        if (!(adPlatAdpaterConfig.adPlatConfig.timesLimit == null || TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0"))) {
                            String click = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 3;
                            NumUtil.getInstance().setNumCount(click);
                        }
                    }
                });
            } else {
                DAULogger.LogDByDebug( "高优先级启动失败，轮转到次优先级广告");
                run();
            }
        }
    }
    /**
     * Last accepted request time in ms per platform id; it is kept across rounds because
     * setDefault does not clear it.
     */
    private HashMap<Integer,Long> mReqTime = new HashMap<Integer,Long>();
    /**
     * reqInter is in seconds, and below 1 every request is allowed. Example: reqInter 30, last
     * accepted at 10000 ms, now 35000 ms gives 25000, which is not over 30000, so false. A time is
     * stored only when the request is allowed.
     */
    public boolean canReqInter(DAUAdPlatDistribConfig config){
        int platId = config.platId;
        double reqInter = config.reqInter;
        DAULogger.LogDByDebug( "canReqInter reqInter : " + reqInter);
        if (reqInter < 1){
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }else{
            if (mReqTime.containsKey(platId)){
                long oldTime = mReqTime.get(platId).longValue();
                long newTime = System.currentTimeMillis();
                DAULogger.LogDByDebug( "canReqInter reqInter : " + reqInter);
                if (newTime - oldTime > (reqInter*1000) ){
                    mReqTime.put(platId, newTime);
                    return true;
                }else{
                    return false;
                }
            }else{
                mReqTime.put(platId, System.currentTimeMillis());
                return true;
            }
        }
    }

    /**
     * Only banner adapters lead to rescheduling; for any other adapter nothing is queued.
     */
    private void setRequestRefreshAd(DAUAdsAdapter adAdapter) {
        DAULogger.LogDByDebug( "setRequestRefreshAd adAdapter ： " + adAdapter);
        if (adAdapter != null && adAdapter instanceof DAUBannerAdapter) {
            int refreshTime = getRefreshTime(adAdapter);
            DAULogger.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshTime);
            requestRefreshAd(refreshTime);
        }
    }
    /**
     * setDefault runs before scheduling so the next round starts from a fresh copy of every
     * configured entry and a zeroed attempt count.
     */
    private  void requestRefreshAd(int refreshTime){
        if (reqTimer != null && !reqTimer.isShutdown() && task != null){
            task.setDefault();
            reqTimer.schedule(task, refreshTime, TimeUnit.MILLISECONDS);
        }
    }
    private int getRefreshTime(DAUAdsAdapter adAdapter) {
        int re = ((DAUBannerAdapter) adAdapter).getBannerRefreshTime();
        return re;
    }
    /**
     * Pairs a resolved adapter class with the distribution entry it serves, as handed from
     * getAdpaterRotate to run.
     */
    class DAUAdPlatAdpaterConfig {
        Class<?> adpaterClass;
        DAUAdPlatDistribConfig adPlatConfig;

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

        public DAUAdPlatAdpaterConfig(Class<?> adapter, DAUAdPlatDistribConfig adPlatConfig) {
            this.adpaterClass = adapter;
            this.adPlatConfig = adPlatConfig;
        }
    }

    /**
     *
     * 轮转策略
     *
     * 取最高优先级的适配器，同优先级按权重随机选择
     *
     */
    DAUAdPlatAdpaterConfig getAdpaterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        // A lower priority number wins, and ties are picked at random weighted by percent times
        // 100. Example: A (priority 1, 0.3), B (1, 0.7), C (2) give match A and B with sum 100; a
        // draw d below 30 picks A, otherwise B.
        DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
        DAUAdPlatDistribConfig adPlatDistribConfig = null;

        DAULogger.LogDByDebug( "getAdpaterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        if(adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0){
            adPlatDistribConfig = null;
        }else if (adPlatDistribConfigs.size() == 1){
            adPlatDistribConfig = adPlatDistribConfigs.get(0);
        }else if(adPlatDistribConfigs.size() > 1){
            int highPriority = adPlatDistribConfigs.get(0).priority;
            List<DAUAdPlatDistribConfig> match = new ArrayList<DAUAdPlatDistribConfig>();
            match.add(adPlatDistribConfigs.get(0));
            // Weights are truncated to whole numbers, so a percent of 0.005 counts as 0.
            int sum = new Double(adPlatDistribConfigs.get(0).percent * 100).intValue();
            DAULogger.LogDByDebug("匹配最高优先级适配器权重 for highPriority : " + highPriority);
            DAULogger.LogDByDebug("匹配最高优先级适配器权重 for sum : " + sum);
            for (int i=1; i<adPlatDistribConfigs.size(); i++){
                int iPriority = adPlatDistribConfigs.get(i).priority;
                DAULogger.LogDByDebug("匹配最高优先级适配器权重 for iPriority : " + iPriority);
                if (iPriority < highPriority){
                    match.clear();
                    match.add(adPlatDistribConfigs.get(i));
                    sum = new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                    highPriority = iPriority;
                }else if(iPriority == highPriority){
                    match.add(adPlatDistribConfigs.get(i));
                    sum += new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                }
            }
            DAULogger.LogDByDebug("匹配最高优先级适配器个数 : " + match.size());
            DAULogger.LogDByDebug("匹配最高优先级适配器权重 : " + sum);

            if(match.size() == 1){
                adPlatDistribConfig = match.get(0);
            }else if(match.size() > 1){
                // nextInt throws unless sum is positive, so tied entries need a percent total of
                // at least 0.01.
                int d =  new Random().nextInt(sum);
                DAULogger.LogDByDebug("随机数 : " + d);
                int start = 0;
                for (int i=0; i<match.size(); i++){
                    adPlatDistribConfig = match.get(i);
                    start += new Double(adPlatDistribConfig.percent * 100).intValue();
                    // Cumulative bounds: with weights 30 and 70, d 0 to 29 stops at the first
                    // entry and 30 to 99 at the second.
                    if (d < start){
                        break;
                    }
                }
            }
            match.clear();
        }

        if(adPlatDistribConfig != null) {
            Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            DAULogger.LogDByDebug("adpaterClass : " + adpaterClass);
            if (adpaterClass != null) {
                adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass, adPlatDistribConfig);
                // Removing the pick means each entry is tried at most once per round.
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("高优先级适配器不存在, 循环到次优先级");
                    // An entry with no adapter class is dropped and the choice repeats on what is
                    // left.
                    adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
                }
            }
        }
        return  adPlatAdpaterConfig;
    }

    /**
     * getClassByAdPlatId
     *
     * 通过adplatid得到adpter class
     */
    Class<?> getClassByAdPlatId(int platId) {
        // Platform ids for which DBTApiAdapterConfig.getDbtApiIds returns non-null map to the
        // first class whose static boolean IS_DBT_API is true; all others map to the class whose
        // static int ADPLAT_ID equals platId. Reflection errors are printed and the search goes
        // on.
        if (adapters != null) {
            for (Class<?> clazz : adapters) {
                //获取适配器类的所有字段
                Field[] field = clazz.getDeclaredFields();

                // A listed class that declares no fields ends the whole search with null, even if
                // later classes would match.
                if(field == null || field.length < 1){
                    return null;
                }

                //查找 IS_DBT_API 或 ADPLAT_ID 静态字段
                for (Field field2 : field) {
                    //设置可访问
                    field2.setAccessible(true);

                    if (DBTApiAdapterConfig.getDbtApiIds(platId) != null){
                        if("IS_DBT_API".equals(field2.getName())){
                            try {
                                if(field2.getBoolean(null)){
                                    return clazz;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if("ADPLAT_ID".equals(field2.getName())){
                            try {
                                if(platId == field2.getInt(null)){
                                    return clazz;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Start Ad request Time
     * @param reqCount
     */
    public void startRequestAd(int reqCount) {
        if(adapters == null || adapters.size() == 0){
            DAULogger.LogDByDebug("无适配器");
            return;
        }

        // shutdownNow cancels any pending refresh from an earlier call and interrupts a running
        // attempt before the new executor is built.
        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        reqTimer = Executors.newScheduledThreadPool(1);

        if (task != null){
            task = null;
        }
        task = new ReqAdTask();
        task.setReqCount(reqCount);
        // The first attempt runs at once rather than after a delay.
        reqTimer.execute(task);
    }

    /**
     * Returns false whenever setHighMemorySDK has not been set to true; otherwise only banner
     * adapters are asked.
     */
    private boolean isHighMemory(DAUAdsAdapter adapter){
        DAULogger.LogDByDebug("isHighMemory isHighMemorySDK : " + isHighMemorySDK );
        if(!isHighMemorySDK){
            return false;
        }

        boolean isHighMemory = false;
        if(adapter != null && adapter instanceof DAUBannerAdapter){
            isHighMemory = ((DAUBannerAdapter) adapter).isHighMemoryBanner();
        }

        return isHighMemory;
    }

    /**
     *
     * 上报
     *
     */
    private String getParam(int platId) {
        // Builds the shared report query string. The extra device fields in moreParam are added
        // only when the manager's adsUpMoreDtl is "1".
        setParam();
        String param;
        String moreParamNew = "";

        /**
         *
         * 是否上报更多信息
         *
         */
        if (TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")) {
            moreParamNew = moreParam;
        }

        // devType is always 1; any field setParam never filled is appended as the text null.
        param = "&appVer=" + appVer + "&adzType=" + config.adzType + "&osVer=" + osVer + "&platformId=" + platId + "&adzId=" + config.adzId + "&devType=1&appId=" + appId + "&pkg=" + pkg + "&chnl=" + chnl+"&deviceId="+ deviceId+"&isbroken="+isbroken+moreParamNew ;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd param : " + param);
        return param;
    }

    private void setParam() {
        // Fields are reloaded only when an app is current and appId is empty or differs from the
        // manager's; otherwise cached values are reused.
        if (UserApp.curApp() != null && (TextUtils.isEmpty(appId) || !TextUtils.equals(appId,DAUAdzManager.getInstance().appId))) {
            appId = DAUAdzManager.getInstance().appId;
            appVer = UserApp.getVersionName(null);
            osVer = String.valueOf(Build.VERSION.SDK_INT);
            pkg = UserApp.getAppPkgName(null);
            chnl =  UserApp.getAppChannelStatic();
            deviceId =UserApp.getDeviceId(false);
            if (UserApp.isRootSystem()){
                isbroken =String.valueOf(1);
            }else{
                isbroken = String.valueOf(0);
            }
            // The model name is URL-encoded; idfa, idfv and ouid are always sent empty.
            moreParam = "&aid=" + UserApp.getAndroidId()
                    + "&model="
                    + ClassUtil.toURLEncoded(UserApp.getMode())
                    + "&imei=" + UserApp.getIMEI() + "&imsi="
                    + UserApp.getIMSI() + "&idfa=&idfv=&ouid=&mac="
                    + UserApp.getLocalMacAddress(UserApp.curApp());
        }
    }

    /**
     * Reports a failed rotation as upType 9 with platformId 0, since no single platform is to
     * blame.
     */
    private void reportRotaRequestAdFail() {
        String param = getParam(0);

        param = param + "&upType=9";
        DAULogger.LogDByDebug("DAUBaseController reportRotaRequestAdFail 9 param : " + param);
        DAUConstant.reportSever(param);
    }

    /**
     * Reports a video request as upType 5 with platformId 0.
     */
    public void reportVideoRequest() {
        String param = getParam(0);
        param = param + "&upType=5";
        DAULogger.LogDByDebug("DAUBaseController reportVideoRequest 5 param : " + param);
        DAUConstant.reportSever(param);
    }

    /**
     * Reports a video return as upType 6 with the given platform id.
     */
    public void reportVideoBack(int platId) {
        String param = getParam(platId);
        param = param + "&upType=6";
        DAULogger.LogDByDebug("DAUBaseController reportVideoBack 6 param : " + param);
        DAUConstant.reportSever(param);
    }
}
