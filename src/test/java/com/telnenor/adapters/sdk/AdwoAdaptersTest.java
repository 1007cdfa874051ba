package com.telnenor.adapters.sdk;

import static com.telnenor.mobile.sdk.MMUScreen.ration;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.telnenor.mobile.sdk.MMUScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdwoAdaptersTest {

    @Test
    public void bannerShowsInTheHostWhichCountsItsClick() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        AdwoAdapter adapter = new AdwoAdapter(screen.host, ration("{\"appid\":\"pid\"}"));
        adapter.handle();
        screen.waitFor("request success");
        screen.tap(screen.host.getChildAt(0));
        screen.waitFor("request success", "click");
        adapter.clearCache();
        assertEquals(0, ((android.view.ViewGroup) screen.host.getChildAt(0)).getChildCount());
    }

    @Test
    public void interstitialShowsWhenTheHostAsksAndClosesWithItsDialog() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        AdwoInterstitialAdapter adapter = new AdwoInterstitialAdapter(screen.host, ration("{\"appid\":\"pid\"}"));
        adapter.handle();
        screen.waitFor("request success");
        adapter.showInterstitialAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        screen.waitFor("request success", "show", "close");
    }

    @Test
    public void splashShowsOnceLoadedAndClosesWithIt() throws Exception {
        MMUScreen screen = new MMUScreen(true);
        new AdwoSplashAdapter(screen.host, ration("{\"appid\":\"pid\"}")).handle();
        screen.waitFor("request success", "show");
        ShadowDialog.getLatestDialog().dismiss();
        screen.waitFor("request success", "show", "close");
    }

    @Test
    public void aRequestWithoutAPublisherIdFails() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new AdwoAdapter(screen.host, ration("{\"appid\":\"\"}")).handle();
        screen.waitFor("request fail");
    }
}
