/*
 * Common base for ad adapters: it provides the request timeout timer and the server reporting. A
 * request starts the single-thread timer. If the timer fires first, notifyRequestAdFail runs and
 * isTimeOut is set, and the subclasses' notify methods then ignore later results. Each report
 * builds a query string from device and app fields cached by setParam, appends an upType code (1
 * request, 2 success, 3 show, 4 click), and sends it through DAUConstant. An optional
 * ReaAdListener mirrors the request, show and click events.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.UserApp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUAdsAdapter {
    public final static int ADPLAT_ID = 0;

//请求广告超时计时器
    protected ScheduledExecutorService reqTimeListenerTimer;
//是否请求超时
    protected boolean isTimeOut = false;
    protected Context ctx;
//广告配置
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    public final static boolean IS_DBT_API = false;
//统计网路请求
    String appVer;
    /**
     * These fields are filled lazily by setParam and reused by every report until the manager's
     * appId changes.
     */
    String osVer;
    String appId;
    String pkg;
    String chnl;
    String deviceId;
    String isbroken;

    String moreParam;
    /**
     * The listener is optional, and each report method checks it for null before calling it.
     */
    private ReaAdListener mReaAdListener;

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * The default timeout is 2000 ms, and startTimer() with no argument uses it.
     */
    protected int reqOutTime = 2000;//超时时间

    /**
     * The flag is set by reportShowAd and cleared by reportClickAd and startTimer. As a result, at
     * most one click is reported per show.
     */
    protected boolean canReportClick = false;

    public void setReaAdListener(ReaAdListener reaAdListener) {
        this.mReaAdListener = reaAdListener;
    }

    protected void reportRequestAdFail() {
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }
    }

    /**
     * The listener hears true first, and then the upType 2 report is sent.
     */
    protected void reportRequestAdScucess() {

        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
        String param = getReportParam();
        param += "&upType=" + 2;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 2 param : " + param);
        reportSever(param);
    }

    /**
     * The upType 1 report is sent without calling the listener.
     */
    protected void reportRequestAd() {
        String param = getReportParam();
        param += "&upType=" + 1;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 1 param : " + param);

        reportSever(param);
    }

    protected void reportShowAd() {
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        canReportClick = true;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 3 canReportClick : " + canReportClick);
        String param = getReportParam();
        param += "&upType=" + 3;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 3 param : " + param);

        reportSever(param);
    }

    /**
     * Without a show since the last click or request, this method does nothing. A second click on
     * the same show is neither reported nor passed to the listener.
     */
    protected void reportClickAd() {
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 4 canReportClick : " + canReportClick);
        if (canReportClick) {
            if (mReaAdListener != null) {
                mReaAdListener.ClickCallBack();
            }

            canReportClick = false;
            String param = getReportParam();
            param += "&upType=" + 4;
            DAULogger.LogDByDebug("DAUAdapter reportRequestAd 4 param : " + param);

            reportSever(param);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    //开启定时器，只开启一个，注意不要同时开两个，否则会被覆盖
    public void startTimer(int time) {
        // A negative time starts no timer at all, so that request can never time out.
        if (time < 0) {
            DAULogger.LogE("startTimer time < 0");
            return;
        }
        canReportClick = false;
        // Any running timer is shut down before the new one replaces it. Only the latest request
        // is ever timed.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        // The task runs on the executor's own thread, not the UI thread. notifyRequestAdFail runs
        // while isTimeOut is still false, so the subclass failure path fires once before later
        // results are blocked.
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                notifyRequestAdFail("requestTimeOut");
                isTimeOut = true;
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    public void startTimer() {
        startTimer(reqOutTime);
    }

    //定时器超时了，执行超时方法（抽象函数）
    public abstract void requestTimeOut();

    //关闭定时器
    public void stopTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    @Override
    public Object clone() {
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned.
        DAUAdsAdapter stu = null;
        try {
            stu = (DAUAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    public abstract boolean handle(int currWeightFalseCount);

    public abstract void finish();

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String errorStr);

    public abstract void notifyShowAd();

    public abstract void notifyClickAd();

    public interface ReaAdListener {
        public void ReqCallBack(Boolean state);

        public void ShowCallBack();

        public void ClickCallBack();
    }

    private void reportSever(String uri) {
        DAUConstant.reportSever(uri);
    }

    private void setParam() {
        // Without a current app, the method returns early and the fields keep their old values.
        // Before the first fill, that means null, which concatenation writes into the query as
        // "null".
        if (UserApp.curApp() == null) {
            return;
        }
        // The values are recomputed only when appId is empty or differs from DAUAdzManager's
        // appId, which keeps repeated reports cheap.
        if (TextUtils.isEmpty(appId) || !TextUtils.equals(appId, DAUAdzManager.getInstance().appId)) {
            appVer = UserApp.getVersionName(null);
            osVer = String.valueOf(Build.VERSION.SDK_INT);
            appId = DAUAdzManager.getInstance().appId;
            pkg = UserApp.getAppPkgName(null);
            chnl = UserApp.getAppChannelStatic();
            deviceId = UserApp.getDeviceId(false);
            if (UserApp.isRootSystem()) {
                isbroken = String.valueOf(1);
            } else {
                isbroken = String.valueOf(0);
            }

            // Only the model name is URL-encoded. idfa, idfv and ouid are always sent empty.
            moreParam = "&aid=" + UserApp.getAndroidId() +
                    "&model=" + ClassUtil.toURLEncoded(UserApp.getMode()) +
                    "&imei=" + UserApp.getIMEI() +
                    "&imsi=" + UserApp.getIMSI() +
                    "&idfa=" + "" +
                    "&idfv=" + "" +
                    "&ouid=" + "" +
                    "&mac=" + UserApp.getLocalMacAddress(UserApp.curApp());
        }

    }


    private String getReportParam() {
        setParam();
        String moreStr = "";
        // The extra device details are added only when adsUpMoreDtl is exactly "1".
        if (TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")) {
            moreStr = moreParam;
        }
        // The result looks like "&appVer=1.0&adzType=...&devType=1&...&isbroken=0". devType is
        // fixed at 1, and the caller appends "&upType=n".
        String reqStr = "&appVer=" + appVer +
                "&adzType=" + adzConfig.adzType +
                "&osVer=" + osVer +
                "&platformId=" + adPlatConfig.platId +
                "&adzId=" + adzConfig.adzId +
                "&devType=" + 1 +
                "&appId=" + appId +
                "&pkg=" + pkg +
                "&chnl=" + chnl +
                "&deviceId=" + deviceId +
                "&isbroken=" + isbroken + moreStr;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd param : " + reqStr);
        return reqStr;

    }
}
