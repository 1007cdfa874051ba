/*
 * Downloads an APK through the system DownloadManager into the external "download" folder and
 * reports tracking URLs at each stage. sysDownFile saves the ad data and target path, registers an
 * inner receiver, enqueues the download, reports "begin", and appends the download id to a
 * comma-separated "downloadIds" preference. When a download finishes, the receiver matches its id
 * against that list and removes it. On success it reports "access", opens the system installer and
 * swaps itself for a receiver listening for package installs. That second receiver reports
 * "install" once a package whose name matches the APK's own is added. The receivers read the data,
 * path and receiver fields of the outer instance, so sysDownFile must run first.
 */
package com.weltaria.adsapi.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.volley.VolleySingleton;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTResponseParams;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

/**
 * 此类完成下载,安装等常规事务
 */
public class DownInstallAction {
	private Context act;
	private VolleySingleton volleySingleton;
	private String path;
	private DBTAPIResult data;
	String pkgName = "";
	public String dataInstall;
	/**
	 * recceiverInstall is created inside the download receiver after a successful download;
	 * receiverDownload is registered by sysDownFile and unregistered after a successful
	 * completion.
	 */
	private DownloadReceiveryk recceiverInstall;
	private DownloadReceiveryk receiverDownload;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public DownInstallAction(Context act) {
		this.act = act;
		// Uses the application-wide request queue from UserApp.curApp() rather than the passed
		// context.
		volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
	}

	/**
	 * 系统下载
	 * 
	 * @param url
	 * @param apkname
	 * @param data
	 */
	@SuppressLint("NewApi")
	public void sysDownFile(String url, String apkname, DBTAPIResult data) {
		// These fields are overwritten on every call, and the receivers read them when their
		// broadcasts arrive, so a second call before the first download finishes changes the data
		// and path they use.
		pkgName = apkname;
		this.data = data;
		// 在应用程式侦听下载完成广播
		Long times = System.currentTimeMillis();
		dataInstall = "upInstallSucceed" + times.toString();
		receiverDownload = new DownloadReceiveryk();
		IntentFilter filter = new IntentFilter();
		// 下载完成
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// 通知栏点击
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		// Registered before enqueue so that the completion broadcast for this download cannot
		// arrive unheard.
		act.registerReceiver(receiverDownload, filter);

		DownloadManager dm = (DownloadManager) act
				.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);

		// setNotificationVisibility is looked up and called by reflection. Any failure is
		// swallowed, so the download still proceeds with the default notification behaviour.
		if (Build.VERSION.SDK_INT > 11) {
			Class<? extends Request> reqClass = request.getClass();
			Method mMethodSetShow = null;
			try {
				mMethodSetShow = reqClass.getDeclaredMethod(
						"setNotificationVisibility",
						new Class[] { Integer.TYPE });
			} catch (SecurityException e) {

			} catch (NoSuchMethodException e) {

			}
			if (mMethodSetShow != null) {
				try {
					// Keeps the notification visible while downloading and after completion.
					Object[] values = new Object[] { Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED };
					mMethodSetShow.invoke(request, values);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
		}

		// 允许wifi和移动网络下载
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI
				| Request.NETWORK_MOBILE);

		// mkdir creates only this last folder level, which is enough because the external storage
		// root already exists.
		File fl = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "download");
		if (!fl.exists()) {
			fl.mkdir();
		}

		// The timestamp keeps repeated downloads of the same name apart; for example, apkname
		// "game" at time 1000 gives <external>/download/game_1000.apk.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "download" + File.separator
				+ apkname
				+ "_"
				+ TypeUtil.ObjectToString(Long.valueOf(new Date().getTime()))
						+ ".apk";
		File file = new File(path);

		request.setTitle(apkname);
		request.setDescription("正在下载" + apkname);
		request.setDestinationUri(Uri.fromFile(file));
		request.setVisibleInDownloadsUi(true);

		// The returned id is what the completion broadcast carries back as EXTRA_DOWNLOAD_ID.
		Long id = dm.enqueue(request);

		// 上报
		List<String> tracks = DBTCommon.getDLTrackURL(data,
				DBTResponseParams.DBTActionDownloadTrackBegin);
		UserApp.showToast(act, "开始下载,请稍后");
		// Begin tracking is reported only when at least one URL was found for that stage.
		if (tracks != null && tracks.size() != 0) {
			DBTCommon.doAppearTracks(volleySingleton, "Begin",
					tracks, data.getBeginTime(), act, "begin", data.getIsDeBug());
		}

