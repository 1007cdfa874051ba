/*
 * Adapts a native ad SDK to the MMU interstitial adapter flow. startRequestAd reads APPID and
 * PLACEMENTID from the JSON text returned by getAPPID, builds a NativeAD with this object as its
 * listener, and asks for one ad. onADLoaded takes the first ad and fetches its image through the
 * Volley queue. On success, initView reports request success, sets isRquestSuccess, and builds a
 * detached overlay with the picture, a close button and a logo. A later startShowAd attaches that
 * overlay to the current activity and reports exposure and show success. Failures at each step
 * report notifyMMUAdRequestAdFail.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;

import org.json.JSONObject;

public class GDTInterstitialCustomAdapter extends MMUInterstitialCustomAdapter implements  NativeAD.NativeAdListener {

	private static final String TAG = "GDT Native Insertitial";
	public final static int ID = 321;
	private Activity activity;
	private NativeAD nativeAD;
	private RelativeLayout rootView = null;
	private ImageView picView = null;
	private VolleySingleton singleton;

	private NativeADDataRef data = null;
	/**
	 * Set true only in initView after the image arrives, read by startShowAd, and cleared by the
	 * close listener, so a second show without a new load fails.
	 */
	private boolean isRquestSuccess = false;

	public GDTInterstitialCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
		super(config, ration);
		this.isRquestSuccess = false;
	}

	@Override
	public void startRequestAd() {
		UserApp.LogD(TAG, "------广告开始");
		activity = this.getMMUActivity();
		singleton = VolleySingleton.getInstance(UserApp.curApp());
		// A NativeAD cannot be built without an activity, so the request fails at once.
		if (activity == null) {
			notifyMMUAdRequestAdFail();
		}else
		{
			try {
				// getAPPID must return a JSON object with both "APPID" and "PLACEMENTID" keys;
				// malformed text or a missing key throws JSONException, which the catch below
				// reports as a request failure.
				JSONObject jsonObject = new JSONObject(getAPPID());
				String APPID = jsonObject.getString("APPID");
				String PLACEMENTID = jsonObject.getString("PLACEMENTID");
				 
				nativeAD = new NativeAD(activity, APPID, PLACEMENTID, this);
				nativeAD.setBrowserType(BrowserType.Default);
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
				// Asks for a single ad; the result arrives through onADLoaded, onNoAD or
				// onADError.
				nativeAD.loadAD(1);
				
			} catch (Exception e) {
				e.printStackTrace();
				notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void startShowAd() {
		
		Activity curActivity = getMMUActivity();
		
		// addContentView needs a live window, so a null or finishing activity ends the show as a
		// failure.
		if (curActivity != null) {
			if(curActivity.isFinishing())
			{
				notifyMMUAdRequestAdFail();
				return ;
			}
		}else {
			
			notifyMMUAdRequestAdFail();
			return ;
		}
		
		// A null rootView means initView never ran, because the image has not loaded or the
		// request failed or timed out.
		if (rootView == null) {
			notifyMMUAdRequestAdFail();
			return ;
		}
		
		if(isRquestSuccess){
			UserApp.LogD(TAG, "展示广告");
			RelativeLayout.LayoutParams imgViewParant = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The overlay is added with MATCH_PARENT on top of the activity content, so its
			// translucent background covers the whole screen.
			curActivity.addContentView(this.rootView, imgViewParant);
			data.onExposured(picView);
			notifyMMUAdShowSuccess();
		}else
		{
			UserApp.LogD(TAG, "广告未请求到，跳过此次展示。");
			notifyMMUAdRequestAdFail();
			return ;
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
	public void sendAdapterCancel() {
		UserApp.LogD(TAG, "sendAdapterCancel,作用未知");
	}


	@Override
	public void onADLoaded(List<NativeADDataRef> adDataRef) {
		// isTimeOut comes from the superclass; results for a request that has already timed out
		// are dropped without reporting anything.
		if (isTimeOut) {
			return ;
		}
		
		if(adDataRef != null && adDataRef.size() != 0)
		{
			data = adDataRef.get(0);
			UserApp.LogD(TAG, "开始请求网络图片");
			String imagePath = data.getImgUrl();

			if (imagePath != null && (!imagePath.isEmpty())) {
				// Passing 0 for both max width and max height makes Volley decode at full size;
				// RGB_565 stores each pixel in two bytes.
				ImageRequest imageRequest = new ImageRequest(imagePath,
						loadPicLinstener, 0, 0, ImageView.ScaleType.FIT_XY,
						Bitmap.Config.RGB_565, loadPicErrorLinstener);
				singleton.addToRequestQueue(imageRequest);
			}else {
				UserApp.LogD(TAG, "URL为空");
				notifyMMUAdRequestAdFail();
			}
		}else
		{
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
		
		// Checked again because the image download can finish after the timeout.
		if(isTimeOut) return ;
		
		UserApp.LogD(TAG, "网络图片请求成功");
		
		// Request success is reported only now, after both the ad data and its image are in hand,
		// not when onADLoaded fires.
		notifyMMUAdRequestAdSuccess();
		
		isRquestSuccess = true;
		
		 rootView = new RelativeLayout(activity);
		 // Black at alpha 100 out of 255 (about 39%), which dims the content behind the picture.
		 rootView.setBackgroundColor(Color.argb(100, 0, 0, 0));  
		 
		 picView = new ImageView(activity);
		 // Id 1 gives the close button and the logo an anchor, so their RelativeLayout rules can
		 // align them to the picture's edges.
		 picView.setId(1);
	     picView.setScaleType(ImageView.ScaleType.FIT_XY);    
	     
	     picView.setImageBitmap(bitmap);
	     picView.setOnClickListener(adClickListener); 
	     
	     //设置图片在Layout中的位置，并将图片添加到Layout中。
	     RelativeLayout.LayoutParams params=getPictureParams(activity,bitmap,false);
	     rootView.addView(picView, params);
	     
	     //显示关闭按钮
	     final String PREFIX = "ic_ad_close";
	     final String DRAWABLE = "drawable";
	     int closePicId = this.getIdByName(activity, DRAWABLE, PREFIX);
	     
	     Bitmap closeBitmap = BitmapFactory.decodeResource(activity.getResources(), closePicId);
	     
	     // When the close drawable is missing, the close button and the logo are both skipped, and
	     // the overlay holds only the picture.
	     if(-1 == closePicId)
	     {
	    	 UserApp.LogD(TAG, "未获取到关闭按钮");
	     }else
	     {
		     int width = closeBitmap.getWidth();
		     int height = closeBitmap.getWidth();
		     RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(width, height);
		     // Together with ALIGN_RIGHT, this puts the button on the picture's top-right corner.
		     closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP,picView.getId());
		     closeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
		     
		     Button closeButton = new Button(activity);
		     closeButton.setBackgroundDrawable(new BitmapDrawable(closeBitmap));
		     
		     closeButton.setId(2);
		     closeButton.setOnClickListener(closeClickListener);
		     rootView.addView(closeButton, closeLayoutParams);
		     
		     //显示Logo
		     final String PREFIX_LOGO = "logo_gdt";
		     int logoID = this.getIdByName(activity, DRAWABLE, PREFIX_LOGO);
		     if(-1 == logoID)
		     {
		    	 UserApp.LogD(TAG, "未获取到关闭按钮");
		     }else
		     {
			     Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), logoID);
			     RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			     // Puts the logo on the picture's bottom-right corner.
			     logoLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,picView.getId());
			     logoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId()); 
			     ImageView logoView = new ImageView(activity);
			     logoView.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
			     // Tapping the logo closes the overlay, the same as the close button.
			     logoView.setOnClickListener(closeClickListener);
			     rootView.addView(logoView, logoLayoutParams);
		     }
	     }
		
	}

	View.OnClickListener adClickListener = new View.OnClickListener() {  
		  
	    @Override  
	    public void onClick(View paramView) {   
	    	if(data != null)
	    	{
	    		// Forwards the click to the SDK ad data before the MMU click notification.
	    		data.onClicked(paramView);  
	    	}
	    	notifyMMUAdClicked();
	    }  
	};
	
	View.OnClickListener closeClickListener = new View.OnClickListener() {  
		  
	    @Override  
	    public void onClick(View paramView) {  
	    	if(rootView != null){
	    		// Removes the overlay from the parent that addContentView gave it.
	    		ViewGroup parent =(ViewGroup) rootView.getParent();
	    		parent.removeView(rootView);
	    	}
	    	
	    	notifyMMUAdCloseed();
	    	
	    	// Cleared so a later startShowAd fails until another image load runs initView again.
	    	isRquestSuccess = false;
	    	
	    }  
	};

	@Override
	public void onADStatusChanged(NativeADDataRef adData) {
		
	}

	@Override
	public void onNoAD(int errCode) {
		UserApp.LogD(TAG, "加载失败:"+errCode);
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
		// Stays -1 when the R class, the inner class or the field is missing, because every
		// exception is caught below.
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
				// Inner class names have the form "pkg.R$drawable"; the part after '$' is compared
				// with className.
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
	 * @param isFull  true  设备全屏显示
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap,boolean isFull) {
		// Example: on a 1080x1920 screen, a 600x500 bitmap gives rate 864/600 = 1.44. Its height
		// 720 is below 1536, so the size becomes 864x720. A 600x1200 bitmap would reach 1728 ≥
		// 1536, so rate becomes 1536/1200 = 1.28, giving 768x1536.
		DisplayMetrics  dm = new DisplayMetrics();      
	    ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);    
        int screenWidth = dm.widthPixels;    
        int screenHeight = dm.heightPixels;
        
		//全屏时使用屏幕尺寸
        int m_image_width = screenWidth;
		int m_image_height = screenHeight;
		if(!isFull)
		{
			m_image_width = bitmap.getWidth();
			m_image_height = bitmap.getHeight();
			float rate;
			rate = (float)(screenWidth*0.8/m_image_width);
			if( m_image_height * rate >= (screenHeight*0.8))
			{
				rate = (float)(screenHeight*0.8/m_image_height);
			}
			m_image_width =(int)(m_image_width * rate);
			m_image_height =(int)(m_image_height * rate);
		}
		
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				m_image_width, m_image_height);
		// The picture is centred in rootView, and the close button and logo anchor to its edges.
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
		return imageViewParams;
			
	}


}
