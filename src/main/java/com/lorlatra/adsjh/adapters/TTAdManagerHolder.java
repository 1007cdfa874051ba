/*
 * Keeps one process-wide TTAdManager that every adapter shares. getInstance creates the holder
 * with double-checked locking. The first createAdNative call creates the manager and sets its app
 * id and app label, and each call then returns a new TTAdNative from it.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.weltaria.common.UserApp;

public class TTAdManagerHolder {

	private static TTAdManagerHolder instance;

	private TTAdManager ttAdManager;

	private long mIntersShowTime = 0;

	public static TTAdManagerHolder getInstance(){

		if( instance == null )
		{
			synchronized( TTAdManagerHolder.class )
			{
				if( instance == null )
				{
					instance = new TTAdManagerHolder();
				}
			}
		}
		return instance;
	}

	public TTAdNative createAdNative(Context context, String appid) {

		// Only the first appid passed in is applied; a later call with a different appid still
		// reuses the manager configured with the first one.
		if (ttAdManager == null) {
			ttAdManager = TTAdManagerFactory.getInstance( context );
			ttAdManager.setAppId( appid ).setName( getAppName( context ) );
		}

		return ttAdManager.createAdNative(context);

	}

	/**
	 * Does nothing until createAdNative has created the manager.
	 */
	public void requestPermission(Context context) {
		if( ttAdManager != null ){
			ttAdManager.requestPermissionIfNecessary(context);
		}

	}

	/**
	 * Looks up the label of the package named by UserApp.getAppPkgName, not necessarily ctx's own
	 * package.
	 */
	private static String getAppName(Context ctx) {
		PackageManager pmager = null;
		ApplicationInfo appinfo = null;
		try {
			pmager = ctx.getPackageManager();
			appinfo = pmager.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		String appname = (String) pmager.getApplicationLabel(appinfo);
		return appname;
	}

}
