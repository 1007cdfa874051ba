/*
 * Runs the game's account login. It reads a login-type code from LoginUtil and picks a path: a
 * third-party SDK login, no action, an immediate tourist login, or a selection dialog. The dialog
 * offers tourist, QQ, WeChat and Facebook buttons based on digits in that code. Results reach the
 * caller through LoginDelegate. The checkBoxSelected flag and the selectDialog field are shared
 * between login(), the dialog's click handlers and setPlatformListener, which dismisses the dialog
 * after a successful third-party authorization.
 */
package com.weltaria.common.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.DBTLoginHandler.LoginCallback;
import com.weltaria.common.login.UserInfo.UserType;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.R;
import com.weltaria.common.act.ShowWebView;

@Keep
public class DBTLogin {

    /**
     * Tracks whether the agreement checkbox is ticked. It gates every login button in the dialog,
     * and login() resets it to true on each call whatever the layout's initial state is.
     */
    private boolean checkBoxSelected;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void login(final Activity context, int uiType, final LoginDelegate callback) {
        checkBoxSelected = true;
        // The code is compared as a string: "0", "1" and "2" must match exactly, while any other
        // value goes to the dialog and is scanned digit by digit.
        String appLoginType = String.valueOf(LoginUtil.getAppLoginType(context));
        if (TextUtils.isEmpty(appLoginType)) {
            return;
        }
        // Type "2" delegates to PayManagerTemplate's third-party login, with a forced
        // retry-or-exit prompt on failure.
        if ("2".equals(appLoginType)) {
            reLoginThirdSDK(context, callback);
        } else if ("1".equals(appLoginType)) {
            //类型1不做处理
        } else if ("0".equals(appLoginType)) {
            // With type "0" the device id becomes the user id and success is reported at once,
            // without any UI.
            UserInfo userInfo = new UserInfo();
            userInfo.userId = UserApp.getDeviceId(false);
            userInfo.type = UserType.TOURIST;//游客登录
            if (callback != null) {
                callback.onLoginSuccess(userInfo);
            }
        } else {
            // A longer code such as "034" shows the dialog with tourist, QQ and WeChat rows and
            // hides Facebook. The call passes false to UserApp.setAllowShowInter.
            showLoginDialog(context, uiType, callback, appLoginType);
            UserApp.setAllowShowInter(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void reLoginThirdSDK(final Activity context, final LoginDelegate callback) {
        // Each call, including every retry from the failure prompt, starts a new thirdUserLogin
        // request with a new anonymous delegate.
        PayManagerTemplate.getInstance().thirdUserLogin(new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                UserApp.LogD(String.format("game login: userId=%s, nickName=%s",
                        user.userId,user.nickName));
                if (callback != null) {
                    // The type is set to SDK only when a callback exists, because the user object
                    // is otherwise discarded.
                    user.type = UserType.SDK;
                    callback.onLoginSuccess(user);
                }
            }

            @Override
            public void onLoginFailed(int stateCode, String msg) {
                if (callback != null) {
                    AlertDialog.Builder builder;
                    // API 21 and later get the Material light alert theme; older devices use the
                    // default dialog theme.
                    if (Build.VERSION.SDK_INT >= 21) {
                        builder = new AlertDialog.Builder(context,
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setTitle("登录提示")
                           .setMessage("您没有登录成功，是否重新登录？")
                           .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Retrying re-enters this method, so the prompt can appear
                                   // again after each failed attempt.
                                   reLoginThirdSDK(context, callback);
                               }
                           })
                           .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   UserApp.showToast(context, "登录失败，即将退出");
                                   // The 2000 ms delay leaves the toast visible before the
                                   // activity finishes and the process is killed, followed by
                                   // System.exit(0).
                                   new Handler().postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           context.finish();
                                           BaseActivityHelper
                                                   .onKillProcess(context);
                                           android.os.Process.killProcess(android.os.Process
                                                   .myPid());
                                           System.exit(0);
                                       }
                                   }, 2000);
                               }
                           });
                    // The prompt cannot be dismissed with Back, so the user must choose either
                    // retry or exit.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Passed as uiType to showLoginDialog: SWITCH relabels the dialog for changing accounts and
     * clears stored third-party authorizations, while IN leaves both unchanged.
     */
    public static final int UI_TYPE_SWITCH = 0;
    public static final int UI_TYPE_IN = 1;
    /**
     * Holds the dialog most recently shown, so the success handler in setPlatformListener can
     * dismiss it.
     */
    private Dialog selectDialog;

    private void showLoginDialog(final Context context, int uiType, final LoginDelegate callback,
                                 String loginType) {
        // The dialog is not cancelable, so the close button is the only way to leave it without
        // logging in.
        selectDialog = new Dialog(context, R.style.dbtlogin_dialog_style);
        selectDialog.setCancelable(false);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(R.layout.dbtlogin_dialog_select);

        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        LayoutParams lp = window.getAttributes();
        // Sets the layout params' width to the full screen width in pixels, as read from the
        // default display's metrics.
        lp.width = displayMetrics.widthPixels;

        // Each row is shown when its digit appears anywhere in the code. For example, "36" shows
        // the QQ and Facebook rows and hides the tourist and WeChat rows.
        if (loginType.contains("0")) {
            selectDialog.findViewById(R.id.dbtlogin_youke_ll).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(R.id.dbtlogin_youke_ll).setVisibility(View.GONE);
        }
        if (loginType.contains("3")) {
            selectDialog.findViewById(R.id.dbtlogin_qq_ll).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(R.id.dbtlogin_qq_ll).setVisibility(View.GONE);
        }
        if (loginType.contains("4")) {
            selectDialog.findViewById(R.id.dbtlogin_wx_ll).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(R.id.dbtlogin_wx_ll).setVisibility(View.GONE);
        }
        if (loginType.contains("6")) {
            selectDialog.findViewById(R.id.dbtlogin_facebook_ll).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(R.id.dbtlogin_facebook_ll).setVisibility(View.GONE);
        }

        if (uiType == UI_TYPE_SWITCH) { //切换账号清除之前Facebook,QQ,WX
            ((TextView) selectDialog.findViewById(R.id.dbtlogin_type_tv))
                    .setText(R.string.com_login_chang);
            // INVISIBLE keeps the tourist row's space in the layout, unlike GONE, and overrides
            // the visibility set above.
            selectDialog.findViewById(R.id.dbtlogin_youke_ll).setVisibility(View.INVISIBLE);
            // Removing valid QQ, WeChat and Facebook authorizations makes the next pick authorize
            // again instead of reusing the previous account. Any exception here is swallowed, so
            // the dialog still opens.
            try {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq != null && qq.isAuthValid()) {
                    qq.removeAccount(true);
                }

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat != null && wechat.isAuthValid()) {
                    wechat.removeAccount(true);
                }

                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                if (facebook != null && facebook.isAuthValid()) {
                    facebook.removeAccount(true);
                }
            } catch (Exception ignored) {

            }
        }

        ((CheckBox) selectDialog.findViewById(R.id.dbtlogin_checkbox_iv))
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkBoxSelected = isChecked;
                    }
                });
        selectDialog.findViewById(R.id.dbt_close_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                if (callback != null) {
                    // Closing is reported as a failure with state code 0 and the localized cancel
                    // message.
                    callback.onLoginFailed(0, context.getString(R.string.com_login_cancel));
                }
            }
        });

        selectDialog.findViewById(R.id.dbtlogin_qq_ll).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // While the agreement is unticked, every login button only shows a toast asking
                // the user to agree.
                if (checkBoxSelected) {
                    // createPlatform starts the platform's user request, and setPlatformListener
                    // routes its outcome, tagged with the matching UserType, to the callback.
                    Platform platform = createPlatform(QQ.NAME);
                    setPlatformListener(platform, UserType.QQ, callback);
                } else {
                    UserApp.showToast(context.getString(R.string.com_login_agree));
                }
            }
        });

        selectDialog.findViewById(R.id.dbtlogin_wx_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxSelected) {
                    Platform platform = createPlatform(Wechat.NAME);
                    setPlatformListener(platform, UserType.WECHAT, callback);
                } else {
                    UserApp.showToast(context.getString(R.string.com_login_agree));
                }
            }
        });

        selectDialog.findViewById(R.id.dbtlogin_facebook_ll)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBoxSelected) {
                            Platform platform = createPlatform(Facebook.NAME);
                            setPlatformListener(platform, UserType.FACEBOOK, callback);
                        } else {
                            UserApp.showToast(context.getString(R.string.com_login_agree));
                        }
                    }
                });

        // The tourist handler is bound to the image view, not to the row whose visibility was set
        // above. It builds the same device-id tourist user as login type "0", after dismissing the
        // dialog.
        selectDialog.findViewById(R.id.dbtlogin_youke_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkBoxSelected) {
                    selectDialog.dismiss();
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = UserApp.getDeviceId(false);
                    userInfo.type = UserType.TOURIST;//游客登录
                    if (callback != null) {
                        callback.onLoginSuccess(userInfo);
                    }
                } else {
                    UserApp.showToast(context.getString(R.string.com_login_agree));
                }

            }
        });

        // Opening the agreement page does not depend on the checkbox and leaves the dialog open.
        selectDialog.findViewById(R.id.dbtlogin_yhxy_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowWebView.start(context, context.getString(R.string.com_login_agreement),
                        GameActHelper.getPolicyUrl(context));

            }
        });

        selectDialog.show();
    }

    private void setPlatformListener(Platform platform, UserType type, LoginDelegate callback) {
        // DBTLoginHandler receives the platform's action events and reports them through
        // LoginCallback with the given user type.
        platform.setPlatformActionListener(new DBTLoginHandler(type, new LoginCallback() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (callback != null) {
                    // The dialog is dismissed only when a callback exists. Otherwise the success
                    // is dropped and the dialog stays on screen.
                    selectDialog.dismiss();
                    callback.onLoginSuccess(userInfo);
                    log("第三方授权成功，openId" + userInfo.openId);
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                log(errMsg);
            }
        }));
    }

    public Platform createPlatform(String platformName) {
        // The name comes from the platform classes' NAME constants. The result is used without a
        // null check.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(false);
        // Passing null to showUser requests the current account's user information, and the
        // outcome is delivered to the platform's action listener.
        platform.showUser(null);
        return platform;
    }

    private void log(String text) {
        UserApp.LogD("DBTLogin", text);
    }


}
