package com.jh.adapters;

import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdviewAdaptersTest {

    @Test
    public void bannerShowsInGame() throws Exception {
        startGame(AdviewBannerAdapter.ADPLAT_ID);
        waitUntil(logged("banner shown"));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        startGame(AdviewInterstitialAdapter.ADPLAT_ID);
        waitUntil(logged("interstitial loaded"));

        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        ad.dismiss();
        waitUntil(logged("interstitial closed"));
    }

    @Test
    public void splashShowsWithItsCountdownAndSkips() throws Exception {
        GameAct act = startGame(AdviewSplashAdapter.ADPLAT_ID);
        final RecordingListener listener = new RecordingListener();
        ViewGroup container = act.findViewById(android.R.id.content);
        DAUAdzManager.getInstance().showSplash(container, act, listener);
        waitUntil(() -> listener.events.contains("shown"));
        // the countdown starts at the SDK's rule time plus its delay time: 3 + 2
        TextView countDown = GameAds.find(container, TextView.class);
        assertEquals("5", countDown.getText().toString());
        ViewGroup skipLayout = (ViewGroup) countDown.getParent();
        TextView skip = (TextView) skipLayout.getChildAt(1);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        waitUntil(() -> listener.events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void rewardedVideoReachesTheReward() throws Exception {
        startGame(AdviewVideoAdapter.ADPLAT_ID);
        waitUntil(logged("video loaded"));

        DAUAdzManager.getInstance().showVideo();
        waitUntil(logged("video closed"));
        assertTrue(logged("video rewarded").call());
    }

    @Test
    public void bannerWithoutAppIdFails() throws Exception {
        platform("BANNER", AdviewBannerAdapter.ADPLAT_ID).adIdVals = "";
        startGame(AdviewBannerAdapter.ADPLAT_ID);
        waitUntil(logged("banner failed"));
    }
}
