package com.weltaria.ads.afp.custom;

import static com.telnenor.mobile.sdk.MMUScreen.ration;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.SmServerRule;
import com.telnenor.mobile.sdk.MMUScreen;
import com.weltaria.adsapi.ApiAdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The SM SDK's adapters, driven as the MMU host drives them, against the SM servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SMCustomAdaptersTest {

    static final String IDS = "{\"publisherId\":\"llk_publisher\",\"locationID\":\"llk_sm\"}";

    @Rule
    public SmServerRule sm = new SmServerRule();

    @Test
    public void bannerLoadsAndShowsInTheHost() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new SMBannerCustomAdapter(screen.host, ration(IDS)).handle();
        screen.waitFor("request success");
    }

    @Test
    public void popUpShowsThePreparedAdAndReportsClickAndClose() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        SMInterstitialCustomAdapter adapter = new SMInterstitialCustomAdapter(screen.host, ration(IDS));
        adapter.handle();
        // Ad.prepareInterstitialAd fetches the pop-up and its picture in the background
        final Field prepared = Ad.class.getDeclaredField("preparedPopAd");
        prepared.setAccessible(true);
        ApiAdServerRule.waitFor(() -> prepared.get(null) != null);

        adapter.showInterstitialAd();
        ApiAdServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen.waitFor("request success", "show", "click", "close");
    }
}
