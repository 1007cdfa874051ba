/*
 * Default adapter whose lifecycle methods only log. platId is static, so all adapters share one
 * value: the last one assigned.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.UserApp;

public class VideoBaseAdapter {
	private static final String TAG = "Video base adapter";
	public static VideoPlatType platId = VideoPlatType.DIANLE;
	public VideoBaseAdapter(Context ctx, VideoListener listener) {
	}

	public void initVideo() {
		UserApp.LogD(TAG, "initVideo");
	}

	public void playVideo() {
		UserApp.LogD(TAG, "playVideo");
	}

	public void destory() {
		UserApp.LogD(TAG, "destory");
	}
}
