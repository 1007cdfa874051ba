/*
 * Keeps the ad-slot configuration in step with a remote config server through three HTTP GET
 * endpoints: a rotation query repeated every ten minutes, per-slot base queries, and one aggregate
 * query. Each rotation cycle snapshots DAUAdzManager's slot map into willUpdateMap, and every
 * successful response merges its part into that shared map through updateConfigMap. The rotation
 * response decides the follow-ups: a base request for each slot whose version differs or is
 * unknown, plus one aggregate request if any base request went out. reqConfigCount and
 * reqConfigSuccessCount track the cycle's requests, and once they match, the merged map is written
 * through DAUConfigFileManger and the listeners are told. Slot configs built from base responses
 * wait in mNewCodeMap until the aggregate response adds them under their zone key.
 */
package com.lorlatra.adsjh.configmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.config.bean.AdzBaseBean;
import com.lorlatra.adsjh.utils.config.bean.AdzJhBean;
import com.lorlatra.adsjh.utils.config.bean.AdzRotaBean;
import com.lorlatra.adsjh.utils.config.bean.AdzRotas;
import com.lorlatra.adsjh.utils.config.bean.Adzs;
import com.lorlatra.adsjh.utils.config.bean.IdsInfo;
import com.lorlatra.adsjh.utils.config.bean.RotaDtls;
import com.google.gson.Gson;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Create one instance per appId and RequestQueue, call ReqRotaConfig to start the periodic cycle,
 * and call onDestroy to stop it.
 */
public class DAUNetConfig{


    /**
     * Root for every request URL. Each request appends one endpoint name below, and the foreign
     * root is used instead whenever the AppLocation constant read through ContantReader equals 1.
     */
    private static final String URL_ROOT = "http://config.example/AdsCfgServ/app/";
    private static final String URL_FOREIGN_ROOT = "http://foreign.config.example/AdsCfgServ/app/";
//聚合配置请求接口
    private static final String URL_JH = "getAdzJh.do";
//基础配置请求接口
    private static final String URL_BASE = "getAdzBase.do";
//轮转配置请求接口
    private static final String URL_ROTA = "getAdzRota.do";

    /**
     * 请求超时的延迟时间
     */
    private static final int ReqTimeOut = 2000;
    /**
     * 请求错误重试最大次数
     */
    private static final int ReqRetryMax = 20;
    /**
     * 轮转配置请求间隔时间
     */
    private static final long RotaConfigInterval = 1000 * 60 *10;


    /**
     * Preference keys read and written through UserApp as strings. They hold the last aggregate
     * request time and the current random delay, both in milliseconds, for
     * needReqJhConfig(Context).
     */
    private static final String JhConfigLastReqTimeKey = "DAU_JhConfigLastReqTime";
    private static final String JhConfigNextReqDelayTimeKey = "DAU_JhConfigNextReqDelayTime";
    /**
     * 聚合配置请求的最大随机延迟时间
     */
    private static final long JhConfigNextReqDelayTime = 1000 * 60 * 30;

    /**
     * Query parameter names. The first seven are filled once by getBaseParams and sent with every
     * request, while appId and adzId are added per request.
     */
    public static final String key_pkg = "pkg";
    public static final String key_appVer = "appVer";
    public static final String key_chnl = "chnl";
    public static final String key_devType = "devType";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_deviceModel = "deviceModel";

    public static final String key_appId = "appId";
    public static final String key_adzId = "adzId";

    /**
     * Shared parser for all three response types. A parse failure is caught in each listener and
     * leaves the bean null.
     */
    private Gson gson = null;


    /**
     * Supplied by the caller; onDestroy stops it and sets it to null.
     */
    private RequestQueue requestQueue;

    /**
     * Replaced by needFixAppId when a successful response carries a different appId.
     */
    private String appId;
    /**
     * Requests issued in the current cycle minus those that failed. It is incremented before each
     * request is queued, so it always runs ahead of reqConfigSuccessCount until the last answer
     * arrives.
     */
    private int reqConfigCount = 0;
    /**
     * Incremented by each success listener. needModifyNetConfig compares it with reqConfigCount,
     * and both are reset to zero after a write.
     */
    private int reqConfigSuccessCount = 0;
    private Context ctx;
    /**
     * Keyed by adzId. Holds slot configs built by updataBaseConfig for slots not yet in
     * willUpdateMap, so that updataJhConfig can reuse their platform details instead of creating
     * an empty config.
     */
    private HashMap<String,DAUAdzBaseConfig> mNewCodeMap = new HashMap<>();
    /**
     * Called from needModifyNetConfig only after a write that followed more than one counted
     * request.
     */
    private ConfigChangeListener mConfigChangeListener;

    public interface ConfigChangeListener{
        void onConfigChange();
    }

    public void setConfigChangeListener(ConfigChangeListener configChangeListener){
        this.mConfigChangeListener = configChangeListener;
    }


    /**
     * Single-thread scheduler that runs ReqRotaTask; onDestroy shuts it down.
     */
    ScheduledExecutorService service = Executors.newScheduledThreadPool(1);


