/*
 * Builds a full-screen splash ad overlay on a translucent black background, showing either a
 * bitmap or locally written HTML in a WebView, chosen by the ad type, together with a countdown, a
 * skip label, a close image and an optional logo. Callers construct it, then call initPictureView
 * or initWebView; each sends message 3 on the shared handler once the content is ready. The
 * picture path sends it at once; the web path sends it from the first page start or the first page
 * finish. showCountDown then reschedules itself every second on the same handler until the count
 * reaches zero or skip is tapped. At that point the listener is told and the view removes itself
 * from its parent.
 */
package com.weltaria.adsapi.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.StatisticsData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.Map;

public class DBTSViewUI extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Compared against data.getAdType(): "img" selects the picture path and "html" selects the
	 * WebView path.
	 */
	protected String DBTPIC = "img";
	protected String DBTTEXT = "img_txt";
	protected String DBTCODE = "html";
	private Handler handler;
	private Context ctx;
	private DBTAPIResult data;
	private ImageView picImageView;
	private Bitmap logoBitmap;
	private Bitmap picBitmap;
	/**
	 * Seconds left on the countdown, decremented by showCountDown.
	 */
	private int countTime;
	private DBTIClickListener listener;
	private TextView timeText;
	private WebView webView;
	private String url;
	/**
	 * Set only by a skip click; it stops any countdown tick that is already queued from updating
	 * the view or closing it a second time.
	 */
	private boolean isclose = false;
	/**
	 * True when the URL actions carry a non-empty "atu"; showCloseView then puts its controls into
	 * the overlay layout instead of this view.
	 */
	private boolean isShield = false;
	/**
	 * Page start and finish counters, so statistics and the ready message fire only on the first
	 * callback.
	 */
	private int pageStartCount = 0;
	private int pageFinishCount = 0;
	/**
	 * Cleared by onReceivedError so that a later onPageFinished does not signal readiness.
	 */
	private boolean isWebviewShow = true;
	/**
	 * Appended to the statistics keys.
	 */
	private int adapterID;

	public DBTSViewUI(Context ctx, DBTAPIResult data, Bitmap logoBitmap, Handler handelr, int id,
			DBTIClickListener listener) {
		super(ctx);
		this.ctx = ctx;
		this.data = data;
		this.logoBitmap = logoBitmap;
		// Integer division of the millisecond countdown, so 5500 gives 5.
		countTime = data.getCountDown() / 1000;
		this.listener = listener;
		this.handler = handelr;
		setBackgroundColor(Color.argb(150, 0, 0, 0));
		// Together with onTouch returning true, the overlay consumes every touch so nothing
		// beneath it reacts.
		this.setOnTouchListener(this);
		this.adapterID = id;
		pageStartCount = 0;
		pageFinishCount = 0;
	}

	public void initPictureView(Bitmap bit) {
		// Both the handler and the bitmap are required; either being null makes this return
		// without adding views.
		if ((null == handler) || null == bit) {
			return;
		}
		if (!data.getAdType().equals(DBTPIC)) {
			DBTLogUtils.i_S("DBTS素材类型非Image类型");
		} else {
			picImageView = new ImageView(ctx);
			picImageView.setImageBitmap(bit);
			picImageView.setLayoutParams(getPictureParams(ctx, bit));
			picImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// onClick routes id 1 to onClickAPIView.
			picImageView.setId(1);
			picImageView.setOnClickListener(this);
			this.addView(picImageView);
			// isShield is still false on this path, so the controls are added directly to this
			// view.
			showCloseView(this);
			addLogo(logoBitmap);
			DBTLogUtils.i_S("初始化ImageView");
			handler.sendEmptyMessage(3);
		}

	}

	public void initWebView() {
		if (handler == null) {
			DBTLogUtils.i_S("handler为空");
			return;
		}
		if (null == data) {
			DBTLogUtils.i_S("data为空");
			return;
		}
		if (!data.getAdType().equals(DBTCODE)) {
			DBTLogUtils.i_S("DBTS素材类型非Html类型");
		} else {
			// Posting runs the WebView construction on the handler's thread, after initWebView has
			// returned.
			handler.post(new Runnable() {
				public void run() {
					initWebViewAction();
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewAction() {
		// Writes the HTML to a file and gets back its URL; a null result means no WebView,
		// controls or logo are added.
		url = DBTCommon.writeData("index_splash.html", data.getHtmlUrl());
		if (url != null) {
			DBTLogUtils.i_S("初始化H5广告View");
			LayoutParams params = getWebParams();
			webView = new WebView(ctx);
			setWebViewSetting(webView);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setWebViewClient(new M_WebViewClient());
			// Alerts are confirmed immediately without a dialog, so they never block the page.
			webView.setWebChromeClient(new WebChromeClient() {
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					result.confirm();
					return true;
				}
			});
			webView.loadUrl(url);
			webView.setId(6);
			this.addView(webView, params);

			// Removes itself on the first pre-draw and only logs.
			webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					DBTLogUtils.i_S("WebView绘制完成，需要刷新界面来适配大小");
					webView.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
			addLogo(logoBitmap);
			Map<String, Object> mapAction = data.getUrlAction();
			// isShield must be set before showCloseView runs, because that method reads it. The
			// transparent layout shares the WebView's params and sits above it, turning any tap
			// into an ad click; the controls go inside it so they stay on top.
			if (mapAction.containsKey("atu") != false && mapAction.get("atu") != null
					&& mapAction.get("atu").toString().length() > 0) {
				this.isShield = true;
				RelativeLayout layout = new RelativeLayout(ctx);
				layout.setLayoutParams(params);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View paramView) {
						listener.onClickAPIView(null);

					}

				});
				showCloseView(layout);
				this.addView(layout);

			} else {
				showCloseView(this);
			}
		}
	}

	private void setWebViewSetting(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用js脚本
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	/**
	 * 将H5代码写入本地
	 */
	public String writeData(String fileName, String data) {
		String url = null;
		if (data != null) {
			try {
				File sdCardDir = new File(ctx.getFilesDir().getPath() + "/html/");
				if (!sdCardDir.exists()) {
					sdCardDir.mkdir();
					DBTLogUtils.i_S("新建文件夹:" + sdCardDir.getAbsolutePath());
				}
				File file = new File(sdCardDir.getAbsolutePath() + "/" + fileName);
				if (!file.exists()) {
					file.createNewFile();
					DBTLogUtils.i_S("新建文件:" + file.getAbsolutePath());
				}
				FileOutputStream stream = new FileOutputStream(file);
				stream.write(data.getBytes());
				stream.close();
				url = "file://" + file.getAbsolutePath();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return url;
	}

	public void webAgainshow() {
		// Requires that initWebViewAction has already created webView; it writes to index.html
		// rather than index_splash.html and reloads.
		webView.loadUrl(writeData("index.html", data.getHtmlUrl()));
	}

	@SuppressLint("NewApi")
	private void showCloseView(View view) {
		ImageView backIm = new ImageView(ctx);
		// Stays -1 if the lookup throws, which leaves backBit null and the image view empty at
		// wrap_content size.
		int closeID = -1;

		try {
			closeID = DBTCommon.getIdByName(ctx, "drawable", "ic_ad_skip");
		} catch (Exception e) {
		}
		Bitmap backBit = null;
		if (closeID == -1) {

		} else {

			backBit = BitmapFactory.decodeResource(this.getResources(), closeID);
		}

		// ///add close button
		int backWdith = LayoutParams.WRAP_CONTENT;
		int backHeight = LayoutParams.WRAP_CONTENT;
		if (backBit != null) {
			backIm.setImageBitmap(backBit);
			// Integer half of the width minus 0.5, truncated: an 81-pixel width gives 40 - 0.5 =
			// 39.5, stored as 39.
			backWdith = (int) (1 * backBit.getWidth() / 2 - 0.5);
			backHeight = backBit.getHeight();
		}

		backIm.setImageBitmap(backBit);
		LayoutParams backImageParams = new LayoutParams(backWdith, backHeight);
		backImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		backImageParams.setMargins(0, DBTParamesUtil.changeDensity(ctx, 40),
				DBTParamesUtil.changeDensity(ctx, 40), 0);
		// 添加倒计时
		timeText = new TextView(ctx);
		timeText.setTextSize(15);
		timeText.setId(7);
		timeText.setTextColor(Color.WHITE);
		LayoutParams timeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		timeTextParams.setMargins(0, DBTParamesUtil.changeDensity(ctx, 70),
				DBTParamesUtil.changeDensity(ctx, 150), 0);
		// 添加跳过
		TextView skipText = new TextView(ctx);
		skipText.setText("跳过");
		skipText.setTextSize(15);
		skipText.setTextColor(Color.WHITE);
		skipText.setId(2);
		skipText.setClickable(true);

		LayoutParams skipTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The skip label is aligned to the countdown text through id 7; id 2 sends its clicks to
		// the close branch of onClick.
		skipTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, timeText.getId());
		skipTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		skipTextParams.setMargins(0, 0, DBTParamesUtil.changeDensity(ctx, 70), 0);
		skipText.setOnClickListener(this);
		// The view argument is used only when isShield is set; otherwise the controls always go on
		// this view.
		if (isShield) {
			((ViewGroup) view).addView(backIm, backImageParams);
			((ViewGroup) view).addView(timeText, timeTextParams);
			((ViewGroup) view).addView(skipText, skipTextParams);
		} else {
			this.addView(backIm, backImageParams);
			this.addView(timeText, timeTextParams);
			this.addView(skipText, skipTextParams);
		}
		// Hiding only makes the controls invisible; the countdown still runs and still closes the
		// overlay at zero.
		if (data.getHiddenCountDown()) {
			backIm.setVisibility(View.INVISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			skipText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Pins the logo bottom-right; a null bitmap adds nothing.
	 */
	public void addLogo(Bitmap logoBitmap) {
		if (null == logoBitmap) {
			return;
		} else {
			ImageView logoImageView = new ImageView(ctx);
			logoImageView.setImageBitmap(logoBitmap);
			LayoutParams logoViewParams = null;
			logoViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			this.addView(logoImageView, logoViewParams);
			DBTLogUtils.i_S("logo填充成功+logoImageView");
		}

	}

	/**
	 * Shows the current value and posts a decrement one second later. Starting from 3, it displays
	 * 3, 2, 1, 0 and then closes about three seconds in. timeText must exist, so showCloseView has
	 * to have run first. At zero, a parent must be present for the removal.
	 */
	public void showCountDown() {
		if (timeText != null && !isclose)

		{
			timeText.setText(String.valueOf(countTime));
			if (countTime > 0) {
				handler.postDelayed(new Runnable() {
					public void run() {
						countTime--;
						showCountDown();
					}
				}, 1000);
			} else if (countTime == 0) {
				// The listener is notified before the view detaches itself.
				listener.onClosedOrPassed(null);
				ViewGroup group = (ViewGroup) this.getParent();
				group.removeView(this);
			}
		}
	}

	/**
	 * The image is sized to the display's full pixel dimensions, whatever the bitmap's size, and
	 * FIT_XY stretches it to fit; ctx must be an Activity for the cast.
	 */
	private LayoutParams getPictureParams(Context ctx, Bitmap bit) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float p_screen_width = dm.widthPixels;
		float p_screen_height = dm.heightPixels;
		int m_image_width = (int) p_screen_width;
		int m_image_height = (int) p_screen_height;
		LayoutParams imageViewParams = new LayoutParams(m_image_width, m_image_height);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return imageViewParams;

	}

	private LayoutParams getWebParams() {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return param;
	}

	private class M_WebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			// Schemes other than http and ftp are parsed as intent URIs; a parse failure returns
			// false, which lets the WebView load the URL itself.
			if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
				// 非http/https/ftp链接按Intent交给系统打开
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					return false;
				}

				// The browsable category plus the cleared component and selector leave resolution
				// to activities that accept browsable intents.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					ctx.startActivity(intent);
				} catch (ActivityNotFoundException e) {

					// When nothing handles the intent, returning false lets the WebView attempt
					// the load.
					result = false;
				}
			} else {
				// A web link counts as an ad click and opens in an external viewer; returning true
				// keeps the WebView on its page.
				listener.onClickAPIView(null);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			}
			return result;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler hand, SslError error) {

			// Cancelling aborts any load that raises an SSL error.
			hand.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Fires only on the first finish with no prior error, and only when getIsShowWebView
			// is true; otherwise onPageStarted has already signalled readiness.
			if (pageFinishCount == 0 && isWebviewShow && data.getIsShowWebView()) {
				StatisticsData.getInstance().setData(ctx, DBTConstant.S_SHOW_WB_SUD_KEY + adapterID,
						data.getIsDeBug());
				isWebviewShow = true;
				// 此地显示广告
				handler.sendEmptyMessage(3);
			}
			pageFinishCount++;

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The first start always records the show statistic; when getIsShowWebView is false,
			// readiness is signalled here without waiting for the page to finish.
			if (pageStartCount == 0) {
				StatisticsData.getInstance().setData(ctx, DBTConstant.S_SHOW_WB_KEY + adapterID, data.getIsDeBug());
				if (!data.getIsShowWebView()) {
					StatisticsData.getInstance().setData(ctx, DBTConstant.S_SHOW_WB_SUD_KEY + adapterID,
							data.getIsDeBug());
					handler.sendEmptyMessage(3);

				}

			}
			pageStartCount++;
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Also tells the listener that the web content failed.
			isWebviewShow = false;
			listener.onWebViewFall(null);

		}
	}

	@Override
	public void onClick(View paramView) {
		int id = paramView.getId();
		if (1 == id) {
			listener.onClickAPIView(paramView);
		} else if (2 == id) {
			// Clears every pending callback and message on the shared handler, including countdown
			// ticks, before the listener is notified and the view detaches.
			handler.removeCallbacksAndMessages(null);
			isclose = true;
			listener.onClosedOrPassed(paramView);
			ViewGroup group = (ViewGroup) this.getParent();
			group.removeView(this);

		}

	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return true;
	}

}
