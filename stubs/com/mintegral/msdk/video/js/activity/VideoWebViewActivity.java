// Stand-in for the Mintegral ad SDK's base player screen, which can't be had here. It checks the
// screen's intent, lays out its template, finds the player views and loads the video data; the
// template's JS bridge is not rebuilt, so a template that never answers falls back to the native
// views (defaultLoad) after the bridge's timeout.
package com.mintegral.msdk.video.js.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.o;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.video.js.a.c;
import com.mintegral.msdk.video.js.b.b;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;

public abstract class VideoWebViewActivity extends Activity {

    /** An H5 template that the screen may carry. */
    public static class a {
    }

    static final long JSBRIDGE_TIMEOUT = 5000;

    protected String unitId;
    protected boolean mIsIV;
    protected boolean isBidCampaign;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected WindVaneWebView windVaneWebView;
    protected MintegralVideoView mintegralVideoView;
    protected MintegralContainerView mintegralContainerView;
    protected c jsFactory;
    private com.mintegral.msdk.reward.c.d errorListener;

    protected Runnable receiveRunnable = new Runnable() {
        public void run() {
            receiveSuccess();
        }
    };

    protected Runnable jsbridgeConnectTimeout = new Runnable() {
        public void run() {
            defaultLoad(0, "jsbridge connect timeout");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkEnv(getIntent())) {
            finish();
            return;
        }
        setContentView(getLayoutID());
        if (!initViews()) {
            finish();
            return;
        }
        windVaneWebView = findWindVaneWebView();
        mintegralVideoView = findMintegralVideoView();
        mintegralContainerView = findMintegralContainerView();
        loadVideoData();
    }

    public abstract boolean checkEnv(Intent intent);

    public abstract int getLayoutID();

    public abstract WindVaneWebView findWindVaneWebView();

    public abstract MintegralVideoView findMintegralVideoView();

    public abstract MintegralContainerView findMintegralContainerView();

    public abstract boolean initViews();

    public abstract CampaignEx getCampaignEx();

    public abstract a getH5Templete();

    /** The template loads: the modules get their data, and the bridge has its time to answer. */
    protected void loadVideoData() {
        loadModuleDatas();
        mHandler.postDelayed(jsbridgeConnectTimeout, JSBRIDGE_TIMEOUT);
    }

    public void loadModuleDatas() {
    }

    public void receiveSuccess() {
    }

    /** The template failed: without its native views the show fails. */
    public void defaultLoad(int error, String desc) {
        mHandler.removeCallbacks(jsbridgeConnectTimeout);
        if (!isLoadSuccess() && errorListener != null) {
            errorListener.a(desc);
        }
    }

    /** Whether the native player views are there to show the ad. */
    public boolean isLoadSuccess() {
        return mintegralVideoView != null && mintegralContainerView != null;
    }

    public int findLayout(String name) {
        return o.a(getApplicationContext(), name, "layout");
    }

    public int findID(String name) {
        return o.a(getApplicationContext(), name, "id");
    }

    public void registerErrorListener(com.mintegral.msdk.reward.c.d listener) {
        this.errorListener = listener;
    }

    public void registerJsFactory(c factory) {
        this.jsFactory = factory;
    }

    public b getJSCommon() {
        return jsFactory.getJSCommon();
    }

    public MintegralVideoView getJSVideoModule() {
        return mintegralVideoView;
    }

    public MintegralContainerView getJSContainerModule() {
        return mintegralContainerView;
    }

    public boolean canBackPress() {
        return true;
    }

    public boolean isShowingAlertView() {
        return false;
    }

    public boolean getIsShowingTransparent() {
        return false;
    }

    public int getH5Orientation() {
        return 0;
    }

    public int getH5MuteState() {
        return 0;
    }

    public int getH5CloseType() {
        return 0;
    }
}
