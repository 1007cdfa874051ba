package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallara.llk.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowWebViewTest {

    @Test
    public void startOpensThePageWithItsTitleAndCloseEndsIt() {
        GameAct game = Robolectric.buildActivity(GameAct.class).setup().get();
        ShowWebView.start(game, "用户协议", "http://example.invalid/agreement.html");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), intent.getComponent().getClassName());
        ShowWebView page = Robolectric.buildActivity(ShowWebView.class, intent).setup().get();

        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup head = (ViewGroup) root.getChildAt(0);
        WebView web = (WebView) root.getChildAt(2);
        assertEquals("http://example.invalid/agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) head.getChildAt(1)).getText().toString());

        View close = head.getChildAt(2);
        assertEquals("关闭", ((TextView) close).getText().toString());
        close.performClick();
        assertTrue(page.isFinishing());
    }
}
