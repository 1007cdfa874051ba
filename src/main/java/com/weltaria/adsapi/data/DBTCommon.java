/*
 * Static helpers that turn an ad payload into actions. clickAction chooses between a deep link, an
 * mp4 viewer, a download, an in-app web page and a plain view intent. The getters pull tracking
 * and click URLs out of DBTAPIResult maps. doAppearTracks and removeTracksRequest start and cancel
 * tracking requests through TrackUtils and the Volley queue, recording counters in StatisticsData
 * along the way. The remaining helpers read a resource id by reflection and write HTML text into
 * app storage.
 */
package com.weltaria.adsapi.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.weltaria.adsapi.download.DownInstallAction;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.adsapi.util.TrackUtils;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.ShowWebView;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBTCommon {
	private static final String ExternalType = "1" ; //使用内置浏览器
	private static final String InsideType = "2" ; //下载

	/**
	 * Does nothing for null data. The deep link wins when it launches. Any exception from parsing
	 * or starting it is swallowed, and the URL path below runs instead.
	 */
	public static void clickAction(Context ctx, DBTAPIResult mData){
		if (mData != null){
			if (mData.getAdDeepLink() != null && !mData.getAdDeepLink().isEmpty() ){
				String DL = mData.getAdDeepLink();
				try{
					// Clearing the component and selector and adding CATEGORY_BROWSABLE stops the
					// parsed intent from naming an explicit target, so it resolves only as a
					// browsable link.
					Intent intent = Intent.parseUri(DL, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					ctx.startActivity(intent);
					return;
				}catch (Exception e){}
			}
			String url = null;
			Map<String, Object> urlActionMap = mData.getUrlAction();
			if (urlActionMap == null) {
				return;
			}
			if (urlActionMap.containsKey("atu")) {
				url = TypeUtil.ObjectToString(urlActionMap.get("atu"));
			}
			// A missing "atu" entry and an empty string both end the click silently.
			if (url == null || url.length() == 0) {
				return;
			}
			// Only the suffix decides: "x.mp4" opens as video/mp4, while "x.mp4?a=1" goes on to
			// the action-type branches.
			if (url.endsWith(".mp4")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(url), "video/mp4");
				ctx.startActivity(it);
			} else {
				String type = mData.getActionType();
				long now = SystemClock.currentThreadTimeMillis();
				// The name is "duobite_" followed by the thread's CPU-time millis, for example
				// "duobite_1234". It is passed to both the download check and the download start.
				String PackageName = "duobite_"+now;
				if (InsideType.equals(type)){
					DownInstallAction installAction = new DownInstallAction(ctx);
					// 检查下载
					if (installAction.checkIsInDownload(url, PackageName)) {
						installAction.sysDownFile(url, PackageName, mData);
					} else {
						UserApp.showToast(ctx, "当前文件正在下载请稍后!!");
					}
				} else if (ExternalType.equals(type)){
					Intent intent2 = new Intent();
					intent2.setClass(ctx, ShowWebView.class);
					String title = mData.getTitle();
					intent2.putExtra("title", title);
					intent2.putExtra("url", url);
					ctx.startActivity(intent2);
				} else{
					Uri content_url = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
					ctx.startActivity(intent);
				}
			}
		}
	}

	/***
	 * 获取跟踪地址
	 * @param mData
	 * @param kay
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getTrackURL(DBTAPIResult mData, String kay){
		List<String> doaltTrackUrls = null;
		if (mData == null)return null;
		Map<String, Object> urlTrackMap = mData.getTracking();
		if (urlTrackMap == null)return null;
		doaltTrackUrls = new ArrayList<String>();
		if (urlTrackMap.containsKey(kay)) {
			// The unchecked cast throws ClassCastException if the stored value is not an
			// ArrayList.
			doaltTrackUrls = (ArrayList<String>) urlTrackMap.get(kay);
		}
		// Callers get null, never an empty list, for null data, a null map, a missing key or an
		// empty list.
		if(doaltTrackUrls != null && doaltTrackUrls.size() >0){
			return doaltTrackUrls;
		}else{
			return null;
		}
	}

	/***
	 * 获取下载跟踪地址
	 * @param mData
	 * @param kay
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getDLTrackURL(DBTAPIResult mData, String kay){
		List<String> doaltTrackUrls = null;
		if (mData == null)return null;
		Map<String, Object> urltrackingMap = mData.getDLtracking();
		if (urltrackingMap == null)return null;
		doaltTrackUrls = new ArrayList<String>();
		if (urltrackingMap.containsKey(kay)) {
			// Follows the same rules as getTrackURL, applied to the download tracking map.
			doaltTrackUrls = (ArrayList<String>) urltrackingMap.get(kay);
		}
		if(doaltTrackUrls != null && doaltTrackUrls.size() >0){
			return doaltTrackUrls;
		}else{
			return null;
		}
	}

	/***
	 * 获取点击跳转地址
	 * @param mData
	 * @return
	 */
	public static String getClickActionURL(DBTAPIResult mData){
		String url = null;
		if (mData == null)return url;
		Map<String, Object> urlActionMap = mData.getUrlAction();
		if (urlActionMap == null)return url;
		if (urlActionMap.containsKey("atu")) {
			url = TypeUtil.ObjectToString(urlActionMap.get("atu"));
		}
		// Null when the data, the map or the "atu" entry is absent; otherwise whatever
		// TypeUtil.ObjectToString returns.
		return url;
	}

	/**
	 * 得到给定类的给定属性的值.
	 *
	 * @param className
	 *            类名
	 * @param properName
	 *            属性名
	 * @return int id 值
	 * @throws Exception
	 */
	public static int getIdByName(Context context, String className,
			String properName) throws Exception {
		String packageName = context.getPackageName();

		// Loads the app's generated R class using the context's package name. A missing class
		// throws ClassNotFoundException to the caller.
		Class<?> classes = Class.forName(packageName + ".R");

		Class<?>[] classs = classes.getClasses();

		int id = 0;

		Class<?> desireClass = null;

		for (int i = 0; i < classs.length; i++) {
			// Nested class names look like "pkg.R$drawable", so index 1 of the split is
			// "drawable", which is compared with className.
			if (classs[i].getName().split("\\$")[1].equals(className)) {
				desireClass = classs[i];
				break;
			}
		}
		if (desireClass != null) {
			// The field is static, so the object passed to getInt is ignored. A missing field
			// throws NoSuchFieldException, while a missing nested class leaves the result 0.
			id = desireClass.getField(properName).getInt(desireClass);
		}
		return id;
	}
	
	public static String writeData(String fileName, String data){
		String path = null;
		if(data != null){
			try {
				// mkdir creates only the last directory level, inside the app's files directory.
				File dir = new File(UserApp.curApp().getFilesDir().getPath()+"/html/");
		        if(!dir.exists()){
		        	dir.mkdir();
		        	DBTLogUtils.i_I("新建文件夹:" + dir.getAbsolutePath());
		        }
		        File file = new File(dir.getAbsolutePath()+"/"+fileName);
		        if(!file.exists()){
		        	file.createNewFile();
		        	DBTLogUtils.i_I("新建文件:" + file.getAbsolutePath());
		        }
		        // Opening the stream replaces any old contents. The bytes come from the platform
		        // default charset.
		        FileOutputStream fos = new FileOutputStream(file);
				byte[] fileElementArray = data.getBytes();
				fos.write(fileElementArray);
				fos.close();
				path = "file://"+file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static void removeTracksRequest(VolleySingleton api, String REUQEST_TAG, List<String> TrackURLS){
		// Cancels one tag per URL, formed as REUQEST_TAG plus "_" plus the index; for two URLs and
		// "bantshow" that is "bantshow_0" and "bantshow_1". A null list throws.
		for(int i=0;i < TrackURLS.size();i++){
			api.getRequestQueue().cancelAll(REUQEST_TAG+"_"+i);
		}
	}

	public static void doAppearTracks(VolleySingleton api, final String REUQEST_TAG, List<String> Trackurls, int time,
									  final Context mContext ,final String key, final Boolean isDebug){
		TrackUtils.TrackListener listener = new TrackUtils.TrackListener() {

			@Override
			public void onSuccess(String result) {
				// Tags ending in "tclose" record no start or success statistics, but errors are
				// always counted under key + "_FULL".
				if(!REUQEST_TAG.endsWith("tclose")){
					StatisticsData.getInstance().setDataS(mContext, "AC:", "请求成功:"+result, isDebug);
					StatisticsData.getInstance().setData(mContext, key+"_succeed", isDebug);
				}
			}

			@Override
			public void onError(VolleyError error) {
				int responseCode = 0;
				String msg = null;
				if(error != null){
				msg = error.getMessage();
				// The status code stays 0 when the error carries no network response.
				if(error.networkResponse != null)
				 responseCode = error.networkResponse.statusCode;
				}
				StatisticsData.getInstance().setData(mContext, key + "_FULL", isDebug);
				StatisticsData.getInstance().setDataS(mContext, "RT:",responseCode + "---" + "错误体: "  +error + "\n 错误信息: " + msg + "\n 错误的链接: " , isDebug);
			}
		};
		if(!REUQEST_TAG.endsWith("tclose")){
		  StatisticsData.getInstance().setDataS(mContext, "", "请求完成分割线SHOW---------------------------", isDebug);
		  StatisticsData.getInstance().setData(mContext, key, isDebug);
		}
		// The listener above is the only place results arrive. time is passed to TrackUtils
		// unchanged.
		TrackUtils track = new TrackUtils(api, REUQEST_TAG, Trackurls, mContext, key, listener, time);
		track.doTrack();
	}
}
