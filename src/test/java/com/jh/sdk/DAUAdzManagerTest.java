package com.jh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.adapters.DAUNativeAdsInfoKey;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.qq.e.ads.banner.BannerView;
import com.tallara.llk.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The mediation's jobs, from GameApp's start and the game screen, with the GDT stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public class DAUAdzManagerTest {

    GameAct act;
    Events events = new Events();

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
    }

    @Test
    public void startLoadsTheAssetConfigWhileTheRefreshFails() throws Exception {
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        assertEquals("10001", DAUAdzManager.getInstance().appId);
        assertEquals(30.0, ((DAUBannerConfig) configs.get("BANNER")).banRefreshTime, 0);
        assertEquals(5.0, ((DAUSplashConfig) configs.get("SPLASH")).showMaxTime, 0);
        assertTrue(configs.get("VIDEO") instanceof DAUVideoConfig);
        assertTrue(configs.get("NATIVE") instanceof DAUNativeConfig);
        assertEquals(101, configs.get("INTERSTITAL").adPlatDistribConfigs.get(0).platId);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logged("DAU-CONFIG", "配置请求网络失败");
            }
        });
        assertSame(configs, DAUAdzManager.getInstance().adzConfigs);
    }

    @Test
    public void bannerShowsInTheGameScreen() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                BannerView banner = find(act.getWindow().getDecorView(), BannerView.class);
                return banner != null && banner.getChildCount() == 1 && banner.isShown();
            }
        });
    }

    @Test
    public void aFailingPlatformHandsOnToTheNextAndTheReportNamesIt() throws Exception {
        DAUAdzManager.getInstance().adzConfigs = DAULocalConfig.getInstance().jsonBeanToConfig("{appId:'10001', adzs:["
                + "{zkey:'BANNER', adzId:'9', zoneType:0, rotaTimeout:3, reqTimeout:8, banRefreshTime:30, idsInfo:["
                + "{platformId:101, idVals:'llk_app,', priority:1, percent:1},"
                + "{platformId:10101, idVals:'llk_app,banner_10101', priority:2, percent:1}]}]}");
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(2);

        waitFor(events.has("show"));
        waitFor(reported("platformId=10101&adzId=9", "&upType=3"));
        assertFalse(events.list.contains("failed"));
        assertFalse(logged("NetUtil", "platformId=101&adzId=9"));
    }

    @Test
    public void platformsTiedWithoutSharesStillServeTheZone() throws Exception {
        DAUAdzManager.getInstance().adzConfigs = DAULocalConfig.getInstance().jsonBeanToConfig("{appId:'10001', adzs:["
                + "{zkey:'BANNER', adzId:'7', zoneType:0, rotaTimeout:3, reqTimeout:8, banRefreshTime:30, idsInfo:["
                + "{platformId:101, idVals:'llk_app,banner_101', priority:1, percent:0},"
                + "{platformId:10101, idVals:'llk_app,banner_10101', priority:1, percent:0}]}]}");
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(2);
        waitFor(events.has("show"));
    }

    @Test
    public void aPlatformAskedWithinItsRequestIntervalIsPassedOver() throws Exception {
        DAUAdzManager.getInstance().adzConfigs = DAULocalConfig.getInstance().jsonBeanToConfig("{appId:'10001', adzs:["
                + "{zkey:'BANNER', adzId:'8', zoneType:0, rotaTimeout:3, reqTimeout:8, banRefreshTime:30, idsInfo:["
                + "{platformId:101, idVals:'llk_app,banner_101', priority:1, percent:1, reqInter:60},"
                + "{platformId:10101, idVals:'llk_app,banner_10101', priority:2, percent:1}]}]}");
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        waitFor(reported("platformId=101&adzId=8", "&upType=3"));
        assertFalse(logged("NetUtil", "platformId=10101&adzId=8"));

        DAUAdzManager.getInstance().showBanner(1);
        waitFor(reported("platformId=10101&adzId=8", "&upType=3"));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        DAUAdzManager.getInstance().initInterstitial(act, events);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DAUAdzManager.getInstance().isInterstitialReady("pause");
            }
        });
        DAUAdzManager.getInstance().showInterstitial("pause");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(events.list.contains("show"));

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.contains("close"));
    }

    @Test
    public void splashShowsAndClosesItself() throws Exception {
        FrameLayout container = new FrameLayout(act);
        act.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        DAUAdzManager.getInstance().showSplash(container, act, events);
        waitFor(events.has("show"));
        assertEquals(1, container.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.list.contains("close"));
        assertEquals(0, container.getChildCount());
        DAUAdzManager.getInstance().removeSplash(act);
    }

    @Test
    public void rewardedVideoReachesTheReward() throws Exception {
        DAUAdzManager.getInstance().initVideo(act, events);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DAUAdzManager.getInstance().isVideoReady();
            }
        });
        DAUAdzManager.getInstance().showVideo();
        waitFor(events.has("video closed"));
        List<String> played = new ArrayList<String>(events.list);
        played.retainAll(Arrays.asList("video started", "video completed", "video rewarded", "video closed"));
        assertEquals(Arrays.asList("video started", "video completed", "video rewarded", "video closed"), played);
    }

    @Test
    public void nativeAdsComeBack() throws Exception {
        DAUAdzManager.getInstance().requestNativeAds("NATIVE", 2, act, events);
        waitFor(events.has("native"));
        assertEquals(2, events.nativeAds.size());
        assertEquals("native_101 #2", events.nativeAds.get(1).getContentValue(DAUNativeAdsInfoKey.TITLE));
    }

    /** Runs the main looper until cond holds, while the mediation's own threads work. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300 && !cond.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.call());
    }

    /** Whether the report client was handed a report of the platform and zone with the upType. */
    static Callable<Boolean> reported(final String platformAndZone, final String upType) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetUtil")) {
                    if (item.msg.contains(platformAndZone) && item.msg.contains(upType)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the game hears from the mediation. */
    static class Events implements DAUBannerListener, DAUInterstitialListener, DAUSplashListener, DAUVideoListener, DAUNativeListener {
        final List<String> list = new ArrayList<String>();
        List<DAUNativeAdsInfo> nativeAds;

        Callable<Boolean> has(final String event) {
            return new Callable<Boolean>() {
                public Boolean call() {
                    return list.contains(event);
                }
            };
        }

        public void onReceiveAdFailed(String error) {
            list.add("failed");
        }

        public void onReceiveAdSuccess() {
            list.add("loaded");
        }

        public void onShowAd() {
            list.add("show");
        }

        public void onClickAd() {
            list.add("click");
        }

        public void onCloseAd() {
            list.add("close");
        }

        public void onVideoAdFailedToLoad(String error) {
            list.add("video failed");
        }

        public void onVideoAdLoaded() {
            list.add("video loaded");
        }

        public void onVideoStarted() {
            list.add("video started");
        }

        public void onVideoCompleted() {
            list.add("video completed");
        }

        public void onVideoAdClosed() {
            list.add("video closed");
        }

        public void onVideoRewarded(String itemName) {
            list.add("video rewarded");
        }

        public void onReceiveNativeAdFailed(String error) {
            list.add("native failed");
        }

        public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeAdsInfos) {
            nativeAds = nativeAdsInfos;
            list.add("native");
        }
    }
}
