/*
 * Holds one native ad's content as a string-keyed map and passes show, click and remove events for
 * its view to a listener, which can be given at construction or replaced later with setListener.
 * Each of the three event methods does nothing while the listener is null.
 */
package com.jh.adapters;

import android.view.View;

import java.util.HashMap;

public class DAUNativeAdsInfo {
	
	private HashMap<String, Object> content ;
	private DAUNativeAdsInfoListener listener ;
	
	public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener){
		this.listener = listener;
	}

	/**
	 * 取得内容
	 * @param key
	 * @return
	 */
	public String getContentValue(String key){
		// Never returns null: the result is an empty string when no map is set, when the key is
		// absent or when it maps to null, and any other value is turned into text with toString.
		String value = "";
		if(content != null){
			Object object = content.get(key);
			value = object == null ? "" : object.toString();
		}
		return value;
	}
	
	/**
	 * 设置内容
	 */
	public void setContent(HashMap<String, Object> content){
		this.content = content;
	}
	
	/**
	 * 取得内容
	 * @return
	 */
	public HashMap<String, Object> getContent(){
		return content;
	}
	
	/**
	 * 设置事件监听器
	 * @param listener
	 */
	public void setListener(DAUNativeAdsInfoListener listener){
		this.listener = listener ;
	}
	
	/**
	 * 显示广告view
	 * @param adView
	 */
	public void attachAdView(View adView){
		if(listener != null){
			listener.onShowNativeAd(adView);
		}
	}
	
	/**
	 * 点击广告
	 * @param adView
	 */
	public void onClickAd(View adView){
		if(listener != null){
			listener.onClickNativeAd(adView);
		}
	}
	
	/**
	 * 移除广告
	 * @param adView
	 */
	public void onRemoveAd(View adView){
		if(listener != null){
			listener.onRemoveNativeAd(adView);
		}
	}
	
	public interface DAUNativeAdsInfoListener{
		public void onShowNativeAd(View adView);
		public void onClickNativeAd(View adView);
		public void onRemoveNativeAd(View adView);
	}
	
}
