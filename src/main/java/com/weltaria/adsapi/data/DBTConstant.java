/*
 * Shared constants for the ad API: action and load codes, statistics keys per ad position, request
 * tags used to label and cancel Volley requests, position and data-type codes, storage file names
 * and result strings. Each per-position request tag is the position prefix from AdsPostionType
 * joined to a generic tag. DBTCommon.doAppearTracks treats any tag ending in "tclose" as a close
 * track. Several String fields are public and not final, so any code can replace them at run time.
 */
package com.weltaria.adsapi.data;

public class DBTConstant {
	/**
	 * A mutable wrapper Boolean, false at start and shared by every class that reads it.
	 */
	public static Boolean isOpenNetstatistics = false;
	public static final int ACTION_SHOW = 1;
	public static final int ACTION_REQUEST = 2;
	public static final int ACTION_INITVIEW = 3;
	public static final int ACTION_LOGO = 4;
	
	public static final int LOAD_APIPICTURE = 1;
	public static final int LOAD_APILOGO = 2;
	public static final int LOAD_APIICON = 3;
	public static final String DBVersion = "DBVersion";
	/**
	 * Not final, so an assignment anywhere changes the key that every later reader uses.
	 */
	public static String B_SHOW_KEY = "show_API_B";//banner显示
	
	public static String B_CLICK_KEY = "click_API_B";//banner点击
	public static String I_SHOW_KEY = "show_API_I";//插屏显示
	
	public static String I_CLICK_KEY = "click_API_I";//插屏点击
	public static String S_SHOW_KEY = "show_API_S";//闪屏显示
	
	public static String S_CLICK_KEY = "click_API_S";//闪屏点击
	public static String B_SHOW_LS_KEY = "show_API_no_B";//banner显示
	
	public static String B_CLICK_LS_KEY = "click_API_no_B";//banner点击
	public static String I_SHOW_LS_KEY = "show_API_no_I";//插屏显示
	
	public static String I_CLICK_LS_KEY = "click_API_no_I";//插屏点击
	public static String S_SHOW_LS_KEY = "show_API_no_S";//闪屏显示
	
	public static String S_CLICK_LS_KEY = "click_API_no_S";//闪屏点击
	
	public static String B_SHOW_RT_KEY = "show_API_request_B";//banner请求
	public static String I_SHOW_RT_KEY = "show_API_request_I";//插屏请求
	public static String S_SHOW_RT_KEY = "show_API_request_S";//闪屏请求
	public static String B_SHOW_WB_KEY = "show_API_webView_B";//banner webView打开
	public static String I_SHOW_WB_KEY = "show_API_webView_I";//插屏 webView打开
	public static String S_SHOW_WB_KEY = "show_API_webView_S";//闪屏 webView打开
	public static String B_SHOW_WB_SUD_KEY = "show_API_webView_succeed_B";//banner webView打开成功
	public static String I_SHOW_WB_SUD_KEY = "show_API_webView_succeed_I";//插屏 webView打开成功
	public static String S_SHOW_WB_SUD_KEY = "show_API_webView_succeed_S";//闪屏 webView打开成功
	
	public static String B_NATIVE_SHOW_KEY = "show_native_B";//banner显示
	public static String B_NATIVE_CLICK_KEY = "click_native_B";//banner点击
	public static String I_NATIVE_SHOW_KEY = "show_native_I";//插屏显示
	public static String I_NATIVE_CLICK_KEY = "click_native_I";//插屏点击
	public static String S_NATIVE_SHOW_KEY = "show_native_S";//闪屏显示
	public static String S_NATIVE_CLICK_KEY = "click_native_S";//闪屏点击
	
	public enum APIType{
		RequestStart,//请求开始
		LoadAPIFail,//加载失败
		LoadAPICuccess,//加载成功
		LoadWebImageFail,//webImage加载失败
		RequestSuccess,//请求成功
		ShowAPI,//展示
		ClickAPI,//点击
		CloseAPI//关闭
	};
	
	public static final int VersionNumber = 1;
	/*****
	 * API数据参数
	 * */
	public static  String FILE_INT_NAME = "sharedWeltariaData";//存储int类型的文件
	public static  String FILE_STRING_NAME = "sharedWeltariaInfo";//存储string类型的文件
	/**
	 * Kept as a String, so it compares as text, not as a number.
	 */
	public static final String DBTAPIVersionCode = "2.53";//API版本号
	//NetSuccess
	public static final String ResultSuccess = "success";
	public static final String ResultFail = "failure";
	
