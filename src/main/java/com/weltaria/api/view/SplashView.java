package com.weltaria.api.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.weltaria.adsapi.DBTSView;
import com.weltaria.api.utils.DBTDelegate;

/**
 * The maker's API splash: the holder that its owner puts on the splash screen. A delegate starts
 * a DBTSView's load; DBTSView shows the ad over the activity as soon as it is loaded and closes it
 * after its countdown.
 */
public class SplashView extends FrameLayout {

	private final Context mContext;
	private final int apiId;
	private final String appId;
	private final String pid;
	private final DelegateForward forward = new DelegateForward();

	public SplashView(Context context, int apiId, String appId, String pid) {
		super(context);
		this.mContext = context;
		this.apiId = apiId;
		this.appId = appId;
		this.pid = pid;
	}

	/** A splash shows one ad; it never rotates. */
	public void setRotate(boolean rotate) {
	}

	/** A delegate starts the load and hears of it; null stops all further reports. */
	public void setDelegate(DBTDelegate delegate) {
		forward.delegate = delegate;
		if (delegate != null) {
			DBTSView ad = new DBTSView(mContext, apiId, appId, pid);
			ad.setmListener(forward);
			ad.request();
		}
	}

	public void onDestroy() {
		forward.delegate = null;
		DelegateForward.removeFromParent(this);
	}
}
