package com.weltaria.adsapi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallara.llk.GameAct;
import com.weltaria.common.act.ShowWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DBTCommonTest {

    static DBTAPIResult ad(String actionType, String url, String deepLink) {
        DBTAPIResult ad = new DBTAPIResult();
        ad.setActionType(actionType);
        ad.setAdDeepLink(deepLink);
        ad.setTitle("ad");
        ad.setUrlAction(url == null ? null : Collections.<String, Object>singletonMap("atu", url));
        return ad;
    }

    @Test
    public void clickGoesToTheDeepLinkVideoInAppPageOrBrowserByTheAdsAction() {
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        ShadowActivity shadow = shadowOf(act);

        DBTCommon.clickAction(act, ad("1", "http://ads.invalid/page", "game://open?level=2"));
        assertEquals("game://open?level=2", shadow.getNextStartedActivity().getDataString());

        DBTCommon.clickAction(act, ad("1", "http://ads.invalid/clip.mp4", null));
        Intent video = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());

        DBTCommon.clickAction(act, ad("1", "http://ads.invalid/page", null));
        Intent page = shadow.getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.invalid/page", page.getStringExtra("url"));
        assertEquals("ad", page.getStringExtra("title"));

        DBTCommon.clickAction(act, ad("0", "http://ads.invalid/page", null));
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent());

        DBTCommon.clickAction(act, ad("1", null, null));
        DBTCommon.clickAction(act, ad("1", "", null));
        assertNull(shadow.getNextStartedActivity());
    }
}
