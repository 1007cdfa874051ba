/*
 * Keeps per-key daily request counters in a HashMap, stored as JSON in shared preferences under
 * KEY_NUM, with the current day under KEY_DAY. initUtil loads both and schedules PutData every 10
 * seconds. setNumCount increments a counter and marks the map dirty. PutData first rolls the day
 * over, clearing all counts, then writes the map if it is dirty. canReqMaxNum compares counts
 * keyed "adsType_platId_index" against a comma-separated limit list, and initUtil must run before
 * counters are set.
 */
package com.jh.utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.config.DAUAdPlatDistribConfig;
import com.weltaria.common.UserApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NumUtil {

	private static final String TAG = "NumUtil";
	
	static NumUtil instance;
	/**
	 * Single-threaded, so flushes never overlap each other; clear shuts it down and sets it to
	 * null.
	 */
	private  ScheduledExecutorService mCountScheduled = Executors.newScheduledThreadPool(1);
	private String KEY_NUM = "key_num";
	private String KEY_DAY = "key_day";
	private HashMap<String, Integer> mSaveNumCount;
	/**
	 * Dirty flag: set by setNumCount and cleared after each write attempt.
	 */
	private boolean mNeedWrite = false;
	/**
	 * Day the current counts belong to, formatted yyyy-MM-dd.
	 */
	private String mDayTime;

	public static NumUtil getInstance(){ 
		if(instance == null){
			synchronized(NumUtil.class){
				if(instance == null){
					instance = new NumUtil();
				}
			}
		}
		return instance;
	}

	public void initUtil(Application application){
		mSaveNumCount = getHashMapData();
		mDayTime = getDayTime();
		// Initial delay 0, so a flush runs right away and then every 10 seconds.
		mCountScheduled.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						PutData();
					}
				},0,10, TimeUnit.SECONDS);
	}

	/**
	 * Flushes first so increments since the last scheduled write are saved before the map is
	 * emptied.
	 */
	public void clear(){
		PutData();
		mCountScheduled.shutdownNow();
		mCountScheduled = null;
		mSaveNumCount.clear();
	}

	/**
	 * Synchronized with setNumCount so an increment and a write can't interleave. The day check
	 * runs first so counts from an earlier day are cleared before any write.
	 */
	public synchronized void PutData(){
		putDayData();
		putNumData();
	}

	private void putDayData(){
		String type ="yyyy-MM-dd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(type);
		String today = simpleDateFormat.format(new Date());
		// On a new day, KEY_DAY is updated, the map cleared and KEY_NUM set to null. mNeedWrite is
		// left as it was, so a dirty flag then writes the empty map.
		if(!TextUtils.equals(today,mDayTime)){
			mDayTime = today;
			try{
				UserApp.curApp().setSharePrefParamValue(KEY_DAY,mDayTime);
				mSaveNumCount.clear();
				UserApp.curApp().setSharePrefParamValue(KEY_NUM,null);
			}catch (Exception e){
				DAULogger.LogDByDebug(TAG +" putDayData e : " + e.getMessage());
			}
		}
	}

	private void putNumData(){
		if (! mNeedWrite)
			return;
		try{
			Gson gson = new Gson();
			String json = gson.toJson(mSaveNumCount);
			UserApp.curApp().setSharePrefParamValue(KEY_NUM,json);
		}catch (Exception e){
			DAULogger.LogDByDebug(TAG +" putNumData e : " + e.getMessage());
		}
		// Cleared even when the write threw, so a failed write isn't retried until the next
		// increment.
		mNeedWrite = false;
	}

	/**
	 * Returns an empty map when nothing is stored or the JSON fails to parse.
	 */
	private HashMap<String, Integer> getHashMapData() {
		String numStr = UserApp.curApp().getSharePrefParamValue(KEY_NUM,null);
		HashMap<String,Integer> datas = new HashMap<>();
		if (numStr != null){
			try{
				Gson gson = new Gson();
				datas = gson.fromJson(numStr, new TypeToken<HashMap<String, Integer>>() {
				}.getType());
			}catch (Exception e){
				DAULogger.LogDByDebug(TAG +" getHashMapData e : " + e.getMessage());
			}
		}
		return datas;
	}

	/**
	 * On first use, today's date is stored and returned.
	 */
	private String getDayTime(){
		String dayTime =UserApp.curApp().getSharePrefParamValue(KEY_DAY,null);
		if (TextUtils.isEmpty(dayTime)){
			String type="yyyy-MM-dd";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(type);
			String today = simpleDateFormat.format(new Date());
			UserApp.curApp().setSharePrefParamValue(KEY_DAY,today);
			dayTime = today;
		}
		return dayTime;
	}

	/**
	 * Returns 0 when the key is absent or the map hasn't been loaded.
	 */
	public int getNumCount(String platId){
		if (mSaveNumCount != null && mSaveNumCount.containsKey(platId)){
			DAULogger.LogDByDebug("getNumCount : "+mSaveNumCount.get(platId)+ "");
			return mSaveNumCount.get(platId);
		}
		return 0;
	}

	/**
	 * The first call for a key stores 1, and later calls add 1; an exception, such as a map not
	 * yet loaded, is only logged.
	 */
	public synchronized void setNumCount(String platId){
		try{
			if (mSaveNumCount.containsKey(platId)){
				mSaveNumCount.put(platId,mSaveNumCount.get(platId)+1);
			}else {
				mSaveNumCount.put(platId,1);
			}
		}catch (Exception e){
			DAULogger.LogDByDebug(TAG +" setNumCount e : " + e.getMessage());
		}
		mNeedWrite = true;
	}

	/**
	 * Each of the four slots with a limit of 1 or more is checked against its own counter.
	 * Example: "0,3,0,0" with adsType 1 and platId 7 checks only "1_7_1", and a count of 3 returns
	 * false. A null list or "0,0,0,0" always allows the request.
	 */
	public boolean canReqMaxNum(DAUAdPlatDistribConfig curDistrConfig, int adsType) {
		boolean canReqMax = true;
		String timesLimit = curDistrConfig.timesLimit;
		if (timesLimit != null && !TextUtils.equals(timesLimit,"0,0,0,0")){
			String[] times = timesLimit.split(",");
			for (int i = 0; i < 4; i++){
				int limit = Integer.parseInt(times[i]);
				if (limit >= 1){
					int curMax = getMaxNum(adsType+"_"+curDistrConfig.platId+"_"+i);
					if (curMax >= limit){
						canReqMax = false;
						break;
					}
				}
			}
		}
		return canReqMax;
	}

	/**
	 * Despite its name, platId here receives the composite key built by canReqMaxNum.
	 */
	private int getMaxNum(String platId) {
		try{
			if (mSaveNumCount != null && mSaveNumCount.containsKey(platId)){
				return mSaveNumCount.get(platId);
			}
		}catch (Exception e){
			DAULogger.LogDByDebug(TAG +" getMaxNum e : " + e.getMessage());
		}
		return 0;
	}

}
