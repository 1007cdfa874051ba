/*
 * Loads one interstitial ad and drives it from request to close, reporting each stage to a
 * DBTListener. `request` reads an unexpired entry from a local SQLite cache when there is one, or
 * else fetches the ad with Volley; both paths go through `doResultData`, which downloads the image
 * or prepares HTML and loads the logo. `setApiType` is the single state dispatcher: it builds the
 * DBTIViewUI, fires tracking URLs and statistics on show, click and close, and frees resources on
 * close. The Handler, which the view UI also receives, carries display, retry, logo and "view
 * ready" messages back onto its thread. `setmListener` must be called before `request`, because
 * every failure path calls the listener.
 */
package com.weltaria.adsapi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTConstant.APIType;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.adsapi.interfaces.DBTIClickListener;
import com.weltaria.adsapi.interfaces.DBTIViewUI;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTFileUtils;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.common.UserApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方API入口接口类
 */

public  class DBTIView implements DBTIClickListener  {
	// 广告代码类型
	protected  String DBTPIC = "img";
	/**
	 * Only "img" and "html" are matched in `doResultData`, so data of this type ends in
	 * `LoadAPIFail`.
	 */
	protected  String DBTTEXT = "img_txt";
	protected  String DBTCODE = "html";
	
	// 消息处理：1 展示, 2 重新请求, 4 添加Logo, 3 View初始化成功
	private Handler handler = new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs this object,
		// so all four messages run on that thread.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				showAPIView();
			}else if(msg.what == 2){
				// Dropping the old image before retrying keeps a stale bitmap from reaching a
				// rebuilt view.
				picBitmap = null;
				request();
			}else if(msg.what == 4){
				viewUI.addLogo(logoBitmap);
			}else if(msg.what == 3){
				// `isRequestOK` becomes true only here, so `show()` can display the ad directly
				// only after message 3 has arrived.
				isDBTShow = true;
				isRequestOK = true;
				mListener.onRecievedSuccess(viewUI);
				DBTLogUtils.i_I("WebView初始化成功");
				// This is set by `show()` when it is called before the view was ready, so the
				// deferred show happens now.
				if(requestSuccessAndShow){
					// 请求成功后，直接展示
					setApiType(APIType.ShowAPI, null);
				}
			}
			
		};
	};
	
	/**
	 * The same string is sent as the request type, names the cache table, and must equal the
	 * response's position type.
	 */
	private  final String positionType = "itst";
	private Context mContext=null;
	// 图片广告Bitmap
	private Bitmap picBitmap;
	// Logo Bitmap
	private Bitmap logoBitmap;
	// 第三方展示监听器
	private  DBTListener mListener;
	// 适配器ID
	public int mAdapterId;
	// 广告View
	private  DBTIViewUI viewUI;
	protected APIType apiType;
	// 网络请求的返回数据
	private  DBTAPIResult data;
	// 接口返回的原始数据
	private DBTAPIBean responseData;
	//主体传入 ID
	private String mPublisherId;
	// 展示位置ID
	private String mLocationId;
	// 是否延迟展示
	private boolean isDelay;

	// 是否全屏 默认非全屏
	private  boolean isFull = false;
	// 广告是否已可展示
	private  Boolean isDBTShow = false;
	// 请求是否完成
	private  Boolean isRequestOK = false;
	// 是否第一次点击
	private boolean isFristClick = false;
	// 是否接收到展示请求后立即展示
	private boolean requestSuccessAndShow;
	// Get API数据访问
	private Response.Listener<String> getApiDataLinstener = new Response.Listener<String>() {

		@Override
		public void onResponse(String strData) {
			try {
				// Any exception from parsing or from `doResultData` lands in the catch block below
				// and is reported as a load failure.
				responseData = DBTResponseUtil.getResponseData(strData,mContext);
				String status = responseData.getStatus();
				if("success".equals(status)){
					if (positionType.equals(responseData.getPositionType())) {
						DBTAPIResult dataList =responseData.getData();
						doResultData(dataList);
					} else {
						setApiType(APIType.LoadAPIFail,
								"素材类型不对应,当前为:DBTI,返回为："
										+ responseData.getPositionType());
					}
				}else{
					setApiType(APIType.LoadAPIFail,
							responseData.getErrMsg());
				}
			} catch (Exception e) {
				// 解析错误  取值异常
				setApiType(APIType.LoadAPIFail,
								"解析json部分数据错误");
			}
		}
	};

	/**
	 * The error message can be null, and it is then passed to the listener unchanged.
	 */
	private Response.ErrorListener getApiDataErrorLinstener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			setApiType(APIType.LoadAPIFail,
					error.getMessage());
			
		}
	};
	
	
	private VolleySingleton volleySingleton;
	/**
	 * DBTI广告的构造函数<br/>
	 * @param context 主体Context
	 * @param adapterId 主体定义ID 
	 * @param publisherId 主体传入 ID
	 * @param locationId 展示位置ID
	 */
	public DBTIView(Context context,int adapterId,String publisherId,String locationId) {
		// `showAPIView` casts this to Activity, so any other kind of Context throws when the ad is
		// shown.
		this.mContext = context;
		this.mPublisherId = publisherId;
		this.mLocationId = locationId;
		this.mAdapterId = adapterId;
		// 立即展示设置为false
		requestSuccessAndShow = false;
		// The request queue is taken from the application object rather than from `mContext`.
		volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
		DBTLogUtils.i_I("DBTIView初始化成功");
	}
	
	/**
	 * 请求广告数据，优先使用本地缓存
	 */
	public void  request(){
		 // Without a network the request fails even if the cache holds a valid ad, because the
		 // cache is only read when online.
		 if(!DBTParamesUtil.isNetworkConnected(mContext)){
			 setApiType(APIType.LoadAPIFail, "无网络链接");
		 }else{
			DBTAPIResult localAD = getLocalRequest();
			if(localAD !=null){
				doResultData(localAD);
			}else{
				netRequest();
			}
		}
	}

	private void netRequest() {
		 setApiType(APIType.RequestStart,null);
		 DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
		 String apiURL = dbtRequestUtil.getURL(mContext, mAdapterId, "itst",mPublisherId,mLocationId);
		 DBTLogUtils.i_I("转发服务获取API数据:" + apiURL);
		 StringRequest dbtRequest = new StringRequest(apiURL,getApiDataLinstener,getApiDataErrorLinstener);
		 dbtRequest.setTag("itstapi");
		 volleySingleton.addToRequestQueue(dbtRequest);	
	}

	/**
	 * Every row is read. A row is used when its age is within its range: with release time 1000,
	 * range 500 and now 1400, the age of 400 qualifies, but at now 1600 it does not. A later valid
	 * row overwrites an earlier one. Each used row is deleted.
	 */
	private DBTAPIResult getLocalRequest() {
		DBTAPIResult adData = null;
		long currentTime = System.currentTimeMillis();
		DBManageUtils dbManage = DBManageUtils.getInstance();
		SQLiteDatabase wdb = dbManage.newDB(mContext,mAdapterId, 1);
		Cursor cursor = dbManage.getVData(mContext, "itst", wdb);
		while (cursor.moveToNext()) {
			long releaseTime = cursor.getLong(cursor.getColumnIndex("adsReleaseTiem"));
			long timeRange = cursor.getLong(cursor.getColumnIndex("adsTimeRange"));
			if((currentTime - releaseTime) <= timeRange){
				String jsondata = cursor.getString(cursor.getColumnIndex("data"));
				try {
					adData = DBTResponseUtil.sourceData(new JSONObject(jsondata));
					dbManage.setVdelete(mContext, "itst", jsondata,wdb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 遍历到最后一条时清空缓存表
			if(cursor.isLast()){
				// On the last row the whole table is emptied, so unused and expired entries are
				// also discarded after one read.
				wdb.delete("itst", null, null);
			}
		}
		cursor.close();
		wdb.close();
		return adData;
	}
	
	/**
	 * 广告展示接口<br/>
	 */
	public void show() {
		DBTLogUtils.i_I("调用show函数");
		// The ad is shown at once if it is ready. Otherwise, with delay enabled, it is shown when
		// message 3 arrives. In all other cases a missed chance is counted and the call is
		// reported as a failure.
		if(isRequestOK){
			DBTLogUtils.i_I("直接展示");
			setApiType(APIType.ShowAPI, null);
		}else if(isDelay){
			DBTLogUtils.i_I("延迟展示");
			// 请求成功后，直接展示
			requestSuccessAndShow = true;
		} else{
			// 错过展示时机
			if(data != null){
				StatisticsData.getInstance().setData(mContext,"ShowTiemNoOpportunity"+ mAdapterId,data.getIsDeBug());
			}
			DBTLogUtils.i_I("展示时机已经过了");
			setApiType(APIType.LoadWebImageFail, "展示时机已经过了");
		}
	}

	/**
	 * 展示广告类
	 */
	private void showAPIView() {
		// The view is added over the whole content area, and only while the Activity is still
		// alive.
		Activity act = (Activity) mContext;
		if(!act.isFinishing() && viewUI !=null){
			isDBTShow = true;
			requestSuccessAndShow = false;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			act.addContentView(viewUI,params);
		}else{
			DBTLogUtils.i_I("act已经关闭，或者view 为空");
		}
	}

	// 设置数据 根据状态做对应的操作
	private void setApiType(APIType type, String msg) {
		// The failure branches call `mListener` without a null check, so the listener must already
		// be set.
		apiType = type;
		if (APIType.RequestStart == type) {
			DBTLogUtils.i_I("DBTI开始请求");
		} else if (APIType.LoadAPIFail == type) {
			mListener.onRecieveFailed(null, msg);
			DBTLogUtils.i_I("DBTI请求数据失败:"+msg);
		} else if (APIType.LoadAPICuccess == type ){
			DBTLogUtils.i_I("DBTI请求数据成功");
			// `data` is non-null here because `doResultData` assigns it before calling this.
			StatisticsData.getInstance().setData(mContext, DBTConstant.I_SHOW_RT_KEY+mAdapterId, data.getIsDeBug());
		} else if(APIType.LoadWebImageFail == type){
			mListener.onRecieveFailed(null, msg);
			DBTLogUtils.i_I("DBTI_Image加载失败:"+msg);
		}else if(APIType.RequestSuccess == type){
			// The view receives whatever logo is already loaded. Picture ads get the downloaded
			// bitmap, and HTML ads start the web view.
			viewUI = new DBTIViewUI(mContext, data, logoBitmap, isFull, handler,mAdapterId,this);
			if(DBTPIC.equals(data.getAdType())){
				viewUI.initPictureView(picBitmap);
			}else if(DBTCODE.equals(data.getAdType())){
				viewUI.initWebView();
			}
		}else if(APIType.ShowAPI == type){
			List<String> trackURL = DBTCommon.getTrackURL(data,"Track_Show");
			// Show tracking uses the data's show time. When there are no tracking URLs, a local
			// statistic is counted instead.
			if(trackURL != null && trackURL.size() != 0){
				DBTCommon.doAppearTracks(volleySingleton, "itsttshow", trackURL, data.getShowTime(), mContext, DBTConstant.I_SHOW_KEY+mAdapterId,data.getIsDeBug()); 
			}else{
				StatisticsData.getInstance().setData(mContext, DBTConstant.I_SHOW_LS_KEY+mAdapterId, data.getIsDeBug());
			}
			// 请求展示
			handler.sendEmptyMessage(1);
			StatisticsData.getInstance().setData(mContext, DBTConstant.I_NATIVE_SHOW_KEY+String.valueOf(mAdapterId), data.getIsDeBug());
			mListener.onDisplayed(viewUI);
			// 展示后允许上报首次点击
			isFristClick = true;
		}else if(APIType.ClickAPI == type){
			// The click action itself runs on every click; only reporting is limited to the first.
			DBTCommon.clickAction(mContext,data);
			if(isFristClick){
				List<String> trackURL  = DBTCommon.getTrackURL(data,"Track_Click");
				if(trackURL != null && trackURL.size() != 0){
					DBTLogUtils.i_I("上报点击数量/时间"+trackURL.size()+"/"+data.getShowTime());
					DBTCommon.doAppearTracks(volleySingleton, "itsttclick", trackURL, data.getClicktime(), mContext, DBTConstant.I_CLICK_KEY+mAdapterId,data.getIsDeBug());
				}else{
					StatisticsData.getInstance().setData(mContext, DBTConstant.I_CLICK_LS_KEY+mAdapterId, data.getIsDeBug());
				}
				StatisticsData.getInstance().setData(mContext, DBTConstant.I_NATIVE_CLICK_KEY+String.valueOf(mAdapterId), data.getIsDeBug());
				mListener.onClicked(viewUI);
				isFristClick = false;
			}
		}else if(APIType.CloseAPI == type){
			// Close tracking passes an empty statistics key.
			List<String> trackURL  = DBTCommon.getTrackURL(data,"Track_Colse");
			if(trackURL != null && trackURL.size() != 0){
				DBTLogUtils.i_I("上报关闭数量/时间"+trackURL.size()+"/"+data.getShowTime());
				DBTCommon.doAppearTracks(volleySingleton, "itsttclose", trackURL, data.getCloseTime(), mContext, "",data.getIsDeBug());
			}
			// 点击关闭 发送APP 关闭 通知事件
			mListener.onClosedAd(viewUI);
			// 移除广告View
			if(viewUI!= null){
				viewUI.removeAllViews();
				viewUI = null;
			}
			// 释放Bitmap资源
			if(picBitmap != null){
				picBitmap.recycle();
				picBitmap = null;
			}
			// 释放logo资源
			if(logoBitmap != null){
				logoBitmap.recycle();
				logoBitmap = null;
			}
			// 释放数据
			responseData = null;
			// After close, the context, data and handler are gone, so the instance cannot be
			// requested or shown again.
			mContext = null;
			data = null;
			// 释放Handler
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
				// The logo listener checks for this null to ignore responses that arrive after
				// close.
				handler = null;
			}
		}
	}


	private Response.Listener<Bitmap> loadPicLinstener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			// A successful download moves straight to building the view.
			picBitmap = bitmap;
			isDBTShow = true;
			setApiType(APIType.RequestSuccess, null);
		}
	};
	
	private Response.ErrorListener loadPicErrorLinstener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// An image failure is reported through the same listener path as other failures.
			setApiType(APIType.LoadWebImageFail, "图片加载错误-" + error.getMessage());
		}
	};
	
	private Response.Listener<Bitmap> loadLogoLinstener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			// 广告已关闭，不再处理Logo
			if(handler == null){
				return;
			}
			// If the view is already marked showable, message 4 adds the logo now; otherwise a
			// view built later receives it through its constructor.
			logoBitmap = bitmap;
			if(isDBTShow){
				handler.sendEmptyMessage(4);
			}
			// 网络图片捕获到Logo 保存Logo
			DBTFileUtils.saveLogo2SDcard(mContext, data.getLogoUrl(), bitmap);
		}
	};
	/**
	 * Logo errors are ignored and the ad continues without a logo.
	 */
	private Response.ErrorListener loadLogoErrorLinstener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
	// 处理广告数据，按素材类型加载
	private void doResultData(DBTAPIResult dataBean) {
		// `data` must be assigned before `LoadAPICuccess`, which reads its debug flag.
		this.data = dataBean;
		setApiType(APIType.LoadAPICuccess, null);

		if(DBTCODE.equals(data.getAdType())){
			DBTLogUtils.i_I("DBTI素材类型为html5");
			// HTML needs no download, so the view is built immediately.
			setApiType(APIType.RequestSuccess, null);
		}else if(DBTPIC.equals(data.getAdType())){
			DBTLogUtils.i_I("DBTI素材类型为Image");
			// 图片加载 网络加载
			String imgURL = data.getUrl();
			// In Volley, a max width and height of 0 mean no downscaling, and RGB_565 stores two
			// bytes per pixel.
			ImageRequest dbtIRequest = new ImageRequest(imgURL, loadPicLinstener, 0,0,ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadPicErrorLinstener);
			dbtIRequest.setTag("itstpic");
			volleySingleton.addToRequestQueue(dbtIRequest);
		}else{
			// 异常情况处理
			setApiType(APIType.LoadAPIFail, "DBTI: API广告数据为非H5、图片");
			// Returning here skips logo loading for unsupported types.
			return;
		}

		// The logo loads alongside the main material. A locally stored file is preferred, and a
		// read exception falls back to the network.
		String logoURL = data.getLogoUrl();
		if(logoURL != null && logoURL.length()>0){
			Bitmap logo = null;
			try {
				logo = DBTFileUtils.getImagefile(mContext,logoURL);
			} catch (Exception e) {
				DBTLogUtils.i_I("没有加载到本地");
			}
			if(logo!= null){
				DBTLogUtils.i_I("加载本地Logo:"+logoURL);
				logoBitmap = logo;
				// If the view is not yet showable, the logo is not pushed to it here; it only
				// reaches a view that is built after this point.
				if(isDBTShow){
					handler.sendEmptyMessage(4);
				}
			}else{
				DBTLogUtils.i_I("加载网络Logo");
				ImageRequest dbtLRequest = new ImageRequest(logoURL, loadLogoLinstener, 0,0,ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadLogoErrorLinstener);
				dbtLRequest.setTag("itstlogo");
				volleySingleton.addToRequestQueue(dbtLRequest);
			}
		}

	}
	
	// 点击了APIView
	@Override
	public void onClickAPIView(View view) {
		// The view UI calls this on a tap, which routes the click through `setApiType`.
		setApiType(APIType.ClickAPI, null);
	}
	
	// 点击了关闭广告
	@Override
	public void onClosedOrPassed(View view) {
		// The view UI calls this on close, which triggers tracking and frees all resources.
		setApiType(APIType.CloseAPI, null);
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	/**
	 * This must be set before `request()`, since any failure calls this listener.
	 */
	public void setmListener(DBTListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onWebViewFall(View view) {
		// A web view failure goes directly to the listener and leaves `apiType` unchanged.
		mListener.onRecieveFailed(null, "webview广告加载错误");
	}



}
