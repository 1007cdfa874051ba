package com.jalbedor.sdk;

import static com.weltaria.adsapi.ApiAdServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmSdkTest {

    @Rule
    public SmServerRule sm = new SmServerRule();

    final List<String> events = new ArrayList<>();

    @Test
    public void bannerShowsTheAdOfItsLocationAndReportsItsClick() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdView banner = new AdView("llk_banner", act, "llk_publisher", false, true, new BannerListener() {
            public void bannerShown(String json) {
                events.add("shown " + json);
            }
            public void noAdFound() {
                events.add("no ad");
            }
            public void bannerClosed() {
            }
            public void adpageClosed() {
            }
            public void bannerClicked() {
                events.add("clicked");
            }
        });
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).contains("location=llk_banner"));
        ImageView picture = (ImageView) banner.getChildAt(0);
        assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        picture.performClick();
        assertEquals("clicked", events.get(1));
        waitFor(() -> sm.count("/click?pvid=") == 1);
        assertEquals(1, sm.count("/show?pvid="));
    }

    @Test
    public void popAdShowsThePreparedAdAndCloses() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PopAd pop = new PopAd(act, PopAd.PopAdType.FitSize, recorder());
        pop.showPopAD();
        assertEquals("no ad", events.get(0));

        Ad.prepareInterstitialAd(act, "llk_publisher", "llk_pop");
        waitFor(() -> Ad.preparedPopAd != null);
        pop.showPopAD();
        waitFor(() -> events.contains("impression"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        waitFor(() -> events.contains("closed"));
    }

    @Test
    public void aLocationlessRequestGetsNoAd() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        new AdView("", act, "llk_publisher", false, true, new BannerListener() {
            public void bannerShown(String json) {
                events.add("shown");
            }
            public void noAdFound() {
                events.add("no ad");
            }
            public void bannerClosed() {
            }
            public void adpageClosed() {
            }
            public void bannerClicked() {
            }
        });
        waitFor(() -> !events.isEmpty());
        assertEquals("no ad", events.get(0));
    }

    @Test
    public void theLicenceCheckRefusesAndEndsTheApp() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // without an app id and secret the app ends at once, without asking
        Util.initSDK(act);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, sm.count("/app_verify"));

        // with them, the verify server refuses, and the app ends
        ShadowProcess.clearKilledProcesses();
        Util.saveData(act, "dx", "app_id", "llk_app");
        Util.saveData(act, "dx", "app_secret", "llk_secret");
        Util.initSDK(act);
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        // the code's address stays: the request reached the stand-in as the JVM's proxy
        assertTrue(sm.count("203.0.113.5/emp-ws/Enabler/app_verify") > 0);
    }

    PopADListener recorder() {
        return new PopADListener() {
            public void popADClicked() {
                events.add("clicked");
            }
            public void popADClosed() {
                events.add("closed");
            }
            public void adpageClosed() {
            }
            public void noAdFound() {
                events.add("no ad");
            }
            public void networkNotAvailable() {
                events.add("no network");
            }
            public void popADImpression() {
                events.add("impression");
            }
        };
    }
}
