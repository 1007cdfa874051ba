/*
 * Wraps the DianView video SDK in the adapter lifecycle. initVideo starts SDK init, and the SDK
 * answers through onComplete or onVideoError. onComplete starts a 5-second poll that reports
 * changes in playability to the listener, and the play callbacks forward playback results. The
 * poll state, context and listener are static, so every instance and the timer thread share them.
 */
package com.weltaria.ad;

import android.content.Context;

import com.dianjoy.video.DianViewListener;
import com.dianjoy.video.DianViewVideo;
import com.dianjoy.video.DianViewVideoPlayListener;
import com.dianjoy.video.ScreenOrientationTpye;
import com.weltaria.common.UserApp;

import java.util.Timer;
import java.util.TimerTask;

public class DianLeVideoAdapter extends VideoBaseAdapter implements
		DianViewListener, DianViewVideoPlayListener {
	private static final String TAG = "Video DianView";
	private static final int UPDATE_FAIL_COUNT = 12;
	private static final int UPDATE_INTERVAL = 5000;//配置点乐按钮状态轮询时间5秒/次
	/**
	 * Only the poll sets this, and it reports only when the value changes, so the listener gets
	 * one load event per change, not one per tick.
	 */
	private static int BUTTON_STATUS = 0; // 当前广告按钮状态:0,不显示;1,灰色;2,彩色.
	/**
	 * Counts failed polls in a row; 12 polls at 5 s each is 60 s without a playable ad, and then
	 * the poll gives up.
	 */
	private static int fialCount = 0;
	protected static Context ctx = null;
	protected static VideoListener listener = null;

	public DianLeVideoAdapter(Context ctx, VideoListener listener) {
		super(ctx, listener);
		DianLeVideoAdapter.ctx = ctx;
		DianLeVideoAdapter.listener = listener;
		platId = VideoPlatType.DIANLE;
		UserApp.LogD(TAG, "DianLeVideoAdapter");
	}

	@Override
	public void initVideo() {
		fialCount = 0;
		String appID = AdsContantReader.getAdsContantValueString("VIDEO_ID", "");
		String placementID = AdsContantReader.getAdsContantValueString("VIDEO_KEY", "");
		// Both IDs must be non-empty, though only appID is passed to init; the placement is read
		// again at each play and poll.
		if (appID == null || appID.equals("") || placementID == null
				|| placementID.equals("")) {
			// 初始化参数错误
			UserApp.LogD(TAG, "点乐ID未配置");
			listener.onInitError(platId, "AppId or AppKey is exits");
		} else {
			UserApp.LogD(TAG, "点乐开始初始化");
			// Passing this makes the SDK report back through onComplete or onVideoError.
			DianViewVideo.init(ctx, appID, this);
		}
	}

	@Override
	public void playVideo() {
		String placementID = AdsContantReader.getAdsContantValueString("VIDEO_KEY", "");
		boolean isCanPlayVideo = false;
		if(DianViewVideo.canShowBuffer(ctx, placementID)
				|| DianViewVideo.canShow(ctx, placementID)){
			isCanPlayVideo = true;
		}else{
			isCanPlayVideo = false;
		}
		UserApp.LogD(TAG, "playVideo：" + isCanPlayVideo);
		// Buffered playback is tried first; if neither check passes, nothing plays and the
		// listener gets no callback.
		if(DianViewVideo.canShowBuffer(ctx, placementID)){
			UserApp.LogD(TAG, "缓存播放广告");
			DianViewVideo.playBuffer(ctx, placementID, ScreenOrientationTpye.LANDSCAPE, this);
		}else if(DianViewVideo.canShow(ctx, placementID)){
			UserApp.LogD(TAG, "直接播放广告");
			DianViewVideo.play(ctx, placementID, ScreenOrientationTpye.LANDSCAPE, this);
		}
	}

	@Override
	public void destory() {
		super.destory();
		fialCount = 0;
	}

	@Override
	public void onComplete(Object result) {
		UserApp.LogD(TAG, "获取点乐初始化结果");
		listener.onInitComplete(platId, result);
		// The task runs on the Timer's own thread, so listener calls from it arrive off the
		// caller's thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				String placementID = AdsContantReader.getAdsContantValueString("VIDEO_KEY", "");
				boolean isCanPlayVideo = false;
				if (DianViewVideo.canShowBuffer(ctx, placementID)
						|| DianViewVideo.canShow(ctx, placementID)) {
					isCanPlayVideo = true;
				} else {
					isCanPlayVideo = false;
				}
				if (isCanPlayVideo) {
					if (BUTTON_STATUS != 2) {
						fialCount = 0;
						BUTTON_STATUS = 2;
						listener.onLoadSuccess(platId);
					}
				} else {
					fialCount++;
					UserApp.LogD(TAG, "点乐视频不能播放：" + (fialCount * (UPDATE_INTERVAL / 1000)) + "s");
					// Example: a playable ad (2) that becomes unplayable sets 1 and reports one
					// load failure; further failed polls stay at 1 and only raise fialCount.
					switch (BUTTON_STATUS) {
					case 0:
					case 2:
						BUTTON_STATUS = 1;
						listener.onLoadFail(platId, "点乐加载失败");
						break;
					default:
						break;
					}
					if (fialCount >= UPDATE_FAIL_COUNT) {
						if (timer != null) {
							// Reports an init error so the listener can move on, and resets the
							// status to 0 before stopping.
							listener.onInitError(platId, "请求超过一分钟，自定切换到下一个广告平台");
							BUTTON_STATUS = 0;
							timer.cancel();
						}
					}
				}
			}
		};
		// The first poll runs after 5 s, then one every 5 s; a successful poll does not cancel the
		// timer, so a later loss of the ad is still reported.
		timer.schedule(task, UPDATE_INTERVAL, UPDATE_INTERVAL);
	}

	@Override
	public void onVideoError(Object result) {
		UserApp.LogD(TAG, "点乐初始化失败");
		listener.onInitError(platId, result);
	}

	@Override
	public void onVideoPlaySuccess() {
		UserApp.LogD(TAG, "播放完成");
		listener.onPlaySuccess(platId);
	}

	@Override
	public void onVideoPlaySkip() {
		UserApp.LogD(TAG, "跳过");
		listener.onPlaySkip(platId);
	}

	@Override
	public void onVideoPlayFail() {
		UserApp.LogD(TAG, "播放失败");
		listener.onPlayFail(platId, "Dian Le play fail");
	}

	/**
	 * The award callbacks only log; the listener's reward comes from onVideoPlayClose.
	 */
	@Override
	public void onVideoPlayAwardFail() {
		UserApp.LogD(TAG, "奖励失败");
	}

	@Override
	public void onVideoPlayAwardSuccess() {
		UserApp.LogD(TAG, "奖励成功");
	}

	@Override
	public void onVideoPlayClose() {
		UserApp.LogD(TAG, "关闭着陆页");
		listener.onReward(platId);
	}

}
