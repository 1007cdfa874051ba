/*
 * Provides a process-wide ad manager that keeps one banner, two interstitial and one video
 * controller in fields, so the calls made on it share those controllers. initBanner must run first
 * and on an Activity, since it adds a full-screen RelativeLayout to the content view; each
 * showBanner later pins the banner view inside it to the top or bottom edge. Interstitial slots
 * are chosen by the config's adzCode at init and by the scene string at show and ready-check time.
 * Splash and native requests build a fresh controller per call and keep no reference. Lifecycle,
 * back-press and orientation calls are forwarded to whichever stored controllers exist.
 */
package com.lorlatra.adsjh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.adapters.DAUAdsApp;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.controllers.DAUBannerController;
import com.lorlatra.adsjh.controllers.DAUInterstitialController;
import com.lorlatra.adsjh.controllers.DAUNativeController;
import com.lorlatra.adsjh.controllers.DAUSplashController;
import com.lorlatra.adsjh.controllers.DAUVideoController;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {

    /**
     * Created on first getInstance call and then reused, so every caller shares the same
     * controller fields.
     */
    static DAUAdsManagerDBT instance;

    // 广告数据
    DAUBannerController mBannerController;
    /**
     * Filled only by initInterstitial with adzCode "INTERSTITAL"; stays null otherwise, and every
     * method checks for that.
     */
    DAUInterstitialController mIntersController;   // 插屏广告
    /**
     * Filled only for adzCode "INTERSTITAL2"; when set, it serves the "home" scene.
     */
    DAUInterstitialController mIntersController2;  // 插屏广告
    DAUVideoController mVideoController;           // 视频广告

    /**
     * Full-screen RelativeLayout made by initBanner; each showBanner adds the banner view to it
     * with position rules.
     */
    private ViewGroup mBannerCantiner;             // Banner Ads Continer
    // 基础数据
    private int mStatusBarHeight;                  // 状态栏高度
    /**
     * Starts as portrait, so a first configuration change that stays portrait does not reload,
     * while a first switch to landscape does.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;   // 横竖屏

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each building a manager.
     */
    public static DAUAdsManagerBase getInstance() {
        if (instance == null) {
            synchronized (DAUAdsManagerDBT.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerDBT();
                }
            }
        }
        return instance;
    }

    /**
     * ctx is cast to Activity, so any other Context type throws ClassCastException; calling this
     * again adds another container and replaces the controller.
     */
    public void initBanner(DAUBannerConfig config, final Context ctx, final DAUBannerListener listener){
        // 添加承载banner的布局
        mBannerCantiner = new RelativeLayout(ctx);
        // The container fills the parent so that RelativeLayout edge rules place the banner at the
        // screen's top or bottom.
        RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(mBannerCantiner, parentLayputParams);

        mBannerController = new DAUBannerController(config, ctx, listener);
        // Orientation is read once here, so rotating later does not recompute the status bar
        // height.
        Configuration configuration = ctx.getResources().getConfiguration();
        // 竖屏刘海屏时，广告放到刘海屏幕下面
        if (NotchInScreen.getInstance(ctx).hasNotchInScreen && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only on notched screens in portrait; elsewhere the value stays at its previous
            // setting (0 at first), which showBanner uses as the top margin.
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(ctx);
        }
    }

    public void showBanner(int adPos) {
        // 判断
        DAULogger.LogE("showBanner adPos : " + adPos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        // 移除已经添加到页面上的视图
        if (mBannerCantiner.getChildCount()>0 && mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
            ViewGroup parent = (ViewGroup) mBannerController.getAdView().getParent();
            parent.removeView(mBannerController.getAdView());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: adPos 2 gives ALIGN_PARENT_TOP with a top margin of mStatusBarHeight; adPos 1,
        // 0 or 3 keeps ALIGN_PARENT_BOTTOM with no margin.
        int adpos = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int adpos2 = RelativeLayout.CENTER_IN_PARENT;
        if (adPos == 1) {
            adpos = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (adPos == 2) {
            adpos = RelativeLayout.ALIGN_PARENT_TOP;
            layoutParams.setMargins(0, mStatusBarHeight, 0, 0);
        }
        layoutParams.addRule(adpos,RelativeLayout.TRUE);
        // The centring rule is added beside the edge rule in every case.
        layoutParams.addRule(adpos2,RelativeLayout.TRUE);

        // 加载
        mBannerController.show();
        if (mBannerCantiner != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), layoutParams);
        }
    }

    /**
     * Duplicates the one-argument version step for step except for the flag given to show, so
     * layout changes must be made in both.
     */
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        // 判断
        DAULogger.LogE("showBanner adPos : " + adPos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }
        // 移除已经添加到页面上的视图
        if (mBannerCantiner.getChildCount()>0 && mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
            ViewGroup parent = (ViewGroup) mBannerController.getAdView().getParent();
            parent.removeView(mBannerController.getAdView());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int adpos = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int adpos2 = RelativeLayout.CENTER_IN_PARENT;
        if (adPos == 1) {
            adpos = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (adPos == 2) {
            adpos = RelativeLayout.ALIGN_PARENT_TOP;
            layoutParams.setMargins(0, mStatusBarHeight, 0, 0);
        }
        layoutParams.addRule(adpos,RelativeLayout.TRUE);
        layoutParams.addRule(adpos2,RelativeLayout.TRUE);

        // 加载
        mBannerController.show(isHighMemorySDK);
        if (mBannerCantiner != null) {
            mBannerCantiner.addView(mBannerController.getAdView(), layoutParams);
        }
    }

    /**
     * Only closes the controller; this method does not detach the view from the container, and the
     * next showBanner detaches and re-adds it.
     */
    public void hiddenBanner() {
        if (mBannerController!=null) {
            mBannerController.close();
        }
    }

    public void initInterstitial(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        // adzCode must match exactly; any other code is ignored without a log, and repeating a
        // code replaces that slot's controller.
        if (TextUtils.equals("INTERSTITAL", config.adzCode)) {
            mIntersController = new DAUInterstitialController(config, ctx, listener);
        } else if (TextUtils.equals("INTERSTITAL2", config.adzCode)) {
            mIntersController2 = new DAUInterstitialController(config, ctx, listener);
        }
    }

    @Override
    public void loadInterstitial() {
        // Loads both slots independently, logging each one that was never initialised.
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
        if (mIntersController2 != null) {
            mIntersController2.load();
        }else {
            DAULogger.LogE("No init Interstitial2");
        }
    }

    // 第二个插屏在主页出现，其他场景显示第一个插屏
    @Override
    public void showInterstitial(String scene) {
        // Example: with both slots set, scene "home" shows slot 2 and scene "level" shows slot 1;
        // with only slot 2 set and scene "level", nothing is shown and a log line is written.
        if (mIntersController2 != null) {
            if (TextUtils.equals("home", scene)) {
                DAULogger.LogE("showInterstitial 2 ");
                mIntersController2.show();
            }else {
                //如果有第一个插屏则显示第一个
                if (mIntersController != null) {
                    mIntersController.show();
                } else {
                    DAULogger.LogE("No init Interstitial");//该插屏没有
                }
            }
        } else {
            if (mIntersController != null) {
                DAULogger.LogE("showInterstitial ");
                mIntersController.show();
            } else {
                DAULogger.LogE("No init Interstitial");//该插屏没有
            }
        }
    }

    /**
     * Mirrors showInterstitial's branching so the answer describes the slot that show would use
     * for the same scene.
     */
    @Override
    public boolean isInterstitialReady(String scene) {
        // 共存的处理，主页场景只看第二个插屏
        if (mIntersController2 != null) {
            if (TextUtils.equals("home", scene)) {
             return    mIntersController2.isLoaded();
            }else {
                //如果有第一个插屏则返回第一个的状态
                if (mIntersController != null) {
                   return  mIntersController.isLoaded();
                } else {
                   return  false;//该插屏没有
                }
            }
        } else {
            if (mIntersController != null) {
              return   mIntersController.isLoaded();
            } else {
               return   false;//该插屏没有
            }
        }
    }

    @Override
    public void showSplash(ViewGroup viewGroup, DAUSplashConfig config, Context ctx, DAUSplashListener listener) {
        // Not stored, so lifecycle and back-press calls never reach splash controllers.
        DAUSplashController splashController = new DAUSplashController(viewGroup, config, ctx, listener);
        splashController.show();;
    }

    @Override
    public void initVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        // Each call replaces the previous video controller.
        mVideoController = new DAUVideoController(config, ctx, listener);
    }

    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoController != null) {
            return  mVideoController.isLoaded();
        } else {
            return  false;
        }
    }

    /**
     * Forwards to the stored video controller; only logs if initVideo has not run.
     */
    public void reportVideoRequest() {
        if (mVideoController != null) {
            mVideoController.reportVideoRequest();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    public void reportVideoBack() {
        if (mVideoController != null) {
            mVideoController.reportVideoBack();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    public void requestNativeAds(DAUNativeConfig nativeConfig, int count, Context ctx, DAUNativeListener listener) {
        // A new controller per request, not kept in a field; count goes straight to requestAds.
        DAUNativeController nativeController = new DAUNativeController(nativeConfig, ctx, listener);
        nativeController.requestAds(count);
    }

    /**
     * Only banner and video receive resume; interstitial controllers are not told.
     */
    public void resume(Context ctx) {
        if (mBannerController!=null) {
            mBannerController.resume();
        }
        if (mVideoController!=null) {
            mVideoController.resume();
        }
    }

    public void pause(Context ctx) {
        if (mBannerController!=null) {
            mBannerController.pause();
        }
        if (mVideoController!=null) {
            mVideoController.pause();
        }
    }

    /**
     * stop closes banner and video, the same close call hiddenBanner uses for the banner.
     */
    public void stop(Context ctx) {
        if (mBannerController!=null) {
            mBannerController.close();
        }
        if (mVideoController!=null) {
            mVideoController.close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses reach banner, the first interstitial slot and video; the result is false
        // whatever they do, so the caller goes on with its own handling.
        if (mBannerController!=null) {
            mBannerController.onBackPressed();
        }
        if (mIntersController!=null) {
            mIntersController.onBackPressed();
        }
        if (mVideoController!=null) {
            mVideoController.onBackPressed();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        DAULogger.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);
        // Acts only on a real orientation change, then reloads the first interstitial slot only.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            if (mIntersController!=null) {
                mIntersController.load();
            }
        }
    }

    @Override
    public void initApplication(Application application) {
        DAULogger.LogDByDebug("DAUAdsManagerDBT initApplication ");
        // Delegates application-level setup to the DAUAdsApp singleton.
        DAUAdsApp.getInstance().initApplication(application);
    }
}
