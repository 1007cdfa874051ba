/*
 * Fetches the ad configuration over HTTP on a repeating schedule and hands accepted responses to
 * DAUConfigFileManger. ReqRotaConfig puts ReqRotaTask on a single-thread executor every 600
 * seconds; each run is skipped while design mode is 1, and otherwise calls startReqCfg.
 * startReqCfg merges the base params with the current appId, and getURL packs them into one
 * encrypted ENCODE_DATA query value. Volley runs the request; the listener parses the JSON into
 * AdzConfig, checks it, stores it and notifies the ConfigChangeListener. onDestroy stops the queue
 * and the executor and clears the context, so later callbacks return early.
 */
package com.jh.configmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUNetConfig {
    /**
     * Shared-preference key that is only read here: an empty stored value counts as a first load
     * and shortens the initial delay in ReqRotaConfig.
     */
    private final static String KEY_FIRST_LOAD = "key_first_load";

    /**
     * Encoded root addresses; getRootUrl decodes one of them through EncodeUtil.getBase64Decode
     * before building each request URL.
     */
    private final static String URL_ROOT = "vAHch9idyV2UnZ2QzRWQv42Yuknbh1mclhGdvd2b05yZmN2ckF2LvoDc0RHa";//根域名
    private final static String URL_FOREIGN_ROOT = "=8CcwF2L2JXZTdmZDNHZB9ibj5SeuFWbyVGa092ZvRnLnZ2YzRWYu42ZpVmcvZ2LvoDc0RHa";
    private static final String URL_CFG = "getAdzCfg.do";//配置的方法名

    /**
     * Milliseconds, passed as the initial timeout to DefaultRetryPolicy; with Volley's default
     * backoff multiplier of 1 the timeout doubles on each retry (2 s, 4 s, 8 s, ...), up to
     * ReqRetryMax retries.
     */
    private static final int ReqTimeOut = 2000;//请求超时时长
    private static final int ReqRetryMax = 20;//请求最大重试次数

    /**
     * Starts as "0" and is overwritten in getURL whenever the manager's cfgVer is non-empty, so it
     * keeps the last non-empty version seen.
     */
    private String CFGVER = "0";
    private Gson gson = null;

    /**
     * Picks the foreign root only when the AppLocation constant is 1; any other value, including
     * the default 0, keeps the first root.
     */
    private String getRootUrl() {
        String rootUrl = EncodeUtil.getBase64Decode(URL_ROOT);
        if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
            rootUrl = EncodeUtil.getBase64Decode(URL_FOREIGN_ROOT);
        }
        return rootUrl;
    }

    /**
     * One scheduler thread runs every periodic fetch; onDestroy shuts it down and nulls it.
     */
    ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    private RequestQueue requestQueue;                              //请求队列
    private ConfigChangeListener mConfigChangeListener;

    private Context ctx;
    //添加基础参数
    public static final String key_pkg = "pkg";
    public static final String key_appVer = "appVer";
    public static final String key_chnl = "chnl";
    public static final String key_devType = "devType";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_deviceModel = "deviceModel";
    public static final String key_constantVer = "constantVer";
    public static final String key_upVer = "upVer";
    public static final String key_apiVer = "apiVer";
    public static final String key_appId = "appId";
    public static final String key_adzId = "adzId";
    public static final String key_cfgVer = "cfgVer";
    public static final String key_ENCODE_DATA = "ENCODE_DATA";

    /**
     * Filled once by the constructor and copied into a fresh map for every request, so these
     * values never change during the object's life.
     */
    HashMap<String, Object> mParamsHashMap = new HashMap<>();

    /**
     * Base params are read from the context here, so the context must already be usable when the
     * object is built.
     */
    public DAUNetConfig(Context context, RequestQueue queue) {
        gson = new Gson();
        this.ctx = context;
        requestQueue = queue;
        getBaseParams(context);
    }

    /**
     * The first run starts after 1 second when no first-load value is stored and immediately
     * otherwise. Each call schedules one more repeating task on the same executor.
     */
    public void ReqRotaConfig() {
        ReqRotaTask task = new ReqRotaTask();
        long startTime = 0;
        String dataTime = UserApp.curApp().getSharePrefParamValue(KEY_FIRST_LOAD, null);
        if (TextUtils.isEmpty(dataTime)) {
            startTime = 1;//首次加载时延时1秒执行
        }
        service.scheduleAtFixedRate(task, startTime, 10 * 60, TimeUnit.SECONDS);//每600秒执行一次
    }

    class ReqRotaTask implements Runnable {

        @Override
        public void run() {
            // Skipping only skips this run; the fixed-rate schedule keeps going, so design mode is
            // checked again every 600 seconds.
            if (isShenhe()) {
                return;
            }
            startReqCfg();
        }

    }

    /**
     * Nulling requestQueue and ctx is what makes a response that arrives late return at the guard
     * in onResponse.
     */
    public void onDestroy() {
        // 确保队列不再使用
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
        ctx = null;
    }

    /**
     * Needs requestQueue to be non-null, so it can only run before onDestroy; it is also called
     * again from needFixAppId when the server sends a different appId.
     */
    public void startReqCfg() {

        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                DAULogger.LogDForConfig("配置请求成功 data : " + data);
                // Drops responses that arrive after onDestroy.
                if (ctx == null || requestQueue == null) {
                    return;
                }
                AdzConfig cfg = null;
                try {
                    //解析配置
                    cfg = gson.fromJson(data, AdzConfig.class);
                } catch (Exception e) {
                    cfg = null;
                    DAULogger.LogDForConfig("Exception e : " + data);
                }
                // A response missing code, appId or cfgVer is ignored silently. It is accepted
                // only when code ends in "0": "0" or "200" pass, "1" does not.
                if (cfg == null || TextUtils.isEmpty(cfg.getCode())
                        || TextUtils.isEmpty(cfg.getAppId())
                        || TextUtils.isEmpty(cfg.getCfgVer())) {

                } else if (cfg.getCode().endsWith("0")) {
                    //是否需要对AppId进行修正
                    if (needFixAppId(cfg.getAppId())) {
                        return;
                    }
                    // The listener fires only when modifyNetConfig reports true, not on every
                    // accepted response.
                    if (DAUConfigFileManger.getInstance().modifyNetConfig(ctx, data) && mConfigChangeListener != null) {
                        mConfigChangeListener.onConfigChange();
                    }
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DAULogger.LogDForConfig("配置请求网络失败：" + error);
            }
        };

        // appId goes in first; the base params have no appId key, so putAll cannot overwrite it.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put(key_appId, DAUAdzManager.getInstance().appId);

        paramMap.putAll(mParamsHashMap);

        final String rootUrl = getRootUrl();
        // getURL returns null only for an empty map, and this map always has at least the appId
        // entry.
        String url = getURL(rootUrl + URL_CFG, paramMap);
        DAULogger.LogDByDebug("startReqRotaConfig url : " + url);

        StringRequest request = new StringRequest(url, responseListener, errorListener);
        //设置网络请求超时参数
        request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Returns true only after it has changed the appId and started a new request. TextUtils.equals
     * treats two nulls as equal, so a null local and null remote appId counts as a match.
     */
    private boolean needFixAppId(String netAppId) {
        DAULogger.LogDForConfig("needFixAppId appId : " + DAUAdzManager.getInstance().appId);
        DAULogger.LogDForConfig("needFixAppId netAppId : " + netAppId);
        if (!TextUtils.equals(DAUAdzManager.getInstance().appId, netAppId)) {
            //需要修复appId
            DAUAdzManager.getInstance().appId = netAppId;
            startReqCfg();
            return true;
        }
        return false;
    }

    /**
     * Builds "base?cfgVer=<ver>&ENCODE_DATA=<encrypted>", where only cfgVer stays readable. For
     * example, {appId:"a", devType:1} becomes the plain text "appId=a&devType=1" before
     * encryption. HashMap order is unspecified, so the pair order may vary.
     */
    public String getURL(String baseURL, HashMap<String, Object> paramters) {

        if (!TextUtils.isEmpty(DAUAdzManager.getInstance().cfgVer)) {
            CFGVER = DAUAdzManager.getInstance().cfgVer;
        }

        StringBuilder sBestUrl = new StringBuilder();
        sBestUrl.append(baseURL);
        StringBuilder sbparam = new StringBuilder();
        // An empty or null map returns null instead of a URL without its data part.
        if (paramters == null || paramters.isEmpty()) {
            return null;
        } else {
            sBestUrl.append("?");
            sBestUrl.append(key_cfgVer);
            sBestUrl.append("=");
            sBestUrl.append(CFGVER);
            sBestUrl.append("&");
            sBestUrl.append(key_ENCODE_DATA);
            sBestUrl.append("=");

            Iterator<Map.Entry<String, Object>> iter = paramters.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                // String values are URL-encoded. Numbers are appended through toString, so sdkVer
                // 1.1 becomes "1.1".
                if (entry.getValue() instanceof String) {
                    sbparam.append(entry.getKey()).append('=')
                            .append(urlEncode((String) entry.getValue()));
                } else {
                    sbparam.append(entry.getKey()).append('=')
                            .append(entry.getValue());
                }
                // The encrypted block is appended only after the last entry, so it is computed
                // once over the full joined string.
                if (iter.hasNext()) {
                    sbparam.append('&');
                } else {
                    sBestUrl.append(EncryptUtil.DBT_EasyEncrypt(sbparam
                            .toString()));
                }
            }
        }

        return sBestUrl.toString();
    }

    /**
     * Null becomes an empty value. UTF-8 is always supported on Java, so the fallback that returns
     * the raw string is not expected to run.
     */
    private String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Collected once from the context. devType, sdkVer and constantVer are numbers, so getURL
     * appends them without URL-encoding; the rest are strings.
     */
    private void getBaseParams(Context context) {
        mParamsHashMap.put(key_pkg, UserApp.getAppPkgName(context)); // 应用包名
        mParamsHashMap.put(key_appVer, UserApp.getVersionName(context)); // 应用版本
        mParamsHashMap.put(key_chnl, UserApp.getAppChannelStatic()); // 渠道
        mParamsHashMap.put(key_devType, 1);
        mParamsHashMap.put(key_osVer, android.os.Build.VERSION.RELEASE);
        mParamsHashMap.put(key_sdkVer, 1.1);
        mParamsHashMap.put(key_deviceModel, ClassUtil.toURLEncoded(UserApp.getMode()));
        mParamsHashMap.put(key_constantVer, 4.38);
        mParamsHashMap.put(key_upVer, "2.0");
        mParamsHashMap.put(key_apiVer, "2.0");
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        mConfigChangeListener = listener;
    }

    /**
     * Called only after a changed network config has been written by DAUConfigFileManger.
     */
    public interface ConfigChangeListener {
        void onConfigChange();
    }

    /**
     * Returns true only when a context is present and UserApp reports design mode 1; with no
     * context it returns false.
     */
    private boolean isShenhe() {
        if (ctx != null && UserApp.getDesignMode(ctx) == 1) {
            DAULogger.LogDForConfig("shenhe 1 ");
            return true;
        }else {
            DAULogger.LogDForConfig("shenhe 0 ");
            return false;
        }
    }

}
