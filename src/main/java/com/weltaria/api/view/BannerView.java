package com.weltaria.api.view;

import android.content.Context;

import com.weltaria.adsapi.DBTBView;
import com.weltaria.api.utils.DBTDelegate;

/**
 * The maker's API banner: a DBTBView that reports to a DBTDelegate and loads once it has one.
 */
public class BannerView extends DBTBView {

	private final DelegateForward forward = new DelegateForward();

	public BannerView(Context context, int apiId, String appId, String pid) {
		super(context, apiId, appId, pid);
		setmListener(forward);
	}

	/** A delegate starts the load and hears of it; null stops all further reports. */
	public void setDelegate(DBTDelegate delegate) {
		forward.delegate = delegate;
		if (delegate != null) {
			request();
		}
	}

	/** The banner shows one ad a load and the mediation refreshes it: no rotation means no rotate time. */
	public void setRotate(boolean rotate) {
		if (!rotate) {
			setmRotateTime(0);
		}
	}

	/** DBTBView draws no close button, so a banner shows none either way. */
	public void showClose(boolean show) {
	}

	public void onDestroy() {
		forward.delegate = null;
		DelegateForward.removeFromParent(this);
	}
}
