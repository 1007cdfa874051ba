package com.weltaria.ads.afp.custom;

import static com.telnenor.mobile.sdk.MMUScreen.ration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.mobile.sdk.MMUScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GDT native adapters, driven as the MMU host drives them. */
@RunWith(RobolectricTestRunner.class)
public class GDTCustomAdaptersTest {

    static final String IDS = "{\"APPID\":\"app\",\"PLACEMENTID\":\"place\"}";

    @Test
    public void bannerShowsItsTextsInTheHostAndClosesWithItsLogo() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new GDTBannerCustomAdapter(screen.host, ration(IDS)).handle();
        screen.waitFor("request success");
        ViewGroup root = (ViewGroup) screen.host.getChildAt(0);
        ViewGroup banner = (ViewGroup) root.getChildAt(0);
        assertEquals("place #1", ((TextView) banner.getChildAt(1)).getText().toString());

        screen.tap(banner.getChildAt(1));
        screen.waitFor("request success", "click");
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void interstitialShowsItsPictureWhenTheHostAsksAndReportsClickAndClose() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        GDTInterstitialCustomAdapter adapter = new GDTInterstitialCustomAdapter(screen.host, ration(IDS));
        adapter.handle();
        screen.waitFor("request success");
        adapter.showInterstitialAd();
        screen.waitFor("request success", "show");
        ViewGroup content = screen.activity.findViewById(android.R.id.content);
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        ImageView picture = overlay.findViewById(1);
        assertEquals(640, picture.getDrawable().getIntrinsicWidth());

        picture.performClick();
        overlay.findViewById(2).performClick();
        screen.waitFor("request success", "show", "click", "close");
        assertNull(overlay.getParent());
    }

    @Test
    public void splashDrawsIntoTheWelcomeLayoutAndSkips() throws Exception {
        MMUScreen screen = new MMUScreen(true);
        new GDTSplashCustomAdapter(screen.host, ration(IDS)).handle();
        screen.waitFor("show");
        ImageView picture = screen.host.findViewById(1);
        picture.performClick();
        TextView skip = screen.host.findViewById(2);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        screen.waitFor("show", "click", "close");
    }

    @Test
    public void aLoadWithoutAPlacementFails() throws Exception {
        MMUScreen screen = new MMUScreen(false);
        new GDTInterstitialCustomAdapter(screen.host, ration("{\"APPID\":\"app\",\"PLACEMENTID\":\"\"}")).handle();
        screen.waitFor("request fail");
    }
}
