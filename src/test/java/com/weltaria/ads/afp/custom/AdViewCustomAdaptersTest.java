package com.weltaria.ads.afp.custom;

import static com.telnenor.mobile.sdk.MMUScreen.ration;

import android.app.Dialog;
import android.view.ViewGroup;

import com.telnenor.mobile.sdk.MMUScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The AdView (Kuaiyou) bidding adapters, driven as the MMU host drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdViewCustomAdaptersTest {

    @Test
    public void bannerShowsInTheHostWhichCountsItsClick() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new AdViewBannerCustomAdapter(screen.host, ration("{\"Adview\":\"key\"}")).handle();
        screen.waitFor("request success");
        screen.tap(((ViewGroup) screen.host.getChildAt(0)).getChildAt(0));
        screen.waitFor("request success", "click");
    }

    @Test
    public void interstitialShowsWhenTheHostAsksAndReportsClickAndClose() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        AdViewInterstitialCustomAdapter adapter = new AdViewInterstitialCustomAdapter(screen.host, ration("{\"Adview\":\"key\"}"));
        adapter.handle();
        screen.waitFor("request success");
        adapter.showInterstitialAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        screen.waitFor("request success", "show", "click", "close");
    }

    @Test
    public void aRequestWithoutAKeyFails() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new AdViewInterstitialCustomAdapter(screen.host, ration("{\"Adview\":\"\"}")).handle();
        screen.waitFor("request fail");
    }
}
