/*
 * Runs the settings screen. The voice and unit switches load from LeYuPrefsClass and save every
 * change; the rows open the update, account, about and feedback screens or a share dialog. The
 * exit button logs out, finishes other activities, stops push work and returns to the entrance
 * screen. initView hides the exit button and every row except setting_rl3, so only the about row
 * and the two switches can be used. onCreate must load leyuPrefs before initView, which reads it.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.norribex.leyubaby.foreign.R;
import com.norribex.login.LeYuLogin;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.AppManager;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.ShareDialog;

public class SettingActivity extends BaseShareActivity implements
		View.OnClickListener {
	private View setting_rl1, setting_rl2, setting_rl3, setting_rl5, setting_rl4,setting_rl6;
	private Button exitButton;
	private ToggleButton voice_toggle, unit_toggle;
	private LeYuPrefsClass leyuPrefs;
	private LeYuLogin loginOutClass;
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		leyuPrefs = LeYuPrefsClass.getInstance();
		loginOutClass=LeYuLogin.getInstance();
		// Binds the shared login client to this activity; the exit handler is its only user here.
		loginOutClass.InitLoginClass(this);
		initView();
		initListener();
		initThirdShare();
	}
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		// The action bar back arrow runs the base handling and then behaves like the system back
		// key.
		onBackPressed();
	}
	private void initThirdShare() {
		// Builds the share dialog once. Buttons 1 to 5 share the same title, description and URL
		// strings, while email and SMS use their own content.
		shareDialog = new ShareDialog(this, 4).builder();
		final String title = this.getResources().getString(
				R.string.share_email_subject);
		final String descrip = this.getResources().getString(
				R.string.share_email_text);
		final String url = this.getResources().getString(R.string.share_url);
		shareDialog.setOnButtonClickListener(new ShareDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(View v, int id) {
				switch (v.getId()) {
				case R.id.share_btn1:
					mShareUtil.startShareWeixin(title, descrip, url,
							SettingActivity.this, mListener);
					break;
				case R.id.share_btn2:
					mShareUtil.startShareWeixinCircle(title, descrip, url,
							SettingActivity.this, mListener);
					break;
				case R.id.share_btn3:
					mShareUtil.startShareQQ(title, descrip, url,
							SettingActivity.this, mListener);
					break;
				case R.id.share_btn4:
					mShareUtil.startShareQzone(title, descrip, url,
							SettingActivity.this, mListener);
					break;
				case R.id.share_btn5:
					mShareUtil.startShareSina(title, descrip, url,
							SettingActivity.this, mListener);
					break;
				case R.id.share_btn6:
					// The email attaches the file resolved from the "Leyu/userInfo" folder and the
					// name "leyu.png".
					String emailImgPath = BitmapUtil.getRealFilePath(
							SettingActivity.this, "Leyu/userInfo", "leyu.png");
					ToolUtil.sendMail(SettingActivity.this,
							R.string.share_email_subject,
							R.string.share_email_content, emailImgPath);
					break;
				case R.id.share_btn7:
					ToolUtil.sendSMS(
							SettingActivity.this,
							getResources().getString(
									R.string.share_message_content));
					break;

				}

			}
		});
	}

	public void initView() {
		// 设置标题栏
		setActionBarTitle(R.string.setting);
		setShowActionBarLeft(true,
				R.drawable.icon_back2);
		voice_toggle = (ToggleButton) findViewById(R.id.voice_toggle);
		unit_toggle = (ToggleButton) findViewById(R.id.unit_toggle);
		// The switches are set here, before initListener adds their listeners, so restoring the
		// saved state does not write it back to the prefs.
		if (leyuPrefs.isVoiceOn()) {
			voice_toggle.setChecked(true);
		} else {
			voice_toggle.setChecked(false);
		}

		if (leyuPrefs.isUnitOn()) {
			unit_toggle.setChecked(true);
		} else {
			unit_toggle.setChecked(false);
		}

		exitButton = (Button) findViewById(R.id.app_exit);
		setting_rl1 = (View) findViewById(R.id.setting_rl1);
		setting_rl2 = (View) findViewById(R.id.setting_rl2);
		setting_rl3 = (View) findViewById(R.id.setting_rl3);
		setting_rl4 = (View) findViewById(R.id.setting_rl4);
		setting_rl5 = (View) findViewById(R.id.setting_rl5);
		setting_rl6 = (View) findViewById(R.id.setting_rl6);
		

		// 隐藏按钮
		exitButton.setVisibility(View.GONE);
		// These views still get click listeners in initListener, but they cannot be tapped while
		// GONE.
		setting_rl1.setVisibility(View.GONE);
		setting_rl2.setVisibility(View.GONE);
		setting_rl4.setVisibility(View.GONE);
		setting_rl5.setVisibility(View.GONE);
		setting_rl6.setVisibility(View.GONE);
	}

	public void initListener() {
		exitButton.setOnClickListener(this);
		setting_rl1.setOnClickListener(this);
		setting_rl2.setOnClickListener(this);
		setting_rl3.setOnClickListener(this);
		setting_rl4.setOnClickListener(this);
		setting_rl5.setOnClickListener(this);
		setting_rl6.setOnClickListener(this);

		// Each switch saves on every change.
		voice_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					leyuPrefs.saveVoiceOn(true);
				} else {
					leyuPrefs.saveVoiceOn(false);
				}
			}
		});
		unit_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores isChecked directly, the same effect as the voice switch's if/else.
				leyuPrefs.saveUnitOn(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_rl1:
			mIntent = new Intent(this, UpdateActivity.class);
			startActivity(mIntent);
			break;
		case R.id.setting_rl2:
			mIntent = new Intent(this, AccountManActivity.class);
			startActivity(mIntent);
			break;
		case R.id.setting_rl3:
			mIntent = new Intent(this, AboutActivity.class);
			startActivity(mIntent);
			break;
		case R.id.setting_rl4:
			shareDialog.show();
			break;
		case R.id.setting_rl5:
			mIntent = new Intent(this, FeedbackActivity.class);
			startActivity(mIntent);
			break;
		case R.id.app_exit:// 点击退出
			// Logout runs first, then other activities are finished and push work is stopped; this
			// activity finishes itself last, after starting the entrance screen.
			loginOutClass.loginOut();
			AppManager.getInstance().finishOtherAllActivity();
			PushManager.stopWork(getApplicationContext());
			mIntent = new Intent(this, EntranceActivity.class);
			startActivity(mIntent);
			finish();
			break;
		}
	}

}
