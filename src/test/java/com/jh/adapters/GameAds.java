package com.jh.adapters;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.tallara.llk.GameAct;
import com.weltaria.ad.AdsManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** Starts the game with the ad zones of AdzConfig.json narrowed to the platforms under test. */
final class GameAds {

    static GameAct startGame(int... platIds) throws Exception {
        for (DAUAdzBaseConfig zone : DAUAdzManager.getInstance().adzConfigs.values()) {
            Iterator<DAUAdPlatDistribConfig> it = zone.adPlatDistribConfigs.iterator();
            while (it.hasNext()) {
                if (!contains(platIds, it.next().platId)) {
                    it.remove();
                }
            }
        }
        // AdsManager lives as long as the process; each test is a fresh start of the game
        Field instance = AdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.buildActivity(GameAct.class).setup().get();
    }

    static DAUAdPlatDistribConfig platform(String zone, int platId) {
        for (DAUAdPlatDistribConfig plat : DAUAdzManager.getInstance().adzConfigs.get(zone).adPlatDistribConfigs) {
            if (plat.platId == platId) {
                return plat;
            }
        }
        throw new AssertionError(zone + " names no platform " + platId);
    }

    /**
     * Runs the main looper, its clock 50 ms ahead a step, until the rotation's threads and the ads'
     * callbacks have brought about the condition.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static Callable<Boolean> logged(final String message) {
        return logged(message, 1);
    }

    /** True once AdsManager has logged the message the given number of times. */
    static Callable<Boolean> logged(final String message, final int times) {
        return new Callable<Boolean>() {
            public Boolean call() {
                int count = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManager")) {
                    if (item.msg.startsWith(message)) {
                        count++;
                    }
                }
                return count >= times;
            }
        };
    }

    /** The view that the game screen shows on top, such as an interstitial. */
    static View topView(GameAct act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    static <T extends View> T find(View root, final Class<T> type) {
        return type.cast(find(root, new Predicate<View>() {
            public boolean test(View view) {
                return type.isInstance(view);
            }
        }));
    }

    static View findText(View root, final String text) {
        return find(root, new Predicate<View>() {
            public boolean test(View view) {
                return view instanceof TextView && text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private static View find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game's banner: requested at the start, shown in the game screen. */
    static void bannerShowsInGame(int platId, final Class<? extends View> bannerType) throws Exception {
        final GameAct act = startGame(platId);
        // an earlier test's ads may still report to the log, so the banner itself is waited for
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(act.getWindow().getDecorView(), bannerType) != null;
            }
        });
        waitUntil(logged("banner shown"));
    }

    /** The game's interstitial: loaded at the start, shown on the game's call, closed by a tap. */
    static void interstitialShowsAndCloses(GameAct act) throws Exception {
        waitUntil(logged("interstitial loaded"));
        assertTrue(DAUAdzManager.getInstance().isInterstitialReady("pause"));

        DAUAdzManager.getInstance().showInterstitial("pause");
        waitUntil(logged("interstitial shown"));
        topView(act).performClick();
        waitUntil(logged("interstitial closed"));
    }

    /** The game's rewarded video: loaded at the start, played on the game's call, rewarded. */
    static void videoReachesTheReward() throws Exception {
        waitUntil(logged("video loaded"));
        DAUAdzManager.getInstance().showVideo();
        waitUntil(logged("video closed"));
        assertTrue(logged("video rewarded").call());
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
