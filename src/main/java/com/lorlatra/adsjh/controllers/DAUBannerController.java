/*
 * Drives banner ads for one zone on top of DAUBaseController, which picks platforms and runs the
 * request timer. show tears down any earlier banner through close, creates a fresh RelativeLayout
 * container and starts requesting. Each platform adapter is built by reflection, draws into that
 * container and reports back through the DAUBannerCoreListener callbacks. Those callbacks update
 * the shared status, replace the current adapter and forward events to the app's
 * DAUBannerListener. pause and resume stop and rebuild the request scheduler.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DAUBannerController extends DAUBaseController implements DAUBannerCoreListener {

	Context ctx;
	DAUBannerListener callbackListener;
	RelativeLayout adView;
	static final int BANNER_HEIGHT = 50;
	boolean hasShowCloseBtn = false;

	public RelativeLayout getAdView() {
		return adView;
	}

	public DAUBannerController(DAUBannerConfig config, Context ctx, DAUBannerListener callbackListener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = callbackListener;
		// Adapter classes are found by scanning the app's code path for subclasses of
		// DAUBannerAdapter.
		adapters = ClassUtil.getAllAssignedClass(DAUBannerAdapter.class, ctx
				.getPackageCodePath());

	}

	public void show() {
		// Because close() sets adView to null, every show builds a new container; a view obtained
		// earlier from getAdView is detached and no longer used.
		close();
		if (adView == null) {
			adView = new RelativeLayout(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		startRequestAd();
	}

	public void show(boolean mIsHighSDK) {
		setHighMemorySDK(mIsHighSDK);
		close();
		if (adView == null) {
			adView = new RelativeLayout(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		startRequestAd();
	}
	

	public void startRequestAd() {
		// Banners start requesting with 0 passed to the base controller's startRequestAd.
		super.startRequestAd(0);
	}
 

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig config) {

		DAUBannerAdapter adapter = null;
		try {
			Class<?>[] paramTypes = { ViewGroup.class, Context.class,
					DAUBannerConfig.class, DAUAdPlatDistribConfig.class, DAUBannerCoreListener.class };
			// Each adapter class needs a public constructor taking exactly these five types in
			// this order; otherwise the exception is printed and null is returned.
			Constructor<?> con = adatperClass.getConstructor(paramTypes);
			// this.config is the zone's banner config, while config here is the chosen platform's
			// distribution config.
			adapter = (DAUBannerAdapter) con.newInstance(adView,
					ctx, this.config, config, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;

	}

	public void resume() {
		DAULogger.LogDByDebug("resume reqTimer : " + reqTimer);
		// The scheduler is rebuilt only after pause shut it down; after close it is null, so
		// resume schedules nothing.
		if(reqTimer!=null){
		    if(reqTimer.isShutdown()){
		        DAULogger.LogDByDebug("resume reqTimer.isShutdown() true ");
		        reqTimer=null;
		        reqTimer = Executors.newScheduledThreadPool(1);
		        if (task!=null){
		            task = null;
                }
		        task = new ReqAdTask();
	            // The first request after resuming waits 5000 ms.
	            reqTimer.schedule(task, 5 * 1000, TimeUnit.MILLISECONDS);
            }
        }
        if (adapter != null) {
            ((DAUBannerAdapter)adapter).onResume();
        }
	}

	public void pause() {
        DAULogger.LogDByDebug("pause reqTimer : " + reqTimer);
		// The reference is kept after shutdown so that resume can detect isShutdown and rebuild
		// it.
		if(reqTimer!=null)
			reqTimer.shutdownNow();
		if (adapter !=null) {
            ((DAUBannerAdapter)adapter).onPause();
        }
	}

	public void close() {

		if (adapter != null) {
		    // The listener is cleared before finish so that late callbacks from the old adapter
		    // cannot reach this controller.
		    adapter.setReaAdListener(null);
			adapter.finish();
			adapter = null;
		}

		if (reqTimer!=null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		if (adView != null) {
			adView.removeAllViews();
			//移除父view
			ViewGroup parent = (ViewGroup)adView.getParent();
			if (parent!=null){
                parent.removeView(adView);
            }
			adView = null;
		}
	}


	public boolean onBackPressed() {
		return adapter != null ? adapter.onBackPressed() : false;
	}
	 
	@Override
	public void onReceiveAdSuccess(DAUBannerAdapter adapter) {//adapter请求成功
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUBannerAdapter thisAdapter, String reason) {//请求失败
		{
			if(thisAdapter!=null) {
				thisAdapter.setReaAdListener(null);
				thisAdapter.finish();
			}
			// The app listener is not told here; failures reach it through notifyReceiveAdFailed,
			// called by the base controller.
			status = ControllerState.REQ_FAILED;

		}
	}

	@Override
	public void onShowAd(DAUBannerAdapter adapter) {
		if (adView == null || ctx==null) {
			return;
		}


		// The close button appears only when the zone has closeBtn == 1 and the
		// ShowBannerCloseButton constant is true; that constant defaults to false.
		if (((DAUBannerConfig)config).closeBtn == 1 && ContantReader.getAdsContantValueBool(
				"ShowBannerCloseButton",false)) {
			Button mCloseButton = getCloseButton(ctx, adView);
			adView.addView(mCloseButton);
		}

		status = ControllerState.REQ_SUCCESS;
		DAULogger.LogDByDebug("onShowAd------this.adapter : " + this.adapter);
		// The previously shown adapter is detached and finished before the new one becomes
		// current, so at most one adapter stays attached.
		if (this.adapter!=null){
		    this.adapter.setReaAdListener(null);
		    this.adapter.finish();
		    this.adapter = null;
        }
		this.adapter = adapter;
		callbackListener.onShowAd();
		setBannerNum(0);

	}

	@Override
	public void onClickAd(DAUBannerAdapter adapter) {
		setBannerNum(1);
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUBannerAdapter adapter) {
		setBannerNum(2);
		callbackListener.onCloseAd();
	}
	
	@Override
	protected void notifyReceiveAdFailed(String reason) {
		callbackListener.onReceiveAdFailed(reason);
	}


	/****************  测试模式下统计BANNER展示、点击、关闭次数 ***************/

	private void setBannerNum(int type){
		// Counting runs only in test mode. All three counts are read so the toast can show totals.
		// For example, with show=4, click=1, close=0, a type 1 call stores CLICK=2 and shows 4, 2,
		// 0.
		if (DAULogger.IFTEST) {
			int showNum = getTestPreference(ctx, "SHOW");
			int clickNum = getTestPreference(ctx, "CLICK");
			int closeNum = getTestPreference(ctx, "CLOSE");
			switch (type) {
				case 0:
					setTestPreference(ctx, "SHOW", showNum + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", showNum + 1, clickNum, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setTestPreference(ctx, "CLICK", clickNum + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", showNum, clickNum + 1, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					setTestPreference(ctx, "CLOSE", closeNum + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", showNum, clickNum, closeNum + 1), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	public void setTestPreference(Context context,String type,int count){
		SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_BANNER",Context.MODE_PRIVATE);
		// commit writes synchronously, so the next getTestPreference call sees the new count.
		sharedPreferences.edit().putInt(type,count).commit();
	}

	public int getTestPreference(Context context,String type){
		SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_BANNER",Context.MODE_PRIVATE);
		return sharedPreferences.getInt(type,0);
	}



	/****************  关闭按钮部分 ***************/
	private View.OnClickListener closeBtnClick = new View.OnClickListener() {
		public void onClick(View v) {
			DAULogger.LogDByDebug("closeBtnClick------onClick : ");
			setBannerNum(2);
			// The banner is hidden rather than removed, and the same container is shown again
			// after the delay.
			if (adView != null) {
				adView.setVisibility(View.GONE);
				// banCloseTime is multiplied by 1000 to give the delay in milliseconds, e.g. 30
				// becomes 30000; any result below 15, such as from 0, is replaced by 60.
				int closeTime = new Double(((DAUBannerConfig)config).banCloseTime * 1000).intValue();
				if (closeTime < 15) {
					closeTime = 60;
				}

				DAULogger.LogDByDebug("closeBtnClick------closeTime " + closeTime);
				// The Handler binds to the thread running onClick, which is the UI thread for a
				// click, so the visibility change runs there.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (adView != null) {
							adView.setVisibility(View.VISIBLE);
						}
					}
				}, closeTime);
			}
			callbackListener.onCloseAd();
		}
	};

	private Button getCloseButton(Context ctx, View mBanner) {
		int drawable = getResourcesID(ctx, "drawable", "ic_ad_close");
		Drawable drawabel = ctx.getResources().getDrawable(drawable);
		Button mCloseBtn = new Button(ctx);
		mCloseBtn.setBackgroundDrawable(drawabel);
		mCloseBtn.setPadding(0, 0, 0, 0);
		mCloseBtn.setOnClickListener(closeBtnClick);

		// The button is 20 dp square, converted to pixels for this device's density.
		int btnW = 20;
		int btnH = 20;
		btnW = CommonUtil.dip2px(ctx,btnW);
		btnH = CommonUtil.dip2px(ctx,btnH);

		RelativeLayout.LayoutParams lp
				= new RelativeLayout.LayoutParams(btnW, btnH);

		int bannerId = mBanner.getId();
		// -1 is View.NO_ID; a container created by new RelativeLayout has no id, so the button
		// sits at the top-right corner of the container it is added to.
		if (bannerId == -1) {
			//关闭按钮在父布局右上角
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			//关闭按钮与Banner顶部、右边对齐
			lp.addRule(RelativeLayout.ALIGN_TOP, bannerId);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, bannerId);
		}
		lp.setMargins(0, 0, 0, 0);
		mCloseBtn.setLayoutParams(lp);
		return mCloseBtn;
	}

	private int getResourcesID(Context ctx, String resourcesType, String resourcesName) {
		ApplicationInfo applicantionInfo = ctx.getApplicationInfo();
		// getIdentifier returns 0 when no resource with that name and type exists in the app's
		// package.
		int ResourcesID = ctx.getResources().getIdentifier(
				resourcesName, resourcesType, applicantionInfo.packageName);
		return ResourcesID;
	}
}
