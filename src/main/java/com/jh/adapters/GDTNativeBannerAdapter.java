/*
 * Shows a banner built from one native ad. startRequestAd reads an app ID and a placement ID from
 * the config, records the screen density, creates an empty root layout, and asks the NativeAD SDK
 * on the UI thread for one ad. The listener checks that the ad has text. It then either renders at
 * once or first fetches the icon through the shared Volley queue, reports success, and calls
 * initBannerView. initBannerView fills the root with a white panel holding the icon, the title,
 * the description and a logo, hands the root to addAdView, and records the exposure. Each later
 * step first stops if isTimeOut is set or the activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.tallara.llk.R;

import java.util.List;

public class GDTNativeBannerAdapter extends DAUBannerAdapter {
	public static final int ADPLAT_ID = 102;

	// 日志输出标志
	private static String TAG = ADPLAT_ID + "------GDT Native Banner ";

	private NativeAD nativeAD;
	/**
	 * Created by startRequestAd and filled by initBannerView; onFinishClearCache empties it and
	 * sets it to null, and the null checks in initBannerView cover that case.
	 */
	private RelativeLayout bannerRootView = null;
	/**
	 * Pixels per dp, read in startRequestAd before any ad can load, so every height built from it
	 * in initBannerView uses the real value rather than 0.
	 */
	private float density = 0;

	private VolleySingleton singleton;

	/**
	 * The first ad of the latest load; it supplies the text when rendering and receives the click
	 * and exposure reports.
	 */
	private NativeADDataRef nativeData = null;

	public GDTNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener adsListener) {
		super(viewGroup, context, adsConfig, adPlatConfig, adsListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// The IDs arrive as "appid,placement". String.split drops trailing empty parts, so "x,"
		// yields one element and fails the length check, while ",y" yields an empty appid and
		// fails the next check.
		String[] adIds = adPlatConfig.adIdVals.split(",");

		System.currentTimeMillis();

		if (adIds.length < 2)
			return false;

		String appid = adIds[0];
		final String pid = adIds[1];

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx must be an Activity, because it is cast here and in every callback.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		singleton = VolleySingleton.getInstance(UserApp.curApp());

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		bannerRootView = new RelativeLayout(ctx);
		
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				nativeAD = new NativeAD(ctx, appid, pid, mNativeAdListener);
				// 设置广告使用的浏览器类型
				nativeAD.setBrowserType(BrowserType.Default);
				// 设置用户在点击广告前应是否有弹出，这里不弹出
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
				// Asks for a single ad; the result arrives later in mNativeAdListener.
				nativeAD.loadAD(1);
			}
		});

		// True only means the request was started; success or failure is reported later through
		// the notify calls.
		return true;
	}

	private NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {
		ImageRequest request;

		@Override
		public void onNoAD(AdError paramAdError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String str = String.format("gdt fail code:%s, msg:%s", paramAdError.getErrorCode(), paramAdError.getErrorMsg());
			log("请求失败  msg " + str);
			notifyRequestAdFail(str);
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> paramList) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("请求成功  ");
			if (paramList == null || paramList.size() == 0) {
				log("request failed");
				notifyRequestAdFail("gdt native banner request failed");
				return;
			}
			log("request success");
			nativeData = paramList.get(0);
			String title = nativeData.getTitle();
			String desc = nativeData.getDesc();
			String urlStr = nativeData.getIconUrl();
			// One non-empty field is enough to render; the ad is refused only when both title and
			// description are missing.
			if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
				log("文本为空，没法渲染");
				notifyRequestAdFail("gdt native banner 文本为空，没法渲染");
				return;
			}

			if (urlStr == null || urlStr.isEmpty()) {
				notifyRequestAdSuccess();
				initBannerView(null);
			} else {
				// 请求网络
				log("开始请求网络图片");
				// With max width and height 0, Volley decodes the icon at full size, and RGB_565
				// uses two bytes per pixel.
				request = new ImageRequest(urlStr, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// Like the other callbacks, this one checks isTimeOut, so an icon that
						// arrives late does not report success.
						if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
							return;
						}
						if (response != null) {
							log("网络图片请求成功");
							// Success is reported only after the icon has arrived. A missing icon
							// URL reports success before going straight to initBannerView.
							notifyRequestAdSuccess();
							initBannerView(response);
						} else {
							log("Icon请求失败");
							notifyRequestAdFail("gdt native inters request failed");
						}
					}
				}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						log("网络图片请求失败");
						notifyRequestAdFail("gdt native banner request 网络图片请求失败");
					}
				});
				singleton.addToRequestQueue(request);
			}
		}

		@Override
		public void onADError(NativeADDataRef nativeADDataRef, AdError paramAdError) {
			log("onADError paramAdError : " + paramAdError.toString());
		}

		@Override
		public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
		}
	};

	private void initBannerView(Bitmap bitmap) {
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		// The banner is 50 dp tall, rounded to pixels: at density 2.0, (100 × 2) / 2 + 0.5 =
		// 100.5, which truncates to 100 px.
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((100 * density) / 2 + 0.5F));
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (bannerRootView != null) {
			bannerRootView.setLayoutParams(adLayoutParams);
		}

		RelativeLayout mainContentView = new RelativeLayout(ctx);
		mainContentView.setBackgroundColor(Color.WHITE);
		// The click is forwarded to the SDK with the clicked view first, and only then reported to
		// the core listener.
		mainContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nativeData != null) {
					nativeData.onClicked(v);
					notifyClickAd();
				}
			}
		});
		if (bannerRootView != null) {
			bannerRootView.addView(mainContentView, adLayoutParams);
		}

		// Icon
		ImageView adIconImage = new ImageView(ctx);
		// Title and description are placed RIGHT_OF this id. Without a bitmap the icon keeps
		// wrap-content size and no image, so the text starts at the left edge.
		adIconImage.setId(1);
		adIconImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mainContentView.addView(adIconImage);
		if (bitmap != null) {
			RelativeLayout.LayoutParams params = getPictureParams(ctx, bitmap, false);
			// The margins are raw pixels, not dp.
			params.setMargins(12, 0, 0, 0);
			adIconImage.setImageBitmap(bitmap);
			adIconImage.setLayoutParams(params);
		}

		// 标题
		String title = nativeData.getTitle();
		String desc = nativeData.getDesc();
		if (title != null && !title.isEmpty()) {
			TextView adTextTitle = new TextView(ctx);
			adTextTitle.setText(title);
			adTextTitle.setTextSize(15);
			adTextTitle.setSingleLine();
			adTextTitle.setEllipsize(TextUtils.TruncateAt.END);
			adTextTitle.setTextColor(Color.BLACK);
			// 加粗
			adTextTitle.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams textTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) ((50 * density) / 2 + 0.5F));
			textTitleParams.addRule(RelativeLayout.RIGHT_OF, adIconImage.getId());
			textTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			adTextTitle.setLayoutParams(textTitleParams);
			textTitleParams.setMargins(12, 0, 0, 0);
			adTextTitle.setGravity(Gravity.CENTER_VERTICAL);
			mainContentView.addView(adTextTitle);
		}

		if (desc != null && !desc.isEmpty()) {
			// 文案
			TextView adTextDesc = new TextView(ctx);
			adTextDesc.setText(desc);
			adTextDesc.setTextSize(10);
			adTextDesc.setTextColor(Color.BLACK);
			adTextDesc.setSingleLine();
			adTextDesc.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams textDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) ((50 * density) / 2 + 0.5F));
			textDescParams.addRule(RelativeLayout.RIGHT_OF, adIconImage.getId());
			textDescParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			textDescParams.setMargins(12, 0, 0, 0);
			adTextDesc.setLayoutParams(textDescParams);
			adTextDesc.setGravity(Gravity.CENTER_VERTICAL);
			mainContentView.addView(adTextDesc);
		}

		// GDT 标识
		Bitmap bitmapLogo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_gdt);
		// The logo sits in the bottom-right corner, drawn above the text because it is added last.
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ImageView closeImage = new ImageView(ctx);
		closeImage.setBackgroundDrawable(new BitmapDrawable(bitmapLogo));
		mainContentView.addView(closeImage, logoParams);

		// The exposure is reported only after the root has been handed to addAdView.
		addAdView(bannerRootView);

		nativeData.onExposured(mainContentView);
	}

	/**
	 * Scales the icon to the screen width, then caps it at the banner height while keeping its
	 * aspect ratio. For example, at width 1080 px and density 3 with a 200×200 icon, the ratio is
	 * 5.4 and the height would be 1080. That is over the cap of 150, so the ratio becomes 150.5 /
	 * 200 = 0.7525, giving 150×150.
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean isShowFill) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float viewWidth = dm.widthPixels;

		float imageWidth = bitmap.getWidth();
		float imageHeight = bitmap.getHeight();
		float ratio = 0f;

		ratio = viewWidth / imageWidth;
		if (imageHeight * ratio > (int) ((100 * dm.density) / 2 + 0.5F)) {
			ratio = ((100 * dm.density) / 2 + 0.5F) / imageHeight;
		}

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams((int) (imageWidth * ratio), (int) (imageHeight * ratio));
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		return adLayoutParams;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onFinishClearCache() {
		// Empties the banner and drops the listener, so later initBannerView calls skip the root
		// and the SDK object loses its callback target.
		if (bannerRootView != null) {
			bannerRootView.removeAllViews();
			bannerRootView = null;
		}

		if (mNativeAdListener != null) {
			mNativeAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// Callbacks that arrive after this point check isTimeOut and stop.
		finish();
	}

	private void log(String msg) {
		// The tag is rebuilt from the config's platId on every call, replacing the value set at
		// class load.
		TAG = adPlatConfig.platId + "------GDT Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
