package com.tallara.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackPageOpensWithItsAddressAndRetriesAfterAnError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackAPI.showFeedback(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        Uri uri = Uri.parse(url);
        assertEquals("/FeedbackServer/feedback/new.do", uri.getPath());
        assertEquals("com.tallara.llk", uri.getQueryParameter("pkgid"));
        assertEquals("1.0", uri.getQueryParameter("appver"));
        assertEquals("dbt", uri.getQueryParameter("chnl"));
        assertEquals("llk_umeng_app", uri.getQueryParameter("appid"));

        FeedBackAct act = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        assertTrue(web instanceof FeedbackWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.GONE, web.getVisibility());
        ViewGroup panel = (ViewGroup) root.getChildAt(2);
        assertEquals("网络连接失败，点击重试", ((TextView) panel.getChildAt(1)).getText());

        int reloads = shadowOf(web).getReloadInvocations();
        panel.performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(2, root.getChildCount());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void aLoadedPageStaysAsItIsWhenTheUserComesBack() {
        Intent intent = new Intent().putExtra("url", "http://feedback.example/new.do");
        ActivityController<FeedBackAct> controller = Robolectric.buildActivity(FeedBackAct.class, intent).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://feedback.example/new.do");
        controller.pause().resume();
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }
}
