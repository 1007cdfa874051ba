package com.weltaria.adsapi.interfaces;

import android.view.View;

/**
 * 广告监听接口
 * <p>
 * 提供开发者扩展监听接口
 */
public abstract class DBTListener extends DBTExternalListen {

	/**
	 * 广告请求成功接口，当AD收到广告数据时后回调
	 *
	 * @param view
	 */
	public abstract void onRecievedSuccess(View view);

	/**
	 * 广告失败接口，当AD获取广告失败后回调
	 *
	 * @param view 请求失败时的view
	 *             msg 请求失败的原因
	 */
	public abstract void onRecieveFailed(View view, String msg);

	/**
	 * 广告展示接口，当AD展示广告时回调
	 *
	 * @param view 广告展示view
	 */
	public abstract void onDisplayed(View view);

	/**
	 * 广告点击接口，当AD点击广告后回调
	 *
	 * @param view 广告点击view
	 */
	public abstract void onClicked(View view);

	/**
	 * 广告关闭接口，当点击AD关闭按钮后，AD回调该接口
	 *
	 * @param view 点击关闭的view
	 */
	public abstract void onClosedAd(View view);

	/**
	 * 广告预加载提示接口，在加压物料预加载完成后回调
	 */
	public abstract void onSpreadPrepareClosed();
}
