package com.weltaria.common.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.tallara.update.UpdateServer;
import com.tallara.update.UpdateServers;
import com.weltaria.adsapi.ApiAdServerRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

    private UpdateServer server;

    @After
    public void tearDown() {
        server.stop();
        AppUpdateHelper.ForceUpdate = false;
    }

    @Test
    public void newVersionDialogDownloadsTheApk() throws Exception {
        server = UpdateServers.start(2);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateHelper.checkUpdate(act, true, 0);
        ApiAdServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle());
        assertEquals("version 2", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith(".apk?pkg=com.tallara.llk&vercode=2"));
        assertFalse(act.isFinishing());
    }

    @Test
    public void noNewVersionIsToldAndForceUpdateExitsOnNotNow() throws Exception {
        server = UpdateServers.start(1);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateHelper.checkUpdate(act, true, 1);
        ApiAdServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        server.stop();

        server = UpdateServers.start(2);
        AppUpdateHelper.ForceUpdate = true;
        AppUpdateHelper.checkUpdate(act, true, 1);
        ApiAdServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }
}
