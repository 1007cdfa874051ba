package com.jh.adapters;

import static com.jh.adapters.GameAds.findText;
import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.topView;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TTAdAdaptersTest {

    // an earlier test's ads may still report to the log, so readiness is asked of the mediation
    private static final Callable<Boolean> INTERSTITIAL_READY = new Callable<Boolean>() {
        public Boolean call() {
            return DAUAdzManager.getInstance().isInterstitialReady("pause");
        }
    };
    private static final Callable<Boolean> VIDEO_READY = new Callable<Boolean>() {
        public Boolean call() {
            return DAUAdzManager.getInstance().isVideoReady();
        }
    };

    @Test
    public void nativeBannerShowsTheFetchedImageAndWords() throws Exception {
        GameAct act = startGame(TTAdNativeBannerAdapter.ADPLAT_ID);
        View decor = act.getWindow().getDecorView();
        waitUntil(shows(decor, "穿山甲广告 1"));
        ImageView image = (ImageView) decor.findViewById(1);
        // the slot asks for the shorter screen side by 5/32 of it, and the stand-in's image has that size
        int side = Math.min(decor.getResources().getDisplayMetrics().widthPixels,
                decor.getResources().getDisplayMetrics().heightPixels);
        assertEquals(side * 5 / 32, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void expressBannerShowsTheRenderedView() throws Exception {
        GameAct act = startGame(TTAdExpressBannerAdapter.ADPLAT_ID);
        waitUntil(shows(act.getWindow().getDecorView(), "穿山甲 模板广告"));
    }

    @Test
    public void bannerWithoutPlacementIdMovesTheZoneOn() throws Exception {
        platform("BANNER", TTAdBannerAdapter.ADPLAT_ID).adIdVals = "llk_app,";
        platform("BANNER", TTAdBannerAdapter.ADPLAT_ID).priority = 1;
        GameAct act = startGame(TTAdBannerAdapter.ADPLAT_ID, TTAdExpressBannerAdapter.ADPLAT_ID);
        waitUntil(shows(act.getWindow().getDecorView(), "穿山甲 模板广告"));
    }

    @Test
    public void bannerShowsWithItsAdLabel() throws Exception {
        GameAct act = startGame(TTAdBannerAdapter.ADPLAT_ID);
        waitUntil(shows(act.getWindow().getDecorView(), "穿山甲 Banner"));
        assertNotNull(findText(act.getWindow().getDecorView(), "广告"));
    }

    @Test
    public void nativeInterstitialShowsAndClosesByItsButton() throws Exception {
        GameAct act = startGame(TTAdNativeInterstitialAdapter.ADPLAT_ID);
        waitUntil(INTERSTITIAL_READY);
        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        View interstitial = topView(act);
        assertNotNull(findText(interstitial, "穿山甲广告 1"));
        interstitial.findViewById(2).performClick();
        waitUntil(logged("interstitial closed"));
        assertNull(interstitial.getParent());
    }

    @Test
    public void nativeInterstitialCloseButtonFollowsThePlatformsPlacement() throws Exception {
        platform("INTERSTITAL", TTAdNativeInterstitialAdapter.ADPLAT_ID).clsbtnPosition = 2;
        platform("INTERSTITAL", TTAdNativeInterstitialAdapter.ADPLAT_ID).clsbtnSize = "30,0";
        GameAct act = startGame(TTAdNativeInterstitialAdapter.ADPLAT_ID);
        waitUntil(INTERSTITIAL_READY);
        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        Button close = (Button) topView(act).findViewById(2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
        // position 2: above the card, 30 dp wide and 1.6 times as tall
        assertEquals(10, params.getRules()[RelativeLayout.ABOVE]);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_TOP]);
        int width = (int) (30 * act.getResources().getDisplayMetrics().density + 0.5);
        assertEquals(width, params.width);
        assertEquals((int) (width * 1.6), params.height);
    }

    @Test
    public void expressInterstitialShowsInADialogAndClosesAfterFiveSeconds() throws Exception {
        startGame(TTAdExpressInterstitialAdapter.ADPLAT_ID);
        waitUntil(INTERSTITIAL_READY);
        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "穿山甲 模板广告"));
        waitUntil(logged("interstitial closed"));
    }

    @Test
    public void interstitialShowsAndClosesWithItsDialog() throws Exception {
        startGame(TTAdInterstitialAdapter.ADPLAT_ID);
        waitUntil(INTERSTITIAL_READY);
        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "穿山甲 插屏"));
        dialog.dismiss();
        waitUntil(logged("interstitial closed"));
    }

    @Test
    public void fullScreenVideoPlaysAsTheInterstitial() throws Exception {
        startGame(TTAdFSVideoAdapter.ADPLAT_ID);
        waitUntil(INTERSTITIAL_READY);
        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial closed"));
        assertTrue(logged("interstitial shown").call());
    }

    @Test
    public void splashShowsAndEndsWhenItsTimeIsOver() throws Exception {
        GameAct act = startGame(TTAdSplashAdapter.ADPLAT_ID);
        final RecordingListener listener = new RecordingListener();
        ViewGroup container = act.findViewById(android.R.id.content);
        DAUAdzManager.getInstance().showSplash(container, act, listener);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return listener.events.contains("closed");
            }
        });
        assertEquals(Arrays.asList("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void nativeAdsComeBackOneForEachAsked() throws Exception {
        GameAct act = startGame(TTAdNativeAdapter.ADPLAT_ID);
        final RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().requestNativeAds("NATIVE", 2, act, listener);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return listener.nativeAds != null;
            }
        });
        assertEquals(2, listener.nativeAds.size());
        assertEquals("穿山甲广告 2", listener.nativeAds.get(1).getContentValue("title"));
        assertEquals("TTAd", listener.nativeAds.get(1).getContentValue("company"));
        // a feed ad's image is the default 228x150 that the adapter asks for
        assertTrue(listener.nativeAds.get(0).getContentValue("img_url").endsWith("/228x150/e65100.png"));
    }

    @Test
    public void videoReachesTheReward() throws Exception {
        startGame(TTAdVideoAdapter.ADPLAT_ID);
        waitUntil(VIDEO_READY);
        DAUAdzManager.getInstance().showVideo();
        waitUntil(logged("video closed"));
        assertTrue(logged("video rewarded").call());
    }

    @Test
    public void aDeviceMarkedFailingWithNoValidImeiGetsNoVideo() throws Exception {
        UserApp.curApp().setSharePrefParamBooleanValue("key_fail_imei", true);
        startGame(TTAdVideoAdapter.ADPLAT_ID);
        // the stand-in answers a request at once, so a video that is not ready now was not requested
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertFalse(VIDEO_READY.call());
    }

    private static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) != null;
            }
        };
    }
}
