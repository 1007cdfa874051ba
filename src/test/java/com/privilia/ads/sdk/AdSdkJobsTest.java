package com.privilia.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tallara.llk.GameAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdSdkJobsTest {
    private AdServerStandIn server;
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailedToLoad(Exception e) { events.add("failed"); }
        @Override public void onAdRendered() { events.add("rendered"); }
        @Override public void onAdImpressionFinished() { events.add("impression"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void startServer() throws Exception {
        server = new AdServerStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(events + " " + server.getRequests(), condition.getAsBoolean());
    }

    /** What the device's WebView reports once it has shown the page. */
    static void pageLoaded(WebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
    }

    @Test
    public void bannerLoadsRendersAndReportsItsImpression() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().windowFocusChanged(true).get();
        BannerAdView banner = new BannerAdView(act);
        banner.setAdListener(listener);
        ((FrameLayout) act.findViewById(android.R.id.content)).addView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        banner.loadAd("banner-unit");

        waitFor(() -> shadowOf(banner.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(banner.webView).getLastLoadDataWithBaseURL().data.contains("AD "));
        pageLoaded(banner.webView);
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("event=impression")));
        assertEquals("[loaded, rendered, impression]", events.toString());
    }

    @Test
    public void interstitialOpensItsScreenAndClosesOnThePagesCloseEvent() throws Exception {
        InterstitialAd ad = new InterstitialAd("interstitial-unit");
        ad.setAdListener(listener);
        waitFor(ad::isLoaded);
        ad.show();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
        WebView webView = screen.get().webView;
        assertNotNull(shadowOf(webView).getLastLoadDataWithBaseURL());
        pageLoaded(webView);
        waitFor(() -> events.contains("impression"));

        Object page = shadowOf(webView).getJavascriptInterface("privilia");
        Method dispatch = page.getClass().getMethod("dispatch", String.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(page, "close", "");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[loaded, opened, rendered, impression, closed]", events.toString());
    }

    @Test
    public void loadWithoutAdUnitFails() throws Exception {
        InterstitialAd ad = new InterstitialAd("");
        ad.setAdListener(listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }
}
