package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jalbedor.sdk.SmServerRule;
import com.tallara.llk.GameAct;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.common.UserApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoButtonTest {

    @Rule
    public SmServerRule sm = new SmServerRule();

    @Before
    public void freshStart() throws Exception {
        // the managers keep their state in statics, which outlive one test's app
        set(AdsManager.class, "instance", null);
        set(VideoManager.class, "rotateAdapterId", 0);
        set(VideoManager.class, "rotateCount", 0);
        set(VideoManager.class, "isReady", false);
        set(VideoManager.class, "isHiddenVideoButton", false);
        set(DianLeVideoAdapter.class, "BUTTON_STATUS", 0);
        set(DianLeVideoAdapter.class, "fialCount", 0);
    }

    static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static List<String> game() {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserGameHelper")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    static long rewards() {
        return game().stream().filter("afterVideo: the player gets the video's reward"::equals).count();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void videoButtonGetsReadyShowsAndRewards() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        VideoManager video = new VideoManager();
        assertTrue(video.isShowVideo());

        // DianLe's adapter asks its SDK every 5 seconds (a real-time timer) whether a video can play
        long end = System.currentTimeMillis() + 8000;
        while (!video.isVideoReady(act) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(video.isVideoReady(act));
        assertTrue(game().contains("video button: 2"));

        video.showVideo(act);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("afterVideo: the player gets the video's reward", game().get(game().size() - 1));
    }

    @Test
    public void aFailingPlatformIsRotatedToSMWhichPlaysToTheReward() throws Exception {
        Bundle meta = shadowOf(UserApp.curApp().getPackageManager())
                .getInternalMutablePackageInfo(UserApp.curApp().getPackageName()).applicationInfo.metaData;
        meta.putString("VIDEO_ID", "");
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        VideoManager video = new VideoManager();

        // DianLe fails; 20 s later SM's VideoBD loads its video and the button turns ready
        idleFor(20);
        idleFor(1);
        assertEquals("video button: 2", game().get(game().size() - 1));
        assertTrue(video.isVideoReady(act));

        video.showVideo(act);
        idleFor(1);
        assertEquals(1, rewards());
        // VideoBD reports the request, the show and the end to the SM tracker (the stand-in)
        ApiAdServerRule.waitFor(() -> sm.count("datatype=videofinished") == 1 && sm.count("datatype=videoshow") == 1);

        // the closed video's adapter loads the next one, and the second press is rewarded too
        idleFor(1);
        assertTrue(video.isVideoReady(act));
        video.showVideo(act);
        idleFor(1);
        assertEquals(2, rewards());
    }

    @Test
    public void failingPlatformsAreRotatedUntilTheButtonHides() throws Exception {
        Bundle meta = shadowOf(UserApp.curApp().getPackageManager())
                .getInternalMutablePackageInfo(UserApp.curApp().getPackageName()).applicationInfo.metaData;
        meta.putString("VIDEO_ID", "");
        meta.putString("VIDEO_KEY", "");
        meta.putString("SM_VIDEO_ID", "");
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        VideoManager video = new VideoManager();

        // DianLe and SM fail at once without their ids: every 20 s the next one is tried
        idleFor(20);
        assertEquals("video button: 1", game().get(game().size() - 1));
        idleFor(170);
        assertTrue(video.isShowVideo());
        // two platforms, five rounds each: the tenth rotation hides the button for good
        idleFor(10);
        assertEquals("video button: 0", game().get(game().size() - 1));
        assertFalse(video.isShowVideo());
        int told = game().size();
        idleFor(60);
        assertEquals(told, game().size());
        assertFalse(video.isVideoReady(act));
    }
}
