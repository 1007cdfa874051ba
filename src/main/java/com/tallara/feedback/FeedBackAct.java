/*
 * Shows a full-screen feedback page: a white title bar with a back arrow sits above a WebView that
 * loads the URL from the launching Intent, or above a tap-to-retry network error panel when the
 * view cannot be built or a load fails. The WebViewClient and WebChromeClient share the isError
 * and isRetry flags with refresh(). An error hides the WebView and appends the error panel. A tap
 * on the panel, or onResume, clears isError and reloads, and the next finished reload removes the
 * panel again. The Back key and the back arrow both go through backCallBack, which stops a running
 * load, steps back in history or closes the screen.
 */
package com.tallara.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;

@SuppressLint("NewApi")
public class FeedBackAct extends Activity {
	private FeedbackWebView webView;
	private RelativeLayout errorLayout;
	private TextView tv_title;
	/**
	 * Screen size in pixels, read once in initUIView and used to size the title.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Set by the load-error callbacks and cleared by refresh; while it is set, onReceivedTitle
	 * keeps the localized title and onResume retries the load.
	 */
	private boolean isError = false;
	/**
	 * Marks a reload started by refresh, so onPageFinished knows it may remove the error panel.
	 */
	private boolean isRetry = false;
	/**
	 * Vertical container that stacks, in order of adding, the title bar, the WebView and any error
	 * panel.
	 */
	private LinearLayout rootLayout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityHelper.setDisplayCutoutMode(this, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		Intent intent = getIntent();
		boolean initSuccess = intent.getBooleanExtra("initSuccess", false);
		String url = intent.getStringExtra("url");
		initUIView(initSuccess, url);
	}

	private void initUIView(boolean  initSuccess, String url) {
		screenWidth = BaseActivityHelper.getScreenWidth(this);
		screenHeight = BaseActivityHelper.getScreenHeight(this);
		
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout rl_top = new RelativeLayout(this);
		rl_top.setPadding(15, 15, 15, 15);
		rl_top.setBackgroundColor(Color.WHITE);
		rootLayout.addView(rl_top, rootLayoutParams);
		// title支持多语言根据strings.xml的feedbacktitle资源ID显示
		
		ImageView imgBack = new ImageView(this);
		RelativeLayout.LayoutParams imgBackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imgBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		imgBackParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imgBack.setBackgroundResource(R.drawable.ic_back);
		rl_top.addView(imgBack, imgBackParams);
		imgBack.setOnClickListener(backLintenre);
		
		// The title gets 60% of the screen width, so a 1080 px screen gives 648 px; a long page
		// title is cut with an ellipsis at the end instead of running under the back arrow.
		RelativeLayout.LayoutParams tv_title_param = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.6),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_title_param.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		tv_title = new TextView(this);
		tv_title.setText(getResources().getString(R.string.feedbacktitle));
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(16);
		tv_title.setTextColor(Color.BLACK);
		tv_title.getPaint().setFakeBoldText(true);
		rl_top.addView(tv_title, tv_title_param);
		// WebView
		if(!showWebView(url)){
			showError();
		}
	}

	/**
	 * 横向Progress
	 */
	public static LayerDrawable getProgressBarLayerDrawable() {
		// The ClipDrawable shows its flat green fill from the left in proportion to its level,
		// which runs from 0 to 10000, so level 5000 shows the left half.
		GradientDrawable mapGrapPro = new GradientDrawable();
		mapGrapPro.setCornerRadius(0);
		mapGrapPro.setColor(Color.rgb(83, 189, 76));
		ClipDrawable[] progressDr = new ClipDrawable[1];
		progressDr[0] = new ClipDrawable(mapGrapPro,
				Gravity.AXIS_PULL_BEFORE, ClipDrawable.HORIZONTAL);
		return new LayerDrawable(progressDr);
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation stays in this WebView; returning true tells WebView that the app
			// has handled the URL itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Only a reload started by refresh that finished without a new error removes the panel
			// and shows the WebView again; ordinary page loads skip this block.
			if(isRetry && !isError){
				if(null!=errorLayout&&null!=errorLayout.getParent()){
					((ViewGroup)errorLayout.getParent()).removeView(errorLayout);
				}
				view.setVisibility(View.VISIBLE);
				isRetry = false;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// SSL failures are handled like load errors: the WebView is hidden and an error panel
			// is appended, which the user can tap to retry.
			isError = true;
			view.setVisibility(View.GONE);
			showError();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isError = true;
			view.setVisibility(View.GONE);
			showError();
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (null != message) {
				showAlert(message);
			}
			// Cancelling releases page script that waits on the alert, and returning true
			// suppresses the default dialog, so the message appears only as a toast.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// While a load error is in effect, the title stays on the localized feedback title
			// instead of the page's own title.
			if(!isError){
				tv_title.setText(title);
			}else{
				tv_title.setText(FeedBackAct.this.getResources().getString(R.string.feedbacktitle));
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	View.OnClickListener backLintenre = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backCallBack();
		}
	};

	View.OnClickListener closeLintenre = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back acts on key release; the press itself is swallowed in onKeyDown, so one press
		// triggers one backCallBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCallBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the Back press keeps the default key handling from acting on it; the real
		// action happens in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While progress is below 100, Back only stops the load. Once the page has loaded, Back walks
	 * the WebView history and closes the screen only when there is no earlier page.
	 */
	private void backCallBack() {
		if (null != webView) {
			if (webView.getProgress() < 100) {
				webView.stopLoading();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		} else {
			if (null != webView) {
				webView.clearHistory();
				webView.clearCache(true);
			}
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void showError(){
		// A new panel is built on each call and appended last to rootLayout, below the title bar,
		// taking the space of the hidden WebView.
		errorLayout = new RelativeLayout(this);
		errorLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ico_net_error));
		RelativeLayout.LayoutParams imgLlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgLlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The RelativeLayout BELOW rule needs a positive view id; 6 gives the text an anchor under
		// the icon.
		imageView.setId(6);
		errorLayout.addView(imageView, imgLlp);

		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.net_error));
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvLlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tvLlp.addRule(RelativeLayout.BELOW, imageView.getId());

		errorLayout.addView(tv, tvLlp);

		// A tap anywhere on the panel starts a retry.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
	
	/**
	 * Sets isRetry and clears isError before reloading, so onPageFinished for the reload removes
	 * the error panel, unless an error callback has set isError again by then.
	 */
	private void refresh() {
		tv_title.setText(getResources().getString(R.string.feedbacktitle));
		isRetry = true;
		isError = false;
		if (null != webView) {
			webView.reload();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so a page that
		// failed to load is retried each time the activity comes to the front.
		if (isError) {
			refresh();
		}
		super.onResume();
	}

	private boolean showWebView(String url) {
		try {
			webView = new FeedbackWebView(this);
			webView.loadUrl(url);
			webView.setWebViewClient(client);
			webView.setWebChromeClient(chromeClient);
			rootLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return true;
		} catch (AndroidRuntimeException e) {
			return false;
		}
	}

	private void showAlert(String msg) {
		// Page alerts are shown as toasts through the shared app helper.
		UserApp.showToast(this, msg);
	}
}
