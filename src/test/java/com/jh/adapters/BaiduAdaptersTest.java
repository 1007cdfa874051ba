package com.jh.adapters;

import static com.jh.adapters.GameAds.find;
import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.platform;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdaptersTest {

    @Test
    public void bannerShowsInGame() throws Exception {
        GameAds.bannerShowsInGame(BaiduBannerAdapter.ADPLAT_ID, AdView.class);
    }

    @Test
    public void bannerWithoutPlacementIdMovesTheZoneOn() throws Exception {
        platform("BANNER", BaiduBannerAdapter.ADPLAT_ID).adIdVals = "llk_app";
        GameAct act = startGame(BaiduBannerAdapter.ADPLAT_ID, UniplayBannerAdapter.ADPLAT_ID);
        waitUntil(logged("banner shown"));
        assertNotNull(find(act.getWindow().getDecorView(), com.uniplay.adsdk.AdView.class));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        GameAds.interstitialShowsAndCloses(startGame(BaiduInterstitialAdapter.ADPLAT_ID));
    }

    @Test
    public void splashShowsAndDismissesItself() throws Exception {
        GameAct act = startGame(BaiduSplashAdapter.ADPLAT_ID);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().showSplash((ViewGroup) act.findViewById(android.R.id.content), act, listener);
        waitUntil(listener.recorded("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), listener.events);
    }

    @Test
    public void nativeAdsComeBack() throws Exception {
        GameAct act = startGame(BaiduNativeAdapter.ADPLAT_ID);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().requestNativeAds("NATIVE", 1, act, listener);
        waitUntil(listener.nativeAdsReceived());
        assertEquals("Baidu native_112", listener.nativeAds.get(0).getContentValue("title"));
        assertEquals("Baidu", listener.nativeAds.get(0).getContentValue("company"));
    }

    @Test
    public void videoReachesTheReward() throws Exception {
        startGame(BaiduVideoAdapter.ADPLAT_ID);
        GameAds.videoReachesTheReward();
    }
}
