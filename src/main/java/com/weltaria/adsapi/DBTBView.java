/*
 * Loads a banner ad and shows it inside a fixed-height container. The ad data comes from an
 * unexpired cached SQLite row or, failing that, from a network request through Volley. request()
 * hands the parsed result to doResultData(), which starts the image, icon or web-page load that
 * the ad type needs, plus any logo load. The load callbacks drive setApiType(), a state dispatcher
 * that notifies the DBTListener, records statistics, cancels the timeout timer and posts handler
 * message 1 so that showAction() builds the views. setmListener must be called before request(),
 * because both the failure and success paths call mListener without a null check.
 */
package com.weltaria.adsapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTConstant.APIType;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.adsapi.interfaces.DBTBaseView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.interfaces.DBTSize;
import com.weltaria.adsapi.util.DBTFileUtils;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.common.UserApp;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DBTBView extends DBTBaseView implements View.OnClickListener{

	private Context mContext;
	private RelativeLayout layerLayout;
	private DBTListener mListener;
	private DBTSize mSize;
	protected APIType apiType;
	private String mPublisherId;
	private String mLocationId;
	/**
	 * Passed to the URL builder and the database helper, and appended to every statistics key, so
	 * each adapter's counts stay separate.
	 */
	private int mAdapterId;
	private VolleySingleton volleySingleton;
	/**
	 * Used three ways: as the position parameter of the request URL, as the cached-row table name,
	 * and as the positionType that a network response must match.
	 */
	private final String positionType = "ban";

	private DBTAPIBean responseData = null;
	private Bitmap picBitmap;
	private Bitmap iconBitmap;
	private ImageView imageView = null;
	private ImageView iconImageView = null;
	private WebView webView;
	private int mRotateTime;
	/**
	 * These four strings are compared with data.getAdType() to choose a loader and a layout. An
	 * img ad can drop to img_txt, and img_txt can drop to txt, by rewriting the type on data.
	 */
	protected String DBTPIC = "img";
	protected String DBTIMGTXT = "img_txt";
	protected String DBTTXT = "txt";
	protected String DBTCODE = "html";
	private Bitmap logoBitmap;
	private DBTAPIResult data;
	/**
	 * Set when showAction runs or when the web page reports its show. A logo that arrives while
	 * this is true is added through message 4; before that, showAction's own addLogo call picks it
	 * up.
	 */
	private Boolean isDBTShow = false;
	/**
	 * Cleared by onReceivedError so that the onPageFinished that still follows a failed load does
	 * not report success.
	 */
	private Boolean isWebviewShow = true;
	/**
	 * Counters that let only the first page start and the first page finish record statistics,
	 * because later navigations in the WebView fire these callbacks again.
	 */
	private int pageStartCount = 0;
	private int pageFinishCount = 0;
	private Timer time;
	/**
	 * Cleared only by the timeout task; once false, ShowAPI does nothing, so an asset that arrives
	 * late never displays the ad.
	 */
	private Boolean canShow = true;
	/**
	 * Set on each show and cleared after the first click, so click trackers and onClicked fire
	 * once per show while clickAction still runs on every click.
	 */
	private boolean isFristClick = false;

	// 1: show the ad, 4: add the logo, 2: reload
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showAction();
			} else if (msg.what == 4) {
				addLogo();
			}else if(msg.what == 2){
				// Both bitmaps are dropped before the reload so that showAction cannot reuse
				// images from the previous ad.
				picBitmap = null;
				iconBitmap = null;
				request();
			}
		}
	};

	/**
	 * Stores the ids used for the URL and statistics, builds the container and arms the timeout.
	 * The context must be an Activity, because the timer task casts it to reach the UI thread.
	 */
	public DBTBView(final Context context, int adapterId, String publisherId,
			String locationId) {
		super(context);
		mContext = context;
		mPublisherId = publisherId;
		mLocationId = locationId;
		mAdapterId = adapterId;
		pageStartCount = 0;
		pageFinishCount = 0;
		volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
		initView();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// LoadWebImageFail notifies the listener and cancels the timer. Clearing
						// canShow stops any later ShowAPI from displaying the ad.
						setApiType(DBTConstant.APIType.LoadWebImageFail,"请求超时");
						canShow = false;
					}
				});
			}
		};
		// The returned Timer is kept so that setApiType can cancel it on a show or on either
		// failure state; when the task fires depends on DBTParamesUtil.
		time = DBTParamesUtil.tmieChange(mContext, task);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	protected void initView(){
		layerLayout = new RelativeLayout(mContext);
		// Full width and 100 density-converted units tall. All ad content goes into layerLayout
		// rather than into this view, so removeAllViews on it never detaches the container itself.
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DBTParamesUtil.changeDensity(mContext, 100));
		layerLayout.setLayoutParams(Params);
		addView(layerLayout);
		DBTLogUtils.i_B("DBTB初始化成功");
	}

	/**
	 * Checks visibility first and connectivity second, reporting LoadAPIFail for either. Otherwise
	 * it prefers a cached unexpired ad and falls back to the network only when the cache yields
	 * nothing.
	 */
	public void request() {
		if(View.GONE ==getVisibility()){
			DBTLogUtils.i_B("DBTB不可见,轮换");
			setApiType(DBTConstant.APIType.LoadAPIFail,"DBTB不可见");
		}else if (!DBTParamesUtil.isNetworkConnected(mContext)) {
			setApiType(DBTConstant.APIType.LoadAPIFail,"无网络链接");
		}else{
			DBTAPIResult data = getLocalRequest();
			if(data == null){
				netRequest();
			}else{
				doResultData(data);
			}
		}
	}

	private void netRequest(){
		setApiType(DBTConstant.APIType.RequestStart,null);
		DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
		// The response arrives in getApiDataLinstener and errors in getApiDataErrorLinstener.
		String url = dbtRequestUtil.getURL(mContext, mAdapterId, positionType,mPublisherId, mLocationId);
		DBTLogUtils.i_B("转发服务获取API数据:"+url);
		StringRequest request = new StringRequest(url, getApiDataLinstener,getApiDataErrorLinstener);
		request.setTag("banapi");
		volleySingleton.addToRequestQueue(request);
	}
	/**
	 * Scans every cached banner row. A row is usable when the current time minus adsReleaseTiem is
	 * at most adsTimeRange: a row released at 1000 ms with a range of 500 is usable until 1500 ms.
	 * Each usable row is parsed and then deleted, and a later usable row overwrites adData, so the
	 * last valid row wins. Returns null when no row parses.
	 */
	private DBTAPIResult getLocalRequest(){
		DBTAPIResult adData = null;
		long cTime = System.currentTimeMillis();
		DBManageUtils dbManage = DBManageUtils.getInstance();
		SQLiteDatabase wdb = dbManage.newDB(getContext(), mAdapterId, 1);
		Cursor cursor = dbManage.getVData(mContext, positionType, wdb);
		while (cursor.moveToNext()) {
			long adsReleaseTiem = cursor.getLong(cursor.getColumnIndex("adsReleaseTiem"));
			long adsTimeRange = cursor.getLong(cursor.getColumnIndex("adsTimeRange"));
			if((cTime - adsReleaseTiem) <= adsTimeRange){
				String data = cursor.getString(cursor.getColumnIndex("data"));
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					adData = DBTResponseUtil.sourceData(obj);
					// The row is removed only after it parses; a row with invalid JSON stays until
					// the table clear below.
					dbManage.setVdelete(mContext, positionType, data, wdb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On the last row the whole table is cleared, so expired and unused rows are discarded
			// on any call that finds at least one row.
			if(cursor.isLast()){
				wdb.delete(positionType, null, null);
			}
		}
		cursor.close();
		wdb.close();
		return adData;
	}

	/**
	 * Runs on the handler through message 1 after ShowAPI. It builds the layout for the current ad
	 * type, adds the logo, and slides the container in. The recursive calls change data's ad type,
	 * so an img ad can end up rendered as img_txt or txt. Always returns true.
	 */
	private boolean showAction() {
		isDBTShow = true;
		layerLayout.setOnClickListener(this);

		if(DBTCODE.equals(data.getAdType())){
			showWebView();
		}else if(DBTPIC.equals(data.getAdType())){
			
			int width = picBitmap.getWidth();
			int height = picBitmap.getHeight();
			// For example, a 640x100 image has width over 200 and ratio 6.4, so it fills the
			// banner. A 300x250 image has ratio 1.2, so it goes to the icon-and-text layout.
			if(width > 200 && width * 1.0 /(height * 1.0) > 1.5 ){
				DBTLogUtils.i_B("初始化DBTB布局");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DBTParamesUtil.changeDensity(mContext, picBitmap.getWidth()),
						DBTParamesUtil.changeDensity(mContext, 100));
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				imageView = new ImageView(mContext);
				// Id 1 lets addLogo anchor the logo to this image's bottom-right corner.
				imageView.setId(1);
				imageView.setImageBitmap(picBitmap);   
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(params);
				layerLayout.removeAllViews();
				layerLayout.addView(imageView);
			}else{
				// Small or narrow images are shown as an icon next to the text
				DBTLogUtils.i_B("展示拼接DBTB");
				// The image is scaled to icon height and the type is rewritten, so the recursive
				// call takes the img_txt branch with this bitmap as the icon.
				iconBitmap = resizeImage(picBitmap,100);
				picBitmap = null;
				data.setAdType(DBTIMGTXT);
				return showAction();
			}
		}else if(DBTIMGTXT.equals(data.getAdType())){
			// An icon that never loaded falls back to a text-only layout.
			if(iconBitmap == null){
				data.setAdType(DBTTXT);
				return showAction();
			}
			// Scales the icon to 100 density units tall, keeping its aspect ratio; an icon already
			// resized in the img branch gets a scale of 1 here.
			Bitmap bitmap = resizeImage(iconBitmap, 100);
			iconImageView = new ImageView(mContext);
			iconImageView.setImageBitmap(bitmap);  
			iconImageView.setId(9);
			iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			iconViewParams.setMargins(20, 0, 0, 0);
			layerLayout.removeAllViews();
			layerLayout.addView(iconImageView, iconViewParams);
			// Passes the icon's id so that the title and body sit to its right.
			addText(iconImageView.getId());
		}else if(DBTTXT.equals(data.getAdType())){
			addText(-1);
		}
		addLogo();
		AnimationSet imageAmset = new AnimationSet(true);
		// Y moves from minus one own height to zero, so the banner slides down into place over one
		// second.
		TranslateAnimation imageTran = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		imageAmset.setDuration(1000);
		imageAmset.setInterpolator(new LinearInterpolator());
		imageAmset.addAnimation(imageTran);
		layerLayout.startAnimation(imageAmset);
		return true;
	}

	/**
	 * Stores the result and records the data-success statistic, then starts the load that the ad
	 * type needs. The image and icon callbacks, the WebViewClient, or the text branch directly
	 * then report RequestSuccess and ShowAPI. An unknown type reports failure and returns before
	 * any logo work.
	 */
	private void doResultData(DBTAPIResult data) {
		this.data = data;
		setApiType(DBTConstant.APIType.LoadAPICuccess,null);
		if(DBTCODE.equals(data.getAdType())){
			DBTLogUtils.i_B("DBTB素材为html5");
			initWebView();
		}else if(DBTPIC.equals(data.getAdType())){
			DBTLogUtils.i_B("DBTB素材为Image");
			String url = data.getUrl();
			ImageRequest request = new ImageRequest(url, loadPicLinstener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadPicErrorLinstener);
			request.setTag("banpic");
			volleySingleton.addToRequestQueue(request);
		}else if(DBTIMGTXT.equals(data.getAdType())){
			String url = data.getIconUrl();
			// An empty or missing icon URL downgrades the ad to text and processes it again.
			if(url == null || url.length() <= 0){
				data.setAdType(DBTTXT);
				doResultData(data);
			}else{
				DBTLogUtils.i_B("DBTB素材为Image_text");
				ImageRequest request = new ImageRequest(url, loadIconLinstener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadIconErrorLinstener);
				request.setTag("banicon");
				volleySingleton.addToRequestQueue(request);
			}
		}else if(DBTTXT.equals(data.getAdType())){
			DBTLogUtils.i_B("DBTB素材为text");
			setApiType(DBTConstant.APIType.RequestSuccess,null);
			setApiType(DBTConstant.APIType.ShowAPI,null);
		}else{
			setApiType(DBTConstant.APIType.LoadAPIFail,"未知素材类型,该版本不支持");
			return;
		}
		// The logo is loaded from the local file cache first; on a miss it is fetched over the
		// network and saved for next time by loadLogoLinstener.
		String logoUrl = data.getLogoUrl();
		if(logoUrl != null && logoUrl.length() > 0){
			Bitmap bitmap = null;
			try{
				bitmap = DBTFileUtils.getImagefile(mContext, logoUrl);
			}catch(Exception e){
				DBTLogUtils.i_B("没有加载到本地");
			}
			if(bitmap != null){
				DBTLogUtils.i_B("加载本地Logo:"+logoUrl);
				logoBitmap = bitmap;
				// If the ad is already on screen, message 4 appends the logo; otherwise showAction
				// adds it when it runs.
				if(isDBTShow){
					handler.sendEmptyMessage(4);
				}
			}else{
				DBTLogUtils.i_B("加载网络Logo");
				ImageRequest request = new ImageRequest(logoUrl, loadLogoLinstener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadLogoErrorLinstener);
				request.setTag("banlogo");
				volleySingleton.addToRequestQueue(request);
			}	
		}
	}

	/**
	 * left is the id of the view the text sits beside, or -1 for text only. With -1 the container
	 * is cleared, the title is pinned to the bottom and the body to the top. With an icon, the
	 * title aligns with the icon's bottom and the body with its top. Returns false and leaves the
	 * layout unchanged when both strings are empty.
	 */
	private boolean addText(int left){
		String title = data.getTitle();
		String txt = data.getText();

		if((title == null || title.length() == 0) && (txt == null || txt.length() == 0)){
			return false;
		}

		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
		layerLayout.setBackgroundColor(Color.parseColor(data.getBgcolor()));
		TextView titleView = new TextView(mContext);
		TextView textView = new TextView(mContext);

		if(-1 == left){
			layerLayout.removeAllViews();
		}

		if(title != null && title.length() > 0){
			titleView.setText(title);
			titleView.setTextSize(15);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setId(3);
			titleView.setTextColor(Color.BLACK);
			TextPaint paint = titleView.getPaint();  
			paint.setFakeBoldText(true); 
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(-1 != left){
				titleParams.addRule(RelativeLayout.RIGHT_OF, left);
				titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, left);
			}else{
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			}

			titleParams.setMargins(15, 0, 0, 10);
			layerLayout.addView(titleView, titleParams);
		}

		if(txt != null && txt.length() > 0){
			textView.setText(txt);
			textView.setTextSize(10);
			textView.setSingleLine();
			textView.setTextColor(Color.BLACK);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(-1 != left){
				textViewParams.addRule(RelativeLayout.RIGHT_OF, left);
				textViewParams.addRule(RelativeLayout.ALIGN_TOP, left);
			}else{
				textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			}

			textViewParams.setMargins(20, 0, 0, 0);
			layerLayout.addView(textView, textViewParams);
		}
		return true;
	}
	
	/**
	 * Anchors the logo to the bottom-right of the image view if one exists, else of the web view,
	 * else of the container. Does nothing until a logo bitmap has been loaded.
	 */
	private void addLogo() {
		if(logoBitmap != null){
			DBTLogUtils.i_B("Show_LOGO");
			ImageView logoImageView = new ImageView(mContext);
			logoImageView.setImageBitmap(logoBitmap);  
			RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(imageView != null){
				logoViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
				logoViewParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
			}else if(webView != null){
				logoViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, webView.getId());
				logoViewParams.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
			}else{
				logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			}
			layerLayout.addView(logoImageView, logoViewParams);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		DBTLogUtils.i_B("初始化webview");
		webView = new WebView(mContext);
		webView.setId(8);
		// The width is at least 600 before density conversion: an ad width of 320 becomes 600,
		// while 728 is kept.
		if(data.getWidth() < 600){
			data.setWidth(600);
		}
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(DBTParamesUtil.changeDensity(mContext, data.getWidth()),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		String htmlData = data.getHtmlUrl();

		// getHtmlUrl's value is loaded as the page markup itself, not fetched as a URL, with no
		// base URL.
		webView.loadDataWithBaseURL(null,htmlData, "text/html", "utf-8", null);

		layerLayout.removeAllViews();
		layerLayout.addView(webView, webParams);

		setWebViewSetting(webView); 
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new M_WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {  
			@Override  
			public boolean onJsAlert(WebView view, String url, String message,  JsResult result) {  
				result.confirm();  
				return true;  
			}  
		});
	}

	private void setWebViewSetting(WebView webView){

		WebSettings webSettings = webView.getSettings();     
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setLoadsImagesAutomatically(true); 
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);                 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
	}

	/**
	 * The click overlay is added only when the action map holds a non-empty atu entry. Without it,
	 * touches reach the page, and clicks are counted through shouldOverrideUrlLoading instead.
	 */
	private void showWebView(){
		Map<String, Object> map = data.getUrlAction();
		if(!map.containsKey("atu") || map.get("atu") == null || map.get("atu").toString().length() <= 0){
			return;
		}

		// Transparent overlay that catches clicks on the html ad
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setLayoutParams(webParams);
		layout.setOnClickListener(this);
		layerLayout.addView(layout);
	}

	
	/**
	 * Turns page events into ad states. For ads that don't wait for the page, the first page start
	 * reports the show; for the others, the first finished page without an error does. Link
	 * navigation leaves the WebView.
	 */
	private class M_WebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(pageStartCount == 0){
				StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_KEY + mAdapterId,data.getIsDeBug());
				// When getIsShowWebView is false, the show is reported as soon as loading begins
				// instead of waiting for onPageFinished.
				if(!data.getIsShowWebView()){
					StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_SUD_KEY + mAdapterId,data.getIsDeBug());
					isDBTShow = true;
					setApiType(DBTConstant.APIType.ShowAPI,null);
				}
			}
			pageStartCount++;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean res = true;
			// Other schemes are parsed as intent URIs. Clearing the component and selector and
			// adding BROWSABLE limits the targets to activities that accept browsable intents. A
			// URI that can't be parsed returns false, so the WebView handles it; one with no
			// matching activity also returns false.
			if(!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")){
				Intent intent;
				try {  
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);  
				} catch (URISyntaxException e) {  
					return false;  
				}  
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);  
				intent.setSelector(null);
				try {  
					mContext.startActivity(intent);  
				} catch (ActivityNotFoundException e) {  
					res = false;  
				}
			}else{
				// Goes through setApiType so the click is tracked only on the first click after a
				// show, then the link opens in an external viewer.
				setApiType(DBTConstant.APIType.ClickAPI,null);
				Uri uri = Uri.parse(url);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				mContext.startActivity(intent);
			}
			return res;
		}

		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler hand, SslError error) {    
			// Any certificate error cancels the load instead of proceeding.
			hand.cancel();  
		}

		@Override
		public void onPageFinished(WebView view, String url) {  
			DBTLogUtils.i_B("数据加载完成");
			// Reports only for the first finished page, only if no load error was seen, and only
			// for ads configured to wait for the page to finish.
			if(pageFinishCount == 0 && isWebviewShow && data.getIsShowWebView()){
				StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_SUD_KEY + mAdapterId,data.getIsDeBug());
				isDBTShow = true;
				isWebviewShow = true;
				setApiType(DBTConstant.APIType.RequestSuccess, null);
				setApiType(DBTConstant.APIType.ShowAPI,null);
			}
			pageFinishCount++;
			super.onPageFinished(view, url);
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
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isWebviewShow = false;
			// Notifies the listener directly with a null view, bypassing setApiType, so apiType
			// keeps its previous value.
			mListener.onRecieveFailed(null, "webview加载失败");
		}
	}

	/**
	 * Only a success status whose positionType is the banner type goes on to doResultData. Because
	 * that call sits inside the try, an exception thrown anywhere in doResultData is also reported
	 * as a parse failure.
	 */
	private Response.Listener<String> getApiDataLinstener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try{
				responseData = DBTResponseUtil.getResponseData(result,mContext);
				String resultStatus = responseData.getStatus();
				if("success".equals(resultStatus)){
					
					if(positionType.equals(responseData.getPositionType())){
						DBTAPIResult dataList = responseData.getData();
						doResultData(dataList);
					}else{
						setApiType(DBTConstant.APIType.LoadAPIFail, "广告类型不对应,当前为:Banner,返回为："+responseData.getPositionType());

					} 
				}else{
					setApiType(DBTConstant.APIType.LoadAPIFail, "API数据获取错误 :" + responseData.getErrMsg());
				}
			}catch(Exception e){
				setApiType(DBTConstant.APIType.LoadAPIFail, "解析json部分数据错误");
			}
		}
	};

	private Response.ErrorListener getApiDataErrorLinstener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			setApiType(DBTConstant.APIType.LoadAPIFail, error.getMessage());
		}
	};

	/**
	 * Keeps the bitmap and reports success and show; the image view itself is built later by
	 * showAction on the handler.
	 */
	private Response.Listener<Bitmap> loadPicLinstener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
			picBitmap = bitmap;
			setApiType(DBTConstant.APIType.RequestSuccess, null);
			setApiType(DBTConstant.APIType.ShowAPI,null);
		}
	};

	private Response.ErrorListener loadPicErrorLinstener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			setApiType(DBTConstant.APIType.LoadWebImageFail, error.getMessage());
		}
	};
	
	private Response.Listener<Bitmap> loadLogoLinstener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
			logoBitmap = bitmap;
			if(isDBTShow){
				handler.sendEmptyMessage(4);
			}
			// Saves the logo under its URL so that the next doResultData finds it through
			// getImagefile.
			DBTFileUtils.saveLogo2SDcard(mContext,data.getLogoUrl(),bitmap);
		}
	};

	private Response.ErrorListener loadLogoErrorLinstener = new Response.ErrorListener() {

		// A failed logo load is ignored, and the ad shows without a logo.
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	private Response.Listener<Bitmap> loadIconLinstener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
			iconBitmap = bitmap;
			setApiType(DBTConstant.APIType.RequestSuccess, null);
			setApiType(DBTConstant.APIType.ShowAPI,null);
		}
	};

	private Response.ErrorListener loadIconErrorLinstener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DBTLogUtils.i_B("icon加载失败,修改素材类型为TEXT,错误信息为：" + error.getMessage());
			// The ad is downgraded to text and processed again; the text branch reports success
			// and show immediately.
			data.setAdType(DBTTXT);
			doResultData(data);
		}
	};
	
	/**
	 * Records the new state, then acts on it. Failures notify the listener and cancel the timer.
	 * RequestSuccess on a GONE view first reports LoadWebImageFail and then still calls
	 * onRecievedSuccess. ShowAPI and ClickAPI send trackers and statistics. Every branch that uses
	 * mListener or data expects them to have been set.
	 */
	private void setApiType(APIType apiType,String message){
		this.apiType = apiType;
		if(APIType.RequestStart == apiType){
			DBTLogUtils.i_B("DBTB开始请求");
		}else if(APIType.LoadAPIFail == apiType){
			mListener.onRecieveFailed(this,message);
			DBTLogUtils.i_B("DBTB请求失败"+message);
			time.cancel();
		}else if(APIType.LoadAPICuccess == apiType){
			DBTLogUtils.i_B("DBTB数据请求成功");
			StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_RT_KEY + mAdapterId,data.getIsDeBug());
		}else if(APIType.LoadWebImageFail == apiType){
			mListener.onRecieveFailed(this,message);
			DBTLogUtils.i_B("ImageDBTB加载失败"+message);
			time.cancel();
		}else if(APIType.RequestSuccess == apiType){
			if(View.GONE ==getVisibility()){
				setApiType(DBTConstant.APIType.LoadWebImageFail,"api视图已经不可见或不存在");
			}
			DBTLogUtils.i_B("DBTB数据处理成功");
			mListener.onRecievedSuccess(this);
		}else if(APIType.ShowAPI == apiType){
			// After a timeout canShow is false and the show is dropped. Otherwise this cancels the
			// timer, sends show trackers or records that there are none, posts message 1 to build
			// the views, and arms the first-click flag.
			if(canShow){
				time.cancel();
				List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Show");
				if(trackURL != null && trackURL.size() > 0){
					DBTCommon.doAppearTracks(volleySingleton, "bantshow", trackURL, data.getShowTime(), mContext, DBTConstant.B_SHOW_KEY + mAdapterId,data.getIsDeBug());
				}else{
					StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_LS_KEY + mAdapterId,data.getIsDeBug());
				}
				StatisticsData.getInstance().setData(mContext, DBTConstant.B_NATIVE_SHOW_KEY + String.valueOf(mAdapterId),data.getIsDeBug());
				mListener.onDisplayed(null);
				handler.sendEmptyMessage(1);
				getmRotateTime();
				isFristClick = true;
			}
		}else if(APIType.ClickAPI == apiType){
			// clickAction runs on every click; trackers, statistics and onClicked run only for the
			// first click after a show.
			DBTCommon.clickAction(mContext, data);
			if(isFristClick){
				List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Click");
				if(trackURL == null || trackURL.size() == 0){
					StatisticsData.getInstance().setData(mContext, DBTConstant.B_CLICK_LS_KEY + mAdapterId,data.getIsDeBug());
				}else{
					DBTCommon.doAppearTracks(volleySingleton,"bantclick", trackURL, data.getClicktime(), mContext, DBTConstant.B_CLICK_KEY + mAdapterId,data.getIsDeBug());
				}
				StatisticsData.getInstance().setData(mContext, DBTConstant.B_NATIVE_CLICK_KEY + String.valueOf(mAdapterId),data.getIsDeBug());
				mListener.onClicked(this);
				isFristClick = false;
				// When the ad asks for a new ad on click, this view removes itself from its parent
				// and immediately runs request() again.
				if(data.isClickRquestNext()){
					ViewGroup group = (ViewGroup) getParent();
					if(group != null){
						group.removeView(this);
					}
					request();
				}
			}
		}else if(APIType.CloseAPI == apiType){
			picBitmap.recycle();
			iconBitmap.recycle();
			List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Colse");
			if(trackURL != null && trackURL.size() != 0){
				DBTCommon.doAppearTracks(volleySingleton,"bantclose", trackURL, data.getCloseTime(), mContext, "",data.getIsDeBug());
			}			
			mListener.onClosedAd(this);
		}
	}

	@Override
	public int getVisibility() {	
		return super.getVisibility();
	}

	@Override
	public boolean isShown() {	
		return super.isShown();
	}
	
	/**
	 * Hiding the view in either way clears any running slide-in animation.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			DBTLogUtils.i_B("api布局正常");
		}
		if(visibility == View.GONE || visibility == View.INVISIBLE){
			clearAnimation();
			DBTLogUtils.i_B("api布局不可见");
		}
	}
	/**
	 * Clicks count only after the ad has been shown; before that, or after a failure, they are
	 * ignored. After the first click the state stays ClickAPI, so later clicks still reach
	 * clickAction.
	 */
	@Override
	public void onClick(View v) {
		if(APIType.ShowAPI == apiType || APIType.ClickAPI == apiType){
			setApiType(APIType.ClickAPI,null);
		}
	}

	public void setmListener(DBTListener mListener) {
		this.mListener = mListener;
	}

	private int getmRotateTime() {
		return mRotateTime;
	}

	public void setmRotateTime(int mRotateTime) {
		this.mRotateTime = mRotateTime;
	}

	private DBTSize getmSize() {
		return mSize;
	}

	public void setmSize(DBTSize mSize) {
		this.mSize = mSize;
	}

	protected DBTAPIBean getResponseData() {
		return responseData;
	}

	protected void setResponseData(DBTAPIBean responseData) {
		this.responseData = responseData;
	}

	protected Bitmap getBitmap() {
		return picBitmap;
	}

	protected void setBitmap(Bitmap bitmap) {
		this.picBitmap = bitmap;
	}

	/**
	 * Scales uniformly so that the height becomes h density units. For example, if h converts to
	 * 200 px, a 100x50 bitmap is scaled by 4 to 400x200.
	 */
	private Bitmap resizeImage(Bitmap bitmap, int h){
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newHeight = DBTParamesUtil.changeDensity(mContext, h);
		float scale = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); 
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
}
