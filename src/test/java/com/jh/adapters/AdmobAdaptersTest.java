package com.jh.adapters;

import static com.jh.adapters.GameAds.find;
import static com.jh.adapters.GameAds.findText;
import static com.jh.adapters.GameAds.logged;
import static com.jh.adapters.GameAds.startGame;
import static com.jh.adapters.GameAds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void bannerShowsInGame() throws Exception {
        GameAds.bannerShowsInGame(AdmobBannerAdapter.ADPLAT_ID, AdView.class);
    }

    @Test
    public void aTappedBannerCountsAsAClickAndNotAsAShow() throws Exception {
        GameAct act = startGame(AdmobBannerAdapter.ADPLAT_ID);
        waitUntil(logged("banner shown"));
        find(act.getWindow().getDecorView(), AdView.class).performClick();
        waitUntil(logged("banner clicked"));
        assertFalse(logged("banner shown", 2).call());
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        grantStorage();
        GameAds.interstitialShowsAndCloses(startGame(AdmobInterstitialAdapter.ADPLAT_ID));
    }

    @Test
    public void splashShowsUntilSkipped() throws Exception {
        grantStorage();
        GameAct act = startGame(AdmobSplashAdapter.ADPLAT_ID);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().showSplash((ViewGroup) act.findViewById(android.R.id.content), act, listener);
        waitUntil(listener.recorded("loaded"));

        NativeAppInstallAdView splash = find(act.getWindow().getDecorView(), NativeAppInstallAdView.class);
        assertEquals("Admob admob_splash_656", ((TextView) splash.getHeadlineView()).getText().toString());
        findText(splash, "跳过").performClick();
        waitUntil(listener.recorded("closed"));
        assertEquals(Arrays.asList("loaded", "closed"), listener.events);
    }

    @Test
    public void splashWithoutStoragePermissionMovesTheZoneOn() throws Exception {
        GameAct act = startGame(AdmobSplashAdapter.ADPLAT_ID, BaiduSplashAdapter.ADPLAT_ID);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().showSplash((ViewGroup) act.findViewById(android.R.id.content), act, listener);
        waitUntil(listener.recorded("shown"));
        assertNull(find(act.getWindow().getDecorView(), NativeAppInstallAdView.class));
    }

    @Test
    public void nativeAdsComeBack() throws Exception {
        grantStorage();
        GameAct act = startGame(AdmobNativeAdapter.ADPLAT_ID);
        RecordingListener listener = new RecordingListener();
        DAUAdzManager.getInstance().requestNativeAds("NATIVE", 1, act, listener);
        waitUntil(listener.nativeAdsReceived());
        HashMap<String, Object> content = listener.nativeAds.get(0).getContent();
        assertTrue(content.get("parent_view") instanceof NativeAppInstallAdView);
        assertEquals("Admob admob_native_655", ((TextView) content.get("title_view")).getText().toString());
        assertNotNull(((ImageView) content.get("active_view")).getDrawable());
    }

    @Test
    public void videoReachesTheReward() throws Exception {
        grantStorage();
        startGame(AdmobVideoAdapter.ADPLAT_ID);
        GameAds.videoReachesTheReward();
    }
}
