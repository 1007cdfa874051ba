/*
 * Splash counterpart of the interstitial adapter, using the same request path: JSON config, a
 * NativeAD loading one ad, and a Volley image fetch. Here initView shows the ad at once instead of
 * waiting for a separate show call. It places the picture at screen size into an existing
 * RelativeLayout found by R.id.telnenor_layout_iv in the activity's decor view. showSkipButton
 * then adds a skip image, a countdown number and a "skip" label, and starts a one-second Timer
 * that counts timeNumber down on the UI thread and calls closeAd at zero. closeAd is also reached
 * from the skip label and the logo, and notifies close unless the activity is finishing or no
 * layout was found.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;
import com.weltaria.game.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GDTSplashCustomAdapter extends MMUWelcomeCustomAdapter implements
		NativeAD.NativeAdListener {

	private static final String TAG = "GDT Native Splash";
	public final static int ID = 321;

	private Activity activity;
	private NativeAD nativeAD;
	private RelativeLayout rootView = null;
	private VolleySingleton singleton;

	private NativeADDataRef data = null;

	/**
	 * Seconds left on the countdown, shown next to the skip label; the timer decrements it and it
	 * is never reset, so it holds for one showing per instance.
	 */
	private int timeNumber = 5;

	public GDTSplashCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
		super(config, ration);
	}

	@Override
	public void startRequestAd() {
		UserApp.LogD(TAG, "------广告开始");
		activity = this.getMMUActivity();
		singleton = VolleySingleton.getInstance(UserApp.curApp());
		// A NativeAD cannot be built without an activity, so the request fails at once.
		if (activity == null) {
			notifyMMUAdRequestAdFail();
		} else {
			try {
				// getAPPID must return a JSON object with "APPID" and "PLACEMENTID"; a parse error
				// or missing key is caught and reported as a request failure.
				JSONObject jsonObject = new JSONObject(getAPPID());
				String APPID = jsonObject.getString("APPID");
				String PLACEMENTID = jsonObject.getString("PLACEMENTID");

				nativeAD = new NativeAD(activity, APPID, PLACEMENTID, this);
				nativeAD.setBrowserType(BrowserType.Default);
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
				nativeAD.loadAD(1);

			} catch (Exception e) {
				e.printStackTrace();
				notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
	}

	@Override
	public void onFinishClearCache() {
		UserApp.LogD(TAG, "------广告销毁");
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> adDataRef) {

		if (adDataRef != null && adDataRef.size() != 0) {
			// Only the first ad is used, matching the loadAD(1) request.
			data = adDataRef.get(0);
			UserApp.LogD(TAG, "开始请求网络图片");
			String imagePath = data.getImgUrl();

			if (imagePath != null && (!imagePath.isEmpty())) {
				// Volley decodes at full size because both max dimensions are 0, and RGB_565 uses
				// two bytes per pixel.
				ImageRequest imageRequest = new ImageRequest(imagePath,
						loadPicLinstener, 0, 0, ImageView.ScaleType.FIT_XY,
						Bitmap.Config.RGB_565, loadPicErrorLinstener);
				singleton.addToRequestQueue(imageRequest);
			} else {
				UserApp.LogD(TAG, "URL为空");
				notifyMMUAdRequestAdFail();
			}
		} else {
			notifyMMUAdRequestAdFail();
		}
	}

	private Response.Listener<Bitmap> loadPicLinstener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap response) {
			initView(response);
		}
	};

	private Response.ErrorListener loadPicErrorLinstener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			UserApp.LogD(TAG, "网络图片请求失败");
			notifyMMUAdRequestAdFail();
		}
	};

	private void initView(final Bitmap bitmap) {
		UserApp.LogD(TAG, "网络图片请求成功,展示广告");

		// 获取显示广点通图片的父布局
		rootView = (RelativeLayout) activity.getWindow().getDecorView()
				.findViewById(R.id.telnenor_layout_iv);

		ImageView picView = new ImageView(activity);
		picView.setId(1);
		picView.setScaleType(ImageView.ScaleType.FIT_XY);

		picView.setImageBitmap(bitmap);
		picView.setOnClickListener(adClickListener);

		// 设置图片在Layout中的位置，并将图片添加到Layout中。
		RelativeLayout.LayoutParams params = getPictureParams(activity, bitmap,
				true);
		rootView.addView(picView, params);

		// 显示跳过按钮
		showSkipButton(picView);

		// 显示Logo
		final String PREFIX_LOGO = "logo_gdt";
		final String DRAWABLE = "drawable";
		int logoID = this.getIdByName(activity, DRAWABLE, PREFIX_LOGO);
		// Without the logo drawable, neither show success nor exposure is reported for this ad.
		if (-1 == logoID) {
			UserApp.LogD(TAG, "未获取到关闭按钮");
		} else {
			Bitmap logoBitmap = BitmapFactory.decodeResource(
					activity.getResources(), logoID);
			RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			logoLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
					picView.getId());
			logoLayoutParams
					.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
			ImageView logoView = new ImageView(activity);
			logoView.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
			logoView.setOnClickListener(closeClickListener);
			rootView.addView(logoView, logoLayoutParams);

			// Show success goes out after every view is in place, then exposure is reported
			// against the picture view.
			notifyMMUAdShowSuccess();

			// 上报曝光
			data.onExposured(picView);
		}

	}

	private void showSkipButton(ImageView imgView) {
		// 获取屏幕分辨率密度
		float density = activity.getResources().getDisplayMetrics().density;

		ImageView backIm = new ImageView(activity);
		final String SKIP_PREFIX = "ic_ad_skip";
		final String DRAWABLE = "drawable";
		int closePicId = this.getIdByName(activity, DRAWABLE, SKIP_PREFIX);

		if (-1 == closePicId) {
			UserApp.LogD(TAG, "未获取到跳过图片");
		} else {
			// decodeResource can still return null, in which case the skip image keeps
			// WRAP_CONTENT sizing.
			Bitmap backBitmap = closePicId == -1 ? null : BitmapFactory
					.decodeResource(activity.getResources(), closePicId);

			int backWdith = RelativeLayout.LayoutParams.WRAP_CONTENT;
			int backHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
			if (backBitmap != null) {
				// 设置跳过图片
				backIm.setImageBitmap(backBitmap);
				// getWidth() * 1 / 2 is integer division before the 0.5 is subtracted: a 200 or
				// 201 px bitmap gives 100, then 99.5, then 99 px.
				backWdith = (int) (backBitmap.getWidth() * 1 / 2 - 0.5);
				backHeight = backBitmap.getHeight();
			}

			backIm.setImageBitmap(backBitmap);

			RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
					backWdith, backHeight);
			// Right-aligned, with top and right margins of 20 × density, rounded.
			backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			backParams.setMargins(0, (int) (40 * density / 2 + 0.5),
					(int) (40 * density / 2 + 0.5), 0);

			// 倒计时文字
			final TextView timeText = new TextView(activity);
			timeText.setTextSize(15);
			timeText.setId(7);
			timeText.setText(String.valueOf(timeNumber));
			timeText.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// The countdown sits lower and further left than the skip image: top margin 35 ×
			// density, right margin 75 × density.
			timeParams.setMargins(0, (int) (70 * density / 2 + 0.5),
					(int) (150 * density / 2 + 0.5), 0);

			// 跳过按钮
			final TextView skipButton = new TextView(activity);
			skipButton.setText("跳过");
			skipButton.setTextSize(15);
			skipButton.setTextColor(Color.WHITE);
			skipButton.setId(2);
			skipButton.setClickable(true);
			RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Bottom-aligned with the countdown text (id 7) and right margin 35 × density, so the
			// label sits on the same row to the countdown's right.
			skipParams.addRule(RelativeLayout.ALIGN_BOTTOM, timeText.getId());
			skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			skipParams.setMargins(0, 0, (int) (70 * density / 2 + 0.5), 0);
			skipButton.setOnClickListener(closeClickListener);

			rootView.addView(backIm, backParams);
			rootView.addView(timeText, timeParams);
			rootView.addView(skipButton, skipParams);

			// 倒计时
			final Timer timer = new Timer();
			// The first tick comes after 1000 ms, then one every 1000 ms. Timer threads may not
			// touch views, so each tick posts to the UI thread. Starting from 5, the number shows
			// 4, 3, 2, 1, and at 0 (about 5 s) the ad closes.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							timeNumber--;

							timeText.setText(String.valueOf(timeNumber));

							if (timeNumber <= 0) {
								// Stops further ticks once the countdown reaches zero.
								timer.cancel();
								closeAd();
								return;
							}
						}
					});
				}
			}, 1000, 1000);

		}
	}

	View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			if (data != null) {
				data.onClicked(paramView);
			}
			notifyMMUAdClicked();
		}
	};

	View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			closeAd();
		}
	};

	private void closeAd() {
		// Returns without notifying when the activity is finishing or the splash layout was not
		// found.
		if (activity.isFinishing() || rootView == null) {
			return;
		}
		notifyMMUAdCloseed();
		UserApp.LogD(TAG, "关闭广告");
	}

	@Override
	public void onADStatusChanged(NativeADDataRef adData) {

	}

	@Override
	public void onNoAD(int errCode) {
		UserApp.LogD(TAG, "加载失败:" + errCode);
		notifyMMUAdRequestAdFail();
	}

	@Override
	public void onADError(NativeADDataRef adData, int errorCode) {
		notifyMMUAdRequestAdFail();
	}

	/**
	 * 根据名字获取Id
	 */
	public int getIdByName(Context context, String className,
			String name) {
		// Stays -1 when the R class, inner class or field is missing, since every exception is
		// caught.
		int id = -1;
		String packageName = null;
		String innerName = null;
		try {
			packageName = context.getPackageName();
			// 通过包名得到Class
			Class<?> rClass = Class.forName(packageName + ".R");
			// 得到它的所有内部类
			Class<?>[] rClassArr = rClass.getClasses();
			Class<?> desireClass = null;

			// 拿到需要的类
			for (int i = 0; i < rClassArr.length; i++) {
				// Takes the part after '$' in names like "pkg.R$drawable" and compares it with
				// className.
				innerName = rClassArr[i].getName().split("\\$")[1];
				if (innerName.equals(className)) {
					desireClass = rClassArr[i];
					break;
				}
			}
			if (desireClass != null)
				// 获得资源id
				id = desireClass.getField(name).getInt(desireClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 设置图片在Layout中的位置。
	 * 
	 * @param isFull
	 *            true 设备全屏显示
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context ctx,
			Bitmap bitmap, boolean isFull) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Floats here, so the 0.8 products and the rate below are fractional before they are cast
		// to int.
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;

		// 全屏时使用屏幕尺寸
		int m_image_width = (int) screenWidth;
		int m_image_height = (int) screenHeight;
		if (!isFull) {
			m_image_width = bitmap.getWidth();
			m_image_height = bitmap.getHeight();
			float rate;
			rate = (float) (screenWidth * 0.8 / m_image_width);
			if (m_image_height * rate >= (screenHeight * 0.8)) {
				// Falls back to height-based scaling when width-based scaling would make the
				// picture taller than 80% of the screen.
				rate = (float) (screenHeight * 0.8 / m_image_height);
			}
			m_image_width = (int) (m_image_width * rate);
			m_image_height = (int) (m_image_height * rate);
		}

		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				m_image_width, m_image_height);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return imageViewParams;

	}
}
