package com.weltaria.api.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallara.llk.GameAct;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.common.act.ShowWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ApiAdViewsTest {

    @Rule
    public ApiAdServerRule rule = new ApiAdServerRule();

    final List<String> events = new ArrayList<String>();

    DBTDelegate delegate = new DBTDelegate() {
        public void onRecieveSuccess(View view) { events.add("success"); }
        public void onRecieveFailed(View view, String msg) { events.add("failed " + msg); }
        public void onDisplayed(View view) { events.add("displayed"); }
        public void onClicked(View view) { events.add("clicked"); }
        public void onClosedAd(View view) { events.add("closed"); }
        public void onSpreadPrepareClosed() { }
        public void onCompleted(View view) { events.add("completed"); }
    };

    Callable<Boolean> has(final String event) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        };
    }

    @Test
    public void secondLoadIsServedFromTheCacheAndItsDownloadAdStartsTheDownload() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        InsertView insert = new InsertView(act, 7, "app", "place", delegate);
        insert.load();
        ApiAdServerRule.waitFor(has("success"));
        events.clear();
        insert.load();
        ApiAdServerRule.waitFor(has("success"));
        assertEquals(1, rule.count("api.do?"));

        act.addContentView(insert, new ViewGroup.LayoutParams(-1, -1));
        insert.show();
        ApiAdServerRule.waitFor(has("displayed"));
        ViewGroup content = act.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(1).performClick();

        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor download = dm.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)).contains("app.apk?lid=place"));

        long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
        assertTrue(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath().contains("/download/duobite_"));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        act.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void bannerShowsTheServedPictureAndAClickLoadsTheNextAdFromTheCache() throws Exception {
        // a debug build asks for debug ads, whose shows and clicks (the reloaded ad shows too) are
        // counted on the device
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        final BannerView banner = new BannerView(act, 7, "app", "place");
        banner.setDelegate(delegate);
        ApiAdServerRule.waitFor(has("success"));
        act.addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
        ApiAdServerRule.waitFor(has("displayed"));
        assertTrue(banner.findViewById(1) instanceof ImageView);

        ((ViewGroup) banner.getChildAt(0)).performClick();
        assertEquals(ShowWebView.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertNull(banner.getParent());
        events.clear();
        ApiAdServerRule.waitFor(has("success"));
        assertEquals(1, rule.count("api.do?"));

        final SharedPreferences counts = act.getSharedPreferences(act.getPackageName() + "sharedWeltariaData", 0);
        ApiAdServerRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return counts.getInt("click_API_B7_succeed", 0) == 1 && counts.getInt("show_API_B7_succeed", 0) == 2;
            }
        });
        assertEquals(2, counts.getInt("show_API_B7", 0));
        assertEquals(1, counts.getInt("click_native_B7", 0));
    }

    @Test
    public void anAnswerWithoutAnAdIsReportedAsFailed() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        new InsertView(act, 7, "app", "", delegate).load();
        ApiAdServerRule.waitFor(has("failed no publisher or location id"));
    }

    @Test
    public void onlyFreshCachedAdsAreServedAndTheCacheIsEmptiedOnRead() throws Exception {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        long now = System.currentTimeMillis();
        DBManageUtils cache = DBManageUtils.getInstance();
        SQLiteDatabase db = cache.newDB(act, 7, 1);
        db.insert("itst", null, cache.setVsaveData(act, now - 120000, 60000, 0, "success", "", "itst",
                "{'adtype':'img','url':'http://ads.invalid/AdsApiServer/img.png?w=600&h=500&c=999999'}"));
        db.insert("itst", null, cache.setVsaveData(act, now - 1000, 60000, 0, "success", "", "itst",
                "{'adtype':'img','url':'http://ads.invalid/AdsApiServer/img.png?w=600&h=500&c=00aa00'}"));
        db.close();

        InsertView insert = new InsertView(act, 7, "app", "place", delegate);
        insert.load();
        ApiAdServerRule.waitFor(has("success"));
        assertEquals(0, rule.count("api.do?"));
        assertEquals(1, rule.count("c=00aa00"));
        assertEquals(0, rule.count("c=999999"));

        events.clear();
        insert.load();
        ApiAdServerRule.waitFor(has("success"));
        assertEquals(1, rule.count("api.do?"));
    }
}
