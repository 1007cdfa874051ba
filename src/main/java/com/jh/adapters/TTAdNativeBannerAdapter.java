/*
 * Shows one native ad as a banner. startRequestAd parses "appid,pid" and queues a load. getAdSlot
 * sizes the slot from the shorter screen side at a 32:5 ratio and stores adWidth and adHeight.
 * onNativeAdLoad keeps the first ad in mTTNativeAd and downloads its first image through Volley.
 * On a good bitmap, initBannerView builds a RelativeLayout with image, title, description, logo
 * and label, registers it with the SDK, and adds it to the banner parent. onFinishClearCache
 * cancels the download and drops these references. A late image callback does nothing once
 * mTTNativeAd is null.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNativeBannerAdapter extends DAUBannerAdapter {
	// 广告id
	public static final int ADPLAT_ID = 650;
	private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";

	/**
	 * Both stay -1 until getAdSlot runs, which happens before initBannerView reads them.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	private float density = 0.0f;

	private RelativeLayout bannerRootView = null;

	/**
	 * Kept so onFinishClearCache can cancel a download still in flight.
	 */
	ImageRequest mImageRequest;
	private TTNativeAd mTTNativeAd;
	private VolleySingleton singleton;

	public TTAdNativeBannerAdapter(ViewGroup adsParent, Context context,
			DAUBannerConfig adzInfo, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener coreListener) {

		super(adsParent, context, adzInfo, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		String ids = adPlatConfig.adIdVals;

		String[] mAppIds = ids.split(",");
		log("ids : " + ids);
		// Fewer than two parts, such as "123" or "123,", means no request.
		if (mAppIds.length < 2) {
			return false;
		}
		String appid = mAppIds[0];
		final String pid = mAppIds[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}
		// The cast requires ctx to be an Activity. A finishing Activity gets no request.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Must be set before onNativeAdLoad, which queues the image request on it.
		singleton = VolleySingleton.getInstance(UserApp.curApp());

		final TTAdNative adNative = TTAdManagerHolder.getInstance()
				.createAdNative(ctx, appid);
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				log("adNative : " + adNative);
				AdSlot adSlot = getAdSlot(pid);
				adNative.loadNativeAd(adSlot, mNativeBannerAdListener);
			}
		});

		return true;
	}

	/************************************ 头条aar广告 Banner ***********************************************************************************/

	// 初始化自定义布局
	private void initBannerView(Bitmap bitmap) {
		// 设置bannerView的宽高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// density scales the logo and text heights with x*density/2+0.5. With density 3, the 40
		// logo size becomes (int)60.5 = 60 px.
		density = dm.density;

		bannerRootView = new RelativeLayout(ctx);
		// The same LayoutParams object sizes both the root and, at the addView below, the inner
		// white container.
		int width = adWidth;
		int height = adHeight;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bannerRootView.setLayoutParams(layoutParams);

		// 1、创建容器
		RelativeLayout nativeView = new RelativeLayout(ctx);
		nativeView.setBackgroundColor(Color.WHITE);
		// 把容器加入到父容器中去
		if (null != bannerRootView) {
			bannerRootView.addView(nativeView, layoutParams);
		}

		// 2、获取原始广告的多个原生元素
		// 图片
		ImageView imageView = new ImageView(ctx);
		// The fixed id lets the title and description be placed RIGHT_OF the image.
		imageView.setId(1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		nativeView.addView(imageView);
		if (null != bitmap) {
			RelativeLayout.LayoutParams params = getPictureParams(ctx, bitmap,
					false);
			// Margins here and below are raw pixels, not scaled by density.
			params.setMargins(12, 0, 0, 0);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(params);
		}

		// 广告图标
		ImageView adLogoView = new ImageView(ctx);
		// The logo drawable is looked up by name at run time through CtUrlHelper.
		int resID = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
		adLogoView.setBackgroundResource(resID);
		adLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams(
				(int)(40 * density / 2.0f + 0.5f),
				(int)(40 * density / 2.0f + 0.5f));
		adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		adLogoParams.setMargins(0, 0, 8, 4);
		adLogoView.setLayoutParams(adLogoParams);
		nativeView.addView(adLogoView);

		// 标题
		String title = mTTNativeAd.getTitle();
		// 描述
		String deString = mTTNativeAd.getDescription();
		// 文字
		TextView tView = new TextView(ctx);
		// With an empty title this TextView is never attached, yet it is still put in clickViews
		// below. The same holds for the description view.
		if (null != title && !title.isEmpty()) {
			tView.setText(title);
			tView.setTextSize(15);
			tView.setSingleLine();
			tView.setEllipsize(TextUtils.TruncateAt.END);
			tView.setTextColor(Color.BLACK);
			tView.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int)(50 * density / 2.0f + 0.5f));
			tParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			tParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			tView.setLayoutParams(tParams);
			tParams.setMargins(12, 0, 0, 0);
			tView.setGravity(Gravity.CENTER_VERTICAL);
			nativeView.addView(tView);
		}

		TextView tViewDes = new TextView(ctx);
		if (null != deString && !deString.isEmpty()) {
			tViewDes.setText(deString);
			tViewDes.setTextSize(10);
			tViewDes.setTextColor(Color.BLACK);
			tViewDes.setSingleLine();
			tViewDes.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams tParamsDe = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(int)(50 * density / 2.0f + 0.5f));
			tParamsDe.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			tParamsDe.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			tParamsDe.setMargins(12, 0, 0, 0);
			tViewDes.setLayoutParams(tParamsDe);
			tViewDes.setGravity(Gravity.CENTER_VERTICAL);
			nativeView.addView(tViewDes);
		}

		// The dark semi-transparent label is always added at the bottom left.
		TextView tViewAp = new TextView(ctx);
		tViewAp.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tViewAp.setTextColor(Color.WHITE);
		tViewAp.setTextSize(9);
		tViewAp.setText("广告");
		RelativeLayout.LayoutParams tParamsAp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tParamsAp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		tParamsAp.setMargins(4, 0, 0, 4);
		tViewAp.setLayoutParams(tParamsAp);
		nativeView.addView(tViewAp);

		// 3、注册原生元素
		List<View> clickViews = new ArrayList<View>();
		clickViews.add(imageView);
		clickViews.add(adLogoView);
		clickViews.add(tView);
		clickViews.add(tViewDes);
		clickViews.add(tViewAp);

		List<View> creativeViews = new ArrayList<View>();
		// 点击后开始下载的区域
		creativeViews.add(nativeView);

		mTTNativeAd.registerViewForInteraction(bannerRootView, clickViews,
				creativeViews, new TTNativeAd.AdInteractionListener() {

					@Override
					public void onAdShow(TTNativeAd arg0) {
						log(" onAdShow 展示 ");
					}

					@Override
					public void onAdCreativeClick(View arg0, TTNativeAd arg1) {
						log(" onAdCreativeClick 点击 ");
					}

					@Override
					public void onAdClicked(View arg0, TTNativeAd arg1) {
						log(" onAdClicked 点击 ");
						// Only onAdClicked is forwarded as a click. Show and creative-click events
						// are only logged.
						notifyClickAd();
					}
				});

		// 4、加上注册原始广告的View（整个view）
		addAdView(bannerRootView);
	}

	TTAdNative.NativeAdListener mNativeBannerAdListener = new TTAdNative.NativeAdListener() {
		public void onError(int paramInt, String paramString) {
			// Errors after time-out, or after the Activity starts finishing, are not reported.
			if (!isTimeOut && ctx != null
					&& (!((Activity) ctx).isFinishing())) {
				String msg = "paramInt : " + paramInt + " paramString : "
						+ paramString;
				log(" 请求失败 msg : " + msg);
				notifyRequestAdFail(msg);
			}
		}

		public void onNativeAdLoad(List<TTNativeAd> ads) {
			if (!isTimeOut && ctx != null
					&& (!((Activity) ctx).isFinishing())) {
				log(" 请求成功  ");
				// A null or empty list returns without reporting success or failure.
				if (null == ads || ads.size() < 1) {
					return;
				}

				mTTNativeAd = ads.get(0);
				String title = mTTNativeAd.getTitle();
				String deString = mTTNativeAd.getDescription();
				String reString = mTTNativeAd.getSource();
				// Only the first image is used. An ad with no image list is reported as a fail.
				if (null == mTTNativeAd.getImageList() || mTTNativeAd.getImageList().isEmpty()) {
					notifyRequestAdFail("图片为空");
					return;
				}
				String imageUri = mTTNativeAd.getImageList().get(0)
						.getImageUrl();
				int mode = mTTNativeAd.getImageMode();
				log(" title : " + title);
				log(" deString : " + deString);
				log(" reString : " + reString);
				log(" imageUri : " + imageUri);
				log(" mode : " + mode);

				// An empty image URL sends no download and reports no outcome.
				if (!TextUtils.isEmpty(imageUri)) {
					// A max width and height of 0 make Volley decode at full size. RGB_565 uses
					// two bytes per pixel.
					mImageRequest = new ImageRequest(imageUri,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bitmap) {
									// mTTNativeAd is null after onFinishClearCache, so a response
									// arriving after clearing is ignored.
									if (mTTNativeAd != null && ctx != null
											&& (!((Activity) ctx).isFinishing())) {
										if (null != bitmap) {
											// Success is reported before the banner view is built
											// and added.
											notifyRequestAdSuccess();
											initBannerView(bitmap);
										} else {
											notifyRequestAdFail("请求图片错误");
										}
									}
								}
							}, 0, 0, ImageView.ScaleType.FIT_XY,
							Bitmap.Config.RGB_565, new Response.ErrorListener() {
								public void onErrorResponse(VolleyError error) {
									// Download errors are reported without the time-out or
									// Activity checks used above.
									notifyRequestAdFail("请求图片失败");
								}
							});

					singleton.addToRequestQueue(mImageRequest);
				}
			}
		}
	};

	/**
	 * Scales the picture to fill the screen width, then caps its height at 100*density/2+0.5.
	 * Example: a 1080 px screen, a 540x300 picture and density 3 give scal 2 and a height of 600.
	 * That exceeds 150, so scal becomes 150.5/300, giving 270x150.
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context context,
			Bitmap picture, boolean isIcon) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float screenWidth = dm.widthPixels;
		int pictureWidth = picture.getWidth();
		int pictureHeight = picture.getHeight();
		float scal = screenWidth / (float) pictureWidth;
		// The cap is truncated to an int for the comparison, but the untruncated float is used for
		// the new scale.
		if (scal * pictureHeight > (int) (100 * dm.density / 2.0f + 0.5f)) {
			scal = (100 * dm.density / 2.0f + 0.5f) / (float) pictureHeight;
		}
		int newWidth = (int) (pictureWidth * scal);
		int newHeiht = (int) (pictureHeight * scal);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				newWidth, newHeiht);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		return params;
	}

	private AdSlot getAdSlot(String posID) {
		int espectedImgWidth = BaseActivityHelper.getScreenWidth(ctx);
		int espectedImgHeight = BaseActivityHelper.getScreenHeight(ctx);
		// Uses the shorter screen side in either orientation. For 1080x1920, adWidth is 1080 and
		// adHeight is 1080*5/32 = 168 after integer division.
		adWidth = espectedImgWidth < espectedImgHeight?espectedImgWidth:espectedImgHeight;
		adHeight = adWidth*5/32;
		log("getAdSlot adWidth ： "+adWidth);
		log("getAdSlot adHeight ： "+adHeight);
		
		// Native ad type 1 with a count of 1 asks for a single banner-type ad.
		AdSlot adSlot = new AdSlot.Builder()
			    .setCodeId(posID)
			    .setSupportDeepLink(true)
			    .setImageAcceptedSize(adWidth, adHeight)
			    .setNativeAdType(1)	// banner类型
			    .setAdCount(1)
			    .build(); 
		return adSlot;
	}

	public static int changeDensity(Context context, int px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		// Uses the same scaling as the inline sizes. With density 2 the px value comes back
		// unchanged.
		return (int) (px * density / 2.0f + 0.5f);
	}

	@Override
	public void onFinishClearCache() {
		if (null != mImageRequest) {
			// Cancelling stops Volley from delivering the response or error callbacks for this
			// image.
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
		// Drops this adapter's reference to the native-ad listener.
		if (mNativeBannerAdListener != null) {
			mNativeBannerAdListener = null;

		}
	}

	/**
	 * Pause and resume need no work in this adapter.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void requestTimeOut() {
		log(" requestTimeOut");
		// A time-out ends the adapter through the base class finish().
		finish();
	}

	private void log(String msg) {
		// The tag is rebuilt from platId on every log call.
		TAG = adPlatConfig.platId + "------TTAd Native Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