    /**
     * Builds the fixed query parameters immediately, so ctx must already be able to answer
     * package, version and meta-data queries.
     */
    public DAUNetConfig(Context ctx,String appId,RequestQueue requestQueue){
        gson = new Gson();
        this.ctx = ctx;
        this.appId = appId;
        this.requestQueue = requestQueue;
        getBaseParams(ctx);
    }

    /**
     * Each run starts a new cycle by replacing willUpdateMap with a fresh copy of DAUAdzManager's
     * adzConfigs. putAll copies the entries but not the config objects. Field updates made while
     * merging therefore land on the same objects the manager holds, while removals and additions
     * change only the copy until it is written.
     */
    class ReqRotaTask implements Runnable{

        @Override
        public void run() {
            willUpdateMap = new HashMap<>();
            willUpdateMap.putAll(DAUAdzManager.getInstance().adzConfigs);
            startReqRotaConfig(appId);
        }
    }
    /**
     * Runs the task immediately and then every 600 seconds (ten minutes) on the scheduler thread.
     * Each call schedules another independent repetition.
     */
    public void ReqRotaConfig(){
        ReqRotaTask task = new ReqRotaTask();
        service.scheduleAtFixedRate(task, 0, 600, TimeUnit.SECONDS);
    }

    /**
     * Releases the queue, the scheduler, the query listener and the context. Nothing here cancels
     * requests that were already delivered to a listener.
     */
    public void onDestroy(){
        DAULogger.LogDForConfig("   onDestroy requestQueue : "+requestQueue);
        if(requestQueue != null){
            requestQueue.stop();
            requestQueue = null;
        }
        DAULogger.LogDForConfig("   onDestroy service : "+service);
        if(service != null){
            service.shutdownNow();
            service = null;
        }
        mQueryListener = null;
        DAULogger.LogDForConfig("   onDestroy ctx : "+ctx);
        ctx = null;
    }

    public void stopSynNetConfig(){

    }

    /**
     * Compares the appId in a response with the current one. On a mismatch it adopts the server's
     * id both here and in DAUAdzManager, zeroes both counters and starts a rotation request for
     * the new id, then returns true so the caller drops the response. Example: current "a1",
     * response "b2" → appId becomes "b2", counters 0/0, then the new rotation request makes
     * reqConfigCount 1.
     */
    private boolean needFixAppId(String netAppId){
        DAULogger.LogDForConfig("needFixAppId appId : "+appId);
        DAULogger.LogDForConfig("needFixAppId netAppId : "+netAppId);
        boolean needFixAppId = false;
        if(!TextUtils.equals(appId,netAppId)){
                needFixAppId = true;
                DAUAdzManager.getInstance().appId = netAppId;
                appId = netAppId;
                reqConfigCount = 0;
                reqConfigSuccessCount = 0;
                startReqRotaConfig(appId);

        }


        return needFixAppId;
    }