	//CacheDir
	public static final String DBTICacheDir = "dbticachedir";
	
	//APIData
	public static final String DBTIActionURLKey = "insActionURL";
	public static final String DBTIShowTrackURLKey = "insShowTrackURL";
	public static final String DBTIClickTrackURLKey = "insClickTrackURL";
	public static final String DBTIColseTrackURLKey = "ColseTrackURL";
	
	/**
	 * A non-static inner class, yet its fields are compile-time constants, read as
	 * DBTConstant.RequestTag.X without an instance.
	 */
	public class RequestTag{

		public static final String REUQEST_APIDATA = "api";
		public static final String REUQEST_PICTURE = "pic";
		public static final String REUQEST_LOGO = "logo";
		public static final String REUQEST_ICON = "icon";
		public static final String REUQEST_TRUCK_SHOW = "tshow";
		public static final String REUQEST_TRUCK_CLICK = "tclick";
		public static final String REUQEST_TRUCK_CLOSE = "tclose";
		
		public static final String Download_Access = "Access";
		public static final String Download_Begin = "Begin";
		public static final String Download_Install = "Install";
		public static final String Download_Open = "Open";
		
		//Banner
		public static final String BANNER_APIDATA = "banapi";
		public static final String BANNER_PIC = "banpic";
		public static final String BANNER_LOGO = "banlogo";
		public static final String BANNER_ICON = "banicon";
		public static final String BANNER_TRACK_SHOW = "bantshow";
		public static final String BANNER_TRACK_CLICK = "bantclick";
		/**
		 * "bantclose", "itsttclose" and "splashtclose" all end in "tclose", so
		 * DBTCommon.doAppearTracks skips success statistics for them. A renamed close tag must
		 * keep that ending.
		 */
		public static final String BANNER_TRACK_CLOSE = "bantclose";
		
		//INSERTITIAL
		public static final String INSERTITIAL_APIDATA = "itstapi";
		public static final String INSERTITIAL_PIC = "itstpic";
		public static final String INSERTITIAL_LOGO = "itstlogo";
		public static final String INSERTITIAL_TRACK_SHOW = "itsttshow";
		public static final String INSERTITIAL_TRACK_CLICK = "itsttclick";
		public static final String INSERTITIAL_TRACK_CLOSE = "itsttclose";
		
		//SPLASH
		public static final String SPLASH_APIDATA = "splashapi";
		public static final String SPLASH_PIC = "splashpic";
		public static final String SPLASH_LOGO = "splashlogo";
		public static final String SPLASH_TRACK_SHOW = "splashtshow";
		public static final String SPLASH_TRACK_CLICK = "splashtclick";
		public static final String SPLASH_TRACK_CLOSE = "splashtclose";

	}
	
	public static class DBTActionType{
		/**
		 * These are integer codes, while DBTCommon.clickAction compares actionType with the
		 * strings "1" and "2".
		 */
		public static final int WEBVIEWEXTERNAL = 0;//使用外部浏览器
		public static final int WEBVIEWINAPP = 1;//使用内置浏览器
		public static final int DOWNLOAD = 2;//下载
	}
	/**
	 * Its values are the prefixes of the position-specific request tags above.
	 */
	public class AdsPostionType{
		public static final String BANNER = "ban";//顶部
		public static final String INSERTITIAL = "itst";//插屏
		public static final String SPLASH = "splash";//闪屏
	}
	
	public class AdsDataType{
		public static final String IMAGE = "img";//单图类型
		public static final String TXT = "txt";//文字类型
		public static final String IMAGE_TXT = "img_txt";//图文类型
		public static final String VIDEO = "video";//视频类型
		public static final String HTML = "html";//迷你Html类型
	}
	
	/**
	 * The enum names mirror the RequestTag constant names.
	 */
	@Deprecated
	public enum REUQEST_TAG{
		REUQEST_APIDATA,
		REUQEST_PICTURE,
		REUQEST_LOGO,
		REUQEST_ICON,
		REUQEST_TRUCK_SHOW,
		REUQEST_TRUCK_CLICK,
		REUQEST_TRUCK_CLOSE
	}
}
