package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltaria.common.R;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.net.NetUserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyAccountIsRejected() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.password)).setText("secret");
        act.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    @Test
    public void goodAccountSignsInAndReturns() {
        Map<String, String> loginInfo = new HashMap<String, String>();
        loginInfo.put("username", "player1");
        loginInfo.put("password", "secret");
        loginInfo.put("returnurl", "refresh");
        NetUserApp.curApp().setGParamValue("loginInfo", loginInfo);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(NetUserApp.curApp().getGParamObject("loginInfo"));
        assertEquals("player1", ((EditText) act.findViewById(R.id.account_name)).getText().toString());

        act.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", NetUserApp.curApp().getGParamObject("refresh_on_resume"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void urlParserOpensLoginThatGoesOnToReturnUrl() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CtUrlHelper.gotoURL(game, null, "app://login/?returnurl=[[act://cv/?cvId=1234&x=1]]");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("act://cv/?cvId=1234&x=1", intent.getStringExtra("returnurl"));

        intent.putExtra("username", "player2").putExtra("password", "pw").putExtra("autologin", "1");
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        assertTrue(act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("act://cv/?cvId=1234&x=1", next.getDataString());
    }

    @Test
    public void urlParamValues() {
        String url = "app://login/?from=a%20b&returnurl=[[act://cv/?cvId=1&y=2]]&z=3";
        assertEquals("a b", CtUrlHelper.getUrlParamValue(url, "from"));
        assertEquals("act://cv/?cvId=1&y=2", CtUrlHelper.getUrlParamValue(url, "returnurl"));
        assertEquals("3", CtUrlHelper.getUrlParamValue(url, "z"));
        assertNull(CtUrlHelper.getUrlParamValue(url, "y"));
    }
}
