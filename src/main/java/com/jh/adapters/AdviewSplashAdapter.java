/*
 * Shows an AdView splash through AdViewSpreadManager inside rootView and overlays its own
 * countdown skip button. startRequestAd builds the manager on the UI thread with notify type 3,
 * after which the SDK reports timing through onAdNotifyCustomCallback. That callback builds the
 * skip button, whose Timer counts timeNumber down once a second. The countdown reaching zero and a
 * tap on the button both end in closeAd, which notifies the close only while the Activity is alive
 * and rootView exists. mTimer is shared so either path can cancel the countdown.
 * onFinishClearCache cancels it and drops the SDK manager and listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.weltaria.game.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdviewSplashAdapter extends DAUSplashAdapter {

	public final static int ADPLAT_ID = 104;
	/**
	 * log overwrites this with the platId-based prefix before printing.
	 */
	public static String TAG = ADPLAT_ID + "----Adview Splash ";

	private AdViewSpreadManager mAdViewSpreadManager = null; // 开屏对象
	/**
	 * Seconds left on the skip countdown; showSkipButton replaces it with ruleTime + delayTime,
	 * and the timer task decrements it on the UI thread.
	 */
	private int timeNumber = 5; // 统计时间

	/**
	 * Kept so closeClick and onFinishClearCache can cancel the countdown started in
	 * showSkipButton.
	 */
	private Timer mTimer = null;

	public AdviewSplashAdapter(ViewGroup rootView, Context ctx,
			DAUSplashConfig DAUSplashConfig,
			DAUAdPlatDistribConfig DAUAdPlatDistribConfig,
			DAUSplashCoreListener DAUSplashCoreListener) {
		super(rootView, ctx, DAUSplashConfig, DAUAdPlatDistribConfig,
				DAUSplashCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// Only the first comma-separated id is used; an empty config yields one empty string,
		// which is rejected below.
		final String[] adArr = adPlatConfig.adIdVals.split(",");
		if (adArr.length >= 1) {
			final String appid = adArr[0];
			if (TextUtils.isEmpty(appid)) {
				return false;
			}

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}
			
			((Activity)ctx).runOnUiThread(new Runnable() {
				public void run() {
					
					// This may run after startRequestAd has already returned true, so the return
					// value only means the setup was posted.
					mAdViewSpreadManager = new AdViewSpreadManager(ctx,appid,rootView);
					// 通过 onAdNotifyCustomCallback 回调倒计时
					mAdViewSpreadManager.setSpreadNotifyType(3);
					// The listener is a field set when the adapter is constructed, so it already
					// exists when this runs, unless onFinishClearCache has nulled it.
					mAdViewSpreadManager.setOnAdViewListener(mAdViewSpreadListener);
				}
			});
		}else
		{
			return false;
		}
		
		return true;
	}

	AdViewSpreadListener mAdViewSpreadListener = new AdViewSpreadListener() {
		@Override
		public void onAdReceived() {
			if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			log("请求成功 ");
			// Success and show are reported together when the ad is received; onAdDisplayed does
			// nothing.
			notifyRequestAdSuccess();
			notifyShowAd();
		}

		@Override
		public void onAdNotifyCustomCallback(int i, int j) {
			log(" ruleTime : " + i + "  delayTime : " + j);
			// The countdown starts from the sum of both values; for example, ruleTime 3 and
			// delayTime 2 put 5 on the button.
			showSkipButton(i + j);
		}

		@Override
		public void onAdFailedReceived(String s) {
			// Failures after a timeout or while the Activity is finishing are not reported.
			if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
				return ;
			}
			log("请求失败"+ s);
			notifyRequestAdFail(s);
		}

		@Override
		public void onAdDisplayed() {
		}

		@Override
		public void onAdClosed() {
			log(" onAdClosed ");
			notifyCloseAd();

		}

		@Override
		public void onAdClicked() {
			log(" onADClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdSpreadPrepareClosed() {

		}

		@Override
		public void onAdClosedByUser() {
		}
	};

	/**
	 * 跳过按钮
	 * 
	 * @param timeNumber
	 */
	private void showSkipButton(int timeNumber) {

		// Captured by the timer's runnable so each tick can update the displayed number.
		final TextView tv_countDown = new TextView(ctx);

		this.timeNumber = timeNumber;

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Density scales the constants below to pixels; at density 2.0 the outer padding is 40 by
		// 80 px and the top margin is 20 px.
		float density = metrics.density;
		Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);

		RelativeLayout.LayoutParams vLayoutParams;

		final RelativeLayout skipLayout = new RelativeLayout(ctx); // 跳过按钮

		skipLayout.setBackgroundDrawable(drawable);
		skipLayout.setPadding(0, 0, 0, 0);
		int drawwith = drawable.getIntrinsicWidth();
		int drawheight = drawable.getIntrinsicHeight();
		// The inner layout is exactly the drawable's intrinsic size and is centred in the outer
		// layout, which is larger by the padding and carries the same click listener, giving a
		// bigger touch area.
		vLayoutParams = new RelativeLayout.LayoutParams(drawwith, drawheight);
		vLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		final RelativeLayout bottomLayout = new RelativeLayout(ctx);

		int paddingwidth = (int) (20 * density);
		int paddingheight = (int) (40 * density);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(drawwith + paddingwidth,
				drawheight + paddingheight);
		// Pinned to the top-right of rootView, with the top margin below it and a right margin
		// equal to the width padding.
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		bottomLayout.setOnClickListener(closeClick);
		
		bottomLayout.addView(skipLayout, vLayoutParams);

		int margin_top = (int) (10 * density);
		bottomParams.setMargins(0, margin_top, paddingwidth, 0);
		// Without rootView the button is built but never attached, and the timer below still
		// starts.
		if(rootView != null)
		{
			rootView.addView(bottomLayout, bottomParams);
		}

		vLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		vLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The number sits 15% of the drawable width in from its left edge; the skip label is
		// placed 14% in from the right edge.
		int left = (int) (drawwith * 0.15f);
		vLayoutParams.setMargins(left, 0, 0, 0);
		// textview显示的时间数字
		tv_countDown.setText(Integer.toString(this.timeNumber));
		tv_countDown.setTextSize(16);
		tv_countDown.setTextColor(Color.WHITE);
		skipLayout.addView(tv_countDown, vLayoutParams);

		vLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		vLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		vLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		int right = (int) (drawwith * 0.14f);
		vLayoutParams.setMargins(0, 0, right, 0);

		// Each call makes a new Timer, and mTimer keeps only the latest one for closeClick and
		// onFinishClearCache to cancel.
		final Timer timer = new Timer();
		mTimer = timer;
		// The first tick comes after 1000 ms, then one every 1000 ms; starting from 5, the label
		// reads 4 after one second, and closeAd runs on the fifth tick when the count reaches 0.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Once the Activity is finishing, the timer is cancelled and ticks return early.
				if(ctx == null || ((Activity)ctx).isFinishing())
				{
					timer.cancel();
					return;
				}
				((Activity)ctx).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The decrement, the label update and the closeAd call all happen on the
						// UI thread.
						AdviewSplashAdapter.this.timeNumber--;
						if (tv_countDown != null)
							tv_countDown.setText(String
									.valueOf(AdviewSplashAdapter.this.timeNumber));
						// Using <= also ends a start value of zero or below: a start of 0 becomes
						// -1 on the first tick and closes at once.
						if (AdviewSplashAdapter.this.timeNumber <= 0) {
							timer.cancel();
							closeAd();
						}
					}
				});

			}
		}, 1000L, 1000L);

		TextView skip = new TextView(ctx); // 跳过
		skip.getPaint().setFakeBoldText(true);
		skip.setText("跳过");
		skip.setTextSize(16);
		skip.setTextColor(Color.WHITE);
		skipLayout.addView(skip, vLayoutParams);
		
		skip.setOnClickListener(closeClick);
	}

	/**
	 * Shared by the outer touch area and the skip label; it cancels the countdown before closing
	 * so a later tick cannot call closeAd again.
	 */
	private View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			log("跳过 onClick ");
			if (mTimer != null) {
				mTimer.cancel();
			}
			closeAd();
		}
	};
	
	/**
	 * 关闭广告
	 */
	private void closeAd() {
		// The close is reported only while the Activity is alive and rootView exists; otherwise
		// nothing is notified.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		if (rootView == null) {
			return;
		}
		log("关闭广告");
		notifyCloseAd();
	}

	@Override
	public void onFinishClearCache() {
		// The countdown is stopped first so no tick runs closeAd after cleanup.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mAdViewSpreadManager != null)
		{
			// The listener is detached before the manager reference is dropped.
			mAdViewSpreadManager.setOnAdViewListener(null);
			mAdViewSpreadManager = null;
		}
		if(mAdViewSpreadListener != null)
		{
			mAdViewSpreadListener = null;
		}

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	/**
	 * log日志
	 * 
	 * @param msg
	 */
	private void log(String msg) {
		// The prefix is rebuilt from platId each time.
		TAG = adPlatConfig.platId + "------Adview Splash ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
