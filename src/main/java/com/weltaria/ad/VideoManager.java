/*
 * Uses one video ad platform at a time and drives the game's video button from its events.
 * initVideo creates the current adapter by reflection and starts it. Init errors and creation
 * failures schedule a rotation 20 s later, which greys the button and tries the next adapter in
 * the list. Load results and rewards are posted to a Handler, which sets the button state and the
 * ready flag or notifies the game. All state is static, and initVideo must run first because it
 * creates that Handler.
 */
package com.weltaria.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.UserGameHelper;
import com.weltaria.third.manager.AppsFlyEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

public class VideoManager implements VideoListener, Handler.Callback {

	private static final String TAG = "Video";
	private static final int MSG_UPDATE_BUTTOM_STATUS = 0;
	private static final int MSG_VIDEO_REWARD = 1;
	private static final int MSG_ROTATE = 2;
	// 初始化失败或拉取失败后的轮转间隔时间
	private static final int ROTATEINTERVALTIME = 20000;
	// 每个平台的最大轮转次数 超出次数后 不再显示按钮
	private static final int ROTATEALLMAXCOUNT = 5;
	/**
	 * Each adapter needs a public (Context, VideoListener) constructor and a public no-argument
	 * initVideo, because both are looked up by reflection.
	 */
	private static final String[] platAdapter = {
			"com.weltaria.ad.DianLeVideoAdapter",
			"com.weltaria.ad.SMVideoAdapter" };
	private static int rotateAdapterId = 0;
	/**
	 * Counts rotations since the last reward; onReward resets it to 0.
	 */
	private static int rotateCount = 0 ;
	private static Context ctx=null;
	private static Handler handler;
	private static boolean isReady = false;// 广告是否已经ready
	private static boolean isHiddenVideoButton = false; // 是否隐藏视频按钮

	private static Class<?> adapterClass;
	private static Object adapterobject;

	/**
	 * True only when neither the rotation limit nor the NO_VIDEO rule hides the video, ShowVideoAd
	 * is true, and at least one adapter class loads.
	 */
	public boolean isShowVideo() {
		boolean isShowVideo = false;
		if (isHiddenVideoButton || isHiddenViedo() == true) {
			isShowVideo = false;
		} else {
			isShowVideo = AdsContantReader.getAdsContantValueBool("ShowVideoAd", false); 
			if (isShowVideo == true) {
				isShowVideo = hasSDK();
			}
		}
		return isShowVideo;
	}

	private boolean hasSDK() {

		// 检查是否存在任一广告适配类
		boolean isSDKPlat = false;
		String adapterStr = "";
		for (int i = 0; i < platAdapter.length; i++) {
			adapterStr = "";
			try {
				adapterStr = platAdapter[i];
				Class.forName(adapterStr);
				isSDKPlat = true;
				break;
			} catch (Exception e) {
				UserApp.LogD("Video", adapterStr + "不存在");
			}
		}
		return isSDKPlat;
	}
	
	public boolean isVideoReady(Context ctx)
	{
		return isReady;
	}

