/*
 * Loads one splash ad and shows it on top of the hosting Activity. A request first tries an
 * unexpired ad cached in SQLite, and otherwise asks the server through Volley. The parsed result
 * is either an html ad or an image ad. For an image, the picture is downloaded before the view is
 * built, and a logo is taken from local storage or the network. Every step goes through
 * setApiType, which reports to the DBTListener and records statistics. A Handler on the main
 * thread adds the view, the countdown and a late logo. A close releases bitmaps, context, data and
 * handler, so an instance serves one ad.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.interfaces.DBTSViewUI;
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
 * Receives click, close and web-load-failure callbacks from the DBTSViewUI it builds, passing this
 * object to it as the click listener.
 */
public class DBTSView implements DBTIClickListener {

	/**
	 * Used as the position sent to the server, as the SQLite table name for cached ads, and as the
	 * position the response must match.
	 */
	private final String positionType = "splash";
	private DBTAPIBean responseData;
	private DBTAPIResult data;
	protected DBTConstant.APIType apiType;
	private Context mContext;
	private DBTListener mListener;
	private DBTSViewUI viewUI;
	private VolleySingleton volleySingleton;
	/**
	 * Becomes true when the ad picture arrives or message 3 is handled; a logo that arrives after
	 * that is added through message 4.
	 */
	private Boolean isDBTShow = false;
	private Bitmap picBitmap, logoBitmap;
	/**
	 * Ad type strings compared with data.getAdType(); only DBTPIC and DBTCODE are handled, and any
	 * other type fails the load.
	 */
	protected String DBTPIC = "img", DBTTEXT = "img_txt", DBTCODE = "html";
	private String mPublisherId, mLocationId;
	private int mAdapterId;

	public DBTSView(Context mcontext, int adapterId, String publisherId,
			String locationId) {
		super();
		this.mContext = mcontext;
		this.mPublisherId = publisherId;
		this.mLocationId = locationId;
		this.mAdapterId = adapterId;
		volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
		DBTLogUtils.i_S("DBTSView初始化成功");
	}

	/**
	 * setmListener must be called first, because a missing network or any failure calls mListener
	 * directly.
	 */
	public void request() {
		if (false == DBTParamesUtil.isNetworkConnected(mContext)) {
			setApiType(APIType.LoadAPIFail, "无网络链接");
		} else {
			DBTAPIResult data = getLocalRequest();
			if (data != null) {
				doResultData(data);
			} else {
				netRequest();
			}
		}

	}

	/**
	 * The response comes back through getApiDataLinstener or getApiDataErrorLinstener.
	 */
	private void netRequest() {
		setApiType(APIType.RequestStart, null);
		DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
		String url = dbtRequestUtil.getURL(mContext, mAdapterId, positionType,
				mPublisherId, mLocationId);
		DBTLogUtils.i_S("转发服务获取API数据:" + url);
		StringRequest request = new StringRequest(url, getApiDataLinstener,
				getApiDataErrorLinstener);
		request.setTag("splashapi");
		volleySingleton.addToRequestQueue(request);
	}

