/*
 * Shows an AdWo interstitial as a splash ad inside the MMU splash framework. handle gets the
 * config interface and its WelcomeProperties to obtain an Activity, starts the splash timer and
 * prepares the ad with this adapter as listener. When loading completes, the timer is stopped and
 * the ad is displayed at once, followed by success and show reports. Load failures and exceptions
 * in handle stop the timer and report fail-and-close. Timeout and finish dismiss the ad, and the
 * SDK's dismiss callback reports it closed.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;

import com.telnenor.adapters.MMUSplashAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.sixth.adwoad.ErrorCode;
import com.sixth.adwoad.InterstitialAd;
import com.sixth.adwoad.InterstitialAdListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class AdwoSplashAdapter extends MMUSplashAdapter implements InterstitialAdListener{

	/**
	 * Refreshed on every handle from the base class's interface reference.
	 */
	private MMUConfigInterface mMUConfigInterface;
	private WelcomeProperties configCenter;
	boolean isSucces = false;
	/**
	 * Not null from a successful handle until finish or a timeout clears it; onLoadAdComplete
	 * returns early once it is cleared.
	 */
	private InterstitialAd display;
	public AdwoSplashAdapter(MMUConfigInterface adsMogoConfigInterface,
			SDKEntity.Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	@Override
	public SDKEntity.Ration click() {
		// Returns null, whereas the other two adapters return the ration.
		return null;
	}

	@Override
	public void finish() {
		MMLog.d(MMLog.ALIMM_TAG, "adwoSplash finish");
		if(display!=null){
			display.dismiss();
			display = null;
		}
	}
	@Override
	public void handle() {
		MMLog.d(MMLog.ALIMM_TAG, "adwo splash handle");
		try {
			// A null interface, config center or Activity leaves quietly: no timer starts and no
			// result is sent.
			isSucces = false;
			mMUConfigInterface = mMUConfigInterfaceReference.get();
			if (mMUConfigInterface != null) {
				configCenter = (WelcomeProperties) mMUConfigInterface
						.getMMUConfigCenter();
				if (configCenter != null) {
					Activity activity = configCenter.getActivity();
					if(activity != null){
						this.startSplashTimer();
						JSONObject jo=new JSONObject(getRation().netset);
						String key=jo.getString("appid");
						display = new InterstitialAd(activity, key,false,this);  
						// Form 1 here, while the interstitial adapter uses 0; type stays 0.
						display.setDesireAdForm((byte)1);
						display.setDesireAdType((byte)0);
						display.prepareAd();						
					}
				}
			}		
		} catch (Exception e) {
			// Parse or SDK setup errors stop the timer before reporting fail-and-close.
			MMLog.e(MMLog.ALIMM_TAG, "adwo splash err"+e);
			this.shoutdownTimer();
			this.sendReqFailAndClose(String.format(
					"ad request Exception msg is %s",
					new Object[] { e.getMessage() }));
			return;
		}

	}
	@Override
	public void requestTimeOut() {
		MMLog.e(MMLog.ALIMM_TAG, "AdWo splash Time out");
		// Dismissing and clearing display keeps a late onLoadAdComplete from showing the ad after
		// the timeout was reported.
		if(display != null){
			display.dismiss();
			display = null;
		}
		this.sendReqFailAndClose("ad request timeout");
	}
	@Override
	public void OnShow() {
		
	}
	@Override
	public void onAdDismiss() {
		MMLog.d(MMLog.ALIMM_TAG, "adwo splash onSplashDismiss");
		this.sendAdClosed();
	}
	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		MMLog.e(MMLog.ALIMM_TAG, "adwo splash onFailedToReceiveAd: "+errorCode);
		this.shoutdownTimer();
		this.sendReqFailAndClose(String.format(
				"ad request fail msg is %s",
				new Object[] { errorCode != null?errorCode.getErrorString():"" }));
		
	}
	@Override
	public void onLoadAdComplete() {
		MMLog.i(MMLog.ALIMM_TAG, "adwo splash onLoadAdComplete");
		// The timer is stopped before the null check, so a load that arrives after finish or a
		// timeout still cancels it and shows nothing.
		this.shoutdownTimer();
		if (display == null) {
			return;
		}
		display.displayAd();
		// Success is reported with null after displayAd, followed by the show event.
		this.sendRequestSuccess(null);
		this.sendAdShow();
		
	}
	@Override
	public void onReceiveAd() {
		MMLog.i(MMLog.ALIMM_TAG, "adwo splash onReceiveAd");
	}

}
