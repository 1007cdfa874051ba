/*
 * Requests an interstitial from InsertView and shows it later by adding the view to the Activity's
 * content. The view is built on the UI thread from an "appid,pid" config pair and an API id looked
 * up by platform id. startRequestAd resets isloaded and checks its input. It then posts view
 * creation, with optional close-button sizing and a delegate that relays events to the base
 * adapter, and returns true once the work is posted. isloaded is set only by a success before the
 * timeout and decides whether a close is reported. startShowAd and isLoaded use the view that the
 * posted work creates, so before it runs they do nothing and return false.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;

/**
 * DBT API的插屏adapter
 *
 */
public class DBTApiInterstitialAdapter extends DAUInterstitialAdapter {  
    
    public static final int ADPLAT_ID = 0;
    public static final boolean IS_DBT_API= true ;
    
    private InsertView instertitial;
    /**
     * Set true only in onRecieveSuccess before the timeout; cleared on each request and on
     * cleanup.
     */
    private boolean isloaded = false ;
 
    public DBTApiInterstitialAdapter(Context ctx,
                                     DAUInterstitialConfig adzConfig,
                                     DAUAdPlatDistribConfig adPlatConfig,
                                     DAUInterstitialCoreListener coreListener) {

        super(ctx, adzConfig, adPlatConfig, coreListener);

    }


    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug("------DBTApi Inters广告开始");
        // Reset first so a success from an earlier load does not carry into this request.
        isloaded = false;
        // adIdVals must hold at least "appid,pid": "12,34" yields both ids, while "12" alone takes
        // the else branch and returns false.
        String []adids = adPlatConfig.adIdVals.split(",");

        boolean isSuccess = false;
        if (adids.length >= 2) {
            final String appid = adids[0];
            final String pid = adids[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity)ctx).isFinishing()) {
                return false;
            }
            // True means the creation work is posted, not that an ad loaded; the result arrives
            // through the delegate.
            isSuccess = true;
            final int []ints = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
            // Only the second entry of the id pair is used, as the API id for InsertView.
            final int apiId =   ints[1];
            
            DAULogger.LogDByDebug("apiId : "+apiId);
            ((Activity)ctx).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    instertitial = new InsertView(ctx, apiId, appid, pid);
                    instertitial.setRotate(false);

                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                    float density = dm.density;
                    int width = 0;
                    // clsbtnSize is read as a comma list whose first value is the close-button
                    // width before density scaling.
                    String clsbtnSize = adPlatConfig.clsbtnSize;
                    DAULogger.LogDByDebug(" adPlatConfig.clsbtnPosition : "+ adPlatConfig.clsbtnPosition);
                    // Close-button settings apply only with a non-zero position and a size string;
                    // otherwise setClsBtn is never called.
                    if(adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null){

                        String []clsbtnsizes = clsbtnSize.split(",");
                        try{
                            // With density 2.0 and "24,24", width = (int)(2.0 * 24 + 0.5) = 48,
                            // the +0.5 rounding to the nearest pixel. A width of 0 or an
                            // unparsable value leaves width 0, and setClsBtn is still called with
                            // it.
                            double widthsize = Double.parseDouble(clsbtnsizes[0]);
                            if(widthsize != 0 ){
                                width = (int)((density * widthsize) + 0.5);
                            }
                        }catch(NumberFormatException e){
                            DAULogger.LogDByDebug(" parseDouble failed"+e);
                        }
                        DAULogger.LogDByDebug(" width : "+width+"  adPlatConfig.clsbtnPosition : "+ adPlatConfig.clsbtnPosition);
                        instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);

                    }


                    instertitial.setDelegate(new DBTDelegate() {

                        @Override
                        public void onRecieveFailed(View paramView, String msg) {
                            // A failure after the timeout is ignored so a request the base adapter
                            // already abandoned gets no late result.
                            if (!isTimeOut) {
                                if (ctx == null || ((Activity)ctx).isFinishing()) {
                                    return ;
                                }
                                DAULogger.LogDByDebug("DBTAPI inters 请求失败 "+msg);
                                notifyRequestAdFail(msg);
                            }
                        }

                        @Override
                        public void onRecieveSuccess(View paramView) {

                            if (!isTimeOut) {
                                if (ctx == null || ((Activity)ctx).isFinishing()) {
                                    return ;
                                }
                                DAULogger.LogDByDebug("DBTAPI inters 请求成功  ");
                                // The flag is set before notifying so that a later close for this
                                // load is reported.
                                isloaded = true;
                                notifyRequestAdSuccess();
                            }

                        }

                        @Override
                        public void onDisplayed(View paramView) {
                            DAULogger.LogDByDebug("DBTAPI inters 展示成功  ");
                            notifyShowAd();
                        }

                        @Override
                        public void onClicked(View paramView) {
                            DAULogger.LogDByDebug("DBTAPI inters 点击  ");
                            notifyClickAd();
                        }

                        @Override
                        public void onClosedAd(View paramView) {
                            DAULogger.LogDByDebug("onClosedAd isloaded : "+isloaded);
                            // A close is reported only when this load succeeded in time, so
                            // closing a view that never loaded sends nothing.
                            if(ctx != null && !((Activity)ctx).isFinishing() && isloaded){
                                DAULogger.LogDByDebug("DBTAPI inters 关闭  ");
                                notifyCloseAd();
                            }
                        }

                        @Override
                        public void onSpreadPrepareClosed() {
                            DAULogger.LogDByDebug("DBTAPI inters  SpreadPrepareClosed");
                        }
                    });
                }
            });

        } else {
            isSuccess = false;
        }
        
        
        return isSuccess;
    }
    

	@Override
    public void startShowAd() {
		
		if (instertitial != null) {

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return ;
			}
			
			// A view that already has a parent counts as shown, so repeated calls neither add it
			// twice nor call show() again.
			ViewGroup parent = (ViewGroup) instertitial.getParent();
			if (parent == null) {
				((Activity)ctx).addContentView(instertitial,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				return;
			}
			
    		instertitial.show();
		}
		
	}

    @Override
	public boolean isLoaded() {
		
		if (instertitial != null) {
			// The answer comes from the view's own isLoadAds(), not from isloaded, and is false
			// until the posted work has created the view.
			return instertitial.isLoadAds();
		}
		
		return false;
	}
    

    @Override
    public void onFinishClearCache() {
    	isloaded = false ;
    	if(instertitial != null){
			// The delegate is cleared before onDestroy so the destroyed view cannot call back, and
			// nulling the field makes a second cleanup do nothing.
			instertitial.setDelegate(null);
    		instertitial.onDestroy();
    		instertitial = null ;
    	}
    }


	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("DBT Api inters requestTimeOut");
		finish();
	}

}
