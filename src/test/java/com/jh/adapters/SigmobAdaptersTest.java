package com.jh.adapters;

import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdaptersTest {

    @Test
    public void rewardedVideoReachesTheReward() throws Exception {
        startGame(SigmobVideoAdapter.ADPLAT_ID);
        waitUntil(logged("video loaded"));
        assertTrue(DAUAdzManager.getInstance().isVideoReady());

        DAUAdzManager.getInstance().showVideo();
        waitUntil(logged("video closed"));
        assertTrue(logged("video started").call());
        assertTrue(logged("video rewarded").call());
    }

    @Test
    public void videoInterstitialShowsAndCloses() throws Exception {
        startGame(SigmobVideoInterstitialAdapter.ADPLAT_ID);
        waitUntil(logged("interstitial loaded"));

        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial closed"));
        assertTrue(logged("interstitial shown").call());
    }

    @Test
    public void theSharedVideoObjectReportsToTheAdapterOfEachPlacement() throws Exception {
        // the video and the video interstitial share the SDK's one video object
        startGame(SigmobVideoAdapter.ADPLAT_ID);
        waitUntil(logged("video loaded"));
        waitUntil(logged("interstitial loaded"));

        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial closed"));
        assertFalse(logged("video closed").call());
        assertTrue(DAUAdzManager.getInstance().isVideoReady());
    }
}
