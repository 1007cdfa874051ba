package com.jh.adapters;

import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jh.sdk.DAUAdzManager;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.tallara.llk.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {

    /** The show opens the SDK's player screen; the video plays through and its end card closes. */
    static MTGRewardVideoActivity playThrough(GameAct act, String unitId) throws Exception {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(MTGRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(unitId, intent.getStringExtra(MTGRewardVideoActivity.INTENT_UNITID));
        ActivityController<MTGRewardVideoActivity> player = Robolectric.buildActivity(MTGRewardVideoActivity.class, intent).setup();
        waitUntil(() -> player.get().canBackPress());
        player.get().onBackPressed();
        assertTrue(player.get().isFinishing());
        return player.get();
    }

    @Test
    public void rewardedVideoPlaysInItsPlayerScreenToTheReward() throws Exception {
        GameAct act = startGame(MintegralVideoAdapter.ADPLAT_ID);
        waitUntil(logged("video loaded"));
        assertTrue(DAUAdzManager.getInstance().isVideoReady());

        DAUAdzManager.getInstance().showVideo();
        playThrough(act, "video_661");
        waitUntil(logged("video closed"));
        assertTrue(logged("video started").call());
        assertTrue(logged("video rewarded").call());
    }

    @Test
    public void videoInterstitialShowsAndCloses() throws Exception {
        GameAct act = startGame(MintegralVideoInterstitialAdapter.ADPLAT_ID);
        waitUntil(logged("interstitial loaded"));
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("pause"));

        DAUAdzManager.getInstance().showInterstitial("pause");
        playThrough(act, "inters_661");
        waitUntil(logged("interstitial closed"));
        assertTrue(logged("interstitial shown").call());
    }

    @Test
    public void idValsNeedAppIdSlashKeyAndAPlacement() throws Exception {
        // "appId/appKey,pid": without the key or the placement the platform is not asked
        platform("VIDEO", MintegralVideoAdapter.ADPLAT_ID).adIdVals = "llk_mtg_app,video_661";
        platform("INTERSTITAL", MintegralVideoInterstitialAdapter.ADPLAT_ID).adIdVals = "llk_mtg_app/llk_mtg_key";
        GameAct act = startGame(MintegralVideoAdapter.ADPLAT_ID, MintegralVideoInterstitialAdapter.ADPLAT_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(DAUAdzManager.getInstance().isVideoReady());
        assertFalse(DAUAdzManager.getInstance().isInterstitialReady("pause"));
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }
}
