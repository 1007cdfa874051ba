package com.weltaria.api.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.weltaria.adsapi.DBTIView;
import com.weltaria.api.utils.DBTDelegate;

/**
 * The maker's API interstitial: the holder that its owner puts on the screen, with a DBTIView for
 * each load. DBTIView shows the ad over the activity; when the ad closes, the holder leaves the
 * screen too, so it can be shown again after the next load.
 */
public class InsertView extends FrameLayout {

	private final Context mContext;
	private final int apiId;
	private final String appId;
	private final String pid;
	private DBTIView ad;
	private boolean loaded;
	private int clsBtnWidth;

	private final DelegateForward forward = new DelegateForward() {
		@Override
		public void onRecievedSuccess(View view) {
			loaded = true;
			View close = view == null ? null : view.findViewById(2);
			if (close != null && clsBtnWidth > 0) {
				close.getLayoutParams().width = clsBtnWidth;
				close.getLayoutParams().height = clsBtnWidth;
			}
			super.onRecievedSuccess(view);
		}

		@Override
		public void onDisplayed(View view) {
			loaded = false;
			super.onDisplayed(view);
		}

		@Override
		public void onClosedAd(View view) {
			removeFromParent(InsertView.this);
			super.onClosedAd(view);
		}
	};

	public InsertView(Context context, int apiId, String appId, String pid, DBTDelegate delegate) {
		super(context);
		this.mContext = context;
		this.apiId = apiId;
		this.appId = appId;
		this.pid = pid;
		forward.delegate = delegate;
	}

	/** An interstitial shows one ad a load; it never rotates. */
	public void setRotate(boolean rotate) {
	}

	/**
	 * The close button's size in pixels, set by the mediation's config (0 keeps the ad's own);
	 * where it stands follows the ad's close type.
	 */
	public void setClsBtn(int position, int width) {
		clsBtnWidth = width;
	}

	public void load() {
		loaded = false;
		ad = new DBTIView(mContext, apiId, appId, pid);
		ad.setmListener(forward);
		ad.request();
	}

	public void show() {
		if (ad != null) {
			ad.show();
		}
	}

	public boolean isLoadAds() {
		return loaded;
	}

	/** Nothing of an API ad waits for another activity's result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
		forward.delegate = null;
		loaded = false;
		ad = null;
		DelegateForward.removeFromParent(this);
	}
}