	/**
	 * Rows are read in cursor order. Each unexpired row is parsed and deleted, and a later match
	 * overwrites an earlier one. On the last row the whole table is cleared, so expired rows are
	 * also dropped. If there are no rows, null is returned and a network request follows.
	 */
	private DBTAPIResult getLocalRequest() {
		DBTAPIResult adData = null;
		long nowtime = System.currentTimeMillis();
		DBManageUtils dbManage = DBManageUtils.getInstance();
		SQLiteDatabase wdb = dbManage.newDB(mContext, mAdapterId, 1);
		Cursor cursor = dbManage.getVData(mContext, positionType, wdb);
		while (cursor.moveToNext()) {
			long adsReleaseTiem = cursor.getLong(cursor
					.getColumnIndex("adsReleaseTiem"));
			long adsTimeRange = cursor.getLong(cursor
					.getColumnIndex("adsTimeRange"));
			// A row is usable while its age is within its range. For example, a release of 1000
			// with a range of 500 is usable at 1400 (age 400) but not at 1600 (age 600).
			if (nowtime - adsReleaseTiem <= adsTimeRange) {
				String data = cursor.getString(cursor.getColumnIndex("data"));
				try {
					adData = DBTResponseUtil
							.sourceData(new JSONObject(data));
					dbManage.setVdelete(mContext, positionType, data, wdb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (cursor.isLast()) {
				wdb.delete(positionType, null, null);
			}
		}
		cursor.close();
		wdb.close();
		return adData;
	}

	/**
	 * Casts mContext, so the context given to the constructor must be an Activity. The view is
	 * added full-screen over the current content.
	 */
	private void showAPIView() {
		Activity act = (Activity) mContext;
		if (act.isFinishing() || viewUI == null) {
			DBTLogUtils.i_S("act已经关闭，或者view 为空");
		} else {
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			act.addContentView(viewUI, lp);
		}
	}

	private void doResultData(DBTAPIResult data) {
		// data must be set before LoadAPICuccess, because that branch reads data.getIsDeBug() for
		// its statistic.
		this.data = data;
		setApiType(APIType.LoadAPICuccess, null);
		// An html ad builds its web view at once, possibly before any logo is loaded. An image ad
		// waits for loadPicLinstener to build the view.
		if (DBTCODE.equals(data.getAdType())) {
			DBTLogUtils.i_S("DBTS素材类型为html5");
			setApiType(APIType.RequestSuccess, null);

		} else if (DBTPIC.equals(data.getAdType())) {
			DBTLogUtils.i_S("DBTS素材类型为Image");
			String url = data.getUrl();
			ImageRequest request = new ImageRequest(url, loadPicLinstener, 0, 0,
					ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
					loadPicErrorLinstener);
			request.setTag("splashpic");
			volleySingleton.addToRequestQueue(request);
		} else {
			setApiType(APIType.LoadAPIFail, "DBTS素材类型不支持,请求失败");
			return;
		}
		// A null or empty logo URL means no logo. Otherwise a stored file is tried first, and any
		// exception while reading it falls through to the network.
		String logoUrl = data.getLogoUrl();
		if (logoUrl != null && logoUrl.length() > 0) {
			Bitmap bitmap = null;
			try {
				bitmap = DBTFileUtils.getImagefile(mContext, logoUrl);
			} catch (Exception e) {
				DBTLogUtils.i_S("没有加载到本地");
			}
			if (bitmap != null) {
				DBTLogUtils.i_S("加载本地Logo:" + logoUrl);
				logoBitmap = bitmap;
				if (isDBTShow) {
					handler.sendEmptyMessage(4);
				}
			} else {
				DBTLogUtils.i_S("加载网络Logo");
				ImageRequest request = new ImageRequest(logoUrl,
						loadLogoLinstener, 0, 0, ImageView.ScaleType.FIT_XY,
						Bitmap.Config.RGB_565, loadLogoErrorLinstener);
				request.setTag("splashlogo");
				volleySingleton.addToRequestQueue(request);
			}
		}
	}

	/**
	 * Created on the thread that builds this object, so UI work posted here runs on that thread's
	 * looper. Message 2 clears the picture and starts a new request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showAPIView();
				viewUI.showCountDown();
			} else if (msg.what == 2) {
				DBTLogUtils.i_S("重新开始请求数据");
				picBitmap = null;
				request();
			} else if (msg.what == 4) {
				DBTLogUtils.i_S("再次添加LOGO");
				viewUI.addLogo(logoBitmap);
			} else if (msg.what == 3) {
				isDBTShow = true;
				// An html view is built before the logo is fetched, so a logo that is already
				// here is added now; an image view got it when it was built.
				if (DBTCODE.equals(data.getAdType())) {
					viewUI.addLogo(logoBitmap);
				}
				mListener.onRecievedSuccess(viewUI);
				setApiType(APIType.ShowAPI, null);
				DBTLogUtils.i_S("Webview请求成功");
			}
		};
	};

	/**
	 * Dispatches on the new state. Failure states call mListener.onRecieveFailed with a null view
	 * and the error text.
	 */
	private void setApiType(APIType apiType, String error) {
		this.apiType = apiType;
		if (APIType.RequestStart == apiType) {
			DBTLogUtils.i_S("DBTS开始请求数据");
		} else if (APIType.LoadAPIFail == apiType) {
			mListener.onRecieveFailed(null, error);
			DBTLogUtils.i_S("DBTS请求数据失败 :" + error);
		} else if (APIType.LoadAPICuccess == apiType) {
			DBTLogUtils.i_S("DBTS数据请求成功");
			StatisticsData.getInstance().setData(mContext,
					DBTConstant.S_SHOW_RT_KEY + mAdapterId, data.getIsDeBug());
		} else if (APIType.LoadWebImageFail == apiType) {
			mListener.onRecieveFailed(null, error);
			DBTLogUtils.i_S("ImageDBTS加载失败" + error);
		} else if (APIType.RequestSuccess == apiType) {
			// logoBitmap may still be null here; a later logo is added by message 4 once isDBTShow
			// is true.
			viewUI = new DBTSViewUI(mContext, data, logoBitmap, handler,
					mAdapterId, this);
			if (DBTPIC.equals(data.getAdType())) {
				viewUI.initPictureView(picBitmap);
			} else if (DBTCODE.equals(data.getAdType())) {
				viewUI.initWebView();
			}
		} else if (APIType.ShowAPI == apiType) {
			// If the Activity has finished, the listener gets a failure with the built view
			// instead of a display.
			if (mContext == null || ((Activity) mContext).isFinishing()) {
				DBTLogUtils.i_S("开始界面已关闭，展示时机已过");
				mListener.onRecieveFailed(viewUI, "开始界面已关闭，展示时机已过");
				return;
			}
			// When the ad carries show trackers they are fired with the ad's show time. Otherwise
			// a local show statistic is recorded under the adapter's key.
			List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Show");
			if (trackURL != null && trackURL.size() != 0) {
				DBTCommon.doAppearTracks(volleySingleton, "splashtshow",
						trackURL, data.getShowTime(), mContext,
						DBTConstant.S_SHOW_KEY + mAdapterId, data.getIsDeBug());
			} else {
				StatisticsData.getInstance().setData(mContext,
						DBTConstant.S_SHOW_LS_KEY + mAdapterId,
						data.getIsDeBug());
			}
			// The view is attached and its countdown started through the handler, not directly.
			handler.sendEmptyMessage(1);
			StatisticsData.getInstance().setData(mContext,
					DBTConstant.S_NATIVE_SHOW_KEY + String.valueOf(mAdapterId),
					data.getIsDeBug());
			mListener.onDisplayed(viewUI);
			// Arms click reporting, so only the first click after a show is tracked.
			isFristClick = true;
		} else if (APIType.ClickAPI == apiType) {
			// The click action runs on every click; tracking and onClicked run only while
			// isFristClick is true.
			DBTCommon.clickAction(mContext, data);
			if (isFristClick) {
				List<String> trackURL = DBTCommon.getTrackURL(data,
						"Track_Click");
				if (trackURL != null && trackURL.size() != 0) {
					DBTLogUtils.i_S("上报点击数量/时间" + trackURL.size() + "/"
							+ data.getShowTime());
					DBTCommon.doAppearTracks(volleySingleton, "splashtclick",
							trackURL, data.getClicktime(), mContext,
							DBTConstant.S_CLICK_KEY + mAdapterId,
							data.getIsDeBug());
				} else {
					StatisticsData.getInstance().setData(
							mContext,
							DBTConstant.S_CLICK_LS_KEY + mAdapterId,
							data.getIsDeBug());
				}
				StatisticsData.getInstance().setData(
						mContext,
						DBTConstant.S_NATIVE_CLICK_KEY
								+ String.valueOf(mAdapterId),
						data.getIsDeBug());
				mListener.onClicked(viewUI);
				isFristClick = false;
			}
		} else if (APIType.CloseAPI == apiType) {
			// Close trackers get an empty statistics key, so no close counter is recorded.
			List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Colse");
			if (trackURL != null && trackURL.size() != 0) {
				DBTLogUtils.i_S("上报关闭数量/时间" + trackURL.size() + "/"
						+ data.getShowTime());
				DBTCommon.doAppearTracks(volleySingleton, "splashtclose",
						trackURL, data.getCloseTime(), mContext, "",
						data.getIsDeBug());
			}
			// The listener is told before the view is removed and the references are cleared.
			mListener.onClosedAd(viewUI);
			if (viewUI != null) {
				viewUI.removeAllViews();
				viewUI = null;
			}
			if (picBitmap != null) {
				picBitmap.recycle();
				picBitmap = null;
			}
			if (logoBitmap != null) {
				logoBitmap.recycle();
				logoBitmap = null;
			}
			// After this the instance cannot show again: mContext, data and handler are null, and
			// pending handler messages are dropped.
			responseData = null;
			mContext = null;
			data = null;
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		}
	}

	// 获取服务器应答结果
	private Response.Listener<String> getApiDataLinstener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			try {
				responseData = DBTResponseUtil.getResponseData(result,
						mContext);
				String resultStatus = responseData.getStatus();
				// Only a "success" status whose position is "splash" is used. Other positions,
				// error statuses and parse exceptions all end in LoadAPIFail.
				if ("success".equals(resultStatus)) {
					String positionType = responseData.getPositionType();
					if ("splash".equals(positionType)) {
						DBTAPIResult dataList = responseData.getData();
						doResultData(dataList);
					} else {
						setApiType(APIType.LoadAPIFail,
								"广告类型不对应,当前为:插屏,返回为：" + positionType);
					}
				} else {
					setApiType(APIType.LoadAPIFail,
							responseData.getErrMsg());
				}
			} catch (Exception e) {
				setApiType(APIType.LoadAPIFail, "解析json部分数据错误");
			}
		}
	};
	// 获取服务器应答错误
	private Response.ErrorListener getApiDataErrorLinstener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			setApiType(APIType.LoadAPIFail, error.getMessage());
		}
	};
	// 加载网络图片成功
	private Response.Listener<Bitmap> loadPicLinstener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
			// The picture is stored before RequestSuccess because initPictureView reads picBitmap.
			picBitmap = bitmap;
			isDBTShow = true;
			setApiType(APIType.RequestSuccess, null);
		}
	};
	// 加载网络图片失败
	private Response.ErrorListener loadPicErrorLinstener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			setApiType(APIType.LoadWebImageFail, "IMage加载错误-" + error.getMessage());
		}
	};
	// 加载logo成功
	private Response.Listener<Bitmap> loadLogoLinstener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap bitmap) {
			// A logo arriving after a close, when data and handler are null, is ignored.
			if (data == null || handler == null) {
				return;
			}
			logoBitmap = bitmap;
			if (isDBTShow) {
				handler.sendEmptyMessage(4);
			}
			// Saves the logo under its URL so a later load finds it through
			// DBTFileUtils.getImagefile.
			DBTFileUtils.saveLogo2SDcard(mContext, data.getLogoUrl(), bitmap);

		}
	};
	// 加载logo失败
	private Response.ErrorListener loadLogoErrorLinstener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	/**
	 * Set true by ShowAPI and false after the first tracked click.
	 */
	private boolean isFristClick = false;

	@Override
	public void onClickAPIView(View paramView) {
		setApiType(APIType.ClickAPI, null);
	}

	@Override
	public void onClosedOrPassed(View paramView) {
		setApiType(APIType.CloseAPI, null);
	}

	public void setmListener(DBTListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onWebViewFall(View paramView) {
		// Reports a web view load error as a failure with no view; the ad state is not changed.
		mListener.onRecieveFailed(null, "webview广告加载错误");
	}
}
