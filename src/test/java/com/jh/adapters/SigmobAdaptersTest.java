package com.jh.adapters;

import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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

    @Test
    public void idValsWithoutTheAppKeyMoveBothZonesOn() throws Exception {
        platform("VIDEO", SigmobVideoAdapter.ADPLAT_ID).adIdVals = "sig_app/,place_1";
        platform("INTERSTITAL", SigmobVideoInterstitialAdapter.ADPLAT_ID).adIdVals = "sig_app,place_1";
        platform("VIDEO", SigmobVideoAdapter.ADPLAT_ID).priority = 1;
        platform("INTERSTITAL", SigmobVideoInterstitialAdapter.ADPLAT_ID).priority = 1;
        platform("VIDEO", MintegralVideoAdapter.ADPLAT_ID).priority = 2;
        platform("INTERSTITAL", MintegralVideoInterstitialAdapter.ADPLAT_ID).priority = 2;
        startGame(SigmobVideoAdapter.ADPLAT_ID, MintegralVideoAdapter.ADPLAT_ID);
        waitUntil(logged("video loaded"));
        waitUntil(logged("interstitial loaded"));
        assertTrue(ShadowLog.getLogsForTag("DAU-DEBUG").stream().anyMatch(item -> item.msg.startsWith("692------Sigmob Video appkey : ")));
        assertTrue(ShadowLog.getLogsForTag("DAU-DEBUG").stream().anyMatch(item -> item.msg.startsWith("692------Sigmob Video Inters appkey : ")));
    }
}
