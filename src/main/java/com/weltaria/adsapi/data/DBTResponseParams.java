/*
 * Holds the string keys by which the ads API response is read, grouped by the part of the payload
 * they belong to. The groups cover result status, ad list and validity timing, per-ad settings,
 * tracking entries, action entries with their download-tracking stages, and display fields. The
 * values are literal key names, so spellings such as "adsReleaseTiem" must stay exactly as they
 * are for the lookups to match.
 */
package com.weltaria.adsapi.data;

/**
 * API返回参数
 */
public class DBTResponseParams {

	/**
	 * Top-level result keys: error code, status, message, ad count and the ad list itself.
	 */
	public static final String ResultErrCode = "errcode";
	public static final String ResultStatus = "status";
	public static final String ResultMes = "msg";
	public static final String ResultAdCount = "count";
	public static final String ResultAdDatas = "adsinfo";
	public static final String LogoUrl = "LogoUrl";

	/**
	 * Validity and versioning keys for a response. The release time and the time range together
	 * describe how long returned data stays usable, and DBTChange carries the data version.
	 */
	public static final String AdsReleaseTiem = "adsReleaseTiem";// 接口返回数据的有效时间
	public static final String AdsTimeRange = "adsTimeRange";// 接口返回数据的有效时长
	public static final String DBTChangeTime = "DBTChange";// 接口数据的版本控制

	public static final String PositionType = "type";// 展示广告类型
	public static final String DBTTrackTime = "trackTime";// 上报post时间
	// AdsInfo 数据解析
	public static final String AdapterID = "adid";
	/**
	 * Keys read inside each entry of the adsinfo list.
	 */
	public static final String DBTType = "adtype";
	public static final String DBTTrack = "tracking";

	public static final String CloseBtnWidth = "cbw";// 关闭按钮宽度
	public static final String CloseBtnHeight = "cbh";// 关闭按钮高度
	public static final String mustTrackAll = "musttrackall";

	public static final String isDeBug = "dbug";
	public static final String AdsCloseType = "adsCloseType";// 关闭后是否删除数据
	public static final String AdsClickReuqestNext = "clickReqNext";// 是否绕过下次请求

	// Track数据解析
	public static final String DBTTrackURL = "tku";
	/**
	 * Keys inside each tracking entry: the report URL ("tku") and its type ("tkt").
	 */
	public static final String DBTTrackType = "tkt";

	// Action数据解析
	public static final String DBTAction = "action";// 广告行为方式
	public static final String DBTActionType = "att";// 广告行为方式类型
	public static final String DBTActionURL = "atu";// 广告行为方式链接

	/**
	 * Download stage names. DownInstallAction passes the begin, access and install names to
	 * DBTCommon.getDLTrackURL to get the URLs to report at each stage of an APK download.
	 */
	public static final String DBTActionDownloadTrack = "download_track";
	public static final String DBTActionDownloadTrackBegin = "download_begin";
	public static final String DBTActionDownloadTrackAccess = "download_access";
	public static final String DBTActionDownloadTrackInstall = "download_install";
	public static final String DBTActionDownloadTrackOpen = "download_open";

	// 广告展示字段
	public static final String DBTIconURL = "Iconurl";
	/**
	 * Display keys for an ad creative. "h" and "w" are the height and width, and "dl" is the deep
	 * link.
	 */
	public static final String DBTBackground = "bgcolor";
	public static final String DBTURL = "url";
	public static final String DBTHeight = "h";
	public static final String DBTWidth = "w";
	public static final String DBTTitle = "title";
	public static final String DBTSubhead = "subhead";
	public static final String DBTText = "text";
	public static final String DBTH5Data = "h5data";
	public static final String DBTMeasure = "size";
	public static final String DBTCountDown = "countdown";
	public static final String DBTRotate = "rotate";
	public static final String DBTDeepLink = "dl";

	public static final String isCloseStyle = "isCst";

	public static final String isClickClose = "isCc";
	public static final String isShowWebview = "isSW";

	/**
	 * Names of the click, close, show and reserve tracking URL lists.
	 */
	public static final String DBTClickTrackURL = "Track_Click";
	public static final String DBTColseTrackURL = "Track_Colse";
	public static final String DBTShowTrackURL = "Track_Show";
	public static final String DBTreserveTrackURL="Track_reserve";

}
