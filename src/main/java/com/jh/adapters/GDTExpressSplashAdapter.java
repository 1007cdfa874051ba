/*
 * Loads one native express ad as a splash screen and shows it as soon as it has rendered, without
 * waiting for a show call. startRequestAd reads the display time from showMaxTime, builds a root
 * layout with a top-aligned container and asks the SDK for one ad. onADLoaded keeps and renders
 * the view, and onRenderSuccess sets isloaded, reports success and calls showAd. showAd may add a
 * skip badge whose countdown and tap both go through closeAd. onFinishClearCache detaches the
 * layout, destroys the view and drops the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.game.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广点通NativeExpress渲染开屏广告adapter实现
 *
 */
public class GDTExpressSplashAdapter extends DAUSplashAdapter {

	public final static int ADPLAT_ID = 103;// 广告平台ID

	private RelativeLayout container = null;
	private RelativeLayout rootLayout = null; // 根布局
	private NativeExpressADView nativeExpressADView;
	private NativeExpressAD nativeAD;

	private boolean isloaded = false;
	/**
	 * Seconds left on the skip countdown, shown as the badge text; reset from the config on each
	 * request and lowered once a second by the timer in showSkipButton.
	 */
	private int timeNumber = 5;

	public GDTExpressSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Splash Express 广告开始");
		isloaded = false;
		// intValue truncates, so a showMaxTime of 5.9 gives a five-second countdown.
		timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();
		// Same "appid,pid" format as the interstitial adapters: fewer than two fields, or an empty
		// first or second field, makes the request return false.
		String[] adInfo = adPlatConfig.adIdVals.split(",");
		if (adInfo.length >= 2) {
			String appid = adInfo[0];
			String pid = adInfo[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			// ctx must be an Activity, because it is cast here, in the timer and in every
			// callback.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}

			rootLayout = new RelativeLayout(ctx);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The container is pinned to the top of the root layout, so the ad sits at the top of
			// the screen instead of being centred.
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			container = new RelativeLayout(ctx);
			rootLayout.addView(container,lp);

			ADSize interstialNativeSize = new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
			nativeAD = new NativeExpressAD(ctx, interstialNativeSize, appid, pid, mNativeExpressADListener);
			nativeAD.setBrowserType(BrowserType.Default);
			nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
			// Asks for exactly one ad; onADLoaded uses only the first view.
			nativeAD.loadAD(1);

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onFinishClearCache() {
		DAULogger.LogDByDebug("GDT Splash Express 移除布局");
		if (rootLayout != null) {
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			if (parent != null) {
				parent.removeView(rootLayout);
				// With rootLayout null, closeAd ignores any later countdown tick or skip tap.
				rootLayout = null;
			}
		}

		// Errors from destroying the view are logged and swallowed, so cleanup never throws to its
		// caller.
		try {
			if (nativeExpressADView != null) {
                nativeExpressADView.removeAllViews();
				nativeExpressADView.destroy();
				nativeExpressADView = null;
			}
		} catch (Exception e) {
			DAULogger.LogDByDebug("gdt splash Express e:" + e.getMessage());
		}

		if (mNativeExpressADListener != null) {
			mNativeExpressADListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("GDT splash Express requestTimeOut");
		finish();
	}

	/**
	 * Called only from onRenderSuccess, right after isloaded is set; it attaches nothing unless
	 * the activity is alive and the layout still exists.
	 */
	private void showAd() {
		if (ctx != null) {
			Activity activity = (Activity) ctx;
			DAULogger.LogDByDebug("activity : " + activity);
			if (activity == null || activity.isFinishing()) {
				return;
			}

			if (rootLayout == null) {
				return;
			}

			DAULogger.LogDByDebug("isloaded : " + isloaded);
			if (isloaded) {
				// A skipBtn of 1 turns on the skip badge and countdown. With any other value no
				// timer runs, so only the SDK's onADClosed reports a close.
				if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
					showSkipButton();
				}
				RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The root layout only wraps the ad and the badge and has no background, so unlike
				// a full-screen overlay it adds no dim layer and blocks no touches outside its own
				// bounds.
				activity.addContentView(rootLayout, rootViewParams);
				if (container.getChildCount() > 0) {
					container.removeAllViews();
				}
				container.addView(nativeExpressADView);
				notifyShowAd();
			}
		}
	}

	/**
	 * Builds the skip badge in the top-right corner of the root layout. The ic_ad_skip drawable is
	 * its background, with the seconds left on its left and the skip label on its right, both as
	 * white 16sp text.
	 */
	private void showSkipButton() {
		int closePicId = R.drawable.ic_ad_skip;

		final TextView tv_countDown = new TextView(ctx);

		if (-1 != closePicId) {
			Drawable skipDrawable = ctx.getResources().getDrawable(closePicId);
			RelativeLayout skip_layout = new RelativeLayout(ctx);
			skip_layout.setBackgroundDrawable(skipDrawable);
			skip_layout.setPadding(0, 0, 0, 0);
			int width = skipDrawable.getIntrinsicWidth();
			int height = skipDrawable.getIntrinsicHeight();
			// The badge takes the drawable's intrinsic size in pixels, so the artwork is not
			// stretched.
			RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(width, height);
			skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// setMargins works in pixels: 20 from the top and 40 from the right edge.
			skipParams.setMargins(0, 20, 40, 0);
			rootLayout.addView(skip_layout, skipParams);

			RelativeLayout.LayoutParams count_down_lParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			count_down_lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			count_down_lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// Example: a 200-pixel-wide drawable gives the countdown a 30-pixel left margin and
			// the skip label a 20-pixel right margin.
			int leftPadding = (int) (width * 0.15F);
			count_down_lParams.setMargins(leftPadding, 0, 0, 0);
			tv_countDown.setText(Integer.toString(timeNumber));
			tv_countDown.setTextSize(16);
			tv_countDown.setTextColor(Color.WHITE);
			skip_layout.addView(tv_countDown, count_down_lParams);

			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			int rightPadding = (int) (width * 0.1F);
			lParams.setMargins(0, 0, rightPadding, 0);

			// The first tick comes after one second, then one every second. Starting from 5, the
			// text goes 4, 3, 2, 1, 0, and at 0 the timer is cancelled and closeAd runs, about
			// five seconds after the badge appears.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}

					((Activity) ctx).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timeNumber--;
							if (tv_countDown != null) {
								tv_countDown.setText(String.valueOf(timeNumber));
							}
							// Using <= 0 also covers a start value of 0 or less: the first tick
							// takes it below zero and closes at once.
							if (timeNumber <= 0) {
								timer.cancel();
								// close ad
								closeAd();
							}
						}
					});
				}
			}, 1000, 1000);

			TextView tv_skip = new TextView(ctx);
			tv_skip.getPaint().setFakeBoldText(true);// 设置字体粗细
			tv_skip.setText("跳过");
			tv_skip.setTextSize(16);
			tv_skip.setTextColor(Color.WHITE);
			skip_layout.addView(tv_skip, lParams);

			tv_skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DAULogger.LogDByDebug("GDT native Splash tv_skip onClick");
					closeAd();
				}
			});
		}
	}

	/**
	 * Reports the close to the core only while the activity is alive and rootLayout is still held;
	 * the views themselves are removed in onFinishClearCache.
	 */
	private void closeAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		if (rootLayout == null) {
			return;
		}

		DAULogger.LogDByDebug("GDT Splash Express 关闭广告");
		notifyCloseAd();
	}

	private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

		@Override
		public void onNoAD(AdError error) {
			// Results that arrive after the inherited isTimeOut flag is set, or while the activity
			// is finishing, are dropped, so nothing is reported after a timeout.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			String erroStr = String.format("GTD Splash Express onADError, error code: %d, error msg: %s",
					error.getErrorCode(), error.getErrorMsg());
			DAULogger.LogDByDebug(erroStr);
			isloaded = false;
			notifyRequestAdFail(erroStr);
		}

		@Override
		public void onADLoaded(List<NativeExpressADView> views) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			DAULogger.LogDByDebug("GTD Splash Express onADLoaded: " + views.size());
			if (nativeExpressADView != null) {
				nativeExpressADView.destroy();
			}
			// 释放前一个view,并不是严格要求的，如果不在乎多个view的话可以不进行销毁
			nativeExpressADView = views.get(0);
			//展现广告前建议调用render接口，等待广告渲染完毕后才进行展现
			nativeExpressADView.render();
		}

		@Override
		public void onRenderFail(NativeExpressADView nativeExpressADView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			DAULogger.LogDByDebug("GTD Splash Express onRenderFail");
			isloaded = false;
			notifyRequestAdFail("GTD Splash Express onRenderFail");
		}

		@Override
		public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			DAULogger.LogDByDebug("GTD Splash Express onRenderSuccess");
			// isloaded is set only after rendering, so showAd never attaches a view that failed to
			// render.
			isloaded = true;
			notifyRequestAdSuccess();

			// Success is reported first, then the ad is attached straight away; splash display
			// needs no separate show call.
			showAd();
		}

		@Override
		public void onADExposure(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADExposure");
		}

		@Override
		public void onADClicked(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADClicked");
			notifyClickAd();
		}

		@Override
		public void onADClosed(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADClosed");
			// A close can also come from the SDK itself, besides the skip tap and countdown in
			// closeAd.
			notifyCloseAd();
		}

		@Override
		public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADLeftApplication");
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADOpenOverlay");
		}

		@Override
		public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Splash Express onADCloseOverlay");
		}
	};
}
