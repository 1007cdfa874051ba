/*
 * Builds a dimmed overlay that shows one ad as either a scaled image or an HTML page in a WebView,
 * with an optional logo and a close control. The constructor creates the overlay and the inner
 * mainLayout. The caller then invokes initPictureView for "img" ads or initWebView for "html" ads.
 * Each path adds the content view first, then the logo, then the close control, because the later
 * views position themselves against the content's id. Clicks, closes and page failures go to the
 * DBTIClickListener, and closing removes this overlay from its parent. Progress is reported to the
 * Handler as empty message 3, and web statistics are recorded by the nested WebViewClient.
 */
package com.weltaria.adsapi.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.StatisticsData;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * WebView生成视图类，处理点击监听等事件
 */

@SuppressLint("ClickableViewAccessibility")
public class DBTIViewUI extends FrameLayout implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Ad type values matched against data.getAdType(): initPictureView only builds for DBTPIC and
	 * initWebView only for DBTCODE.
	 */
	protected String DBTPIC = "img";
	protected String DBTTEXT = "img_txt";
	protected String DBTCODE = "html";

	/**
	 * Set to true on each path that closes and removes this overlay.
	 */
	private boolean isclose = false;
	private Handler handler;
	private DBTIClickListener listener;
	private int adapterID;
	private DBTAPIResult data;
	private Context ctx;
	private Bitmap logoBitmap;
	private RelativeLayout mainLayout;
	/**
	 * Transparent shield laid over the WebView when the ad carries a non-empty "atu" action; it
	 * stays null otherwise, and addLogo checks it before placing an HTML ad's logo.
	 */
	private RelativeLayout layout;
	private ImageView picImageView;//图片
	private WebView webView;
	/**
	 * Location returned by DBTCommon.writeData and loaded into the WebView; a null value skips all
	 * WebView setup.
	 */
	private String url;

	private boolean isFull;//判断全屏开关
	/**
	 * Once true, showCloseButton puts the close control inside the passed view, aligned to that
	 * view's own edges, instead of beside the content in mainLayout.
	 */
	private boolean isShield = false;

	/**
	 * The pre-draw reload makes the page load twice, so these counters limit the statistics and
	 * message 3 to the first start and the first finish.
	 */
	private int pageStartCount = 0;//记录start个数
	private int pageFinishCount = 0;//记录finish个数
	/**
	 * Cleared by onReceivedError, which then stops onPageFinished from recording the show-success
	 * statistic.
	 */
	private boolean isWebviewShow = true;

	/**
	 * DBTIViewUI
	 * @ctx 上下文
	 * @data 广告信息
	 * @logoBitmap 广告logo
	 * @isFull 是否设置全屏
	 * @handler 处理逻辑
	 * @adapterID adpterId
	 * @listener 点击事件监听
	 */

	public DBTIViewUI(Context context, DBTAPIResult data, Bitmap logoBitmap, boolean isFull,
					  Handler handelr, int AdapterID, DBTIClickListener listener) {
		super(context);
		this.ctx = context;
		this.data = data;
		this.logoBitmap = logoBitmap;
		this.isFull = isFull;
		this.listener = listener;
		this.handler = handelr;

		// Half-transparent black background plus a touch listener that consumes every touch make
		// this a modal layer over the screen.
		this.setBackgroundColor(Color.argb(150, 0, 0, 0));
		this.setOnTouchListener(this);
		this.adapterID = AdapterID;
		pageStartCount = 0;
		pageFinishCount = 0;
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(mainParams);
		this.addView(mainLayout);

	}

	/**
	 * 初始化图片
	 *
	 * picBitmap 广告图片
	 */
	public void initPictureView(Bitmap picBitmap) {
		// Does nothing when the handler or bitmap is null; a non-"img" ad type only logs.
		if (handler != null && picBitmap != null) {
			if (data.getAdType().equals(DBTPIC)) {
				picImageView = new ImageView(ctx);
				picImageView.setImageBitmap(picBitmap);

				RelativeLayout.LayoutParams imageViewParams = getPictureParams(ctx, picBitmap);
				picImageView.setLayoutParams(imageViewParams);
				picImageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Id 1 routes taps to onClick's image branch, and addLogo and showCloseButton
				// align their views to this id.
				picImageView.setId(1);
				picImageView.setOnClickListener(this);
				// Added before the logo and close button because their RelativeLayout rules
				// reference this image inside mainLayout.
				mainLayout.addView(picImageView);
				//添加logo
				addLogo(logoBitmap);
				// 添加关闭
				showCloseButton(picImageView);

				DBTLogUtils.i_I("init ImageView");
				// Sent after the image, logo and close control are all in place; for HTML ads the
				// same message comes from M_WebViewClient instead.
				handler.sendEmptyMessage(3);
			} else {
				DBTLogUtils.i_I("Error: \u5f02\u5e38\u586b\u5145\u7c7b\u578b,\u975eImage");
			}
		}
	}

	/**
	 * 初始化WebView
	 */
	public void initWebView() {
		// For "html" ads the actual setup is posted to the handler, so the WebView is created on
		// that handler's thread rather than the caller's.
		if (handler == null) {
			DBTLogUtils.i_I("handler\u4e3a\u7a7a");
		}else if(data == null){
			DBTLogUtils.i_I("data\u4e3a\u7a7a");
		}else {
			if (data.getAdType().equals(DBTCODE)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						initWebViewAction();
					}
				});
			} else {
				DBTLogUtils.i_I("Error: \u5f02\u5e38\u586b\u5145\u7c7b\u578b,\u975ehtml");
			}
		}
	}

	// 初始化WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewAction() {
		DBTLogUtils.i_I("init html");
		// DBTCommon.writeData gets a file name and the ad's HTML URL and returns what the WebView
		// loads.
		url = DBTCommon.writeData("index_inster.html", data.getHtmlUrl());
		if (url!=null) {
			// Computed once so the WebView and, in shield mode, the shield layout share the same
			// centered box.
			RelativeLayout.LayoutParams rllp = getWebParams();

			webView = new WebView(ctx);
			setWebViewSetting(webView);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setWebViewClient(new M_WebViewClient());
			// Alerts are confirmed immediately with no dialog, so a page alert never blocks
			// loading.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					result.confirm();
					return true;
				}
			});
			webView.loadUrl(url);
			// Id 6 is what showCloseButton aligns to in the non-shield case.
			webView.setId(6);
			mainLayout.addView(webView, rllp);

			//添加预绘制监听，首次绘制后重新加载一次页面以适配大小
			webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					DBTLogUtils.i_I("WebView\u7ed8\u5236\u5b8c\u6210\uff0c\u9700\u8981\u5237\u65b0\u754c\u9762\u6765\u9002\u914d\u5927\u5c0f");
					webView.reload();
					webView.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
			//添加logo
			addLogo(logoBitmap);
			// A non-empty "atu" value enables shield mode, where the layout covers the WebView and
			// any tap on it reports a click with a null view.
			Map<String, Object> map = data.getUrlAction();
			if (map.containsKey("atu") && map.get("atu") != null && map.get("atu").toString().length() > 0) {
				// Must be set before showCloseButton(layout) below, which reads it to choose
				// parent-relative placement.
				isShield = true;
				layout = new RelativeLayout(ctx);
				layout.setLayoutParams(rllp);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClickAPIView(null);
					}
				});
				showCloseButton(layout);
				mainLayout.addView(layout);
			} else {
				//添加关闭
				showCloseButton(webView);
			}
		}
	}

	private void setWebViewSetting(WebView webView) {

		WebSettings webSettings = webView.getSettings();
		// Scripts are enabled and may open windows without a user gesture.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // js可以打开新窗口
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	private void showCloseButton(View view) {

		// If the ic_ad_close lookup throws, rid stays -1, and the button gets no background and
		// keeps WRAP_CONTENT size.
		int rid = -1;
		try {
			rid = DBTCommon.getIdByName(ctx, "drawable", "ic_ad_close");
		} catch (Exception e) {
		}
		Drawable drawable = (rid==-1)?null:ctx.getResources().getDrawable(rid);
		// Size precedence is WRAP_CONTENT, then the drawable's intrinsic size, then these server
		// values when both are nonzero, converted by changeDensity.
		int serverWdith = data.getCloseBtnWdith();
		int serverHeight = data.getCloseBtnHeight();
		Button closeButton =  new Button(ctx);

		int close_width = LayoutParams.WRAP_CONTENT;
		int close_height = LayoutParams.WRAP_CONTENT;

		if (drawable != null) {
			close_width = drawable.getIntrinsicWidth();
			close_height = drawable.getIntrinsicHeight();
			closeButton.setBackgroundDrawable(drawable);
		}

		if (serverWdith != 0 && serverHeight !=0) {
			close_width = DBTParamesUtil.changeDensity(ctx,serverWdith);
			close_height = DBTParamesUtil.changeDensity(ctx,serverHeight);
		}

		// Id 2 sends taps on this button to onClick's close branch.
		closeButton.setId(2);
		closeButton.setOnClickListener(this);

		RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(close_width, close_height);

		View lineView = new View(ctx);
		// The line is 2 units wide and as tall as the 70-unit drop minus the button height, so in
		// close type 1 it fills the gap between the raised button and the content.
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(DBTParamesUtil.changeDensity(ctx, 2), DBTParamesUtil.changeDensity(ctx,70) - close_height);
		lineView.setLayoutParams(lineLp);
		View diamondsView = new View(ctx);

		RelativeLayout.LayoutParams diamondsLp = new RelativeLayout.LayoutParams(close_width, close_height);
		diamondsView.setLayoutParams(diamondsLp);

		// These 4 px insets hold for close types 0 and 2; close type 1 overwrites them below.
		if (!isFull) {
			crlp.setMargins(0, 4, 4, 0);
		}

		// Margins are set after addView. This works because each view keeps this same LayoutParams
		// object. For example, if changeDensity(ctx, 70) gives 140 px and the button is 60 px
		// tall, the button sits 140 to 80 px above the anchor's top. The line fills 80 px to 0,
		// with a right margin of half the button width.
		if (data.getCloseType() == 1) {

			if (isShield) {
				crlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);

				lineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				lineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);

				((ViewGroup) view).addView(closeButton, crlp);
				((ViewGroup) view).addView(lineView);

			} else {
				// Aligning to view.getId() only works if view is already a child of mainLayout
				// with a set id, hence the add-content-first order.
				crlp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
				crlp.addRule(RelativeLayout.ALIGN_TOP, view.getId());

				lineLp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
				lineLp.addRule(RelativeLayout.ALIGN_TOP, view.getId());

				mainLayout.addView(closeButton, crlp);
				mainLayout.addView(lineView);
			}
			lineView.setBackgroundColor(Color.WHITE);
			lineLp.setMargins(0,
					-(DBTParamesUtil.changeDensity(ctx, 70) - close_height),
					close_width / 2, 0);
			crlp.setMargins(0, -DBTParamesUtil.changeDensity(ctx, 70), 0, 0);
		} else if (data.getCloseType() == 2) {

			// Close type 2 uses a background-less view the size of the close button as an
			// invisible tap target; it closes directly, not through onClick.
			diamondsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isclose = true;
					listener.onClosedOrPassed(v);

					ViewGroup group = (ViewGroup) getParent();
					group.removeView(DBTIViewUI.this);
				}
			});
			if (isShield) {
				diamondsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				diamondsLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				ViewGroup group = (ViewGroup) view;
				group.addView(diamondsView);
			} else {
				diamondsLp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
				diamondsLp.addRule(RelativeLayout.ALIGN_TOP, view.getId());
				mainLayout.addView(diamondsView);
			}

		} else {
			// Any other close type shows a plain button at the content's top-right, or at the
			// shield's top-right in shield mode.
			if (isShield) {
				crlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				ViewGroup group = (ViewGroup) view;
				group.addView(closeButton, crlp);
			} else {
				crlp.addRule(RelativeLayout.ALIGN_RIGHT,
						view.getId());
				crlp.addRule(RelativeLayout.ALIGN_TOP,
						view.getId());
				mainLayout.addView(closeButton, crlp);
			}
		}
	}

	public void addLogo(Bitmap bitmap) {
		ImageView logoImageView;
		if (bitmap != null) {
			logoImageView = new ImageView(ctx);
			logoImageView.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

			if (isFull) {
				mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
			} else {
				// In windowed mode an image ad's logo goes at the image's bottom-right, and an
				// HTML ad's logo only goes at the shield's bottom-right when the shield already
				// exists.
				if (DBTPIC.equals(data.getAdType()) && picImageView!=null) {
					mlp.addRule(RelativeLayout.ALIGN_BOTTOM,
							picImageView.getId());
					mlp.addRule(RelativeLayout.ALIGN_RIGHT,
							picImageView.getId());
					mainLayout.addView(logoImageView,mlp);
				}else if(DBTCODE.equals(data.getAdType()) && layout!=null){
					mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					layout.addView(logoImageView,mlp);
				}
			}
		}
	}

	/**
	 * Stacks title, subhead and body in a box at the picture's top-left, 40 px down, using ids 3
	 * and 4 to chain the BELOW rules; null texts leave that line empty.
	 */
	private void addText(RelativeLayout mainLayout,ImageView picImage) {
		RelativeLayout relativeLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relaParams.addRule(RelativeLayout.ALIGN_TOP,
				picImage.getId());
		relaParams.addRule(RelativeLayout.ALIGN_LEFT,
				picImage.getId());
		relaParams.setMargins(0, 40, 0, 0);
		mainLayout.addView(relativeLayout, relaParams);

		TextView title = new TextView(ctx);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		titleParams.setMargins(10, 0, 0, 0);
		title.setTextSize(15);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setId(3);
		title.getPaint().setFakeBoldText(true);
		relativeLayout.addView(title, titleParams);

		TextView subtitle = new TextView(ctx);
		RelativeLayout.LayoutParams subparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		subparams.addRule(RelativeLayout.BELOW, title.getId());
		subparams.setMargins(10, 0, 0, 0);

		subtitle.setTextSize(13);
		subtitle.setSingleLine();
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		subtitle.setId(4);
		relativeLayout.addView(subtitle, subparams);

		TextView body = new TextView(ctx);
		RelativeLayout.LayoutParams bodyparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bodyparams.setMargins(10, 0, 0, 0);
		bodyparams.addRule(RelativeLayout.BELOW, subtitle.getId());

		body.setTextSize(10);
		body.setSingleLine();
		body.setEllipsize(TextUtils.TruncateAt.END);
		relativeLayout.addView(body, bodyparams);

		if (data.getTitle() != null) {
			title.setText(data.getTitle());
		}

		if (data.getSubhead() != null) {
			subtitle.setText(data.getSubhead());
		}

		if (data.getText() != null) {
			body.setText(data.getText());
		}
	}

	// 获取图片显示格式
	private RelativeLayout.LayoutParams getPictureParams(Context ctx,Bitmap bitmap) {
		// Casts ctx to Activity to read the screen size, so a non-Activity context throws here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;
		float scale = 1.0f;

		int m_image_width;
		int m_image_height;
		if (isFull) {
			m_image_width = (int) screenWidth;
			m_image_height = (int) screenHeight;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			m_image_width = width;
			m_image_height = height;
			// Fits the bitmap into 80% of the screen width, or 80% of the height if that is
			// tighter. On 1080x1920, a 600x400 bitmap scales by 1.44 to 864x576. A 400x1000 bitmap
			// would reach 2160 high, so it scales by 1.536 to 614x1536.
			scale = (float) (screenWidth * 0.8 / width);

			if ((height * scale) >= screenHeight * 0.8) {
				scale = (float) (screenHeight * 0.8 / height);
			}
			m_image_width = (int) (width * scale);
			m_image_height = (int) (height * scale);
		}

		RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(
				m_image_width, m_image_height);
		picParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		return picParam;
	}

	// 获取WebView显示格式
	private RelativeLayout.LayoutParams getWebParams(){
		RelativeLayout.LayoutParams rllp;

		if (isFull) {
			rllp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			int m_image_height = data.getHeight();
			int m_image_width = data.getWidth();
			// A missing dimension falls back to 480x700 before the same 80% fit. On 1080x1920 this
			// scales by 1.8 to 864x1260, because 1260 stays under 1536.
			if (m_image_height == 0 || m_image_width == 0) {
				m_image_height = 700;
				m_image_width = 480;
			}
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float screenWidth = dm.widthPixels;
			float screenHeight = dm.heightPixels;
			float scale = (float) (screenWidth * 0.8 / m_image_width);
			if ((m_image_height * scale) >= screenHeight * 0.8) {
				scale = (float) (screenHeight * 0.8 / m_image_height);
			}
			m_image_width = (int) (m_image_width * scale);
			m_image_height = (int) (m_image_height * scale);
			rllp = new RelativeLayout.LayoutParams(m_image_width,
					m_image_height);
		}
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return rllp;
	}




	@Override
	public void onClick(View v) {

		// Only ids 1 (image) and 2 (close button) act. An image tap reports a click, and it also
		// closes the overlay when getIsClickClose is true.
		int id = v.getId();
		ViewGroup group;
		if (1 == id) {
			// 点击广告图片
			listener.onClickAPIView(v);
			if (data.getIsClickClose()) {
				isclose = true;
				listener.onClosedOrPassed(v);
				// The cast assumes the overlay is still attached to a ViewGroup parent.
				group = (ViewGroup) getParent();
				group.removeView(DBTIViewUI.this);
			}
		} else if (2 == id) {
			// 点击关闭按钮
			isclose = true;
			listener.onClosedOrPassed(v);

			group = (ViewGroup) getParent();
			group.removeView(DBTIViewUI.this);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Consuming every touch keeps taps on the dimmed area from reaching views behind the
		// overlay.
		return true;
	}

	/**
	 * Records show statistics and drives navigation and failure reporting for the ad WebView,
	 * using the outer view's counters and flags.
	 */
	private class M_WebViewClient extends WebViewClient {

		/***
		 * 首次开始加载页面时统计展示
		 */
		@Override
		public void onPageStarted(WebView view, String url,
								  Bitmap favicon) {

			// Only the first start records the show statistic. When getIsShowWebView is false, the
			// success statistic and message 3 are sent here instead of waiting for onPageFinished.
			if(pageStartCount == 0){
				StatisticsData.getInstance().setData(ctx, DBTConstant.I_SHOW_WB_KEY + adapterID , data.getIsDeBug());
				if (!data.getIsShowWebView()) {
					StatisticsData.getInstance().setData(ctx, DBTConstant.I_SHOW_WB_SUD_KEY + adapterID , data.getIsDeBug());
					handler.sendEmptyMessage(3);
				}
			}
			++pageStartCount;
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * http/https/ftp 链接用外部浏览器打开，其它协议按 intent 解析后打开
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean override = true;

			// The "https" test is covered by "http". Such links count as an ad click and open in
			// an external ACTION_VIEW activity, and returning true keeps the WebView from
			// navigating.
			if (url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("ftp")) {
				listener.onClickAPIView(null);
				Uri curl = Uri.parse(url);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, curl);
				ctx.startActivity(intent2);

				if (data.getIsClickClose()) {
					isclose = true;
					listener.onClosedOrPassed(null);
					ViewGroup group = (ViewGroup) getParent();
					group.removeView(DBTIViewUI.this);
				}

			} else {
				Intent intent;
				try {
					// Other schemes are parsed as intent URIs, then restricted to BROWSABLE
					// handlers with the component and selector cleared. A parse error or no
					// matching activity returns false, so the WebView loads the URL itself.
					intent = Intent.parseUri(url,
							Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					return false;
				}
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					ctx.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					override = false;
				}
			}

			return override;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Every SSL error cancels that load.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Fires only on the first finish, and only if no error came first and getIsShowWebView
			// is true; the false case was handled in onPageStarted.
			if (pageFinishCount == 0 && isWebviewShow && data.getIsShowWebView()) {
				isWebviewShow = true;
				StatisticsData.getInstance().setData(ctx, DBTConstant.I_SHOW_WB_SUD_KEY + adapterID , data.getIsDeBug());
				handler.sendEmptyMessage(3);
			}
			++pageFinishCount;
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
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Each error notifies the listener with a null view and blocks the later success
			// statistic.
			isWebviewShow = false;
			listener.onWebViewFall(null);
		}

	}
}