	public void showVideo(Context ctx) {
		UserApp.LogD(TAG, "showVideo:" + platAdapter[rotateAdapterId]);
		if (adapterClass != null && adapterobject != null) {
			try {
				Method method = adapterClass.getMethod("playVideo");
				method.invoke(adapterobject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initVideo(Context ctx) {
		UserApp.LogD(TAG, "initVideo");
		VideoManager.ctx = ctx;
		isHiddenVideoButton = false;
		// Handler(Callback) binds to the calling thread's Looper, so handleMessage runs there even
		// when an adapter reports from its own thread.
		handler = new Handler(this);
		String adapterStr = platAdapter[rotateAdapterId];
		UserApp.LogD(TAG, "initVideo:" + adapterStr);

		// 反射创建类的实例
		try {
			adapterClass = Class.forName(adapterStr);
			Constructor<?> constructor = adapterClass.getConstructor(
					Context.class, VideoListener.class);
			adapterobject = constructor.newInstance(ctx, this);
			Method method = adapterClass.getMethod("initVideo");
			method.invoke(adapterobject);
		} catch (Exception e) {
			UserApp.LogD(TAG, adapterStr + "不存在");
			// 转下一个接口
			Message msg = new Message();
			msg.what = MSG_ROTATE;
			// arg1 of 1 turns the button grey while the next platform is tried.
			msg.arg1 = 1;
			handler.sendMessageDelayed(msg, ROTATEINTERVALTIME);
		}
	}

	private void rotateVideoPlat(Context ctx) {
		rotateCount ++;
		// With 2 adapters and a limit of 5, this stops on the 10th rotation; the hide flag then
		// makes isShowVideo false, so onInitError schedules no more rotations.
		if(rotateCount >= platAdapter.length * ROTATEALLMAXCOUNT){
			UserApp.LogD(TAG, "已经达到了轮转失败的最大次数");
			//不需要再轮转，同时隐藏广告按钮
			Message msg = new Message();
			msg.what = MSG_UPDATE_BUTTOM_STATUS;
			msg.arg1 = 0;
			handler.sendMessage(msg);
			isHiddenVideoButton = true;
			return;
		}

		UserApp.LogD(TAG, "轮转次数:" + rotateCount);
		// Wraps around: with two adapters the index goes 0, 1, 0, 1.
		if (rotateAdapterId == platAdapter.length - 1) {
			rotateAdapterId = 0;
		} else {
			rotateAdapterId++;
		}

		String adapterStr = platAdapter[rotateAdapterId];
		UserApp.LogD(TAG, "rotate video Plat:" + adapterStr);
		// 反射创建类的实例
		try {
			adapterClass = Class.forName(adapterStr);
			Constructor<?> constructor = adapterClass.getConstructor(
					Context.class, VideoListener.class);
			adapterobject = constructor.newInstance(ctx, this);
			Method method = adapterClass.getMethod("initVideo");
			method.invoke(adapterobject);
		} catch (Exception e) {
			// 转下一个接口
			Message msg = new Message();
			msg.what = MSG_ROTATE;
			msg.arg1 = 1;
			handler.sendMessageDelayed(msg, ROTATEINTERVALTIME);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_UPDATE_BUTTOM_STATUS) {
			// 0，不显示；1，灰色；2，彩色
			UserApp.LogD(TAG, "更新按钮状态：" + msg.arg1);
			UserGameHelper.setVideoButtonStatus(msg.arg1);
			if (2 == msg.arg1) {
				// isReady follows the button: only state 2 marks a video ready, and grey or hidden
				// clears it.
				isReady = true;
			} else {
				isReady = false;
			}
		} else if (msg.what == MSG_VIDEO_REWARD) {
			UserGameHelper.afterVideo();
			AppsFlyEvent.onEventTTRegisterToAFByAdVideo(ctx);
		} else if (msg.what == MSG_ROTATE) {
			UserApp.LogD(TAG, "轮转广告并设置广告为灰色不可点击");
			// 0，不显示；1，灰色；2，彩色
			UserGameHelper.setVideoButtonStatus(msg.arg1);
			// 轮转广告
			rotateVideoPlat(ctx);
		}
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destoryAdsManager() {
	}
	
	static final String NO_VIDEO = "NO_VIDEO";
	static final String NO_VIDEO_PARAM = "NO_VIDEO_DAY";
	static final String FIRST_INI_AD_TIME = "FIRST_INI_AD_TIME";
	static final int NO_VIDEO_DAY_DEF = 1;
	public static boolean isHiddenViedo() {
		boolean hiddenViedo = false;
		String verType = UserApp.getAppVerType();
		// If the version type lacks NO_VIDEO, this rule never hides the video.
		if (-1 == verType.indexOf(NO_VIDEO))// 不需要关闭视频按钮
		{
			hiddenViedo = false;
		} else {
			long curTime = new Date().getTime();
			// curTime is passed as the default; if it is used, the interval is 0 days, so the
			// video stays hidden while no_day is above 0.
			long first_ini_ad = TypeUtil.ObjectToLongDef(UserApp.curApp()
					.getSharePrefParamValue(FIRST_INI_AD_TIME, ""), curTime);
			int no_day = TypeUtil.ObjectToIntDef(
					BaseActivityHelper.getOnlineConfigParams(NO_VIDEO_PARAM),
					NO_VIDEO_DAY_DEF);
			// Counts whole days, truncated: 36 hours after the first time gives 1, which with the
			// default of 1 day no longer hides the video.
			long inter_day = (curTime - first_ini_ad) / (24 * 3600 * 1000);
			if (inter_day < no_day) {
				hiddenViedo = true;
			} else {
				hiddenViedo = false;
			}
		}
		return hiddenViedo;
	}

	@Override
	public void onInitComplete(VideoPlatType platId, Object result) {
		UserApp.LogD(TAG, platId + " listener init is success");
	}

	@Override
	public void onInitError(VideoPlatType platId, Object result) {
		UserApp.LogD(TAG, platId + " listener init is error, result = "
				+ result.toString());
		// Once isShowVideo is false, as after the rotation limit, errors no longer trigger a
		// rotation.
		if (isShowVideo()) {
			// 转下一个接口
			Message msg = new Message();
			msg.what = MSG_ROTATE;
			msg.arg1 = 1;
			handler.sendMessageDelayed(msg, ROTATEINTERVALTIME);
		}
	}

	@Override
	public void onLoadSuccess(VideoPlatType platId) {
		UserApp.LogD(TAG, platId + " listener video load success");
		if (isShowVideo()) {
			// 更新按钮为彩色
			Message msg = new Message();
			msg.what = MSG_UPDATE_BUTTOM_STATUS;
			msg.arg1 = 2;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onLoadFail(VideoPlatType platId, String result) {
		UserApp.LogD(TAG, platId + " listener video load fail");
		if (isShowVideo()) {
			// 更新按钮为灰色
			Message msg = new Message();
			msg.what = MSG_UPDATE_BUTTOM_STATUS;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPlaySuccess(VideoPlatType platId) {
	}

	@Override
	public void onPlayFail(VideoPlatType platId, String result) {
		UserApp.LogD(TAG, platId + " listener video play fail");
	}

	@Override
	public void onPlayStop(VideoPlatType platId) {
		UserApp.LogD(TAG, platId + " listener video play stop");
	}

	@Override
	public void onPlaySkip(VideoPlatType platId) {
		UserApp.LogD(TAG, platId + " listener video play skip");
	}

	@Override
	public void onPlayClose(VideoPlatType platId) {
	}

	@Override
	public void onPlayClick(VideoPlatType platId) {
	}

	@Override
	public void onReward(VideoPlatType platId) {
		UserApp.LogD(TAG, platId + " listener video onReward");
		Message msg = new Message();
		msg.what = MSG_VIDEO_REWARD;
		handler.sendMessage(msg);
		
		// A reward restarts the count, so only failures since the last reward move toward the hide
		// limit.
		rotateCount = 0;
	}

}
