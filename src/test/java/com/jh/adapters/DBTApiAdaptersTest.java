package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.adsapi.interfaces.DBTIViewUI;
import com.weltaria.adsapi.interfaces.DBTSViewUI;
import com.weltaria.api.view.BannerView;
import com.weltaria.common.act.ShowWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each format through its DBTApi adapter, picked by the mediation from a config that names the
 * maker's API platforms (464, the API adapter 6) and the in-house fallback 521, with the ads that
 * the ad server's stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class DBTApiAdaptersTest {

    @Rule
    public ApiAdServerRule rule = new ApiAdServerRule();

    GameAct act;
    final Events events = new Events();

    static String zone(String zkey, int adzId, int zoneType, String ids) {
        return "{\"zkey\":\"" + zkey + "\",\"adzId\":\"" + adzId + "\",\"zoneType\":" + zoneType + ",\"jhType\":0,\"jhId\":\"\","
                + "\"adzVer\":1,\"zoneSize\":0,\"acceptType\":0,\"rotaTimeout\":3,\"reqTimeout\":8,\"banRefreshTime\":30,"
                + "\"banCloseTime\":60,\"closeBtn\":1,\"splaClickSkip\":1,\"splaMaxShowTm\":5,\"idsInfo\":[" + ids + "]}";
    }

    static String ids(int platformId, String idVals, int priority) {
        return "{\"platformId\":" + platformId + ",\"idVals\":\"" + idVals + "\",\"priority\":" + priority
                + ",\"percent\":1,\"reqInter\":0,\"banShowTime\":0,\"timesLimit\":\"0,0,0,0\"}";
    }

    @Before
    public void configureTheApiPlatforms() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        String config = "{\"code\":\"0\",\"appId\":\"10001\",\"cfgVer\":\"2\",\"adsUpMoreDtl\":\"0\",\"adzs\":["
                + zone("BANNER", 1, 0, ids(464, "llk_app,", 1) + "," + ids(521, "llk_app,api_banner", 2)) + ","
                + zone("INTERSTITAL", 2, 1, ids(464, "llk_app,api_inters", 1).replace("}", ",\"clsBtnPosition\":1,\"clsBtnSize\":\"20,20\"}")) + ","
                + zone("SPLASH", 3, 2, ids(464, "llk_app,api_splash", 1)) + ","
                + zone("VIDEO", 5, 4, ids(521, "", 1)) + "]}";
        DAUAdzManager.getInstance().adzConfigs = DAULocalConfig.getInstance().jsonBeanToConfig(config);
    }

    View top() {
        ViewGroup content = act.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerFallsBackTo521WhenTheZonesPlatformCantRequest() throws Exception {
        DAUAdzManager.getInstance().initBanner(act, events);
        DAUAdzManager.getInstance().showBanner(1);
        ApiAdServerRule.waitFor(events.has("loaded"));
        ApiAdServerRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(act.getWindow().getDecorView()) != null && find(act.getWindow().getDecorView()).findViewById(1) != null;
            }
        });
        assertEquals(1, rule.count("AdapterID=0&"));
        assertEquals(1, rule.count("rqtype=ban&"));
    }

    static BannerView find(View view) {
        if (view instanceof BannerView) {
            return (BannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BannerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialShowsTheApiAdAndItsClickOpensTheInAppPage() throws Exception {
        DAUAdzManager.getInstance().initInterstitial(act, events);
        ApiAdServerRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DAUAdzManager.getInstance().isInterstitialReady("INTERSTITAL");
            }
        });
        assertEquals(1, rule.count("AdapterID=6&"));
        DAUAdzManager.getInstance().showInterstitial("INTERSTITAL");
        ApiAdServerRule.waitFor(events.has("shown"));
        View ad = top();
        assertTrue(ad instanceof DBTIViewUI);
        float density = act.getResources().getDisplayMetrics().density;
        assertEquals((int) (20 * density + 0.5), ad.findViewById(2).getLayoutParams().width);

        ad.findViewById(1).performClick();
        assertEquals(ShowWebView.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        ad.findViewById(2).performClick();
        ApiAdServerRule.waitFor(events.has("closed"));
        assertEquals(1, rule.count("track?e=show&i=0"));
        assertEquals(1, rule.count("track?e=click&i=0"));
    }

    @Test
    public void splashShowsTheApiAdOverTheSplashScreenUntilItsCountdownEnds() throws Exception {
        FrameLayout splashRoot = new FrameLayout(act);
        act.addContentView(splashRoot, new ViewGroup.LayoutParams(-1, -1));
        DAUAdzManager.getInstance().showSplash(splashRoot, act, events);
        ApiAdServerRule.waitFor(events.has("shown"));
        View ad = top();
        assertTrue(ad instanceof DBTSViewUI);
        assertEquals(1, rule.count("rqtype=splash&"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.list.contains("closed"));
        assertNull(ad.getParent());
    }

    @Test
    public void videoPlaysTheApiVideoOf521AndRewardsItsEnd() throws Exception {
        DAUAdzManager.getInstance().initVideo(act, events);
        ApiAdServerRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DAUAdzManager.getInstance().isVideoReady();
            }
        });
        DAUAdzManager.getInstance().showVideo();
        ApiAdServerRule.waitFor(events.has("shown"));
        android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) top()).getChildAt(0);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        ApiAdServerRule.waitFor(events.has("closed"));
        assertTrue(events.list.toString(), events.list.containsAll(java.util.Arrays.asList("completed", "rewarded")));
    }

    static class Events implements DAUBannerListener, DAUInterstitialListener, DAUSplashListener, DAUVideoListener {
        final List<String> list = new ArrayList<String>();

        Callable<Boolean> has(final String event) {
            return new Callable<Boolean>() {
                public Boolean call() {
                    return list.contains(event);
                }
            };
        }

        public void onReceiveAdFailed(String error) { list.add("failed"); }
        public void onReceiveAdSuccess() { list.add("loaded"); }
        public void onShowAd() { list.add("shown"); }
        public void onClickAd() { list.add("clicked"); }
        public void onCloseAd() { list.add("closed"); }
        public void onVideoAdFailedToLoad(String error) { list.add("failed"); }
        public void onVideoAdLoaded() { list.add("loaded"); }
        public void onVideoStarted() { list.add("shown"); }
        public void onVideoCompleted() { list.add("completed"); }
        public void onVideoAdClosed() { list.add("closed"); }
        public void onVideoRewarded(String itemName) { list.add("rewarded"); }
    }
}
