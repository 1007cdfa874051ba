package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tallara.feedback.FeedBackAct;
import com.tallara.update.UpdateServer;
import com.tallara.update.UpdateServers;
import com.weltaria.adsapi.ApiAdServerRule;
import com.weltaria.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActTest {

    @Test
    public void aboutShowsTheAppAndEachRowReachesItsTarget() throws Exception {
        AboutAct act = Robolectric.buildActivity(AboutAct.class).setup().get();
        assertEquals("关于", ((TextView) act.findViewById(R.id.middle_title)).getText().toString());
        assertTrue(((TextView) act.findViewById(R.id.tv_app_name)).getText().toString().startsWith("连连看  v1.0  "));

        act.findViewById(R.id.layout_comment).performClick();
        assertEquals("market://details?id=com.tallara.llk", shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.layout_feedback).performClick();
        assertEquals(FeedBackAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(act.getString(R.string.share_app_msg), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        act.findViewById(R.id.layout_questions).performClick();
        assertEquals(act.getString(R.string.help), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        act.findViewById(R.id.tv_policy).performClick();
        Intent policy = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));
        assertEquals("https://policy.example/llk/privacy.html", policy.getStringExtra("url"));
        act.findViewById(R.id.tv_email).performClick();
        assertEquals("mailto:support@example.com", shadowOf(act).getNextStartedActivity().getDataString());

        UpdateServer server = UpdateServers.start(2);
        try {
            act.findViewById(R.id.layout_check_version).performClick();
            ApiAdServerRule.waitFor(() -> "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        } finally {
            server.stop();
        }
    }
}
