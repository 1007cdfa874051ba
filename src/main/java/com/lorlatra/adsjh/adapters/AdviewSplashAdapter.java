/*
 * Requests an AdView spread (splash) ad into the root view and, when the SDK asks for it, draws
 * its own skip button with a per-second countdown. startRequestAd posts the creation of the spread
 * manager to the UI thread and wires in mAdViewSpreadListener. That listener reports success and
 * show, failure, click and close to the base splash adapter. The custom-notify callback hands the
 * SDK's rule and delay times to showSkipButton, whose timer or skip tap ends in closeAd.
 * onFinishClearCache detaches and drops both the manager and the listener.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.weltaria.game.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏
 */

public class AdviewSplashAdapter extends DAUSplashAdapter {
    private AdViewSpreadManager mAdViewSpreadManager = null;
    /**
     * Seconds left on the countdown; showSkipButton overwrites it, and each timer tick decrements
     * it on the UI thread.
     */
    private int timeNumber=5;//默认倒计时5秒
    public static final String TAG = "104----Adview Splash ";
    public static final int ADPLAT_ID = 104;

    public AdviewSplashAdapter(ViewGroup rootViewGroup, Context context, DAUSplashConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener ) {
        super(rootViewGroup, context, adsConfig, adPlatConfig, coreListener);

    }

    @Override
    public boolean startRequestAd() {
        log( "广告开始");

        String[] adIdsVal = adPlatConfig.adIdVals.split(",");
        if (adIdsVal.length >= 1) {
            // The first comma-separated value is the app id. An empty config splits to [""], which
            // the check below rejects.
            final String appid = adIdsVal[0];
            if (TextUtils.isEmpty(appid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //创建开屏广告的管理类
                    mAdViewSpreadManager = new AdViewSpreadManager(ctx, appid, rootView);
                    mAdViewSpreadManager.setSpreadNotifyType(3);
                    //设置监听
                    mAdViewSpreadManager.setOnAdViewListener(mAdViewSpreadListener);
                }
            });
            return true;
        }
        return false;
    }
    //自定义方法
    private void showSkipButton(int showTime){//此方法由自己动态添加忽略按钮
        // The skip layout is built only when the drawable id is not -1, and the image's intrinsic
        // size sets the button's width and height.
        int skipViewId = R.drawable.ic_ad_skip;
        final TextView tv_countDown = new TextView(ctx);
        timeNumber = showTime;
        if (-1 != skipViewId) {
            Drawable skipView = ctx.getResources().getDrawable(skipViewId);
            RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(skipView);
            skip_layout.setPadding(0,0,0,0);
            int w = skipView.getIntrinsicWidth();
            int h = skipView.getIntrinsicHeight();
            RelativeLayout.LayoutParams skip_layout_view_param = new RelativeLayout.LayoutParams(w, h);
            skip_layout_view_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            skip_layout_view_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Pinned to the top-right corner of rootView, 20 px down from the top and 40 px in
            // from the right edge.
            skip_layout_view_param.setMargins(0, 20, 40, 0);
            // Without a rootView the layout is never attached, and closeAd later returns early for
            // the same reason.
            if (rootView != null) {
                rootView.addView(skip_layout, skip_layout_view_param);
            }

            RelativeLayout.LayoutParams countDown_view_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            countDown_view_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            countDown_view_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The left margin scales with the drawable: a 200 px wide image gives (int)(200 ×
            // 0.15) = 30 px.
            countDown_view_param.setMargins((int)((float)w * 0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            skip_layout.addView(tv_countDown, countDown_view_param);

            RelativeLayout.LayoutParams skip_view_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            skip_view_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            skip_view_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The same scaling applies on the right: a 200 px image gives a 44 px right margin for
            // the skip label.
            skip_view_param.setMargins(0, 0, (int)((float)w * 0.22f), 0);
            // The first tick comes after one second and then every second on the Timer's own
            // thread, and UI changes are posted back with runOnUiThread. With showTime 5 the label
            // reads 5, then 4 down to 0, and the fifth tick cancels the timer and closes the ad.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                public void run(){
                    // If the Activity is finishing, the timer is cancelled and the tick is skipped.
                    if (ctx == null || ((Activity)ctx).isFinishing())
                    {
                        timer.cancel();
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        public void run() {
                            timeNumber--;
                            if(tv_countDown!=null){
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            // Using <= also ends a countdown that started at 0 or below: showTime
                            // 0 becomes -1 on the first tick and closes at once.
                            if(timeNumber<=0){
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            },1000,1000);

            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            skip_layout.addView(tv_skip, skip_view_param);

            tv_skip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    DAULogger.LogDByDebug("GDT native Splash tv_skip onClick");
                    // Skipping cancels the timer, so the countdown does not close the ad again.
                    timer.cancel();
                    closeAd();
                }
            });
        }
    }

    private void closeAd()
    {
        // Close is reported only while the Activity is alive and rootView exists; otherwise the
        // call does nothing, whether it came from the countdown or from the skip tap.
        if (ctx == null || ((Activity)ctx).isFinishing() || rootView == null) {
            return;
        }
        DAULogger.LogDByDebug( "gdt native splash 关闭广告");
        notifyCloseAd();
    }

    @Override
    public void onFinishClearCache()
    {
        // Clears the manager's listener before dropping the manager, then drops the adapter's own
        // listener field as well.
        if (mAdViewSpreadManager != null)
        {
            mAdViewSpreadManager.setOnAdViewListener(null);
            mAdViewSpreadManager = null;
        }
        if (mAdViewSpreadListener != null)
        {
            mAdViewSpreadListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // 超时调用次方法
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg)
    {
        DAULogger.LogDByDebug(TAG + msg);
    }

    AdViewSpreadListener mAdViewSpreadListener = new AdViewSpreadListener()
    {
        public void onAdReceived()
        {
            // Results that arrive after the base timeout, or for a missing or finishing Activity,
            // are dropped.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing())
            {
                return;
            }
            log("请求成功 ");
            // Success is followed at once by notifyShowAd, with no separate show step for this
            // splash.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        public void onAdNotifyCustomCallback(int ruleTime,  int delayTime)
        {
            log(" ruleTime : "+ruleTime +"  delayTime : "+delayTime);
            // The countdown length is the sum of the two times: ruleTime 3 and delayTime 2 give
            // five one-second ticks.
            showSkipButton(ruleTime+delayTime);
        }

        /**
         * Called when failed to receive ad
         */
        public void onAdFailedReceived(String failMsg)
        {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing())
            {
                return;
            }
            log("请求失败"+failMsg);
            notifyRequestAdFail(failMsg);
        }

        // Displayed and user-close events are not forwarded; of the SDK's events, only onAdClosed
        // reports a close.
        public void onAdDisplayed()
        {

        }

        public void onAdClosedByUser()
        {

        }

        public void onAdClosed()
        {
            log(" onAdClosed ");
            // The SDK's own close goes straight to notifyCloseAd, without the Activity and
            // rootView checks that closeAd applies.
            notifyCloseAd();
        }

        public void onAdClicked()
        {
            log(" onADClicked ");
            notifyClickAd();
        }

        public void onAdSpreadPrepareClosed()
        {
        }
    };
}
