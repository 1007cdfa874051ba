/*
 * Keeps one process-wide instance that initialises the Mintegral SDK in its constructor with the
 * appid and appkey passed to the first getInstance call, and records whether that init succeeded.
 * Adapters check isInit before requesting ads. Later getInstance calls return the same instance
 * and ignore their arguments, so a failed init is not retried.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegtalManager {
    public static final String TAG = "MintegtalManager";
    private boolean init = false;

    private static MintegtalManager instance;

    private MintegtalManager(Context context, String appid,String appkey){

        mintegtalManagerSDKInit(context, appid, appkey);
    }

    /**
     * The context, appid and appkey matter only when the instance is first created.
     */
    public static MintegtalManager getInstance(Context context, String appid,String appkey) {
        if(instance == null){
            instance = new MintegtalManager(context, appid,appkey);
        }
        return instance;
    }

    private void mintegtalManagerSDKInit(Context context, String appid,String appkey) {

        try {
            log("appid:" + appid);
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> configurationMap =  sdk.getMTGConfigurationMap(appid, appkey);
            sdk.init(configurationMap, context);
            // init becomes true only if neither building the configuration map nor sdk.init
            // throws.
            init = true;
            log("SDK初始化成功");
        } catch (Exception e) {
            log("SDK初始化失败：" + e.getMessage());
            init = false;
        }
    }


    public boolean isInit(){
        return init;
    }


    private void log(String str){
        DAULogger.LogDByDebug(TAG + str);
    }

}
