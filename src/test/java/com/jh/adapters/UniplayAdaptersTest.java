package com.jh.adapters;

import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.startGame;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uniplay.adsdk.AdView;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UniplayAdaptersTest {

    @Test
    public void bannerShowsInGame() throws Exception {
        GameAds.bannerShowsInGame(UniplayBannerAdapter.ADPLAT_ID, AdView.class);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        GameAds.interstitialShowsAndCloses(startGame(UniplayInterstitialAdapter.ADPLAT_ID));
    }

    @Test
    public void videoReachesTheReward() throws Exception {
        startGame(UniplayVideoAdapter.ADPLAT_ID);
        GameAds.videoReachesTheReward();
    }

    @Test
    public void videoIsNotRequestedInTheHourOfAFailure4000() throws Exception {
        String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR));
        UserApp.curApp().setSharePrefParamValue("key_Time", hour);
        startGame(UniplayVideoAdapter.ADPLAT_ID);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("video loaded").call());
    }
}
