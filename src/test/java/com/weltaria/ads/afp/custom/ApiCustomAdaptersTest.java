package com.weltaria.ads.afp.custom;

import static com.telnenor.mobile.sdk.MMUScreen.ration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.mobile.sdk.MMUScreen;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTIViewUI;
import com.weltaria.adsapi.interfaces.DBTSViewUI;
import com.weltaria.common.act.ShowWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The adapters of the maker's API ad views, driven as the MMU host drives them. */
@RunWith(RobolectricTestRunner.class)
public class ApiCustomAdaptersTest {

    static final String IDS = "{\"APPID\":\"app\",\"PLACEMENTID\":\"place\"}";

    @Rule
    public ApiAdServerRule rule = new ApiAdServerRule();

    String startedPage(MMUScreen screen) {
        return shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName();
    }

    View topOfContent(MMUScreen screen) {
        ViewGroup content = screen.activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsInTheHostAndItsClickOpensThePage() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        DBTApiBannerCustomAdapter adapter = new DBTApiBannerCustomAdapter(screen.host, ration(IDS));
        adapter.handle();
        screen.waitFor("request success");
        ViewGroup layout = (ViewGroup) screen.host.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof DBTBView);

        screen.tap(layout.getChildAt(0));
        screen.waitFor("request success", "click");
        assertEquals(ShowWebView.class.getName(), startedPage(screen));
        adapter.clearCache();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aBannerThatShowsAfterTheHostClearedItIsDropped() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        DBTApiBannerCustomAdapter adapter = new DBTApiBannerCustomAdapter(screen.host, ration(IDS));
        adapter.handle();
        adapter.clearCache();
        ApiAdServerRule.waitFor(() -> rule.count("track?e=show") == 1);
        assertTrue(screen.host.getReports().isEmpty());
    }

    @Test
    public void interstitialShowsWhenTheHostAsksAndReportsClickAndClose() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        DBTApiInterstitialCustomAdapter adapter = new DBTApiInterstitialCustomAdapter(screen.host, ration(IDS));
        adapter.handle();
        screen.waitFor("request success");
        adapter.showInterstitialAd();
        screen.waitFor("request success", "show");
        View ui = topOfContent(screen);
        assertTrue(ui instanceof DBTIViewUI);

        ui.findViewById(1).performClick();
        assertEquals(ShowWebView.class.getName(), startedPage(screen));
        ui.findViewById(2).performClick();
        screen.waitFor("request success", "show", "click", "close");
    }

    @Test
    public void splashShowsOverTheScreenAndClosesAfterItsCountdown() throws Exception {
        MMUScreen screen = new MMUScreen(true);
        new DBTApiSplashCustomAdapter(screen.host, ration(IDS)).handle();
        screen.waitFor("show");
        View ui = topOfContent(screen);
        assertTrue(ui instanceof DBTSViewUI);

        ui.findViewById(1).performClick();
        screen.waitFor("show", "click");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.waitFor("show", "click", "close");
    }

    @Test
    public void anAnswerWithoutAnAdFailsTheRequest() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new DBTApiInterstitialCustomAdapter(screen.host, ration("{\"APPID\":\"app\",\"PLACEMENTID\":\"\"}")).handle();
        screen.waitFor("request fail");
    }
}
