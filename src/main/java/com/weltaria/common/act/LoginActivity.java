package com.weltaria.common.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.ct.CtUrlParser;
import com.weltaria.common.ct.CvHelper;
import com.weltaria.common.ct.OnCvDataEvent;
import com.weltaria.common.ct.login.CtLoginHelper;
import com.weltaria.common.net.NetUserApp;

import java.util.Map;

/**
 * 登入
 */
public class LoginActivity extends BaseAct {
	protected ImageButton imgBtn_clearUsername;
	protected ImageButton imgBtn_clearPassword;
	protected EditText txt_User;
	protected EditText txt_Pass;
	protected CheckBox chk_AutoLogin;
	protected Button login_Bt;
	protected TextView forget_password;
	/**
	 * Filled in onResume. "refresh" asks for a reload flag; any other non-empty value is opened
	 * after a successful login.
	 */
	protected String returnurl = null;

	/**
	 * Replaced in onNewIntent so that onResume reads the extras of the latest launch, not the
	 * first one.
	 */
	public Intent theIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theIntent = getIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.theIntent = intent;
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.act_login);
	}

	@Override
	protected void initControls() {
		super.initControls();

		// 主标题
		baseHelper.title_view.setText("登录");
		// 清空用户名按钮
		imgBtn_clearUsername = (ImageButton) findViewById(R.id.clear_username);
		// 清空密码按钮
		imgBtn_clearPassword = (ImageButton) findViewById(R.id.clear_password);

		baseHelper.right_text.setText("注册");
		baseHelper.right_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.weltaria.app.reg");
				intent.addCategory(UserApp.curApp().getPackageName());
				intent.putExtra("isFromLogin", true);
				startActivity(intent);
			}
		});
		baseHelper.right_layout.setVisibility(View.GONE);

		// 帐号名
		txt_User = (EditText) findViewById(R.id.account_name);
		// 密码
		txt_Pass = (EditText) findViewById(R.id.password);
		setClearLisenter();
		// Prefills the last used account; when none is stored, the default "" leaves the field
		// empty.
		String us = NetUserApp.curApp().getSharePrefParamValue("lastUserName",
				"");
		if (us != null) {
			txt_User.setText(us);
		}

		// 自动登录
		chk_AutoLogin = (CheckBox) findViewById(R.id.auto_login);
		chk_AutoLogin.setChecked(true);

		// 登录按钮
		login_Bt = (Button) findViewById(R.id.btn_ok);
		login_Bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				doLogin("");
			}
		});

		Button login_Bt2 = (Button) findViewById(R.id.btn_ok2);
		login_Bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// LOGIN_BY_CLIENT makes doLogin skip the empty-account check.
				doLogin("LOGIN_BY_CLIENT");
			}
		});

		forget_password = (TextView) findViewById(R.id.forget_password);
		forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserApp.curApp().findPassword(LoginActivity.this);
			}
		});
	}

	protected void setClearLisenter() {
		// 输入文字处理，是否显示清除按钮
		txt_User.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs after every edit, including setText(null) from the clear button, so
				// clearing the field also hides the button.
				if (txt_User.getText().toString().length() > 0) {
					imgBtn_clearUsername.setVisibility(View.VISIBLE);
				} else {
					imgBtn_clearUsername.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		txt_Pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (txt_Pass.getText().toString().length() > 0) {
					imgBtn_clearPassword.setVisibility(View.VISIBLE);
				} else {
					imgBtn_clearPassword.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 处理软键盘回车按钮
		txt_Pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action, whatever its actionId, starts a normal login. Returning false
				// leaves the action unconsumed.
				doLogin("");
				return false;
			}
		});

		imgBtn_clearUsername.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				txt_User.setText(null);
				txt_User.setTag(null);
				txt_User.requestFocus();
			}
		});

		imgBtn_clearPassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				txt_Pass.setText(null);
				txt_Pass.setTag(null);
				txt_Pass.requestFocus();
			}
		});
	}

	/**
	 * Sends the trimmed account, the untrimmed password, loginFlag and the auto-login box to
	 * CtLoginHelper.callLogin. The result comes back through the OnCvDataEvent built below. An
	 * empty account is rejected with a toast, unless the flag is LOGIN_BY_CLIENT.
	 */
	protected void doLogin(String loginFlag) {

		final String us = txt_User.getText().toString().trim();

		if (!"LOGIN_BY_CLIENT".equals(loginFlag)) {
			if (us == null || us.length() == 0) {
				NetUserApp.showToast(this, "请输入帐号");
				return;
			}
		}

		OnCvDataEvent evt = new OnCvDataEvent() {

			@Override
			public void onDataCanceled() {
			}

			@Override
			public void onDataError(final String errMsg) {
				// A message containing 升级 is treated as a demand to upgrade, so it offers the
				// download page instead of a plain failure dialog.
				if (!TextUtils.isEmpty(errMsg) && errMsg.contains("升级")) {
					showUpdate(errMsg);
				} else {
					NetUserApp.showMessage(LoginActivity.this, "登录失败", errMsg);
				}
			}

			@Override
			public void onDataLoaded(CvHelper data) {
				finishLogin();
			}

			@Override
			public void afterFetchData() {
			}
		};

		String pass = txt_Pass.getText().toString();
		boolean isAutoLogin = chk_AutoLogin.isChecked();
		CtLoginHelper.callLogin(this, us, pass, loginFlag, isAutoLogin, evt);
	}

	protected void showUpdate(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录失败");
		builder.setMessage(msg);
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the download_url string resource through the same URL router used for
				// return URLs.
				CtUrlHelper.gotoURL(LoginActivity.this, null,
						getString(R.string.download_url));
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null);
		builder.show();
	}

	protected void finishLogin() {
		// 需要重新登录
		NetUserApp.curApp().setGParamValue("lastLoginStatMayChanged", "1");

		NetUserApp.showToast(this, "登录成功");

		// 返回网址
		if ("refresh".equals(returnurl)) {
			// 可能刷新之前的页面
			NetUserApp.curApp().setGParamValue("refresh_on_resume", "1");
		} else if (returnurl != null && returnurl.length() > 0) {
			CtUrlHelper.gotoURL(this, null, returnurl);
		}
		// The screen closes on every success, including after opening returnurl.
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static void logout() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		String us = null;
		String pwd = null;
		String autologin = null;
		// Extras are read on every resume. autologin is blanked after the read, so a later resume
		// with the same intent does not log in again. username, password and returnurl stay in the
		// intent and are applied again.
		Bundle ext = theIntent.getExtras();
		if (ext != null) {
			us = ext.getString("username");
			pwd = ext.getString("password");
			returnurl = ext.getString("returnurl");
			autologin = ext.getString("autologin");

			// 第二次读取时无效
			theIntent.putExtra("autologin", "");
		}

		// 应用内设置的参数。
		if (NetUserApp.curApp().getGParamObject("loginInfo") != null) {
			// When present, this map overrides all four values from the extras. A missing key sets
			// its value to null. The map is then cleared, so it applies only once.
			Map<String, String> loginInfo = (Map<String, String>) NetUserApp
					.curApp().getGParamObject("loginInfo");
			us = loginInfo.get("username");
			pwd = loginInfo.get("password");
			autologin = loginInfo.get("autologin");
			returnurl = loginInfo.get("returnurl");
			NetUserApp.curApp().setGParamValue("loginInfo", null);
		}

		// The fields are overwritten only when both username and password are known; otherwise the
		// typed or prefilled text stays.
		if (us == null || pwd == null) {
		} else {
			txt_User.setText(us);
			txt_Pass.setText(pwd);
		}

		// Only the exact string "1" starts a login; "", null or any other value does not.
		if ("1".equals(autologin)) {// 自动登录，即向服务器发送登录请求
			doLogin("");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseActivityHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static class LoginUrlParser implements CtUrlParser {

		public String getParserName() {
			return "LoginUrlParser";
		}

		public String getDescribe() {
			return "登录URL，可传returnurl用于登录后跳转";
		}

		public String getSampleUrl() {
			return "app://login/?returnurl=[[act://cv/?cvId=1234]]";
		}

		public String getUrlProtocol() {
			return "app://login/";
		}

		public boolean isMyUrl(String url) {
			// Leading spaces are trimmed before the prefix test, and the match is case-sensitive.
			return url.trim().startsWith("app://login/");
		}

		public boolean gotoUrl(Context ctx, String url) {
			// A URL without the prefix returns false without starting anything.
			if (false == isMyUrl(url)) {
				return false;
			}

			// Only returnurl is taken from the link. Credentials and autologin can come only from
			// other callers' extras or loginInfo.
			Intent intent = new Intent(ctx, LoginActivity.class);
			String retUrl = CtUrlHelper.getUrlParamValue(url, "returnurl");
			if (retUrl != null) {
				intent.putExtra("returnurl", retUrl);
			}
			((Activity) ctx).startActivity(intent);

			// Returns true after starting the activity. ctx must be an Activity, because it is
			// cast before startActivity.
			return true;
		}
	}
}
