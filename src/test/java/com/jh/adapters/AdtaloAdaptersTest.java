package com.jh.adapters;

import static com.jh.adapters.GameAds.find;
import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jh.sdk.DAUAdzManager;
import com.privilia.ads.sdk.AdServerStandIn;
import com.privilia.ads.sdk.BannerAdView;
import com.privilia.ads.sdk.InterstitialAdActivity;
import com.privilia.ads.sdk.NativeAdView;
import com.tallara.llk.GameAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Method;
import java.util.Arrays;

/** Each Adtalo (platform 683) format through the mediation from GameAct, served by the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdtaloAdaptersTest {
    private static final int ADTALO = 683;
    private AdServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new AdServerStandIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game screen as the device gives it: resumed and holding the window's focus. */
    private static GameAct startFocusedGame(int... platIds) throws Exception {
        GameAct act = startGame(platIds);
        ShadowViewRootImpl root = Shadow.extract(act.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
        return act;
    }

    /** What the device's WebView reports once it has shown the page that it was given. */
    private static void pageShown(WebView webView) throws Exception {
        waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(">AD "));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
    }

    /** The full-screen ad that the SDK started: it shows the creative until the page dispatches "close". */
    private static void adScreenShowsAndCloses() throws Exception {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no ad screen was started", intent);
        } while (!InterstitialAdActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        WebView webView = find(screen.get().getWindow().getDecorView(), WebView.class);
        pageShown(webView);

        Object page = shadowOf(webView).getJavascriptInterface("privilia");
        Method dispatch = page.getClass().getMethod("dispatch", String.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(page, "close", "");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void bannerShowsInGame() throws Exception {
        GameAct act = startFocusedGame(ADTALO);
        waitUntil(() -> find(act.getWindow().getDecorView(), BannerAdView.class) != null);
        pageShown(find(find(act.getWindow().getDecorView(), BannerAdView.class), WebView.class));
        waitUntil(logged("banner shown"));
        waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.contains("event=impression")));
    }

    @Test
    public void bannerThatCantLoadMovesTheZoneOn() throws Exception {
        server.stop();
        platform("BANNER", ADTALO).priority = 1;
        GameAct act = startFocusedGame(ADTALO, BaiduBannerAdapter.ADPLAT_ID);
        waitUntil(logged("banner shown"));
        assertNotNull(find(act.getWindow().getDecorView(), com.baidu.mobads.AdView.class));
        assertNull(find(act.getWindow().getDecorView(), BannerAdView.class));
        assertTrue(ShadowLog.getLogsForTag("DAU-DEBUG").stream().anyMatch(item -> item.msg.contains("683------Adtalo Banner onAdFailedToLoad")));
    }

    @Test
    public void interstitialOpensItsScreenAndClosesTwice() throws Exception {
        startGame(ADTALO);
        for (int shown = 1; shown <= 2; shown++) {
            waitUntil(() -> DAUAdzManager.getInstance().isInterstitialReady("pause"));
            DAUAdzManager.getInstance().showInterstitial("pause");
            waitUntil(logged("interstitial shown", shown));
            adScreenShowsAndCloses();
            waitUntil(logged("interstitial closed", shown));
        }
    }

    @Test
    public void splashShowsAndCloses() throws Exception {
        GameAct act = startGame(ADTALO);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().showSplash((ViewGroup) act.findViewById(android.R.id.content), act, listener);
        waitUntil(listener.recorded("shown"));
        adScreenShowsAndCloses();
        waitUntil(listener.recorded("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void nativeAdShowsInGame() throws Exception {
        GameAct act = startFocusedGame(ADTALO);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().requestNativeAds("NATIVE", 1, act, listener);
        waitUntil(listener.nativeAdsReceived());
        DAUNativeAdsInfo ad = listener.nativeAds.get(0);
        assertEquals("Adtalo", ad.getContentValue("ration_name"));

        NativeAdView view = (NativeAdView) ad.getContent().get("parent_view");
        ((FrameLayout) act.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.attachAdView(view);
        pageShown(find(view, WebView.class));
        waitUntil(() -> server.getRequests().stream().anyMatch(r -> r.contains("event=impression")));
    }

    @Test
    public void videoReachesTheRewardTwice() throws Exception {
        startGame(ADTALO);
        for (int shown = 1; shown <= 2; shown++) {
            waitUntil(() -> DAUAdzManager.getInstance().isVideoReady());
            DAUAdzManager.getInstance().showVideo();
            adScreenShowsAndCloses();
            waitUntil(logged("video closed", shown));
            assertTrue(logged("video started", shown).call());
            assertTrue(logged("video rewarded", shown).call());
        }
    }
}
