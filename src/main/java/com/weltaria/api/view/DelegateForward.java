package com.weltaria.api.view;

import android.view.View;

import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.api.utils.DBTDelegate;

/**
 * Hands an adsapi view's reports on to the delegate that its API view holds at the time; once the
 * delegate is cleared, late reports go nowhere.
 */
class DelegateForward extends DBTListener {

	DBTDelegate delegate;

	@Override
	public void onRecievedSuccess(View view) {
		if (delegate != null) {
			delegate.onRecieveSuccess(view);
		}
	}

	@Override
	public void onRecieveFailed(View view, String msg) {
		if (delegate != null) {
			delegate.onRecieveFailed(view, msg);
		}
	}

	@Override
	public void onDisplayed(View view) {
		if (delegate != null) {
			delegate.onDisplayed(view);
		}
	}

	@Override
	public void onClicked(View view) {
		if (delegate != null) {
			delegate.onClicked(view);
		}
	}

	@Override
	public void onClosedAd(View view) {
		if (delegate != null) {
			delegate.onClosedAd(view);
		}
	}

	@Override
	public void onSpreadPrepareClosed() {
		if (delegate != null) {
			delegate.onSpreadPrepareClosed();
		}
	}

	static void removeFromParent(View view) {
		if (view.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
	}
}
