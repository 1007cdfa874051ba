/*
 * Adapts a bid banner view to the MMU banner adapter base. startRequestAd reads the app id from
 * the JSON config string, then builds and configures the banner view and wires bannerListener to
 * it. The listener drives the rest: it hands the view to addAdView once an ad is received, reports
 * success to the base class only when the ad is displayed, and reports failure when receiving
 * fails. The banner view and the three counters are static, so every instance of this adapter
 * shares them, and onFinishClearCache acts on whichever banner was assigned last.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.kuaiyou.adbid.AdViewBIDView;
import com.kuaiyou.interfaces.OnAdViewListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class AdViewBannerCustomAdapter extends MMUBannerCustomAdapter {

    private static final boolean NEED_LIMIT_SIZE = true;
	public AdViewBannerCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
        Log.i(TAG, "初始化");
	}

	public static final int ID = 243;

    private static final String TAG = "Adview Banner";
    public static boolean IsDebug = false;
	private static RelativeLayout bannerLayout = null;
	/**
	 * Static, so it holds the view from the most recent startRequestAd on any instance; the
	 * listener and onFinishClearCache both read it from here.
	 */
	private static AdViewBIDView banner = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	/**
	 * Request, display and click tallies used only in log output; as statics they keep counting
	 * across instances and are never reset.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	/**
	 * Only the received, failed and displayed callbacks affect the base class; the rest just log
	 * or count.
	 */
	private OnAdViewListener bannerListener = new OnAdViewListener() {
		@Override
		public void onAdSpreadPrepareClosed() {
            Log.i(TAG, "关闭广告详情");
        }

		@Override
		public void onAdRecieved(View arg0) {
            Log.i(TAG, "请求成功  ");
            // Adds the static banner field rather than arg0, so the view added is the one most
            // recently built by startRequestAd.
            addAdView(banner);
		}
		
		@Override
		public void onAdRecieveFailed(View arg0, String arg1) {
            notifyMMUAdRequestAdFail();
            Log.i(TAG, "请求失败  ");
		}
		
		@Override
		public void onAdNotifyCustomCallback(ViewGroup arg0, final int arg1, final int arg2) {
            Log.i(TAG, "自定义回调");
		}
		
		@Override
		public void onAdDisplayed(View arg0) {
            // Success is reported at display, not at receipt, so an ad that is received but never
            // shown is not reported as a success here.
            notifyMMUAdRequestAdSuccess();

			successCount++;
			Log.i(TAG, "显示Banner" + successCount);
            Logger.showToast(getMMUActivity(), "Adview Banner成功:" + successCount);

        }
		
		@Override
		public void onAdClosedByUser() {
            Log.i(TAG, "用户关闭");
		}
		
		@Override
		public void onAdClosedAd(View arg0) {
            Log.i(TAG, "关闭广告");
		}
		
		@Override
		public void onAdClicked(View arg0) {
			clickCount++;
			Log.i(TAG, "点击广告" + clickCount);
            Logger.showToast(getMMUActivity(), "Adview Banner点击:" + clickCount);
        }
	};
	
	@Override
	public void startRequestAd() {
		// A null activity fails fast, before any JSON parsing or view creation.
		Activity activity = getMMUActivity();
		if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
			return;
		} else {
			try {
                Log.i(TAG, "add " + getClass().getName());
                // getAPPID() must hold a JSON object; a parse error or a missing key throws into
                // the catch below, which reports a failed request.
                JSONObject json = new JSONObject(getAPPID());

                String appid = json.getString("Adview");
                banner = new AdViewBIDView(activity, appid, 0, false);
                banner.setShowCloseBtn(false); //是否显示关闭按钮
				banner.setReFreshTime(-1); // 刷新间隔
				banner.setOpenAnim(true); //是否启用转场动画
				banner.setOnAdViewListener(bannerListener); //设置监听
                // The height is 100 density-independent pixels converted to pixels, for example
                // 200 px at density 2.0, and the width fills the parent.
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                bannerLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, (int)(100 * dm.density));

                // Pins the banner to the bottom of a RelativeLayout parent; the rule only applies
                // when the parent is a RelativeLayout.
                bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				banner.setBackgroundColor(Color.WHITE); //设置背景色
				banner.setLayoutParams(bannerLayoutParams);
				// Counted only after the view is fully configured, so a request that fails during
				// parsing is not counted.
				totalCount++;
				Log.i(TAG, "请求总次数" + totalCount);
                Logger.showToast(getMMUActivity(), "Adview Banner请求总次数:" + totalCount);
            } catch (Exception e) {
                Log.i(TAG, "AdView err" + e);
                notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void onFinishClearCache() {
		// Only a banner already attached to a parent has its requests stopped; the field is not
		// cleared and the view is not removed.
		if (banner != null) {
			if (banner.getParent() != null) {
				banner.stopRequest();
				Log.i(TAG, "remove parent banner");
			}
		}
	}

    /**
     * Debug logging gated by IsDebug, which starts false, so LogD and LogE print nothing unless a
     * caller sets it; the one-argument overloads log with an empty tag.
     */
    protected static class Logger {

        public static void LogD(String tag, String logString) {
            if (IsDebug) {
                Log.d(tag, logString);
            }
        }

        public static void LogE(String tag, String logString) {
            if (IsDebug) {
                Log.e(tag, logString);
            }
        }

        public static void LogD(String logString) {
            if (IsDebug) {
                Log.d("", logString);
            }
        }

        public static void LogE(String logString) {
            if (IsDebug) {
                Log.e("", logString);
            }
        }

        public static void showToast(Context context, String text) {
        }

    }
}
