/*
 * Adapts the AdWo banner SDK to the MMU banner framework. handle reads the app id from the
 * ration's netset JSON, starts the timer, builds an AdwoAdView with this adapter as its listener
 * and adds it to the host layout through the config interface. Results come back through the SDK
 * callbacks and requestTimeOut, each of which reports to sendResult with the adView field.
 * clearCache tears down the view before the parent's cleanup runs.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telnenor.adapters.MMUBannerAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.sixth.adwoad.AdListener;
import com.sixth.adwoad.AdwoAdView;
import com.sixth.adwoad.ErrorCode;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

/**
 * <p>
 * <b>Description:</b><br>
 * AdWo adapter.
 */
public class AdwoAdapter extends MMUBannerAdapter implements AdListener {
	/**
	 * Created in handle and set to null in clearCache; the callbacks report this field, so it is
	 * null if creation failed before it was assigned.
	 */
	private AdwoAdView adView;

	public AdwoAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	@Override
	public void handle() {
		MMLog.i(MMLog.ALIMM_TAG + "adwo handle");
		// A NullPointerException from the base handle ends the request without sending any result.
		try {
			super.handle();
		} catch (NullPointerException e) {
			return;
		}
		// A missing Activity is reported as a failure at once, before the timer starts.
		Activity activity = configCenter.getActivity();
		if (activity == null) {
			this.sendResult(false, null, "activity is null");
			return;
		}
		try {
			this.startTimer();
			// netset must be JSON with an "appid" string; a parse error or a missing key lands in
			// the catch below and is sent as a failed request.
			String key = new JSONObject(getRation().netset).getString("appid");
			adView = new AdwoAdView(activity, key, false, 0);
			adView.setListener(this);
			// Only the automatic screen size stretches the banner to the screen width; every other
			// size passes false.
			if (mmuSize == MMUSize.MMUAutomaticScreen) {
				adView.setBannerMatchScreenWidth(true);
			} else {
				adView.setBannerMatchScreenWidth(false);
			}
			// Wrap-content params centred in the parent place the banner in the middle of the host
			// view.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.mMUConfigInterface.addMogoView(adView, params);
		} catch (Exception e) {
			this.sendResult(false, adView,
					String.format("ad request Exception msg is %s",
							new Object[] { e.getMessage() }));
			return;
		}
	}

	@Override
	public void clearCache() {
		try {
			MMLog.d(MMLog.ALIMM_TAG + "adwo clear clearCache");
			if (adView != null) {
				// Only the first WebView child is destroyed, since the loop breaks there;
				// afterwards all children are removed.
				for (int i = 0; i < adView.getChildCount(); i++) {
					View view = adView.getChildAt(i);
					if (view instanceof WebView) {
						((WebView) view).removeAllViews();
						((WebView) view).destroy();
						MMLog.d(MMLog.ALIMM_TAG + "adwo clear webview");
						break;
					}
				}
				adView.removeAllViews();
				adView = null;
			}
		} catch (Exception e) {
			MMLog.e(MMLog.ALIMM_TAG + "adwo clear webview e:" + e.getMessage());
		}
		// Runs even when the cleanup above threw, because that exception is caught and logged.
		super.clearCache();
	}

	@Override
	public void finish() {
		MMLog.d(MMLog.ALIMM_TAG + "AdWo finish");
	}

	@Override
	public SDKEntity.Ration click() {
		return this.getRation();
	}

	@Override
	public void requestTimeOut() {
		MMLog.e(MMLog.ALIMM_TAG + "AdWo Time out");
		this.sendResult(false, adView, "ad request timeout");
	}

	@Override
	public void onDismissScreen() {
	}

	@Override
	public void onFailedToReceiveAd(View adView, ErrorCode errorCode) {
		this.sendResult(
				false,
				this.adView,
				String.format("ad request fail msg is %s",
						new Object[] { errorCode != null ? errorCode
								.getErrorString() : "" }));
	}

	@Override
	public void onPresentScreen() {
	}

	@Override
	public void onReceiveAd(Object arg0) {
		// Success is sent with the field view, not with the SDK's argument.
		this.sendResult(true, adView, null);
	}

}
