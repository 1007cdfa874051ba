/*
 * Receives the outcome of a video ad load: success or failure.
 */
package com.jalbedor.sdk;

/**
 * 视频广告的监听器
 */
public interface Videolistener {

		
	void onSuccess();
	void onFail();

}
