/*
 * Defines only public string constants, each a fixed key such as "title" or "img_url". They suit a
 * string-keyed content map like the one DAUNativeAdsInfo reads with getContentValue.
 */
package com.jh.adapters;

/**
* 原生广告
* 
*/
public class DAUNativeAdsInfoKey {
	public static final String TYPE = "type";
	public static final String SUBTITLE = "sub_title";
	public static final String TITLE = "title";
	public static final String COMPANY = "company";
	public static final String ICON_URL = "icon_url";
	/**
	 * The stored value is "click_url", not "link", so a lookup by the literal string must use
	 * click_url.
	 */
	public static final String LINK = "click_url";
	public static final String IMAGE_URL = "img_url";
	public static final String IMG_SIZE = "img_size";
	public static final String AUTO_PLAY = "auto_play";
	public static final String CLICKTYPE = "click_type";
	public static final String DOWNLOADTYPE = "download_type";
	public static final String RATING = "rating";
	public static final String PRICE = "price";
	public static final String PROMOPRICE = "promoprice";
	public static final String SELL = "sell";
	public static final String MODEL_TYPE = "model_type";
	//视频地址
	public static final String VIDEO_URL = "video_url";
	//视频时间
	public static final String VIDEO_TIME = "video_time";
	//展示时间
	public static final String DISPLAY_TIME = "display_time";
	//Icon控件
	public static final String ICON_VIEW = "icon_view";
	//标题控件
	public static final String TITLE_VIEW = "title_view";
	//副标题控件
	public static final String SUBTITLE_VIEW = "subtitle_view";
	//文本控件
	public static final String TEXT_VIEW = "text_view";
	//图片控件
	public static final String IMAGE_VIEW = "img_view";
	//广告父控件
	public static final String PARENT_VIEW = "parent_view";
	//平台名称
	public static final String RATION_NAME = "ration_name";
	//广告素材图片可视区宽度
	public static final String FEED_WIDTH = "feed_width";
	//广告素材图片可视区高度
	public static final String FEED_HEIGHT = "feed_height";
	
}
