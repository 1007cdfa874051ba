/*
 * Adapts the AdWo interstitial SDK to the MMU interstitial framework in two steps. handle starts
 * the full-screen timer, reads the app id from the ration's netset JSON and has the SDK prepare an
 * ad with this adapter as listener; onLoadAdComplete then reports the request as successful.
 * showInterstitialAd later displays the prepared ad and reports the show. Dismiss, failure,
 * timeout and cancel go to the matching base-class reports.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;

import com.telnenor.adapters.MMUInterstitalAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.sixth.adwoad.ErrorCode;
import com.sixth.adwoad.InterstitialAd;
import com.sixth.adwoad.InterstitialAdListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class AdwoInterstitialAdapter extends MMUInterstitalAdapter implements
		InterstitialAdListener {
	/**
	 * Set in handle; showInterstitialAd uses it directly, so it expects handle to have run first.
	 */
	private InterstitialAd ad;

	public AdwoInterstitialAdapter(
			MMUConfigInterface adsMogoConfigInterface, SDKEntity.Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	@Override
	public SDKEntity.Ration click() {
		return this.getRation();
	}
	@Override
	public void finish() {
		MMLog.d(MMLog.ALIMM_TAG, "AdWo finish");
	}
	@Override
	public void onAdDismiss() {
		MMLog.i(MMLog.ALIMM_TAG, "adwo onAdDismiss");
		this.sendInterstitialCloseed(false);
	}
	@Override
	public void OnShow() {
		
	}
	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		MMLog.d(MMLog.ALIMM_TAG, "AdWo failure, code is " + (errorCode != null ? errorCode.getErrorString() : ""));
		// A null errorCode gives an empty message.
		this.sendInterstitialRequestResult(false,
				String.format("ad request fail msg is %s",
						new Object[] { errorCode != null ? errorCode
								.getErrorString() : "" }));
		
	}
	@Override
	public void onLoadAdComplete() {
		MMLog.i(MMLog.ALIMM_TAG, "adwo onLoadAdComplete");
		// Success is reported here, when loading completes, and not in onReceiveAd, which only
		// logs.
		this.sendInterstitialRequestSuccess();
	}
	@Override
	public void onReceiveAd() {
		MMLog.i(MMLog.ALIMM_TAG, "AdWo onReceiveAd");
	}
	@Override
	public void requestTimeOut() {
		MMLog.e(MMLog.ALIMM_TAG, "AdWo Time out");
		this.sendInterstitialRequestResult(false, "ad request timeout");
	}
	@Override
	public void sendAdapterCancel() {
		// A cancel that comes before handle has created the ad does nothing.
		if(ad != null){
			ad.dismiss();
		}
	}
	@Override
	public void handle() {
		try {
			// Any exception from the base handle prints its trace and ends the request without a
			// result.
			super.handle();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Activity activity = this.configCenter.getActivity();
		// Without an Activity the method returns without reporting anything.
		if (activity == null) {
			return;
		}
		try {
			this.startFullTimer();
			JSONObject jb = new JSONObject(this.getRation().netset);

			String appid = jb.getString("appid");
			ad = new InterstitialAd(activity, appid,
					false, this);
			ad.setDesireAdForm((byte) 0);
			ad.setDesireAdType((byte) 0);
			ad.prepareAd();

			MMLog.d("FullScreenActivity", "onCreate");
		} catch (Exception e) {
			// JSON parsing and ad setup errors are reported as a failed request.
			this.sendInterstitialRequestResult(false,
					String.format("ad request fail msg is %s", e.getMessage()));
		}

	}
	@Override
	public void showInterstitialAd() {
		try {
			// If the base check throws, the ad is neither displayed nor reported as shown.
			super.showInterstitialAd();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ad.displayAd();
		this.sendInterstitialShowSucceed(); 
	}

}
