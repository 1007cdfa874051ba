/*
 * Callback contract through which adapters report init, load, playback and reward events, each
 * tagged with its platform; VideoManager implements it to drive rotation and the button.
 */
package com.weltaria.ad;

public interface VideoListener {
	/** 初始化成功 */
	void onInitComplete(VideoPlatType platId, Object result);

	/** 初始化失败，接着初始化下一广告平台 */
	void onInitError(VideoPlatType platId, Object result);

	/** 视频拉取成功 */
	void onLoadSuccess(VideoPlatType platId);

	/** 视频拉取失败 */
	void onLoadFail(VideoPlatType platId, String result);

	/** 播放成功 */
	void onPlaySuccess(VideoPlatType platId);

	/** 播放失败 */
	void onPlayFail(VideoPlatType platId, String result);

	/** 点击终止 */
	void onPlayStop(VideoPlatType platId);

	/** 跳过 */
	void onPlaySkip(VideoPlatType platId);

	/** 关闭 */
	void onPlayClose(VideoPlatType platId);

	/** 点击 */
	void onPlayClick(VideoPlatType platId);

	/** 奖励成功 */
	void onReward(VideoPlatType platId);
}
