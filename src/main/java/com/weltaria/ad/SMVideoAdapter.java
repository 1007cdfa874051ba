package com.weltaria.ad;

import android.content.Context;

import com.jalbedor.sdk.VideoBD;
import com.jalbedor.sdk.VideoEventListener;
import com.jalbedor.sdk.Videolistener;
import com.weltaria.common.UserApp;

/**
 * Adapter for the SM video SDK (VideoBD); the video button's second platform. Its ids are the
 * app's ad constants SM_APP_ID, SM_VIDEO_ID (the video's placement) and SM_VIDEO_LID (its report
 * location).
 */
public class SMVideoAdapter extends VideoBaseAdapter implements Videolistener, VideoEventListener {
	private static final String TAG = "Video SM";

	private final Context ctx;
	private final VideoListener listener;
	private VideoBD videoBD;

	public SMVideoAdapter(Context ctx, VideoListener listener) {
		super(ctx, listener);
		this.ctx = ctx;
		this.listener = listener;
		platId = VideoPlatType.SM;
	}

	@Override
	public void initVideo() {
		String appId = AdsContantReader.getAdsContantValueString("SM_APP_ID", "");
		String videoId = AdsContantReader.getAdsContantValueString("SM_VIDEO_ID", "");
		String lid = AdsContantReader.getAdsContantValueString("SM_VIDEO_LID", "");
		if (videoId.equals("")) {
			UserApp.LogD(TAG, "SM视频ID未配置");
			listener.onInitError(platId, "SM video id is empty");
			return;
		}
		videoBD = new VideoBD(ctx, videoId, lid, appId, this, this);
		listener.onInitComplete(platId, videoId);
	}

	@Override
	public void playVideo() {
		if (videoBD != null) {
			videoBD.VideoShow();
		}
	}

	@Override
	public void onSuccess() {
		UserApp.LogD(TAG, "onSuccess");
	}

	@Override
	public void onFail() {
		listener.onInitError(platId, "SM video load failed");
	}

	@Override
	public void onReady() {
		listener.onLoadSuccess(platId);
	}

	@Override
	public void onPlayStop() {
		listener.onPlayStop(platId);
	}

	@Override
	public void onPlayStart() {
		listener.onPlaySuccess(platId);
	}

	@Override
	public void onPlayEnd() {
		listener.onReward(platId);
	}

	@Override
	public void onImpression() {
	}

	@Override
	public void onError(String error) {
		listener.onPlayFail(platId, error);
	}

	@Override
	public void onClosed() {
		listener.onPlayClose(platId);
		initVideo();
	}

	@Override
	public void onClick() {
		listener.onPlayClick(platId);
	}
}
