/*
 * Keeps per-key counters in memory, backed by shared preferences as JSON, and uses them to cap how
 * often an ad platform may be requested. initUtil loads the stored map and day, and a one-thread
 * scheduler then calls PutData every 10 seconds. PutData first clears everything when the date has
 * changed, then writes the map if setNumCount has marked it dirty. canReqMaxNum reads the counters
 * through getMaxNum. initUtil must run before setNumCount, and clear ends the scheduler for good
 * on this instance.
 */
package com.lorlatra.adsjh.utils;

import android.app.Application;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserApp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NumUtil {

    private ScheduledExecutorService mCountScheduled = null;
    static NumUtil instance;

    public static NumUtil getInstance(){
        if(instance == null){
            synchronized (NumUtil.class){
                if(instance == null){
                    instance = new NumUtil();
                }
            }
        }
        return instance;
    }

    public NumUtil(){
        mCountScheduled = Executors.newScheduledThreadPool(1);
    }

    private static final String TAG = "NumUtil";

    //广告次数
    private HashMap<String, Integer> mSaveNumCount;
    /**
     * canReqMaxNum reads keys of the form adzType_platId_slot; the whole count map is stored as
     * one JSON string under this key.
     */
    private String KEY_NUM = "key_num";

    //保存日期
    private String mDayTime;
    /**
     * Holds a yyyy-MM-dd date marking the day the stored counts belong to.
     */
    private String KEY_DAY = "key_day";

    /**
     * Set by setNumCount and cleared after each write attempt, even a failed one, so a failed
     * write is retried only after the next increment.
     */
    private boolean mNeedWrite = false;

    /**
     * An initial delay of 0 makes the first PutData run right away, so a stored day that differs
     * from today clears the counts at startup.
     */
    public void initUtil(Application application) {
        mSaveNumCount = getHashMapData();
        mDayTime = getDayTime();
        //每10秒写入数据
        mCountScheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The scheduler thread runs this while callers change the map; both lock on this
                // instance.
                PutData();
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Flushes one last time before stopping. The map is emptied only in memory, while the
     * preferences keep the flushed counts. mCountScheduled becomes null, so initUtil cannot be
     * called again on this instance.
     */
    public void clear(){
        PutData();
        mCountScheduled.shutdownNow();
        mCountScheduled = null;
        mSaveNumCount.clear();
    }

    /**
     * Shares this instance's lock with setNumCount, so a tick never writes a half-updated map. The
     * day check runs first: after midnight the map is emptied and KEY_NUM is set to null, and
     * then, if the map is dirty, "{}" is written.
     */
    public synchronized void PutData(){
        putDayData();
        putNumData();
    }

    private void putDayData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        if(!TextUtils.equals(date, mDayTime)) {
            DAULogger.LogDByDebug("NumUtil not date equals ");
            //两个日期不一样，需要清空列表
            mDayTime = date;
            try {
                UserApp.curApp().setSharePrefParamValue(KEY_DAY, mDayTime);
                mSaveNumCount.clear();
                UserApp.curApp().setSharePrefParamValue(KEY_NUM, null);
            } catch (Exception e) {
                DAULogger.LogDByDebug("NumUtil putDayData e : " + e.getMessage());
            }
        }
    }

    private void putNumData() {
        DAULogger.LogDByDebug("NumUtil putNumData mNeedWrite : " + mNeedWrite);
        if(mNeedWrite) {
            //需要保存
            try {
                DAULogger.LogDByDebug("NumUtil putNumData mSaveNumCount : " + mSaveNumCount);
                Gson gson = new Gson();
                String json = gson.toJson(mSaveNumCount);
                DAULogger.LogDByDebug("NumUtil putNumData json : " + json);
                UserApp.curApp().setSharePrefParamValue(KEY_NUM, json);
            } catch (Exception e) {
                DAULogger.LogDByDebug("NumUtil putNumData e : " + e.getMessage());
            }
            mNeedWrite = false;
        }
    }

    private HashMap<String, Integer> getHashMapData() {
        String json = UserApp.curApp().getSharePrefParamValue(KEY_NUM, null);
        DAULogger.LogDByDebug("NumUtil getHashMapData json : " + json);
        HashMap<String, Integer> map = new HashMap<>();
        if(json != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                // Malformed JSON throws inside the try, which leaves the empty map in place.
                map = gson.fromJson(json, type);
            } catch (Exception e) {
                DAULogger.LogDByDebug("NumUtil getHashMapData e : " + e.getMessage());
            }
        }
        DAULogger.LogDByDebug("NumUtil getHashMapData map : " + map);
        return map;
    }


    private String getDayTime() {
        String day = UserApp.curApp().getSharePrefParamValue(KEY_DAY, null);
        DAULogger.LogDByDebug("NumUtil getDayTime day : " + day);
        // On a first run, or when the stored value is empty, today's date is stored and returned,
        // so counting starts from today.
        if(TextUtils.isEmpty(day)){
            //第一次记录组件的时候，记录一下日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            day = sdf.format(new Date());
            DAULogger.LogDByDebug("NumUtil getDayTime date : " + day);
            UserApp.curApp().setSharePrefParamValue(KEY_DAY, day);
        }
        return day;
    }

    public synchronized void setNumCount(String key) {
        DAULogger.LogDByDebug("setNumCount key : " + key);
        try {
            if (mSaveNumCount.containsKey(key)) {
                // Unboxes the stored Integer and adds one; a new key starts at 1.
                mSaveNumCount.put(key, mSaveNumCount.get(key) + 1);
            } else {
                mSaveNumCount.put(key, 1);
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug("NumUtil setNumCount e : " + e.getMessage());
        }
        mNeedWrite = true;
    }

    public boolean canReqMaxNum(DAUAdPlatDistribConfig adPlatConfig, int adzType){
        DAULogger.LogDByDebug("canReqMaxNum timesLimit 1111 : " + adPlatConfig.timesLimit);
        // A null limit or all zeros means no limit. Otherwise the string must hold four
        // comma-separated integers: fewer throws ArrayIndexOutOfBoundsException and a non-number
        // throws NumberFormatException, and neither is caught here.
        if(adPlatConfig.timesLimit == null || TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")){
            //数量小于1，不限制
            return true;
        }
        String[] timesLimit = adPlatConfig.timesLimit.split(",");
        for(int i = 0; i < 4; i++){
            int limit = Integer.parseInt(timesLimit[i]);
            //有效时段内，小于1，不限制
            if(limit >= 1){
                //检查这段时间，请求成功的次数
                int time = getMaxNum(adzType + "_" + adPlatConfig.platId + "_" + i);
                // Example: with timesLimit "3,0,0,0", adzType 1 and platId 7, only key 1_7_0 is
                // checked; a count of 3 returns false, and a count of 2 lets the loop go on.
                if(time >= limit){
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Returns 0 when the map is null (before initUtil) or the key is absent.
     */
    private int getMaxNum(String key) {
        int time = 0;
        DAULogger.LogDByDebug("NumUtil getMaxNum key : " + key);
        try {
            if(mSaveNumCount != null && mSaveNumCount.containsKey(key)) {
                DAULogger.LogDByDebug("NumUtil getMaxNum mSaveNumCount.get(key) : " + String.valueOf(mSaveNumCount.get(key)));
                time = mSaveNumCount.get(key);
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug("NumUtil getMaxNum e : " + e.getMessage());
        }
        return time;
    }

}
