/*
 * Loads one native express ad from the com.qq.e SDK and shows it as a dimmed full-screen
 * interstitial. startRequestAd builds a root layout with a centred container and asks for one ad.
 * The listener keeps the returned view and renders it; only onRenderSuccess sets isloaded and
 * reports success, so isLoaded stays false until rendering has finished. startShowAd then lays the
 * root layout over the activity content and puts the ad view in the container. onFinishClearCache
 * detaches the layout and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通NativeExpress渲染插屏广告adapter实现
 *
 */
public class GDTExpressInterstitialAdapter extends DAUInterstitialAdapter {
	public final static int ADPLAT_ID = 103;// 广告平台ID
	private RelativeLayout container = null;
	private RelativeLayout rootLayout = null; // 根布局
	private NativeExpressADView nativeExpressADView;
	private NativeExpressAD nativeAD;

	/**
	 * True only between onRenderSuccess and the next request, cache clear, load failure or render
	 * failure; startShowAd shows nothing while it is false.
	 */
	private boolean isloaded = false;

	public GDTExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Inters Express 广告开始");
		isloaded = false;
		// adIdVals is read as "appid,pid", and any fields after the second are ignored.
		// String.split drops trailing empty strings, so "abc," yields one field and returns false,
		// while ",pid" yields two fields and then fails the emptiness check below.
		String[] adInfo = adPlatConfig.adIdVals.split(",");
		if (adInfo.length >= 2) {
			String appid = adInfo[0];
			String pid = adInfo[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			// ctx must be an Activity, because it is cast here and in every callback; a finishing
			// activity gets no new request.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}
			rootLayout = new RelativeLayout(ctx);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			container = new RelativeLayout(ctx);
			rootLayout.addView(container,lp);

			// FULL_WIDTH with AUTO_HEIGHT lets the ad span the screen width and take whatever
			// height its template renders to; the centred container then puts it in the middle of
			// the dim layer.
			ADSize interstialNativeSize = new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
			nativeAD = new NativeExpressAD(ctx, interstialNativeSize, appid, pid, mNativeExpressADListener);
			nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
			// Asks for exactly one ad, which is why onADLoaded takes only the first view.
			nativeAD.loadAD(1);
			return true;
		} else {
			return false;
		}
	}

    @Override
    public void startShowAd() {
		if (ctx != null) {
			Activity activity = (Activity) ctx;
			DAULogger.LogDByDebug("activity : " + activity);
			if (activity == null || activity.isFinishing()) {
				return;
			}

			if (rootLayout == null || !isloaded) {
				return;
			}

			if (rootLayout != null) {
				// A View can have only one parent, so a layout still attached from an earlier show
				// is detached first; addContentView would throw otherwise.
				ViewGroup parent = (ViewGroup) rootLayout.getParent();
				if (parent != null) {
					parent.removeView(rootLayout);
				}
			}

			RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			activity.addContentView(rootLayout, rootViewParams);

			// Clears any earlier child so the container holds just the current ad view.
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			// 模拟蒙层效果
			rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
			// Returning true consumes every touch that reaches the dim layer outside the ad, so
			// the activity underneath gets no input while the interstitial is up.
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			container.addView(nativeExpressADView);
			// Display is reported here, once the view is attached; onADExposure below only logs.
			notifyShowAd();
		}
    }
	
	
	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	/**
	 * Frees the view; the listener stays for the next request. After this the adapter needs a
	 * fresh startRequestAd, which builds a new layout.
	 */
	@Override
	public void onFinishClearCache() {
		DAULogger.LogDByDebug("GDT Inters Express 移除布局");
		isloaded = false;
		if (rootLayout != null) {
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			if (parent != null) {
				parent.removeView(rootLayout);
				rootLayout = null;
			}
		}

		if (nativeExpressADView != null) {
			nativeExpressADView.removeAllViews();
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
	}

	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("GDT Inters Express requestTimeOut");
		finish();
	}

	private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

		@Override
		public void onNoAD(AdError error) {
			// Results that arrive after the inherited isTimeOut flag is set, or while the activity
			// is finishing, are dropped, so nothing is reported to the core after a timeout.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			String erroStr = String.format("GTD Inters Express onADError, error code: %d, error msg: %s",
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

			DAULogger.LogDByDebug("GTD Inters Express onADLoaded: " + views.size());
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

			DAULogger.LogDByDebug("GTD Inters Express onRenderFail");
			isloaded = false;
			notifyRequestAdFail("GTD Inters Express onRenderFail");
		}

		@Override
		public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			DAULogger.LogDByDebug("GTD Inters Express onRenderSuccess");
			// isloaded is set here rather than in onADLoaded, so a view that loads but fails to
			// render is never shown.
			isloaded = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onADExposure(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADExposure");
		}

		@Override
		public void onADClicked(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADClicked");
			notifyClickAd();
		}

		@Override
		public void onADClosed(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADClosed");
			// This only notifies the core; the root layout stays attached until onFinishClearCache
			// removes it.
			notifyCloseAd();
		}

		@Override
		public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADLeftApplication");
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADOpenOverlay");
		}

		@Override
		public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
			DAULogger.LogDByDebug("GTD Inters Express onADCloseOverlay");
		}
	};
}
