/*
 * About screen that shows the app name with its version and a build label. Taps on its rows go to
 * the shared helpers for rating, feedback, sharing, help, update check, policy and e-mail.
 */
package com.weltaria.common.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.helpers.AppUpdateHelper;

/**
 * 关于
 */
public class AboutAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.act_about);
	}

	@Override
	protected void initControls() {
		super.initControls();
		baseHelper.title_view.setText(R.string.about);

		String txt = getString(R.string.app_name) + "  v"
				+ UserApp.getVersionName(this);
		// The dev check comes first, so a build that reports both dev and debug gets 开发版. Any
		// other build is labelled 正式版.
		if (UserApp.isDevVersion()) {
			txt += "  开发版";
		} else if (UserApp.isDebugVersion()) {
			txt += "  测试版";
		} else{
			txt += "  正式版";
		}
		((TextView) findViewById(R.id.tv_app_name)).setText(txt);
	}

	/**
	 * Chooses the action by the clicked view's id; ids not listed here do nothing.
	 */
	public void onClick_Event(View v) {
		if (v.getId() == R.id.layout_comment) {
			BaseActivityHelper.showComment(this);
		} else if (v.getId() == R.id.layout_feedback) {
			BaseActivityHelper.showFeedback(this);
		} else if (v.getId() == R.id.layout_share) {
			BaseActivityHelper.shareApp(this);
		} else if (v.getId() == R.id.layout_questions) {
			BaseActivityHelper.showHelp(this);
		} else if (v.getId() == R.id.layout_check_version) {
			AppUpdateHelper.checkUpdate(this, true, 2);
		} else if (v.getId() == R.id.tv_policy) {
			BaseActivityHelper.showPoliy(this);
		} else if (v.getId() == R.id.tv_email) {
			BaseActivityHelper.sendEmail(this, getString(R.string.copy_email));
		}
	}
}