		String downloadIds = UserApp.curApp().getSharePrefParamValue(
				"downloadIds", "");
		// The list grows with a leading comma: "" becomes ",7", then ",7,9".
		downloadIds = downloadIds + "," + TypeUtil.ObjectToString(id);
		UserApp.curApp().setSharePrefParamValue("downloadIds", downloadIds);
	}

	/**
	 * 下载后自动安装
	 */
	public class DownloadReceiveryk extends BroadcastReceiver {

		String installPackageName;

		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			String action = intent.getAction();
			// 下载完成后步骤
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);

				// Appending a comma wraps every id in commas, for example ",7,9,". The search for
				// ",9," then cannot match 19 or 90, and broadcasts for downloads not in the list
				// are ignored.
				String installIds = UserApp.getSharePrefParamValue(context,
						"downloadIds", "") + ",";

				if (installIds.contains("," + downId + ",")) {

					// The id is removed before its status is checked, so a failed download is also
					// dropped from the list. For example, ",7,9," with id 9 becomes ",7,", and the
					// substring cuts the trailing comma to leave ",7".
					installIds = installIds.replace(
							"," + TypeUtil.ObjectToString(Long.valueOf(downId)) + ",",
							",");
					UserApp.setSharePrefParamValue(context, "downloadIds",
							installIds.substring(0, installIds.length() - 1));

					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downId);
					Cursor c = dm.query(query);
					// c表示下载缓存
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						// Only a successful status leads to access tracking and installation.
						if (DownloadManager.STATUS_SUCCESSFUL == c
								.getInt(columnIndex)) {
							String uri = c
									.getString(c
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							// 上报
							List<String> tracks = DBTCommon.getDLTrackURL(
									data,
									DBTResponseParams.DBTActionDownloadTrackAccess);
							UserApp.showToast(act, "下载完成,请点击安装!!!");
							if (tracks != null && tracks.size() != 0) {
								DBTCommon.doAppearTracks(volleySingleton,
										"Access", tracks,
										data.getAccesstime(), act, "access", data.getIsDeBug());
							}
							// An ACTION_VIEW intent with the package-archive MIME type opens the
							// system installer. FLAG_ACTIVITY_NEW_TASK is required because the
							// receiver's context is not an activity.
							Intent install_intt = new Intent(
									Intent.ACTION_VIEW);
							install_intt.setDataAndType(Uri.parse(uri),
									"application/vnd.android.package-archive");
							install_intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(install_intt);
							context.unregisterReceiver(receiverDownload);
							// 注册安装广播
							recceiverInstall = new DownloadReceiveryk();
							// The package name is read from the downloaded APK file itself; it
							// stays null if the archive cannot be parsed.
							recceiverInstall.setInstallPackageName(DownInstallAction.this.getInstallPackageName(path));
							IntentFilter filterInstall = new IntentFilter();
							// 安装完成广播
							filterInstall
									.addAction("android.intent.action.PACKAGE_ADDED");
							// PACKAGE_ADDED broadcasts carry a "package:" data URI, and without a
							// matching scheme the filter receives nothing.
							filterInstall.addDataScheme("package");
							act.registerReceiver(recceiverInstall, filterInstall);
						}
					}
				}
			} else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
				String packageName = intent.getDataString();
				// A data string of the form "package:<name>" splits into ["package", name], so
				// index 1 holds the package name.
				String[] strArr = packageName.split(":");

				if (strArr[1] == null) {
					context.unregisterReceiver(recceiverInstall);

				} else {
					// Installs of any other package are ignored, and the receiver stays registered
					// for the next one.
					if (strArr[1].equals(installPackageName)) {
						// 上报
						List<String> tracks = DBTCommon.getDLTrackURL(data,
								DBTResponseParams.DBTActionDownloadTrackInstall);
						if (tracks != null && tracks.size() != 0) {
							DBTCommon.doAppearTracks(volleySingleton,
									"Install", tracks,
									data.getInstallTime(), act,
									"begin", data.getIsDeBug());
						}

						UserApp.showToast(act, "安装完成!!!");
						context.unregisterReceiver(recceiverInstall);

					}
				}

			}
		}

		public String getInstallPackageName() {
			return installPackageName;
		}

		public void setInstallPackageName(String installPackageName) {
			this.installPackageName = installPackageName;
		}
	}

	/**
	 * 判断是否正在下载
	 * 
	 * @param url
	 * @param apkname
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean checkIsInDownload(String url, String apkname) {
		// Returns false only when the first pending, running or paused download in the query
		// result has exactly this URL. It returns true otherwise, including when the query throws.
		boolean flag = true;
		try {
			DownloadManager dm = (DownloadManager) act
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			// The status flags are OR-ed, so the query returns downloads in any of the three
			// states.
			query.setFilterByStatus(DownloadManager.STATUS_PENDING
					| DownloadManager.STATUS_RUNNING
					| DownloadManager.STATUS_PAUSED);
			Cursor c = dm.query(query);

			if (c.moveToFirst()) {
				String uri = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_URI));
				if (url.equals(uri))
					flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 通过apk路径获得程序包名称
	 * 
	 * @param path
	 * @return
	 */
	public String getInstallPackageName(String path) {

		PackageManager pm = act.getPackageManager();
		// Reads the manifest of the APK file without installing it; an unreadable file yields null
		// info and a null result.
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		String packageName = null;
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName; // 得到安装包名称
		}
		return packageName;
	}

}
