/*
 * Renders a single native ad as a banner. startRequestAd reads the app and placement ids, records
 * the screen density, creates an empty bannerRootView and loads one ad through mNativeAdListener.
 * When an ad arrives, the listener keeps it in nativeData and rejects it if both title and
 * description are empty. If the ad has an icon URL, the listener fetches the icon through the
 * shared Volley queue before reporting success. initBannerView then builds a white 50dp-tall
 * layout with the icon, title, description and logo, passes bannerRootView to addAdView and
 * records the exposure.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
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
	private RelativeLayout bannerRootView = null;
	/**
	 * Display density is captured in startRequestAd and used by initBannerView to turn dp sizes
	 * into pixels; it stays 0 until a request has started.
	 */
	private float density = 0f;
	private NativeAD nativeAD;
	/**
	 * Holds the ad taken from the last load; initBannerView and the banner's click handler both
	 * read it.
	 */
	private NativeADDataRef nativeData = null;
	private VolleySingleton singleton;
	public GDTNativeBannerAdapter(ViewGroup viewgroup,
			Context context,
			DAUBannerConfig dauBannerConfig,
			DAUAdPlatDistribConfig dauAdPlatDistribConfig,
			DAUBannerCoreListener dauBannerCoreListener) {
		super(viewgroup, context, dauBannerConfig, dauAdPlatDistribConfig,
				dauBannerCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug(ADPLAT_ID + "------" + "GDTNative Banner广告开始");
    	// The ids arrive as "appid,pid". Fewer than two parts, or an empty part, makes the method
    	// return false without loading.
    	String[] AdIDS = adPlatConfig.adIdVals.split(",");
    	System.currentTimeMillis();
    	if (AdIDS.length >=2 ){
	    	String appid = AdIDS[0];
			String pid = AdIDS[1];
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return false;
				}
				// The Volley queue for the icon download is obtained from the application object
				// rather than from ctx.
				singleton = VolleySingleton.getInstance(UserApp.curApp());
				DisplayMetrics dm = new DisplayMetrics();
		    	((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		    	density = dm.density;
		    	bannerRootView = new RelativeLayout(ctx);
		    	nativeAD = new NativeAD(ctx, appid, pid, mNativeAdListener);
		    	nativeAD.setBrowserType(BrowserType.Default);
		    	nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
		    	// Only one ad is requested, since the banner shows a single ad.
		    	nativeAD.loadAD(1);
				return true;
			}
    	}
		return false;
	}
	private NativeAD.NativeAdListener  mNativeAdListener = new NativeAD.NativeAdListener(){

		@Override
		public void onADLoaded(List<NativeADDataRef> refs) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
			DAULogger.LogDByDebug("GDTNative Banner 请求成功" + "  ");
			if (refs == null || refs.size() == 0){
				DAULogger.LogDByDebug("GDTNative Banner request failed");
				notifyRequestAdFail("gdt native banner request failed");
				return;
			}
			DAULogger.LogDByDebug("gdt native banner request success");
			// Only the first ad is used, even if more are returned.
			nativeData = refs.get(0);
			String name = nativeData.getTitle();
			String desc = nativeData.getDesc();
			String url = nativeData.getIconUrl();
			// The banner needs at least one line of text, so an ad with only an icon is rejected
			// here.
			if ((name == null || name.isEmpty()) &&
					(desc == null || desc.isEmpty())){
				DAULogger.LogDByDebug("GDTNative Banner 文本为空，没法渲染");
				notifyRequestAdFail("gdt native banner 文本为空，没法渲染");
				return;
			}
			if (url != null && !url.isEmpty()) {
				DAULogger.LogDByDebug("gdt native banner 开始请求网络图片");
				// A maxWidth and maxHeight of 0 tell Volley not to downscale the image, and
				// RGB_565 uses two bytes per pixel.
				ImageRequest request = new ImageRequest(
						url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								// Like the other callbacks, this one checks isTimeOut, so an icon
								// that arrives late does not report success or build the view.
								if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
								if (bitmap != null) {
									DAULogger.LogDByDebug("gdt native banner 网络图片请求成功");
									// Success is reported before the view is built.
									notifyRequestAdSuccess();
									initBannerView(bitmap);
								} else {// 图标请求失败
									DAULogger.LogDByDebug("gdt native inters Icon请求失败");
									notifyRequestAdFail("gdt native inters request failed");
								}
							}
						}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								DAULogger.LogDByDebug("gdt native banner 网络图片请求失败");
								notifyRequestAdFail("gdt native banner request 网络图片请求失败");
							}
						});
				singleton.addToRequestQueue(request);
			} else {
				//无图banner可以没有广告图
				notifyRequestAdSuccess();
				// With no icon URL the banner is built text-only, because initBannerView skips the
				// icon when bitmap is null.
				initBannerView(null);
			}
		}

		@Override
		public void onNoAD(AdError paramAdError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
			String msg = String.format("gdt fail code:%s, msg:%s", paramAdError.getErrorCode(),
					paramAdError.getErrorMsg());
			DAULogger.LogDByDebug("GDTNative Banner 请求失败" + "  msg " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onADError(NativeADDataRef arg0, AdError paramAdError) {
			// Errors reported here are only logged; they do not fail the request.
			DAULogger.LogDByDebug("GDTNative Banner onADError" + " paramAdError : " + paramAdError.toString());
		}

		@Override
		public void onADStatusChanged(NativeADDataRef arg0) {
		}
	};
	private void initBannerView(Bitmap bitmap)
	{
		// The guard is checked again because this can run after an asynchronous icon download and
		// creates views on ctx.
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){return;}
		/********************* rootView添加AdView *********************/
		RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.MATCH_PARENT, (int)(100*density/2+0.5f));
		rootViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (bannerRootView != null){
			bannerRootView.setLayoutParams(rootViewParams);
		}
		/********************* 绘制AdView背景 *********************/
		final RelativeLayout bannerView = new RelativeLayout(ctx);
		bannerView.setBackgroundColor(Color.WHITE);
		// The whole banner is clickable, and each click is forwarded to the SDK ad object before
		// notifyClickAd is called.
		bannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (nativeData != null){
					nativeData.onClicked(arg0);
					notifyClickAd();
				}
			}
		});
		if (bannerRootView != null){
			bannerRootView.addView(bannerView, rootViewParams);
		}
		
		/********************* 绘制AdViewIcon *********************/
		final ImageView imageView = new ImageView(ctx);
		// The fixed id 1 lets the title and description be placed RIGHT_OF the icon. The ImageView
		// is added even without a bitmap, so with no image the text anchors to an empty view at
		// the left.
		imageView.setId(1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerView.addView(imageView);
		if (bitmap != null){
			RelativeLayout.LayoutParams ImageVeiwParams = getPictureParams(ctx, bitmap, false);
			// 25/2 is integer division, so the left margin is 12 px.
			ImageVeiwParams.setMargins(25/2, 0, 0, 0);
			imageView.setImageBitmap(bitmap);
			imageView.setLayoutParams(ImageVeiwParams);
		}
		String name = nativeData.getTitle();
		String desc = nativeData.getDesc();
		
		/********************* 绘制AdView标题 *********************/
		if (name != null && !name.isEmpty()){
			TextView adText = new TextView(ctx);
			adText.setText(name);
			adText.setTextSize(15);
			adText.setSingleLine();
			adText.setEllipsize(TextUtils.TruncateAt.END);
			adText.setTextColor(Color.BLACK);
			TextPaint tp = adText.getPaint();
			tp.setFakeBoldText(true);
			RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(
		             RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			adTextParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
			adTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			// The title and description each take half the banner height, which is 25dp. At
			// density 2.0 that is (int)50.5 = 50 px, with the title at the top and the description
			// at the bottom.
			adTextParams.height = (int)(50*density/2+0.5f);
			adText.setLayoutParams(adTextParams);
			adTextParams.setMargins(25/2, 0, 0, 0);
			adText.setGravity(Gravity.CENTER_VERTICAL);
			bannerView.addView(adText);
		}
		
		/********************* 绘制AdView描述 *********************/
		if (desc != null && !desc.isEmpty()){
			TextView adDesc = new TextView(ctx);
			adDesc.setText(desc);
			adDesc.setTextSize(10);
			adDesc.setTextColor(Color.BLACK);
			adDesc.setSingleLine();
			adDesc.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams adDescParams = new RelativeLayout.LayoutParams(
		             RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			adDescParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
			adDescParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			adDescParams.height = (int)(50*density/2+0.5f);
			adDescParams.setMargins(25/2, 0, 0, 0);
			adDesc.setLayoutParams(adDescParams);
			adDesc.setGravity(Gravity.CENTER_VERTICAL);
			bannerView.addView(adDesc);
		}
		
		/********************* 绘制GDT Logo等 *********************/
		int resid = R.drawable.logo_gdt;
		if (-1 != resid) {
			Bitmap markBitmap = BitmapFactory
					.decodeResource(ctx.getResources(), resid);
			RelativeLayout.LayoutParams markViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			markViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			markViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			ImageView markView = new ImageView(ctx);
			markView.setBackgroundDrawable(new BitmapDrawable(markBitmap));
			bannerView.addView(markView, markViewParams);
		} else {
			DAULogger.LogDByDebug("gdt native banner 未获取到gtd Logo");// 未获取到Logo
		}
		// addAdView receives the root that holds bannerView, and the exposure is recorded only
		// after the view has been handed over.
		addAdView(bannerRootView);

		nativeData.onExposured(bannerView);
	}
	/**
	 * Scales the icon to the screen width, then shrinks it so its height fits the banner. For
	 * example, with a 1080 px screen, density 2.0 and a 200x100 icon, scale 5.4 gives a height of
	 * 540 > 100. The scale then becomes 100.5/100 = 1.005, and the icon ends up 201x100 px.
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean iszoom) {
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float screenWidth  = dm.widthPixels;
		int image_width = bitmap.getWidth();
		int image_height = bitmap.getHeight();
		float scale = screenWidth/image_width;
		if (image_height*scale > (int)(100*dm.density/2+0.5f)){
			scale = (100*dm.density/2+0.5f)/image_height;
		}
		image_width = (int)(image_width*scale);
		image_height = (int)(image_height*scale);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(image_width, image_height);
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		return imageViewParams;
	}
	@Override
	public void onResume() {}
	@Override
	public void onPause() {}
	@Override
	public void onFinishClearCache() {
		// Clears the root's children and drops the view, listener and loader references;
		// nativeData is left as it is.
		if (bannerRootView != null){
			bannerRootView.removeAllViews();
    		bannerRootView = null;
    	}
    	if (mNativeAdListener != null){
    		mNativeAdListener = null; 
    	}
    	if (nativeAD != null){
    		nativeAD = null; 
    	}
	}
	@Override
	public void requestTimeOut() {
		// On timeout the adapter only logs and then defers to the inherited finish().
		DAULogger.LogDByDebug("gdt native banner requestTimeOut");
		finish();
	}
}
