/*
 * Wraps one YouDaoVideo ad: construction starts a load at once, forwards load and playback events
 * to the two listeners and sends tracking pings through URLUtils.reportAdV. Each instance gets a
 * random pvid that tags all of its pings. Per-instance flags let the request, show, finish and
 * click pings fire at most once. Pings are skipped when mLid is empty.
 */
package com.jalbedor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

import java.util.UUID;

public class VideoBD {
	private YouDaoVideo youdao;
	private Context context;
	private boolean isshowed;
	private boolean videorequest;
	private boolean isClicked;
	private boolean Videofinish;
	private VideoEventListener videoEventListener;
	private Videolistener VideoListener;
	private boolean isFailFlag=false;
	private String pvid;
	private String lid;
	private String mLid;
	private String appid;
	public VideoBD(Context context, String yhid, String lid, String appid,
			 Videolistener VideoListener,
			VideoEventListener videoEventListener) {
		this.context = context;
		// yhid becomes the placement id passed to YouDaoVideo, while lid is kept in mLid and used
		// only for reporting.
		this.lid=yhid;
		this.mLid=lid;
		this.appid = appid;
		this.VideoListener=VideoListener;
		this.videoEventListener = videoEventListener;
		initView();
	}

	private void initView() {
		pvid = UUID.randomUUID().toString();
		// videorequest starts false in a new object, so the request ping is sent once per
		// instance.
		if (!videorequest) {
			if (!TextUtils.isEmpty(mLid)) {
				URLUtils.reportAdV(context, "videorequest", "ad046", mLid,
						appid, pvid);
			}
			videorequest = true;

		}
		try {
			// Both listeners are dereferenced without null checks, so callers must pass non-null
			// ones.
			youdao = new YouDaoVideo(lid, "", context, new YouDaoVideo.YouDaoVideoListener() {

				@Override
				public void onSuccess(VideoAd arg0) {
					VideoListener.onSuccess();
				}

				@Override
				public void onFail(NativeErrorCode arg0) {
					VideoListener.onFail();
				}
			});
			// 视频状态回调
			youdao.setmYouDaoVideoEventListener(new YouDaoVideo.YouDaoVideoEventListener() {

				@Override
				public void onReady(VideoAd arg0) {
					videoEventListener.onReady();

				}

				@Override
				public void onPlayStop(VideoAd arg0) {
					videoEventListener.onPlayStop();

				}

				@Override
				public void onPlayStart(VideoAd arg0) {
					// Repeated starts, for example replays, forward onPlayStart and ping only the
					// first time.
					if (!isshowed) {
						videoEventListener.onPlayStart();
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videoshow", "ad046",
									mLid, appid, pvid);
						}
						isshowed = true;
					}
				}

				@Override
				public void onPlayEnd(VideoAd arg0, String arg1) {
					if (!Videofinish) {
						videoEventListener.onPlayEnd();
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videofinished",
									"ad046", mLid, appid, pvid);
						}
						Videofinish = true;
					}
				}

				@Override
				public void onImpression(VideoAd arg0) {
					videoEventListener.onImpression();

				}

				@Override
				public void onError(VideoAd arg0, NativeErrorCode arg1) {
					System.out.println(arg1.toString()+arg1.getCode());
					// The error text is the error code's toString followed directly by getCode.
					videoEventListener.onError(arg1.toString()+arg1.getCode());

				}

				@Override
				public void onClosed(VideoAd arg0) {
					videoEventListener.onClosed();

				}

				@Override
				public void onClick(VideoAd arg0) {
					if (!isClicked) {
						videoEventListener.onClick();
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videoclick", "ad046",
									mLid, appid, pvid);
						}
						isClicked = true;
					}

				}
			});
			RequestParameters params = new RequestParameters.Builder().location(null).build();
			youdao.loadAd(params);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}
	public void VideoShow() {
		// Plays only once loading has finished. Otherwise the call does nothing.
		if (youdao.isReady()) {
			youdao.play();
		}
	}
	
	/**
	 * Only hands back the wrapped YouDaoVideo. Nothing here releases it.
	 */
	public YouDaoVideo onDestroy(){
		return youdao;
		
	}

	
	
}
