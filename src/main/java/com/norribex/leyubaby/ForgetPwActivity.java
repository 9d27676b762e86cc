/*
 * Lets a user ask for a password reset for an account typed as an email address or a mobile
 * number. The text watcher keeps userName and nameChange in step with the field and shows or hides
 * the clear icon. The confirm button passes userName to findPassword, which shows the loading
 * dialog and calls the shared LeYuLogin instance. That instance reports back through the listener
 * set in initForget, which closes the dialog and shows a toast. initView must run before
 * initListener and initForget, because both use the views and the dialog it creates.
 */
package com.norribex.leyubaby;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.ToastUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.LoadingDialog;

public class ForgetPwActivity extends BaseNoActionBarActivity {
	private Button forget_back_btn;
	private EditText phone_et;
	/**
	 * Copied from the field on every edit, so findPassword and the result callback read this
	 * value, not the EditText.
	 */
	private String userName="";// 用户名
	private Button ok_btn;
	private LeYuLogin forgetClass;
	private ImageView delete_iv;
	/**
	 * True only while the trimmed text is non-empty; it gates submission in findPassword and the
	 * icon and keyboard handling when focus is lost.
	 */
	private boolean nameChange;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpw_layout);
		initView();
		initListener();
		initForget();
	}

	private void initForget() {
		forgetClass=LeYuLogin.getInstance();
		forgetClass.InitLoginClass(this);
		// The callback reads the userName field when the response arrives, so the toast names what
		// the field holds then, which may differ from the submitted value.
		forgetClass.setFindPassworkListener(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean result, T info) {
				// Dismissed before branching so the dialog closes on success and on failure alike.
				loadingDialog.dismiss();
				if (result) {
					// On success the wording depends on the format userName matches; if it matches
					// neither check, no toast appears.
					if (ToolUtil.isValidEmail(userName)) {
						ToastUtil.forgetPwToast(
								ForgetPwActivity.this,
								getResources().getString(
										R.string.findpw_password_toemail)
										+ userName
										+ "\n"
										+ getResources().getString(
												R.string.findpw_check_newps),
								Toast.LENGTH_SHORT);
					} else if (ToolUtil.isValidMobile(userName)) {
						ToastUtil.forgetPwToast(
								ForgetPwActivity.this,
								getResources().getString(
										R.string.findpw_password_tomobile)
										+ userName
										+ "\n"
										+ getResources().getString(
												R.string.findpw_check_newps),
								Toast.LENGTH_SHORT);
					}
				} else {
					// On failure info is cast to SuccuceBean, and only these two result codes show
					// a toast with the server's res_msg; any other code shows nothing.
					if (((SuccuceBean) info).getRes_code().equals(
							"E_0000_0025")||((SuccuceBean) info).getRes_code().equals(
									"E_0000_0027")) {
						ToastUtil.forgetPwToast(ForgetPwActivity.this,
								R.string.findpw_request_fail,
								((SuccuceBean) info).getRes_msg(), 30, 15, 30,
								20);
					}
				}
			}
		});
	}

	public void initView() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.hideContentView();
		forget_back_btn = (Button) findViewById(R.id.forget_back_btn);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		phone_et = (EditText) findViewById(R.id.phone_email_et);

	}

	public void initListener() {
		delete_iv.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		forget_back_btn.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// trim() is used only for the emptiness test: a field holding "  " sets nameChange
				// false, yet userName keeps the two spaces.
				userName = s.toString();
				if (userName.trim().length() > 0) {
					nameChange=true;
					showView(delete_iv);
				} else {
					nameChange=false;
					hideView(delete_iv);
				}
			}
		});
		phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the clear icon even when the field is empty.
				if (hasFocus) {
					showView(delete_iv);
				} else {
					// On focus loss the icon and keyboard are hidden only when there is text; with
					// empty text afterTextChanged has already hidden the icon.
					if (nameChange) {
						hideView(delete_iv);
						hideSoftInput(phone_et);
						phone_et.clearFocus();
					}
				}
			}
		});
		phone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the Done action; other actions return false and get the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					try {
						if (nameChange) {
							hideView(delete_iv);
							hideSoftInput(phone_et);
							phone_et.clearFocus();
						} 
					} catch (Exception e) {

					}

					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_iv:
			if (phone_et != null) {
				// setText("") fires afterTextChanged, which already resets nameChange and hides
				// the icon; the assignment below sets the same state.
				phone_et.setText("");
			}
			nameChange = false;
			break;
		case R.id.ok_btn:
			findPassword(userName);
			break;
		case R.id.forget_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void findPassword(String userName) {
		// With no text nothing is sent; the field gets focus and the keyboard is raised to prompt
		// for input.
		if (nameChange) {
			if (ToolUtil.isValidEmail(userName)) {
				loadingDialog.show();
				// The email check runs first, so a string that passes both checks is sent as type
				// 1; a mobile number is sent as type 2.
				forgetClass.findPassword(userName, 1);
			} else if (ToolUtil.isValidMobile(userName)) {
				loadingDialog.show();
				forgetClass.findPassword(userName, 2);
			} else {
				ToastUtil.forgetPwToast(this, null,
						R.string.findpw_wrong_account);
			}
		} else {
			phone_et.setFocusable(true);
			phone_et.requestFocus();
			phone_et.setFocusableInTouchMode(true);
			showSoftInput(phone_et);
		}
	}

	public void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			boolean out_name = false;
			int[] name = new int[2];
			// A press outside the field's bounds in window coordinates clears its focus, which
			// runs the focus listener to hide the icon and keyboard when text exists.
			phone_et.getLocationInWindow(name);
			if (event.getX() < name[0] || event.getY() < name[1]
					|| event.getX() > name[0] + phone_et.getWidth()
					|| event.getY() > name[1] + phone_et.getHeight()) {
				out_name = true;
			}
			if (out_name) {
				phone_et.clearFocus();
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
