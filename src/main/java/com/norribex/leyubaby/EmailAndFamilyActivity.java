/*
 * Account input screen whose title, hints and visible fields depend on the intent type. Its
 * right-bar button validates the two inputs and sends them on. Phone binding hands off to
 * VerifyCodeActivity. Email binding, password change and family invitation go through the
 * LeYuLogin singleton, except that a third-party account binds its email directly through
 * NetInfoHandle. Results come back to the listeners set in onCreate: errors appear in the notice
 * text, and success closes the screen. Passwords are passed through ToolUtil.md5Encode before they
 * leave this screen.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.tool.ToolUtil;

/**
 * 账号管理的输入页，intent 的 type 决定内容：
 * Content.BindMobile 绑定手机、Content.BindEmail 绑定邮箱（第三方账号另设密码），Content.UpdatePassword 修改密码，Content.AddFamily 添加家人
 */
public class EmailAndFamilyActivity extends Base_Bar_Activity implements View.OnClickListener {

	/**
	 * The intent's MIME type slot is used as the screen selector. Anything other than the three
	 * named types, including null, is treated as add-family.
	 */
	private String type;
	/**
	 * When true, binding also sets a password, so the second field stays visible and is required.
	 */
	private boolean isThirdLogin;
	private EditText input1, input2;
	private TextView notice;
	private LeYuLogin loginClass;
	/**
	 * Shared by the LeYuLogin path and the direct NetInfoHandle path, so both email flows report
	 * in the same way.
	 */
	private NetInfoHandle.OnUserNetWorkListener bindEmailListener = new NetInfoHandle.OnUserNetWorkListener() {
		@Override
		public <T> void handleResult(boolean flag, T result) {
			// On failure the result must be a SuccuceBean, whose res_msg is shown in the notice.
			if (flag) {
				Toast.makeText(EmailAndFamilyActivity.this, R.string.setting_update_account_binded, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				notice.setText(((SuccuceBean) result).getRes_msg());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountman_more_layout);
		type = getIntent().getType();
		isThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
		// 上下文仍是打开本页的 AccountManActivity（它之后还用 LeYuLogin 绑定第三方账号），这里只换回调
		loginClass = LeYuLogin.getInstance();
		loginClass.setChangePasswordCallback(new NetInfoHandle.OnUserNetWorkListener() {
			@Override
			public <T> void handleResult(boolean flag, T result) {
				if (flag) {
					Toast.makeText(EmailAndFamilyActivity.this, R.string.net_error_code_updatepassword_ok, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					notice.setText(((SuccuceBean) result).getRes_msg());
				}
			}
		});
		loginClass.setBindEmailCallback(bindEmailListener);
		loginClass.setAddFamilyCallback(new NetInfoHandle.OnUserNetWorkListener() {
			@Override
			public <T> void handleResult(boolean flag, T result) {
				// 1 邀请已发出；2 对方已被其他用户关联
				if (!flag) {
					notice.setText(((SuccuceBean) result).getRes_msg());
				} else if ((Integer) result == 2) {
					notice.setText(R.string.accountman_addfamily_error);
				} else {
					finish();
				}
			}
		});
		initView();
	}

	private void initView() {
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		input1 = (EditText) findViewById(R.id.accountman_more_tv1);
		input2 = (EditText) findViewById(R.id.accountman_more_tv2);
		notice = (TextView) findViewById(R.id.accountman_more_tv3);
		findViewById(R.id.delete_iv1).setOnClickListener(this);
		findViewById(R.id.delete_iv2).setOnClickListener(this);
		// Masked text input, reused for every password field below.
		int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		// Putting the constant first keeps a null type from throwing; a null type ends up in the
		// add-family branch.
		if (Content.BindMobile.equals(type)) {
			setActionBarTitle(R.string.setting_update_account_bindmobile);
			setActionBarRigthtext(R.string.setting_update_account_nextstep);
			input1.setHint(R.string.setting_update_account_phone);
			input1.setInputType(InputType.TYPE_CLASS_PHONE);
			input2.setHint(R.string.password);
			input2.setInputType(password);
			findViewById(R.id.addfamily_hint).setVisibility(View.GONE);
			// 只有第三方登录的账号需要为手机号设置密码
			if (!isThirdLogin) {
				findViewById(R.id.accountman_more_rl2).setVisibility(View.GONE);
			}
		} else if (Content.BindEmail.equals(type)) {
			setActionBarTitle(R.string.setting_update_account_bindemail);
			setActionBarRigthtext(R.string.complete);
			input1.setHint(R.string.setting_update_account_email);
			input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			input2.setHint(R.string.password);
			input2.setInputType(password);
			findViewById(R.id.addfamily_hint).setVisibility(View.GONE);
			if (!isThirdLogin) {
				findViewById(R.id.accountman_more_rl2).setVisibility(View.GONE);
			}
		} else if (Content.UpdatePassword.equals(type)) {
			setActionBarTitle(R.string.setting_update_account_password);
			setActionBarRigthtext(R.string.complete);
			input1.setHint(R.string.setting_update_account_password_hint1);
			input1.setInputType(password);
			input2.setHint(R.string.setting_update_account_password_hint2);
			input2.setInputType(password);
			findViewById(R.id.addfamily_hint).setVisibility(View.GONE);
		} else {
			setActionBarTitle(R.string.setting_update_account_addfamily);
			setActionBarRigthtext(R.string.complete);
			input1.setHint(R.string.setting_update_account_addfamily_hint1);
			// Add-family needs only one field, so the second row is hidden.
			findViewById(R.id.accountman_more_rl2).setVisibility(View.GONE);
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
		String str1 = input1.getText().toString().trim();
		// input2 is read even when its row is hidden; its text is then simply empty.
		String str2 = input2.getText().toString().trim();
		if (Content.BindMobile.equals(type)) {
			if (!ToolUtil.isValidMobile(str1)) {
				notice.setText(R.string.register_and_login_toast1);
			} else if (isThirdLogin && str2.length() < 6) {
				notice.setText(R.string.register_and_login_toast6);
			} else {
				// 验证码页面完成绑定
				Intent intent = new Intent(this, VerifyCodeActivity.class);
				intent.putExtra(Content.MobilePhone, str1);
				if (isThirdLogin) {
					// Only the encoded password travels in the intent.
					intent.putExtra("password", ToolUtil.md5Encode(str2));
				}
				startActivity(intent);
				// This screen closes at once, and VerifyCodeActivity finishes the binding.
				finish();
			}
		} else if (Content.BindEmail.equals(type)) {
			if (!ToolUtil.isValidEmail(str1)) {
				notice.setText(R.string.register_and_login_toast1);
			} else if (isThirdLogin && str2.length() < 6) {
				notice.setText(R.string.register_and_login_toast6);
			} else if (isThirdLogin) {
				// A third-party account binds the email and sets its password in one NetInfoHandle
				// call, bypassing LeYuLogin.
				NetInfoHandle.getInstance().thirdBindEmail(this, str1, ToolUtil.md5Encode(str2), bindEmailListener);
			} else {
				// An ordinary account sends only the address, and the result reaches
				// bindEmailListener through LeYuLogin.
				loginClass.bindEmal(str1);
			}
		} else if (Content.UpdatePassword.equals(type)) {
			// Checks run in order: empty old password, short new password, then new equal to old.
			// Only the first failure is shown.
			if (str1.isEmpty()) {
				notice.setText(R.string.net_error_wrong_old_password);
			} else if (str2.length() < 6) {
				notice.setText(R.string.register_and_login_toast6);
			} else if (str1.equals(str2)) {
				notice.setText(R.string.net_error_wrong_new_old_password);
			} else {
				loginClass.changePassword(ToolUtil.md5Encode(str1), ToolUtil.md5Encode(str2));
			}
		} else if (!str1.isEmpty()) {
			loginClass.addFamily(str1);
		}
	}

	@Override
	public void onClick(View v) {
		// Clear buttons for the two fields; other ids are ignored.
		switch (v.getId()) {
		case R.id.delete_iv1:
			input1.setText("");
			break;
		case R.id.delete_iv2:
			input2.setText("");
			break;
		default:
			break;
		}
	}
}
