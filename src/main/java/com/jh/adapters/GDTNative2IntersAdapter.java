/*
 * Turns a GDT native unified ad into an interstitial. startRequestAd reads an app id and unit id
 * and starts a one-ad load. The load listener then downloads the ad's image with Volley and
 * reports success only once the bitmap arrives. startShowAd builds a dimmed full-screen overlay
 * with the image centred in a NativeAdContainer and a close button above it, adds it to the
 * activity, and binds the ad so exposures and clicks are reported. The success flag, the bitmap
 * and the ad data are shared between these steps, so showing must follow a successful load.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {
	public final static int ADPLAT_ID = 667;
	private static String TAG = ADPLAT_ID+"------GDT Native 2.0 Inters ";
	private NativeUnifiedAD mAdManager;
	private NativeUnifiedADData mAdData;
	private NativeAdContainer mContainer;
	/**
	 * Load start time in milliseconds, used only to log how long the image download took.
	 */
	private long time = 0;
	private Bitmap mImgBitmap;
	
	
	private RelativeLayout intersRootView = null;
	private ImageView picView = null;
	/**
	 * Set true only when the ad image has downloaded, and returned by isLoaded. It is reset on
	 * each new request, on any failure, on close and on cache clear.
	 */
	private boolean isRquestSuccess = false;
	/**
	 * Resolved again on every request; if the close drawable cannot be found, the request is
	 * refused.
	 */
	private int closePicId = -1;
	private VolleySingleton singleton;
	private ImageRequest imageRequest;
	private  Size picSize;

	public GDTNative2IntersAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener adlistener) {
		super(ctx, config, adPlatConfig, adlistener);
	}

	/**
	 * Returns true only when the SDK load has been started; the outcome arrives later through
	 * mNativeADUnifiedListener. It returns false if the close resource is missing, if adIdVals has
	 * fewer than two comma-separated parts or an empty one, or if the activity is finishing. For
	 * example, "111,222,333" gives appId "111" and unit "222", and the third part is ignored.
	 */
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isRquestSuccess = false;

		closePicId = CtUrlHelper
				.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
		if (-1 == closePicId) {
			log("未找到关闭按钮");
			return false;
		}
		String adIdVals = adPlatConfig.adIdVals;
		String appId;
		String adUnitID;
		time = System.currentTimeMillis();
		String[] adIdList = adIdVals.split(",");
		if (adIdList.length >= 2) {
			appId = adIdList[0];
			adUnitID = adIdList[1];
		} else {
			return false;
		}

		if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(adUnitID)){
			return false;
		}
		// ctx is cast to Activity here and in every callback, so the adapter needs an Activity
		// context.
		if (null != ctx && !((Activity) ctx).isFinishing()) {
			log(" appid : " + appId);
			log(" pid : " + adUnitID);
			singleton = VolleySingleton.getInstance(UserApp.curApp());
			singleton = VolleySingleton.getInstance(UserApp.curApp());
			mAdManager = new NativeUnifiedAD(ctx, appId, adUnitID, mNativeADUnifiedListener);
			// Asks for a single ad; onADLoaded uses only the first entry.
			mAdManager.loadData(1);
			return true;
		}
		return false;
	}

	

	/**
	 * Call this only after isLoaded is true. The overlay is rebuilt from mImgBitmap on each call,
	 * and that bitmap's size drives the layout.
	 */
	@Override
	public void startShowAd() {
		initIntersView(mImgBitmap);
		Activity activity = ((Activity) ctx);

		if (null == activity || activity.isFinishing()) {
			return;
		}

		if (intersRootView == null) {
			return;
		}

		if (isRquestSuccess) {
			log(" 展示广告");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ViewGroup adsRootView = (ViewGroup) intersRootView.getParent();
			if (null != adsRootView) {
				adsRootView.removeView(intersRootView);
			}
			activity.addContentView(intersRootView, params);
			// Binding runs after the overlay is built, so the container already holds the picture
			// view when the click views are gathered.
			addClickView();
		}

	}
	
	/**
	 * Registers every current child of the container, here only the picture view, as clickable. It
	 * then forwards the SDK's exposure and click events to notifyShowAd and notifyClickAd; status
	 * changes and errors are only logged.
	 */
	private void addClickView() {
		List<View> clickViews = new ArrayList<View>();
        ViewGroup container = mContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            clickViews.add(container.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADStatusChanged() {
            	log("onADStatusChanged");

            }

            @Override
            public void onADExposed() {
            	notifyShowAd();
            	log("onADExposed");

            }

            @Override
            public void onADError(AdError adError) {
            	log("onADError");

            }

            @Override
            public void onADClicked() {
            	notifyClickAd();
            	log("onADClicked");

            }
        });
    }
	@Override
	public boolean isLoaded() {
		return isRquestSuccess;
	}

	// 构建插屏视图：半透明背景、居中图片容器和关闭按钮
	private void initIntersView(Bitmap mImgBitmap) {
		log("网络图片请求成功");
		intersRootView = new RelativeLayout(ctx);
		intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
		// Consuming every touch keeps taps on the dimmed backdrop from reaching the screen
		// underneath.
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 按照图片尺寸居中展示
		picSize = getPictureParams(ctx, mImgBitmap, false);
		RelativeLayout.LayoutParams texParams = new RelativeLayout.LayoutParams(
				picSize.width, picSize.height);
		texParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		picView = new ImageView(ctx);
		picView.setScaleType(ImageView.ScaleType.FIT_XY); // 展示全部图片
		picView.setImageBitmap(mImgBitmap);
		 mContainer = new NativeAdContainer(ctx);
		 // The fixed id lets the close button's ABOVE and ALIGN_RIGHT rules refer to the
		 // container.
		 mContainer.setId(1000);
		 mContainer.addView(picView);
		if (intersRootView != null) {
			intersRootView.addView(mContainer, texParams);
		}

		Drawable closeDrawable = ctx.getResources().getDrawable(
				R.drawable.ic_ad_close_outview);
		int closeWidth = closeDrawable.getIntrinsicWidth();
		int closeHeight = closeDrawable.getIntrinsicHeight();
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				closeWidth, closeHeight);

		// Places the close button just above the image's top right corner, in the space
		// getPictureParams reserves when height limits the scale.
		closeParams.addRule(RelativeLayout.ABOVE,
				mContainer.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT,
				mContainer.getId());
		final Button closeBtn = new Button(ctx);
		closeBtn.setBackgroundDrawable(closeDrawable);
		closeBtn.setId(2);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing detaches the overlay, reports the close and clears the success flag, so
				// isLoaded stays false until a new load succeeds.
				if (intersRootView != null) {
					ViewGroup adsRootView = (ViewGroup) intersRootView
							.getParent();

					adsRootView.removeView(intersRootView);
				}
				notifyCloseAd();
				isRquestSuccess = false;

			}
		});

		if (intersRootView != null) {
			intersRootView.addView(closeBtn, closeParams);
		}
	}
	
	// 按屏幕尺寸的90%等比缩放图片，高度受限时预留关闭按钮的空间
	private Size getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
		float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
		float screenHeight = BaseActivityHelper.getScreenHeight(ctx);
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float width = 0;
		float height = 0;
		if (isFull) {
			width = (int) screenWidth;
			height = (int) screenHeight;
		} else {
			float maxHeight = screenHeight * 0.9f;
			float maxWidth = screenWidth * 0.9f;
			float wscale = maxWidth / bitmapWidth;
			float hscale = maxHeight / bitmapHeight;
			float scale;
			// Equal scales fall into the height branch, which also reserves room for the close
			// button.
			if (hscale > wscale) { // 宽度优先缩放
				scale = wscale;
			} else { // 高度优先缩放
				int btnHeight = CommonUtil.dip2px(ctx, 50);
				scale = (maxHeight - btnHeight) / bitmapHeight;
			}
			width = (int) (bitmapWidth * scale);
			height = (int) (bitmapHeight * scale);
		}

		Size size = new Size();
		size.width = (int) width;
		size.height = (int) height;
		return size;
	}



	class Size {
		public int width;
		public int height;
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Cancels any pending image download, empties and detaches the overlay, drops the load
		// listener and destroys the ad data.
		isRquestSuccess = false;
		if (imageRequest != null) {
			imageRequest.cancel();
		}
		if (intersRootView != null) {
			intersRootView.removeAllViews();

			ViewGroup adsRootView = (ViewGroup) intersRootView.getParent();
			if (null != adsRootView) {
				adsRootView.removeView(intersRootView);
			}
			intersRootView = null;
		}
		if(mNativeADUnifiedListener != null){
			mNativeADUnifiedListener = null;
		}
		if (mAdData !=  null) {
			mAdData.destroy();
		}
		if(mAdManager!=null){
			mAdManager =null;
		}
	}

	private void log(String msg){
		// The tag is rebuilt from the configured platId on every call, so log lines carry the
		// configured id rather than ADPLAT_ID.
		TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters ";
	     DAULogger.LogDByDebug(TAG+msg);
	 }
	
	/**
	 * Each callback first returns silently if the request has timed out or the activity is
	 * finishing, so late results are never reported.
	 */
	NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

		@Override
		public void onADLoaded(List<NativeUnifiedADData> ads) {
			if (isTimeOut || null ==ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (ads == null || ads.size() == 0) {
				log(" ads is null or size = 0");
				isRquestSuccess = false;
				notifyRequestAdFail("ads is null or size = 0");
				return;
			}
			log("广告成功  ads.size() : " + ads.size());
			
			mAdData = ads.get(0);
			final String imgUrl = mAdData.getImgUrl();
			// Width and height limits of 0 make Volley decode the image without downscaling, and
			// RGB_565 stores two bytes per pixel.
			imageRequest = new ImageRequest(imgUrl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(final Bitmap bitmap) {
							if (isTimeOut || null ==ctx || ((Activity) ctx).isFinishing()) {
								return;
							}
							if(bitmap != null){
								log("网络图片请求成功，耗时："+(System.currentTimeMillis() - time)); 
								// Success is reported only after the image arrives, and the bitmap
								// is kept for startShowAd to lay out.
								isRquestSuccess = true;
								notifyRequestAdSuccess();
								mImgBitmap = bitmap;
							}
							
						}
					}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (isTimeOut || null ==ctx || ((Activity) ctx).isFinishing()) {
								return;
							}
							log("网络图片请求失败"); 
							isRquestSuccess = false;
							notifyRequestAdFail("网络图片请求失败");
						}
					});
			singleton.addToRequestQueue(imageRequest);
		}

		@Override
		public void onNoAD(AdError error) {
			if (isTimeOut || null ==ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			// The SDK error code and message are combined into one string for the log and for
			// notifyRequestAdFail.
			String str = String.format("fail code:%s, msg:%s",
					error.getErrorCode(), error.getErrorMsg());
			log(str);
			isRquestSuccess = false;
			notifyRequestAdFail(str);
		}
	};

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// Timeout handling is passed to the inherited finish().
		finish();
	}
	
	
}
