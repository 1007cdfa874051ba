package com.weltaria.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.tallara.llk.GameAct;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.ShowWebView;
import com.weltaria.common.login.UserInfo.UserType;
import com.weltaria.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class DBTLoginTest {

    Activity act;
    UserInfo user;
    String failure;

    final LoginDelegate delegate = new LoginDelegate() {
        public void onLoginSuccess(UserInfo u) {
            user = u;
        }

        public void onLoginFailed(int stateCode, String msg) {
            failure = stateCode + " " + msg;
        }
    };

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the chooser turns interstitials off for the whole app
        UserApp.setAllowShowInter(true);
    }

    static void setMetaData(String key, String value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString(key, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touristSignsInWithTheDeviceId() {
        setMetaData("LOGIN_TYPE", "0");
        new DBTLogin().login(act, DBTLogin.UI_TYPE_IN, delegate);
        assertEquals(UserType.TOURIST, user.type);
        assertEquals(UserApp.getDeviceId(false), user.userId);
    }

    @Test
    public void sdkSignsInThroughThePaySdk() {
        setMetaData("LOGIN_TYPE", "2");
        new DBTLogin().login(act, DBTLogin.UI_TYPE_IN, delegate);
        idle();
        assertEquals(UserType.SDK, user.type);
    }

    @Test
    public void dialogSignsInWithQQAndCloseFails() {
        setMetaData("LOGIN_TYPE", "34");
        new DBTLogin().login(act, DBTLogin.UI_TYPE_IN, delegate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(UserApp.isAllowShowInter());
        assertEquals(View.GONE, dialog.findViewById(R.id.dbtlogin_youke_ll).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dbtlogin_facebook_ll).getVisibility());
        dialog.findViewById(R.id.dbtlogin_qq_ll).performClick();
        idle();
        assertEquals(UserType.QQ, user.type);
        assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), user.openId);
        assertFalse(dialog.isShowing());

        new DBTLogin().login(act, DBTLogin.UI_TYPE_IN, delegate);
        ShadowDialog.getLatestDialog().findViewById(R.id.dbt_close_iv).performClick();
        assertEquals("0 取消登录", failure);
    }

    @Test
    public void dialogNeedsTheAgreementAndSwitchingDropsAccounts() {
        // the manifest's LOGIN_TYPE offers each login and names the policy page, on the game screen
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        ShareSDK.getPlatform(QQ.NAME).showUser(null);
        idle();
        assertTrue(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
        new DBTLogin().login(act, DBTLogin.UI_TYPE_IN, delegate);
        assertEquals(View.VISIBLE,
                ShadowDialog.getLatestDialog().findViewById(R.id.dbtlogin_youke_ll).getVisibility());

        new DBTLogin().login(act, DBTLogin.UI_TYPE_SWITCH, delegate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dbtlogin_youke_ll).getVisibility());

        ((CheckBox) dialog.findViewById(R.id.dbtlogin_checkbox_iv)).setChecked(false);
        dialog.findViewById(R.id.dbtlogin_wx_ll).performClick();
        dialog.findViewById(R.id.dbtlogin_youke_iv).performClick();
        idle();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(user);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dbtlogin_yhxy_tv).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://policy.example/llk/privacy.html", intent.getStringExtra("url"));

        ((CheckBox) dialog.findViewById(R.id.dbtlogin_checkbox_iv)).setChecked(true);
        dialog.findViewById(R.id.dbtlogin_wx_ll).performClick();
        idle();
        assertEquals(UserType.WECHAT, user.type);
    }
}
