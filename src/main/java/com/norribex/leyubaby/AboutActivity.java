/*
 * Screen showing the app name and installed version name, with a back button and a right-bar
 * action that runs an update check through AppUdata_Dialog. The version is read from
 * PackageManager for this package.
 */
package com.norribex.leyubaby;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.updataapp.AppUdata_Dialog;

/**
 * 关于：显示版本号，标题栏右侧检查新版本
 */
public class AboutActivity extends Base_Bar_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setActionBarTitle(R.string.about);
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setActionBarRigthtext(R.string.about_new);
		setShowActionBarRigth(false);
		try {
			// Looking up its own package should not fail, but the checked exception must be
			// caught. If it does fail, the text view keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.appAboutInfo)).setText(getString(R.string.app_name) + " V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}

	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		// Each tap creates a new dialog object and starts a check.
		new AppUdata_Dialog(this).Updata(true);
	}
}