    /**
     * Requests the aggregate config covering every slot of appId. On success, updataJhConfig
     * merges each slot's id, zone key, aggregation type and ad type into willUpdateMap.
     */
    private void startReqJhConfig(final String appId){
        // Counted before the request is queued, so needModifyNetConfig can never see equal counts
        // while this request is still pending.
        reqConfigCount++;
        //监听器
        Response.Listener<String> ConfigCuccesslistener = new Response.Listener<String>() {

            @Override
            public void onResponse(String data) {
                DAULogger.LogDForConfig("聚合配置请求成功 data : "+data);
                // Counted as soon as any response arrives, even one that cannot be parsed or
                // carries a non-success code.
                reqConfigSuccessCount++;

                //解析JSON
                AdzJhBean jsonBean = null;
                try{
                    jsonBean = gson.fromJson(data,AdzJhBean.class);
                }catch (Exception e){
                    DAULogger.LogDForConfig("Exception data : "+data);
                }
                // A null bean, an empty code or an empty appId means nothing is merged from this
                // response.
                if(jsonBean!=null && !TextUtils.isEmpty(jsonBean.getCode()) && !TextUtils.isEmpty(jsonBean.getAppId())){
                    // Only a code ending in 0 counts as success. For such a response, a changed
                    // appId aborts the merge through needFixAppId before anything is written.
                    if(jsonBean.getCode().endsWith("0")){
                        if(needFixAppId(jsonBean.getAppId())){
                            return;
                        }
                        updateConfigMap(jsonBean);
                        needModifyNetConfig();
                    }
                }
            }
        };

        Response.ErrorListener ConfigErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                // A request that still fails after its retries is removed from the count rather
                // than counted as a success, so the cycle can complete with whatever did merge.
                // Example: 3 issued, 2 succeeded, 1 fails → counts become 2 and 2 and the write
                // proceeds.
                reqConfigCount--;
                needModifyNetConfig();
            }
        };

        // mParamsHashMap holds no appId key, so the order of putAll and put does not matter. The
        // URL lists the parameters in HashMap iteration order.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.putAll(mParamsHashMap);
        hashMap.put(key_appId,appId);
        String reqConfigUrl;
        // Same location switch as the other two request builders: AppLocation 1 selects the
        // foreign root, and any other value, including the default 0, selects the main root.
        if(ContantReader.getAdsContantValueInt("AppLocation",0) == 1){
            reqConfigUrl = URL_FOREIGN_ROOT + URL_JH;
        }else{
            reqConfigUrl = URL_ROOT + URL_JH;
        }
        String url = getURL(reqConfigUrl,hashMap);
        DAULogger.LogDByDebug("startReqJhConfig url : "+url);
        StringRequest stringRequest = new StringRequest(url,ConfigCuccesslistener,ConfigErrorListener);
        // 2000 ms initial timeout and up to 20 retries with Volley's default backoff multiplier
        // before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut ,ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Requests the per-slot rotation list, which lists each slot's adzId, version and platform
     * shares. It is the entry point of every cycle and decides which follow-up requests are
     * needed.
     */
    private void startReqRotaConfig(final String appId){
        reqConfigCount++;
        //监听器
        Response.Listener<String> ConfigCuccesslistener = new Response.Listener<String>() {

            @Override
            public void onResponse(String data) {
                DAULogger.LogDForConfig("轮转配置请求成功 data : "+data);
                reqConfigSuccessCount++;

                //解析JSON
                AdzRotaBean jsonBean = null;
                try{
                    jsonBean = gson.fromJson(data,AdzRotaBean.class);
                }catch (Exception e){
                    DAULogger.LogDForConfig("Exception e : "+data);
                }
                if(jsonBean!=null && !TextUtils.isEmpty(jsonBean.getCode()) && !TextUtils.isEmpty(jsonBean.getAppId())){
                    if(jsonBean.getCode().endsWith("0")){
                        if(needFixAppId(jsonBean.getAppId())){
                            return;
                        }

                        // Base requests and the aggregate request are queued before this
                        // response's own merge and its needModifyNetConfig call, so the counts
                        // already include them and the write waits for their answers. Example: two
                        // slots with changed versions → reqConfigCount goes 1 → 3 → 4 with the
                        // aggregate request, so this call sees 4 against 1 and does not write.
                        boolean needReqJhConfig = false;
                        if(jsonBean.getAdzRotas()!=null){
                            for(AdzRotas adzRotas:jsonBean.getAdzRotas()){
                                // needReqBaseConfig checks willUpdateMap as it stood before this
                                // response's rotation merge.
                                if(needReqBaseConfig(adzRotas)){
                                    startReqBaseConfig(appId, adzRotas.getAdzId());
                                    needReqJhConfig = true;
                                }
                            }
                        }
                        DAULogger.LogDForConfig("startReqRotaConfig needReqJhConfig : "+needReqJhConfig);

                        // One aggregate request covers all slots. It is sent only when at least
                        // one base request went out, so that a new or changed slot also gets its
                        // zone key and ad type refreshed.
                        if(needReqJhConfig){
                            startReqJhConfig(appId);
                        }

                        // Rotation merge runs after the follow-ups are decided. It touches only
                        // slots already present in willUpdateMap.
                        updateConfigMap(jsonBean);
                        needModifyNetConfig();
                    }
                }
            }
        };

        Response.ErrorListener ConfigErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                reqConfigCount--;
                needModifyNetConfig();
            }
        };

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put(key_appId,appId);
        hashMap.putAll(mParamsHashMap);
        String reqConfigUrl;
        if(ContantReader.getAdsContantValueInt("AppLocation",0) == 1){
            reqConfigUrl = URL_FOREIGN_ROOT + URL_ROTA;
        }else{
            reqConfigUrl = URL_ROOT + URL_ROTA;
        }
        String url = getURL(reqConfigUrl,hashMap);
        DAULogger.LogDByDebug("startReqRotaConfig url : "+url);
        StringRequest stringRequest = new StringRequest(url,ConfigCuccesslistener,ConfigErrorListener);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut ,ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }


    /**
     * Requests base config for one slot. The captured adzId is set on the bean before merging so
     * that updataBaseConfig can match it to a slot.
     */
    private void startReqBaseConfig(final String appId,final String adzId){
        reqConfigCount++;
        //监听器
        Response.Listener<String> ConfigCuccesslistener = new Response.Listener<String>() {

            @Override
            public void onResponse(String data) {
                DAULogger.LogDForConfig("基础配置请求成功 data : "+data);
                reqConfigSuccessCount++;

                //解析JSON
                AdzBaseBean jsonBean = null;
                try{
                    jsonBean = gson.fromJson(data,AdzBaseBean.class);
                }catch (Exception e){
                    DAULogger.LogDForConfig("Exception data : "+data);
                }
                if(jsonBean!=null && !TextUtils.isEmpty(jsonBean.getCode()) && !TextUtils.isEmpty(jsonBean.getAppId())){
                    if(jsonBean.getCode().endsWith("0")){
                        if(needFixAppId(jsonBean.getAppId())){
                            return;
                        }
                        jsonBean.setAdzId(adzId);
                        updateConfigMap(jsonBean);
                        needModifyNetConfig();
                    }
                }
            }
        };

        Response.ErrorListener ConfigErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                reqConfigCount--;
                needModifyNetConfig();
            }
        };

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put(key_appId,appId);
        hashMap.put(key_adzId,adzId);
        hashMap.putAll(mParamsHashMap);
        String reqConfigUrl;
        if(ContantReader.getAdsContantValueInt("AppLocation",0) == 1){
            reqConfigUrl = URL_FOREIGN_ROOT + URL_BASE;
        }else{
            reqConfigUrl = URL_ROOT + URL_BASE;
        }
        String url = getURL(reqConfigUrl,hashMap);
        DAULogger.LogDByDebug("startReqBaseConfig url : "+url);
        StringRequest stringRequest = new StringRequest(url,ConfigCuccesslistener,ConfigErrorListener);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut ,ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Working copy for the current cycle, replaced by each ReqRotaTask run. It stays null until
     * the first run, and needReqBaseConfig treats null as needing every slot.
     */
    private Map<String, DAUAdzBaseConfig> willUpdateMap;

    /**
     * Completes a cycle once every counted request has answered. The write always happens then,
     * but onConfigChange fires only if more than one request was counted. Example: a rotation
     * query with no version changes → 1 == 1, written, no onConfigChange. A rotation query plus
     * one base request and the aggregate request → written at 3 == 3 and onConfigChange runs. Both
     * counts are reset before onQueryComplete is called.
     */
    private void needModifyNetConfig(){
        if(reqConfigCount == reqConfigSuccessCount){
            DAUConfigFileManger.getInstance().modifyNetConfig(ctx, DAUConfigFileManger.ActionType.WRITE,willUpdateMap);
            if(reqConfigCount > 1 && mConfigChangeListener != null){
                mConfigChangeListener.onConfigChange();
            }
            reqConfigCount = 0;
            reqConfigSuccessCount = 0;
            if(mQueryListener != null){
                mQueryListener.onQueryComplete();
            }
        }

    }

    private QueryListener mQueryListener;

    /**
     * Returns true unless the rotation list has the same size as DAUAdzManager's current
     * adzConfigs and every current slot's adzId appears in it. Example: 3 slots held, 3 rotations
     * listed, one id differs → true; same 3 ids → false.
     */
    private boolean needReqJhConfig(AdzRotaBean jsonBean) {
        boolean needReqJh = true;
        Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<String,DAUAdzBaseConfig>();
        adzConfigs.putAll(DAUAdzManager.getInstance().adzConfigs);
        if(jsonBean.getAdzRotas().size() == adzConfigs.size()){
            needReqJh = false;
            if(adzConfigs!=null && adzConfigs.keySet()!=null){
                for(String key:adzConfigs.keySet()){
                    DAUAdzBaseConfig adzBaseConfig = adzConfigs.get(key);
                    boolean hasAdzCode = false;
                    if(jsonBean.getAdzRotas() != null){
                        for(AdzRotas adzRotas:jsonBean.getAdzRotas()){
                            if(adzRotas.getAdzId().equals(adzBaseConfig.adzId)){
                                hasAdzCode = true;
                                break;
                            }
                        }
                    }
                    if(!hasAdzCode){
                        needReqJh = true;
                        break;
                    }
                }
            }
        }

        return needReqJh;
    }

    /**
     * Allows at most one aggregate request per calendar day, spread over the first thirty minutes
     * of the day by a stored random delay. Both the last request time and the delay persist across
     * launches.
     */
    private boolean needReqJhConfig(Context ctx){
        boolean needReq = false;
        long lastReqTime = TypeUtil.ObjectToLong(UserApp.getSharePrefParamValue(ctx,JhConfigLastReqTimeKey,"0"));
        long nextReqDelayTime = TypeUtil.ObjectToLong(UserApp.getSharePrefParamValue(ctx,JhConfigNextReqDelayTimeKey,"0"));
        if(nextReqDelayTime == 0){
            //假如没有保存过delay，那么久设置一个（1800000内的随机延迟时间）
            nextReqDelayTime = Math.round(1+Math.random()*(JhConfigNextReqDelayTime-1));
            UserApp.setSharePrefParamValue(ctx,JhConfigNextReqDelayTimeKey,Long.toString(nextReqDelayTime));
        }
        long curRomTime = System.currentTimeMillis();
        // Positive when the current calendar day is after the day of the last request. A stored
        // time of 0 gives a large positive count, so the first ever check can pass.
        int daylag =getIntervalDay(curRomTime, lastReqTime);//天数差 大于0说明是新的一天
        if(daylag>0){//时间跨越至新的一天
            // Epoch time modulo one day gives the milliseconds since the start of the UTC day, and
            // this value must reach the delay. Example: delay 600000 → true from 00:10:00 UTC
            // onward on a new day. When true, the time is saved and a new delay drawn, so later
            // checks the same day see daylag 0.
            if((curRomTime%(24*60*60*1000)) >= nextReqDelayTime){//已超过延迟时间
                needReq = true;
                UserApp.setSharePrefParamValue(ctx, JhConfigLastReqTimeKey,Long.toString(curRomTime));
                nextReqDelayTime = Math.round(1+Math.random()*(JhConfigNextReqDelayTime-1));
                UserApp.setSharePrefParamValue(ctx,JhConfigNextReqDelayTimeKey,Long.toString(nextReqDelayTime));
            }
        }

        return needReq;
    }


    /**
     * Decides whether a slot needs its base config. It returns true when there is no working map,
     * when no entry has this adzId, or when an entry with this adzId has a different refresh
     * version, and false only when a matching entry has the same version.
     */
    private boolean needReqBaseConfig(AdzRotas adzRotas){
        boolean needReqBase = true;

        if(willUpdateMap != null && willUpdateMap.keySet()!=null){
            boolean hasAdzCode = false;
            for(String key:willUpdateMap.keySet()){
                DAUAdzBaseConfig adzBaseConfig = willUpdateMap.get(key);
                if(adzRotas.getAdzId().equals(adzBaseConfig.adzId)){
                    hasAdzCode = true;
                    // Any matching entry with a different version returns true at once, even if
                    // another entry with the same adzId matches.
                    if(adzRotas.getAdzVer() != adzBaseConfig.adzRefreshVer){
                        return true;
                    }
                }
            }
            if(!hasAdzCode){
                return true;
            }else{
                return false;
            }
        }

        return needReqBase;
    }

    /**
     * Serializes merges and dispatches on the bean's runtime type. Any other object is ignored.
     */
    public synchronized void updateConfigMap(Object jsonBean){
        if(jsonBean instanceof AdzJhBean){
            AdzJhBean jhBean = (AdzJhBean) jsonBean;
            updataJhConfig(jhBean);
        }else if(jsonBean instanceof AdzRotaBean){
            AdzRotaBean rotaBean = (AdzRotaBean)jsonBean;
            updataRotaConfig(rotaBean);
        }else if(jsonBean instanceof AdzBaseBean){
            AdzBaseBean baseBean = (AdzBaseBean)jsonBean;
            updataBaseConfig(baseBean);
        }
    }

    /**
     * Makes willUpdateMap follow the aggregate slot list. Matching slots get new keys and types,
     * slots absent from the list are removed, and listed slots not yet present are added. Example:
     * map holds A and B and the response lists B, C → A removed, B updated (index 0 recorded), C
     * added.
     */
    private void updataJhConfig(AdzJhBean jhBean){
        // The aggregate bean's adsUpMoreDtl is stored on DAUAdzManager directly, without waiting
        // for the write.
        DAUAdzManager.getInstance().adsUpMoreDtl = jhBean.getAdsUpMoreDtl();
        //已匹配的adzs下标集合
        List<Integer> sameAdzIndexList = new ArrayList<>();
        //更新 jhtype jhid adstype
        List<Adzs> adzsList = jhBean.getAdzs();
        // First pass over existing entries. Each entry is matched by adzId, and the response index
        // it matched is recorded so the second pass skips it.
        Iterator<Map.Entry<String, DAUAdzBaseConfig>> iterator = willUpdateMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, DAUAdzBaseConfig> item = iterator.next();
            DAUAdzBaseConfig adzBaseConfig = item.getValue();
            //是否还有该广告位的标识
            boolean hasAdzsId = false;
            for(int i=0;i<adzsList.size();i++){
                Adzs adzs = adzsList.get(i);
                if(adzs.getAdzId().equals(adzBaseConfig.adzId)){
                    hasAdzsId = true;
                    adzBaseConfig.adzCode = adzs.getZkey();
                    adzBaseConfig.adzUnionType = adzs.getJhType();
                    adzBaseConfig.adzUnionIdVals = adzs.getJhId();
                    adzBaseConfig.adzType = adzs.getZoneType();
                    sameAdzIndexList.add(i);
                    break;
                }
            }
            if(!hasAdzsId){
                iterator.remove();
            }
        }
        // Fewer matches than listed slots means some listed slots are new to the working map.
        if(sameAdzIndexList.size() < adzsList.size()){
            //重新获取的配置集比原本的多（此处必然有新加配置的变化）
            for(int i=0;i<adzsList.size();i++){
                Adzs adzs = adzsList.get(i);
                int adsType = adzs.getZoneType();
                if(!sameAdzIndexList.contains(i)){
                    //新增的配置
                    DAUAdzBaseConfig adzBaseConfig;
                    // A config already built by a base response is reused, so its platform list
                    // and base fields carry over. Otherwise an empty config of the class matching
                    // the zone type is created.
                    if(mNewCodeMap.containsKey(adzs.getAdzId())){
                        adzBaseConfig = mNewCodeMap.get(adzs.getAdzId());
                    }else{
                        if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adsType) {//BANNER广告位
                            adzBaseConfig = new DAUBannerConfig();
                        }else if (DAUConstant.ADS_TYPE.INTERSTITIAL.ordinal() == adsType) {//插屏广告位
                            adzBaseConfig = new DAUInterstitialConfig();
                        }else if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adsType) {//开屏广告位
                            adzBaseConfig = new DAUSplashConfig();
                        }else if (DAUConstant.ADS_TYPE.FEED.ordinal() == adsType) {//信息流广告位
                            adzBaseConfig = new DAUNativeConfig();
                        }else if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adsType) {//视频广告位
                            adzBaseConfig = new DAUVideoConfig();
                        }else{
                            adzBaseConfig = new DAUAdzBaseConfig();
                        }
                    }
                    adzBaseConfig.adzId = adzs.getAdzId();
                    adzBaseConfig.adzCode = adzs.getZkey();
                    adzBaseConfig.adzUnionType = adzs.getJhType();
                    adzBaseConfig.adzUnionIdVals = adzs.getJhId();
                    adzBaseConfig.adzType = adzs.getZoneType();
                    // New entries are keyed by zone key, while existing entries keep whatever key
                    // they had in the copied map.
                    willUpdateMap.put(adzs.getZkey(),adzBaseConfig);
                }
            }
        }
    }

    /**
     * For each slot in willUpdateMap, finds its rotation entry by adzId and syncs its platform
     * list. It updates percent and priority for platforms still listed, removes unlisted ones, and
     * appends new ones with only platId, percent and priority set.
     */
    private void updataRotaConfig(AdzRotaBean rotaBean){
        List<AdzRotas> rotaList = rotaBean.getAdzRotas();
        Iterator<Map.Entry<String, DAUAdzBaseConfig>> iterator = willUpdateMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, DAUAdzBaseConfig> item = iterator.next();
            DAUAdzBaseConfig adzBaseConfig = item.getValue();
            // Once a slot is matched, the loop over the rotation list ends and the next slot is
            // processed.
            for(int x=0;x<rotaList.size();x++){
                AdzRotas adzRotas = rotaList.get(x);
                if(adzRotas.getAdzId().equals(adzBaseConfig.adzId)){
                    List<RotaDtls> adzDtlsList = adzRotas.getRotaDtls();
                    if(adzDtlsList != null) {
                        //已匹配的rotaDtls下标集合
                        List<Integer> sameAdzIndexList = new ArrayList<>();
                        //更新percent priority
                        Iterator<DAUAdPlatDistribConfig> platIterator = adzBaseConfig.adPlatDistribConfigs.iterator();
                        while(platIterator.hasNext()){
                            DAUAdPlatDistribConfig adPlatDistribConfig = platIterator.next();
                            boolean hasPlat = false;
                            for(int j=0;j<adzDtlsList.size();j++){
                                RotaDtls rotaDtls = adzDtlsList.get(j);
                                // No break here, so every detail row with this platform id is
                                // applied to the same config, the last one winning.
                                if(rotaDtls.getPlatformId() == adPlatDistribConfig.platId){
                                    hasPlat = true;
                                    adPlatDistribConfig.percent = rotaDtls.getPercent();
                                    adPlatDistribConfig.priority = rotaDtls.getPriority();
                                    sameAdzIndexList.add(j);
                                }
                            }
                            if(!hasPlat){
                                //最新的配置里不包含该广告商的信息，需要将其删除
                                platIterator.remove();
                            }
                        }
                        //假如adzdtls>platdtls说明有新加的plat数据
                        if(sameAdzIndexList.size() < adzDtlsList.size()){
                            // Appended platforms lack id values and request settings until a base
                            // response for the slot fills them in through updateBeanToConfig.
                            for(int k=0;k<adzDtlsList.size();k++){
                                RotaDtls rotaDtls = adzDtlsList.get(k);
                                if(!sameAdzIndexList.contains(k)){
                                    DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
                                    adPlatDistribConfig.platId = rotaDtls.getPlatformId();
                                    adPlatDistribConfig.percent = rotaDtls.getPercent();
                                    adPlatDistribConfig.priority = rotaDtls.getPriority();
                                    adzBaseConfig.adPlatDistribConfigs.add(adPlatDistribConfig);
                                }
                            }
                        }
                        break;
                    }
                    // A matching slot whose rotation details are null ends the whole merge, so
                    // slots after it in iteration order are left unchanged.
                    return;
                }
            }
        }
    }


    /**
     * Applies one slot's base config. If the slot is already in willUpdateMap it is updated in
     * place. Otherwise a new config is parked in mNewCodeMap until the aggregate response adds it
     * under its zone key.
     */
    private void updataBaseConfig(AdzBaseBean baseBean){
        boolean hasAdzCode = false;
        Iterator<Map.Entry<String, DAUAdzBaseConfig>> iterator = willUpdateMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, DAUAdzBaseConfig> item = iterator.next();
            DAUAdzBaseConfig adzBaseConfig = item.getValue();
            //是否还有该广告位的标识
            if(adzBaseConfig.adzId.equals(baseBean.getAdzId())){
                hasAdzCode = true;
                updateBeanToConfig(baseBean,adzBaseConfig);
                break;
            }
        }

        DAULogger.LogDByDebug("updataBaseConfig hasAdzCode : "+hasAdzCode);

        // If the aggregate response for this cycle arrived first, the slot is already in the
        // working map and takes the branch above. This branch runs only when base data comes
        // before the slot exists.
        if(!hasAdzCode){
            //新增的配置
            int adsType = baseBean.getZoneType();
            DAULogger.LogDByDebug("updataBaseConfig adsType : "+adsType);

            DAUAdzBaseConfig newAdzBaseConfig;
            if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adsType) {//BANNER广告位
                newAdzBaseConfig = new DAUBannerConfig();
            }else if (DAUConstant.ADS_TYPE.INTERSTITIAL.ordinal() == adsType) {//插屏广告位
                newAdzBaseConfig = new DAUInterstitialConfig();
            }else if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adsType) {//开屏广告位
                newAdzBaseConfig = new DAUSplashConfig();
            }else if (DAUConstant.ADS_TYPE.FEED.ordinal() == adsType) {//信息流广告位
                newAdzBaseConfig = new DAUNativeConfig();
            }else if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adsType) {//视频广告位
                newAdzBaseConfig = new DAUVideoConfig();
            }else{
                newAdzBaseConfig = new DAUAdzBaseConfig();
            }

            newAdzBaseConfig.adzId = baseBean.getAdzId();
            // adzType is set before updateBeanToConfig because that method relies on it to copy
            // the type-specific fields.
            newAdzBaseConfig.adzType = adsType;
            updateBeanToConfig(baseBean,newAdzBaseConfig);
            // Replaces any earlier parked config for the same adzId.
            mNewCodeMap.put(newAdzBaseConfig.adzId,newAdzBaseConfig);
            DAULogger.LogDByDebug("updataBaseConfig mNewCodeMap : "+mNewCodeMap);

        }

    }

    /**
     * Copies slot-wide fields, then the fields specific to banner, video or splash configs, then
     * syncs the platform list by platform id. Each platform uses only the first matching row;
     * platforms not listed are removed, and unmatched rows are appended as new platforms.
     */
    private void updateBeanToConfig(AdzBaseBean baseBean,DAUAdzBaseConfig adzBaseConfig){
        adzBaseConfig.adzRefreshVer = baseBean.getAdzVer();
        adzBaseConfig.adSize = baseBean.getZoneSize();
        adzBaseConfig.acceptType = baseBean.getAcceptType();
        adzBaseConfig.skipOutTime = baseBean.getRotaTimeout();
        adzBaseConfig.reqOutTime = baseBean.getReqTimeout();
        // Both the stored type and the runtime class must match before casting. A config whose
        // class disagrees with its adzType gets no type-specific fields.
        if(adzBaseConfig.adzType == DAUConstant.ADS_TYPE.BANNER.ordinal() && adzBaseConfig instanceof DAUBannerConfig){
            ((DAUBannerConfig)adzBaseConfig).closeBtn = baseBean.getCloseBtn();
            ((DAUBannerConfig)adzBaseConfig).banRefreshTime = baseBean.getBanRefreshTime();
            ((DAUBannerConfig)adzBaseConfig).banCloseTime = baseBean.getBanCloseTime();
        }
        if(adzBaseConfig.adzType == DAUConstant.ADS_TYPE.VIDEO.ordinal() && adzBaseConfig instanceof DAUVideoConfig){
            ((DAUVideoConfig)adzBaseConfig).closeBtn = baseBean.getCloseBtn();
        }
        if(adzBaseConfig.adzType == DAUConstant.ADS_TYPE.SPLASH.ordinal() && adzBaseConfig instanceof DAUSplashConfig){
            ((DAUSplashConfig)adzBaseConfig).skipBtn = baseBean.getSplaClickSkip();
            ((DAUSplashConfig)adzBaseConfig).showMaxTime = baseBean.getSplaMaxShowTm();
        }

        //已匹配的idsInfo下标集合
        List<Integer> samePltIndexList = new ArrayList<>();
        //更新idvals
        List<IdsInfo> adzDtlsList = baseBean.getIdsInfo();
        Iterator<DAUAdPlatDistribConfig> iterator = adzBaseConfig.adPlatDistribConfigs.iterator();
        while (iterator.hasNext()){
            DAUAdPlatDistribConfig config = iterator.next();
            boolean hasPlat = false;
            for(int j=0;j<adzDtlsList.size();j++){
                IdsInfo idsInfo = adzDtlsList.get(j);
                if(idsInfo.getPlatformId() == config.platId){
                    hasPlat = true;
                    config.adIdVals = idsInfo.getIdVals();
                    config.reqInter = idsInfo.getReqInter();
                    config.banShowTime = idsInfo.getBanShowTime();
                    config.timesLimit = idsInfo.getTimesLimit();
                    config.clsbtnPosition = idsInfo.getClsBtnPosition();
                    config.clsbtnSize = idsInfo.getClsBtnSize();
                    samePltIndexList.add(j);
                    break;
                }
            }
            if (!hasPlat) {
                //最新的配置里不包含该广告商的信息，需要将其删除
                iterator.remove();
            }

        }

        // Fewer matched rows than listed rows means the response names platforms the config did
        // not have yet.
        if(samePltIndexList.size() < adzDtlsList.size()){
            for(int i=0;i<adzDtlsList.size();i++){
                IdsInfo idsInfo = adzDtlsList.get(i);
                if(!samePltIndexList.contains(i)){
                    DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
                    config.platId = idsInfo.getPlatformId();
                    config.adIdVals = idsInfo.getIdVals();
                    config.reqInter = idsInfo.getReqInter();
                    config.banShowTime = idsInfo.getBanShowTime();
                    config.timesLimit = idsInfo.getTimesLimit();
                    config.clsbtnPosition = idsInfo.getClsBtnPosition();
                    config.clsbtnSize = idsInfo.getClsBtnSize();
                    adzBaseConfig.adPlatDistribConfigs.add(config);
                }
            }
        }
    }



    /**
     * Returns the number of calendar days from lastReqTime to curRomTime in the default time zone,
     * based on year and day of year. Examples: same year, day 40 against day 38 → 2. Current
     * year's day 3 against day 360 of the previous year → 365 − 360 + 0 + 3 = 8. A parse failure
     * leaves 0.
     */
    private int getIntervalDay(long curRomTime,long lastReqTime){
        int dayCount = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        try {
            // Formatting and parsing back truncates both times to whole seconds before they go
            // into the Calendar.
            Date curDate = sdf.parse(sdf.format(curRomTime));
            Date lastDate = sdf.parse(sdf.format(lastReqTime));
            Calendar cal = Calendar.getInstance();

            cal.setTime(curDate);
            sdf.format(cal.getTime());
            int d1_year = cal.get(Calendar.YEAR);
            int d1_day_of_year = cal.get(Calendar.DAY_OF_YEAR);

            cal.setTime(lastDate);
            sdf.format(cal.getTime());
            int d2_year = cal.get(Calendar.YEAR);
            int d2_day_of_year = cal.get(Calendar.DAY_OF_YEAR);

            if(d1_year == d2_year){
                //同年内的累加计算
                dayCount = d1_day_of_year - d2_day_of_year;
            }else{
                //跨年计算天数差值
                dayCount = 365-d2_day_of_year+(d1_year-d2_year-1)*365+d1_day_of_year;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dayCount;
    }

    /**
     * Builds path?k1=v1&k2=v2 in HashMap iteration order. String values are URL-encoded, while
     * other values such as the numeric devType and sdkVer are appended through their toString
     * form. A null or empty map leaves url null, not the bare path.
     */
    public String getURL(String path, HashMap<String,Object> param) {
        String url = null;
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        if (param != null && !param.isEmpty()) {
            builder.append("?");
            Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() instanceof String) {
                    builder.append(entry.getKey()).append('=').append(urlEncode((String) entry.getValue()));
                } else {
                    builder.append(entry.getKey()).append('=').append(entry.getValue());
                }
                if (iterator.hasNext()) {
                    builder.append('&');
                }
            }
            url = builder.toString();
        }
        return url;
    }

    /**
     * UTF-8 form encoding, so spaces become '+'. A null value becomes an empty string, and if the
     * encoding throws, the raw value is returned.
     */
    private String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }

    HashMap<String,Object> mParamsHashMap = new HashMap<>();
    /**
     * Collects the parameters that are the same on every request: package, version name, channel,
     * device type 1, OS release, SDK version 1.1 and the device model. They are built once, in the
     * constructor.
     */
    private void getBaseParams(Context ctx){
        mParamsHashMap.put(key_pkg, UserApp.getAppPkgName(ctx));
        mParamsHashMap.put(key_appVer, UserApp.getVersionName(ctx));
        mParamsHashMap.put(key_chnl, getAppChannel(ctx));
        mParamsHashMap.put(key_devType, 1);
        mParamsHashMap.put(key_osVer, Build.VERSION.RELEASE);
        mParamsHashMap.put(key_sdkVer, 1.1);
        mParamsHashMap.put(key_deviceModel, ClassUtil.toURLEncoded(UserApp.getMode()));
    }

    /**
     * Converts str to UTF-8 bytes and decodes them back. It returns null only when the exception
     * branch runs.
     */
    private String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Manifest meta-data name read by getAppChannel.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 获取渠道号
     */
    public static String getAppChannel(Context ctx) {
        // Reads the channel from the application's manifest meta-data, trying the value as a
        // string first, then as a positive int, then as a positive long. Any failure leaves an
        // empty string.
        String appChannel = "";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the stored value is not a string, for example a
            // numeric channel written without quotes, which sends control to the numeric branches.
            if (appInfo.metaData.getString(CHANNEL_KEY) != null) {
                appChannel = appInfo.metaData.getString(CHANNEL_KEY);
            } else {
                if (appInfo.metaData.getInt(CHANNEL_KEY) > 0) {
                    appChannel = TypeUtil.ObjectToString(appInfo.metaData.getInt(CHANNEL_KEY));
                } else if (appInfo.metaData.getLong(CHANNEL_KEY) > 0) {
                    appChannel = TypeUtil.ObjectToString(appInfo.metaData.getLong(CHANNEL_KEY));
                }
            }
        } catch (Exception e) {
            // Errors are only printed. A missing package or an app without any meta-data, where
            // metaData is null, returns the empty channel.
            e.printStackTrace();
        }
        return appChannel;
    }

    /**
     * 查询中监听器
     */
    public interface QueryListener
    {
        /**
         * Called from needModifyNetConfig after every completed write, whether or not
         * onConfigChange also ran.
         */
        void onQueryComplete();
    }

    /**
     * Replaces any earlier listener; onDestroy clears it.
     */
    public void setQueryListener(QueryListener listener){
        mQueryListener = listener;
    }

}
