package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tallara.llk.GameAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerStatisticsTest {

    /** Starts the app again with the given play time saved, as a later launch does. */
    static AppsFlyerManager start(String liveTime) throws Exception {
        for (Class<?> cls : new Class<?>[] {AppsFlyerManager.class, DBTOnlineTimeAgent.class}) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        AppsFlyCommon.intersClickNum = 0;
        AppsFlyEvent.tt_register_type = 0;
        UserApp.curApp().setSharePrefParamValue("liveTime", liveTime);
        // a device whose IMEI was checked before: the random IMEI filter is passed
        UserApp.curApp().setSharePrefParamIntValue("dbt_appsflyer_error_imei_user", 1);
        RuntimeEnvironment.getApplication().onCreate();
        return AppsFlyerManager.instance();
    }

    static void play(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    static PackageInfo packageInfo() {
        return shadowOf(UserApp.curApp().getPackageManager()).getInternalMutablePackageInfo(UserApp.curApp().getPackageName());
    }

    @Test
    public void playTimeThresholdSendsItsLevelOnce() throws Exception {
        AppsFlyerManager af = start("240");
        assertTrue("4 minutes played: AppsFlyer starts at once", af.isAFReady && af.isInitedAF);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && logs("uploadDownAndOpen").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(logs("uploadDownAndOpen").get(0).startsWith("用户在线时长为(秒)240 "));

        Robolectric.buildActivity(GameAct.class).setup();
        play(1);
        assertEquals("300", UserApp.curApp().getSharePrefParamValue("liveTime", ""));
        assertTrue(logs(DBTStatisticsAgent.TAG).contains("af_level_achieved: time_level_1"));
        assertTrue(logs(FirebaseManager.TAG).contains("time_level {level_1=1}"));
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount", ""));

        play(2);
        assertEquals("420", UserApp.curApp().getSharePrefParamValue("liveTime", ""));
        int levels = 0;
        for (String msg : logs(DBTStatisticsAgent.TAG)) {
            levels += msg.startsWith("af_level_achieved") ? 1 : 0;
        }
        // the game screen's ads send their own statistics events beside the play-time levels
        assertEquals(1, levels);
    }

    @Test
    public void newPlayerWaitsForPlayTimeBeforeAppsFlyerWorks() throws Exception {
        AppsFlyerManager af = start("0");
        assertTrue(af.isInitedAF);
        assertFalse(af.isAFReady);

        Robolectric.buildActivity(GameAct.class).setup();
        play(3);
        assertFalse(af.isAFReady);
        play(1);
        assertTrue("the 4 minutes' delay is over", af.isAFReady);
    }

    @Test
    public void adClickSendsItsEventAndClickLevels() throws Exception {
        start("0");
        for (int i = 0; i < 3; i++) {
            BaseActivityHelper.onEventByAds("inters_click");
        }
        BaseActivityHelper.onEventByAds("banner_click");
        List<String> events = logs(DBTStatisticsAgent.TAG);
        assertEquals(3, Collections.frequency(events, "af_ad_click: inters_click"));
        assertEquals(Arrays.asList("af_ad_click: inters_click", "af_ad_level_achieved: inters_click_level_1"), events.subList(0, 2));
        assertEquals(Arrays.asList("af_ad_click: inters_click", "af_ad_level_achieved: inters_click_level_2",
                "af_ad_click: banner_click"), events.subList(3, 6));
        assertEquals(3, UserApp.curApp().getSharePrefParamIntValue(AppsFlyCommon.SP_EVENT_LABEL_INTERS, 0));
    }

    @Test
    public void registerEventGoesOnceToNewUsersAtItsTrigger() throws Exception {
        start("540");
        AppsFlyEvent.tt_register_type = 3;
        Robolectric.buildActivity(GameAct.class).setup();
        play(1);
        assertEquals("the 10 minutes' trigger is not this app's", 0, UserApp.curApp().getSharePrefParamIntValue("AF_TT_REGISTER", 0));

        packageInfo().lastUpdateTime = packageInfo().firstInstallTime + 1;
        BaseActivityHelper.onEventByAds("inters_click");
        assertEquals("an updated app's user is no new user", 0, UserApp.curApp().getSharePrefParamIntValue("AF_TT_REGISTER", 0));

        packageInfo().lastUpdateTime = packageInfo().firstInstallTime;
        BaseActivityHelper.onEventByAds("inters_click");
        assertEquals(1, UserApp.curApp().getSharePrefParamIntValue("AF_TT_REGISTER", 0));
        assertFalse(AppsFlyEvent.checkTTRegisterEvent(3));
    }

    @Test
    public void gameSendsPlayTimeAndRetentionDays() throws Exception {
        start("300");
        AppsFlyerManager.onEventDurationByAppsflyer(UserApp.curApp(), "PlayTime", "level_olvn2", 12345);
        AppsFlyerManager.onEventDurationByAppsflyer(UserApp.curApp(), "Menu", "main", 5000);
        assertEquals(2, logs(FirebaseManager.TAG).size());
        assertEquals("PlayTime_level {value=12}", logs(FirebaseManager.TAG).get(1));

        packageInfo().firstInstallTime = System.currentTimeMillis() - 24 * 3600 * 1000L;
        AppsFlyerManager.onEventNextDayStartByAppsflyer(UserApp.curApp());
        assertEquals("true", UserApp.curApp().getSharePrefParamValue("appsflyer_1_day_start_key", ""));
        assertTrue(logs(FirebaseManager.TAG).contains("day_1_start Bundle[{}]"));

        packageInfo().firstInstallTime = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        AppsFlyerManager.onEventNextDayStartByAppsflyer(UserApp.curApp());
        assertEquals(3, logs(FirebaseManager.TAG).size());
    }
}
