/*
 * Requests one native ad through the ad SDK, downloads its first image with Volley and builds a
 * banner view by hand before handing it to the base adapter. startRequestAd reads the app and
 * placement ids and calls getAdSlot, which sets adWidth and adHeight. It then loads the ad, and
 * the result arrives at mNativeBannerAdListener. On success the listener queues an image request,
 * and its callback reports success and calls initBannerView. initBannerView lays out the image,
 * texts and labels and registers them for clicks. onFinishClearCache cancels the pending image
 * request and drops the references the adapter holds.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * CSJ 头条自渲染横幅
 */

public class TTAdNativeBannerAdapter extends DAUBannerAdapter {

	/**
	 * Platform id, also used as the prefix of every log tag.
	 */
	public static final int ADPLAT_ID = 650;
	// 渠道log 标志
	private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";
	/**
	 * Ad from the latest successful load; initBannerView reads its title and description again, so
	 * it must stay set until the view is built.
	 */
	private TTNativeAd mTTNativeAd;
	/**
	 * Both stay -1 until getAdSlot runs; initBannerView uses them as the banner's layout size.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	/**
	 * Screen density, filled in by initBannerView before any size is derived from it.
	 */
	private float density = 0;
	private RelativeLayout bannerRootView = null;

	/**
	 * Pending image download, kept so onFinishClearCache can cancel it.
	 */
	ImageRequest mImageRequest;
	private VolleySingleton singleton;

	public TTAdNativeBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// adIdVals is expected as "appid,pid"; extra fields after the second are ignored, and
		// fewer than two make the request fail at once.
		String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids : " + ids);

		if (ids.length >= 2) {
			String appid = ids[0];
			String pid = ids[1];

			log("appid : " + appid);
			log("pid : " + pid);

			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}

			// ctx is cast to Activity here and in every callback, so this adapter needs an
			// Activity context.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}

			// 实例化volley
			singleton = VolleySingleton.getInstance(UserApp.curApp());

			TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);

			log("adNative : " + adNative);

			// getAdSlot must run first because it fills adWidth and adHeight for the later layout;
			// true only means the load was issued, and the result comes to the listener.
			AdSlot adSlot = getAdSlot(pid);
			adNative.loadNativeAd(adSlot, mNativeBannerAdListener);

			return true;
		}
		return false;
	}


	TTAdNative.NativeAdListener mNativeBannerAdListener = new TTAdNative.NativeAdListener() {
		@Override
		public void onError(final int paramInt, final String paramString) {
			// Once the base class has flagged a timeout, late results are dropped so failure or
			// success is not reported twice.
			if (!isTimeOut) {
				if (ctx != null && !((Activity) ctx).isFinishing()) {
					String errCode = "paramInt : " + paramInt + " paramString : " + paramString;
					log(" 请求失败 msg : " + errCode);
					notifyRequestAdFail(errCode);
				}
			}
		}

		@Override
		public void onNativeAdLoad(List<TTNativeAd> ads) {
			if (!isTimeOut) {
				if (ctx != null && !((Activity) ctx).isFinishing()) {
					log(" 请求成功  ");

					// A null or empty list ends the callback with no further notification.
					if (ads == null || ads.size() < 1) {
						return;
					}
					mTTNativeAd = ads.get(0);

					String title = mTTNativeAd.getTitle();
					String deString = mTTNativeAd.getDescription();
					String reString = mTTNativeAd.getSource();
					// Only the first image is used; an empty image list is treated as a failed
					// request.
					if (mTTNativeAd.getImageList() == null || mTTNativeAd.getImageList().isEmpty()) {
						notifyRequestAdFail("图片列表为空");
						return;
					}
					String imageUri = mTTNativeAd.getImageList().get(0).getImageUrl();
					int mode = mTTNativeAd.getImageMode();

					log(" title : " + title);
					log(" deString : " + deString);
					log(" reString : " + reString);
					log(" imageUri : " + imageUri);
					log(" mode : " + mode);

					if (!TextUtils.isEmpty(imageUri)) {

						// Width and height limits of 0 let Volley decode the image at full size;
						// RGB_565 halves memory per pixel compared with ARGB_8888.
						mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								if (ctx != null && !((Activity) ctx).isFinishing()) {

									if (response != null) {
										// Success is reported before the view exists, so the
										// banner is attached only after this notification.
										notifyRequestAdSuccess();
										initBannerView(response);
									} else {
										notifyRequestAdFail("请求图片错误");
									}

								}
							}
						}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								notifyRequestAdFail("请求图片失败");
							}
						});

						singleton.addToRequestQueue(mImageRequest);

					}
				}
			}
		}
	};

	private void initBannerView(Bitmap bitmap) {

		// Sizes below use the half-density rule value*density/2+0.5; with density 3 the 40-unit
		// logo becomes (int)60.5 = 60 px.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		bannerRootView = new RelativeLayout(ctx);
		int height = adHeight;
		// The same params object is used for the outer root and for the inner white bannerView, so
		// both take the adWidth by adHeight size.
		RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(adWidth,
				height);
		bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bannerRootView.setLayoutParams(bannerViewParams);

		RelativeLayout bannerView = new RelativeLayout(ctx);
		bannerView.setBackgroundColor(Color.WHITE);
		if (bannerRootView != null) {
			bannerRootView.addView(bannerView, bannerViewParams);
		}

		ImageView imageView = new ImageView(ctx);
		// A fixed id lets the title and description be placed RIGHT_OF the image.
		imageView.setId(1);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerView.addView(imageView);

		if (bitmap != null) {
			RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(ctx, bitmap, false);
			// The left margin is in raw pixels, not scaled by density.
			imageVeiwParams.setMargins(12, 0, 0, 0);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(imageVeiwParams);
		}

		ImageView logoView = new ImageView(ctx);
		logoView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);

		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				(int) (40 * density / 2 + 0.5f), (int) (40 * density / 2 + 0.5f));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		logoParams.setMargins(0, 0, 8, 4);

		logoView.setLayoutParams(logoParams);
		bannerView.addView(logoView);

		// The texts are read from mTTNativeAd, so it must not have been cleared between the load
		// and this call.
		String title = mTTNativeAd.getTitle();
		String desc = mTTNativeAd.getDescription();

		TextView titleView = new TextView(ctx);

		if (title != null && !title.isEmpty()) {
			titleView.setText(title);
			titleView.setTextSize(15);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextColor(Color.BLACK);

			TextPaint titlePaint = titleView.getPaint();
			titlePaint.setFakeBoldText(true);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleView.setLayoutParams(titleParams);
			titleParams.setMargins(12, 0, 0, 0);
			titleView.setGravity(Gravity.CENTER_VERTICAL);

			bannerView.addView(titleView);
		}

		TextView descView = new TextView(ctx);

		if (desc != null && !desc.isEmpty()) {
			descView.setText(desc);
			descView.setTextSize(10);
			descView.setTextColor(Color.BLACK);
			descView.setSingleLine();
			descView.setEllipsize(TextUtils.TruncateAt.END);

			RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int) (50 * density / 2 + 0.5f));
			descParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			descParams.setMargins(12, 0, 0, 0);
			descView.setLayoutParams(descParams);
			descView.setGravity(Gravity.CENTER_VERTICAL);
			bannerView.addView(descView);
		}

		// Semi-transparent dark "广告" label pinned to the bottom left of the banner.
		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv_adStr.setTextColor(android.graphics.Color.WHITE);
		tv_adStr.setTextSize(9);
		tv_adStr.setText("广告");

		RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adparams.setMargins(4, 0, 0, 4);
		tv_adStr.setLayoutParams(adparams);
		bannerView.addView(tv_adStr);

		// These views trigger normal clicks, while bannerView is passed as the creative view; only
		// onAdClicked is forwarded to the base class as a click.
		List<View> clickViewList = new ArrayList<View>();
		clickViewList.add(imageView);
		clickViewList.add(logoView);
		clickViewList.add(titleView);
		clickViewList.add(descView);
		clickViewList.add(tv_adStr);

		List<View> creativeViewList = new ArrayList<View>();
		creativeViewList.add(bannerView);

		mTTNativeAd.registerViewForInteraction(bannerRootView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
			@Override
			public void onAdShow(TTNativeAd ad) {
				log(" onAdShow 展示 ");
			}

			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				log(" onAdCreativeClick 点击 ");
			}

			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
				log(" onAdClicked 点击 ");
				notifyClickAd();
			}
		});

		// The finished banner is handed to the base adapter only after click registration.
		addAdView(bannerRootView);
	}

	/**
	 * Fits the bitmap to the screen width, then caps its height at the half-density value of 100;
	 * the boolean argument is unused.
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean is) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels;

		int image_width = bitmap.getWidth();
		int image_height = bitmap.getHeight();
		// Example: screen 1080 px wide, image 640x100 and density 3 give scale 1.6875 and height
		// 168.75. That exceeds the cap of 150, so scale becomes 150.5/100 and the view is 963x150.
		float scale = screenWidth / image_width;
		// 图片高度不超过 100 个半密度单位
		if (image_height * scale > (int) (dm.density * 100 / 2 + 0.5f)) {
			scale = (dm.density * 100 / 2 + 0.5f) / image_height;
		}

		int imageViewWidth = (int) (image_width * scale);
		int imageViewHeight = (int) (image_height * scale);

		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		return imageViewParams;
	}

	/**
	 * Sets adWidth and adHeight as side effects and asks the SDK for one banner-type native ad
	 * sized to them.
	 */
	private AdSlot getAdSlot(String pid) {

		int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
		// The shorter screen side is used, so the banner width does not depend on orientation.
		adWidth = screenWidth >= screenHeigth ? screenHeigth : screenWidth;
		// Integer maths keeps a 32:5 ratio; a 1080x1920 screen gives 5*1080/32 = 5400/32 = 168
		// after truncation.
		adHeight = 5 * adWidth / 32;

		log("getAdSlot adWidth ： " + adWidth);
		log("getAdSlot adHeight ： " + adHeight);

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(adWidth, adHeight)
				.setNativeAdType(AdSlot.TYPE_BANNER)
				.setAdCount(1)
				.build();

		return adSlot;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	/**
	 * Cancels the in-flight image download and drops the ad, view, Volley and listener references;
	 * a later listener callback would then see null fields.
	 */
	@Override
	public void onFinishClearCache() {

		if (mImageRequest != null) {
			mImageRequest.cancel();
			mImageRequest = null;
		}

		if (bannerRootView != null) {
			bannerRootView = null;
		}

		if (mTTNativeAd != null) {
			mTTNativeAd = null;
		}

		if (singleton != null) {
			singleton = null;
		}

		if (mNativeBannerAdListener != null) {
			mNativeBannerAdListener = null;
		}
	}

	/**
	 * Called by the base class when the request runs too long; late SDK callbacks are also ignored
	 * through isTimeOut.
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");

		finish();
	}

	/**
	 * Same half-density conversion used inline above: val 40 at density 3 gives 60.
	 */
	public static int changeDensity(Context context, int val) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(((float)val)*density/2+0.5f);
	}

	/**
	 * Goes through DAULogger.LogDByDebug with the platform tag prefixed.
	 */
	private void log(String msg){
		DAULogger.LogDByDebug(TAG + msg);
	}
}
