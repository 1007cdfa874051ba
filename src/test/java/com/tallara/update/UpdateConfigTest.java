package com.tallara.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.tallara.llk.GameAct;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateConfigTest {

    private static final String PKG = "com.tallara.llk";
    private UpdateServer server;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        server = UpdateServers.start(2);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameStartFetchesTheUpdateAndTheNextStartOffersIt() throws Exception {
        Robolectric.buildActivity(GameAct.class).setup();
        final Intent[] started = new Intent[1];
        ApiAdServerRule.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null);
        assertEquals(DownloadService.class.getName(), started[0].getComponent().getClassName());
        // the stand-in builds the apk's address from the host that it was asked at: the manifest's UPDATE_URL
        assertEquals("update.example", Uri.parse(started[0].getStringExtra("url")).getHost());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        ApiAdServerRule.waitFor(() -> shadowOf(service.get()).isStoppedBySelf()
                && !UpdateConfig.getSPString(UpdateConfig.SP_KEY_DIALOG_PATH, "").isEmpty());
        File apk = new File(started[0].getStringExtra("localPath"));
        assertEquals(new String(UpdateServer.apk(PKG, 2)), new String(java.nio.file.Files.readAllBytes(apk.toPath())));

        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAct && dialog.isShowing());
        dialog.findViewById(R.id.dbt_update_bg_iv2).performClick();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
    }

    /** Writes the description UpdateConfig keeps on disk, with an apk of the given content beside it. */
    private void keepDescription(int vercode, byte[] apkContent) throws Exception {
        String json = "{\"code\":0,\"update\":1,\"vercode\":" + vercode + ",\"file_md5\":\""
                + UpdateServer.md5(UpdateServer.apk(PKG, vercode)) + "\",\"show_days\":2,\"show_count\":2}";
        UpdateBean bean = new Gson().fromJson(json, UpdateBean.class);
        File apk = new File(act.getCacheDir(), "kept.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(apkContent);
        out.close();
        bean.setFile_path(apk.getPath());
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(act.getFilesDir(), "dobest_update_bean1.config")));
        oos.writeObject(bean);
        oos.close();
    }

    private int shows() {
        new UpdateConfig(act).showUpdateInfo();
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void downloadServiceRestartedWithoutItsIntentStopsItself() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dialogNeedsAHigherVersionAndTheServersMd5() throws Exception {
        keepDescription(1, UpdateServer.apk(PKG, 1));
        assertEquals(0, shows());
        keepDescription(2, UpdateServer.apk(PKG, 3));
        assertEquals(0, shows());
        keepDescription(2, UpdateServer.apk(PKG, 2));
        assertEquals(1, shows());
    }

    @Test
    public void dialogShowsAtMostShowCountTimesADayAndOnShowDaysDays() throws Exception {
        keepDescription(2, UpdateServer.apk(PKG, 2));
        assertEquals(1, shows());
        assertEquals(2, shows());
        assertEquals(2, shows());
        // a day later the day's count starts again, and the second day is counted
        UpdateConfig.setSPString(UpdateConfig.SP_KEY_SHOW_LAST_TIME, String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L));
        assertEquals(3, shows());
        assertEquals(2, UpdateConfig.getSPInt(UpdateConfig.SP_KEY_SHOW_DAY_COUNT, 0));
        // after show_days days, a new day shows nothing
        UpdateConfig.setSPString(UpdateConfig.SP_KEY_SHOW_LAST_TIME, String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L));
        assertEquals(3, shows());
    }
}
