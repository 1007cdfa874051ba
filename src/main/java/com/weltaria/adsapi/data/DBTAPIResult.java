/*
 * Carries every setting of a single ad: its size, texts, click target, tracking URL maps, and the
 * timing and display flags for banner, interstitial and splash views. Each field starts with the
 * default shown here and changes only through its setter. Setters store any value as given,
 * including null for object fields. DBTCommon reads urlAction, adDeepLink, actionType and title to
 * decide what a click opens. It reads tracking and DLtracking to find the URL lists sent for each
 * event.
 */
package com.weltaria.adsapi.data;

import java.util.Map;

public class DBTAPIResult {
	/**
	 * Both start at 0 because they have no initializer, unlike most fields below.
	 */
	private int width, height;//广告位大小
	private int closeBtnWdith, closeBtnHeight;//关闭按钮大小
	private String url = "";// 点击的地址
	private String logoUrl = "";//Logo的地址
	private String adType = "1";//广告类型
	/**
	 * Null by default. DBTCommon.clickAction tries this link first and falls back to urlAction
	 * only when the link is null or empty, or when parsing or launching it throws.
	 */
	private String adDeepLink = null;
	/**
	 * DBTCommon reads only the "atu" entry, which becomes the click URL. With a null map a click
	 * does nothing unless a deep link succeeds.
	 */
	private Map<String, Object> urlAction;
	/**
	 * Each value is expected to be an ArrayList of URL strings stored under an event key.
	 * DBTCommon.getTrackURL casts it unchecked, so any other value type throws ClassCastException
	 * when read.
	 */
	private Map<String, Object> tracking;
	/**
	 * Same shape as tracking, but read by DBTCommon.getDLTrackURL. Its getter and setter use the
	 * DLtracking name as spelled.
	 */
	private Map<String, Object> DLtracking;
	private String Title = ""; //标题
	private String Subhead = ""; //副标题
	private String Text = ""; //描述
	private int trackTime = 1; //追踪的时间
	/**
	 * These counters default to 1000, while trackTime alone defaults to 1.
	 */
	private int showTime = 1000;//展示的计数
	private int clicktime = 1000;//点击的计数
	private int closeTime = 1000;//追踪关闭按钮
	private int beginTime = 1000;//开始下载的计数
	private int accesstime = 1000;//下载结束的计数
	private int installTime = 1000;//下载安装的计数
	private int openTime = 1000;//打开下载安装的计数
	/**
	 * DBTCommon.clickAction compares this with "1" (in-app ShowWebView) and "2" (download). The
	 * empty default and any other value open the URL through a plain ACTION_VIEW intent.
	 */
	private String actionType = ""; //点击跳转的类型
	private String bgcolor = "#FFFFFF";//Banner异形裁剪的背景颜色
	private int countDown = 5000;//插屏选中倒计时
	private String iconUrl = ""; //插屏图标
	private String htmlUrl = ""; //插屏Html地址 
	/**
	 * These wrapper Booleans, unlike the primitive clickRquestNext, can be set to null, so code
	 * that unboxes them must expect null.
	 */
	private Boolean hiddenCountDown = false;//插屏是否显示倒计时 true 不显示右上角倒计时
	private Boolean isClickClose = false;//插屏点击窗口后关闭
	private Boolean isShowWebView = true;//插屏是否显示内部的WebView Html url 
	private Boolean isShowCloseButton = false;//是否显示关闭按钮
	private Boolean isDeBug = false;//是否debug
	private int closeType = 0;//关闭类型
	/**
	 * Primitive flag, true by default, read through isClickRquestNext rather than a get-prefixed
	 * getter.
	 */
	private boolean clickRquestNext = true;
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getCloseBtnWdith() {
		return closeBtnWdith;
	}
	public void setCloseBtnWdith(int closeBtnWdith) {
		this.closeBtnWdith = closeBtnWdith;
	}
	public int getCloseBtnHeight() {
		return closeBtnHeight;
	}
	public void setCloseBtnHeight(int closeBtnHeight) {
		this.closeBtnHeight = closeBtnHeight;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getAdDeepLink() {
		return adDeepLink;
	}
	public void setAdDeepLink(String adDeepLink) {
		this.adDeepLink = adDeepLink;
	}
	public Map<String, Object> getUrlAction() {
		return urlAction;
	}
	public void setUrlAction(Map<String, Object> urlAction) {
		this.urlAction = urlAction;
	}
	public Map<String, Object> getTracking() {
		return tracking;
	}
	public void setTracking(Map<String, Object> tracking) {
		this.tracking = tracking;
	}

	public Map<String, Object> getDLtracking() {
		return DLtracking;
	}

	public void setDLtracking(Map<String, Object> dLtracking) {
		DLtracking = dLtracking;
	}

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSubhead() {
		return Subhead;
	}
	public void setSubhead(String subhead) {
		Subhead = subhead;
	}
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public int getTrackTime() {
		return trackTime;
	}
	public void setTrackTime(int trackTime) {
		this.trackTime = trackTime;
	}
	public int getShowTime() {
		return showTime;
	}
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	public int getClicktime() {
		return clicktime;
	}
	public void setClicktime(int clicktime) {
		this.clicktime = clicktime;
	}
	public int getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}
	public int getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}
	public int getAccesstime() {
		return accesstime;
	}
	public void setAccesstime(int accesstime) {
		this.accesstime = accesstime;
	}
	public int getInstallTime() {
		return installTime;
	}
	public void setInstallTime(int installTime) {
		this.installTime = installTime;
	}
	public int getOpenTime() {
		return openTime;
	}
	public void setOpenTime(int openTime) {
		this.openTime = openTime;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public int getCountDown() {
		return countDown;
	}
	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	public Boolean getHiddenCountDown() {
		return hiddenCountDown;
	}
	public void setHiddenCountDown(Boolean hiddenCountDown) {
		this.hiddenCountDown = hiddenCountDown;
	}
	public Boolean getIsClickClose() {
		return isClickClose;
	}
	public void setIsClickClose(Boolean isClickClose) {
		this.isClickClose = isClickClose;
	}
	public Boolean getIsShowWebView() {
		return isShowWebView;
	}
	public void setIsShowWebView(Boolean isShowWebView) {
		this.isShowWebView = isShowWebView;
	}
	public Boolean getIsShowCloseButton() {
		return isShowCloseButton;
	}
	public void setIsShowCloseButton(Boolean isShowCloseButton) {
		this.isShowCloseButton = isShowCloseButton;
	}
	public Boolean getIsDeBug() {
		return isDeBug;
	}
	public void setIsDeBug(Boolean isDeBug) {
		this.isDeBug = isDeBug;
	}
	public int getCloseType() {
		return closeType;
	}
	public void setCloseType(int closeType) {
		this.closeType = closeType;
	}
	public boolean isClickRquestNext() {
		return clickRquestNext;
	}
	public void setClickRquestNext(boolean clickRquestNext) {
		this.clickRquestNext = clickRquestNext;
	}
	
}
