/*
 * Runs the sign-up screen. Three text watchers keep per-field flags (accountChange, nameChange,
 * pwChange, pwOk) and the raw strings in step with the inputs, and the focus listeners validate
 * the field the user has just left. The register button calls checkRegisterInfo, which picks
 * exactly one of eight branches from the three booleans accountOk, nameChange and pwOk. accountOk
 * is set true only by the server name-check callback and is cleared on every account edit. A fully
 * valid form either registers directly for an email address or requests an SMS code for a mobile
 * number. All messages go to one shared notice view.
 */
package com.norribex.leyubaby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

// 注册界面
public class RegisterActivity extends BaseNoActionBarActivity {
	/**
	 * Clear icons for the account and nickname fields: the text watchers show them while the field
	 * holds non-blank text, and the focus listeners hide them when the field loses focus.
	 */
	private ImageView delete_iv1, delete_iv2;
	private EditText accountEt, nameEt, pwEt;
	private Button regist_btn;
	private Button login_btn;
	private ImageView register_back;
	/**
	 * Switches the password field between visible and masked input (see checkChangeListener).
	 */
	private ToggleButton pw_toggle;
	/**
	 * Single notice line shared by every validation and server message; animShowNotice writes to
	 * it only while it is INVISIBLE.
	 */
	private TextView register_notice;
	// -1表示还没有输入框获取过焦点
	private int lastFocus = -1;
	// 用户输入的信息 "邮箱/手机号"
	private String userAccountStr = "";
	// 用户输入的信息 "昵称"
	private String userNameStr = "";
	// 用户输入的信息 "密码"
	private String userPwStr = "";
	// 注册时的等待框
	private LoadingDialog registerDialog;
	// 是否是点击注册
	private boolean clickRegister;

	// 用户乐鱼账户是否被正确填写
	private boolean accountOk;
	// 用户乐鱼账户是否改变
	private boolean accountChange;

	// 用户是否填写了昵称
	private boolean nameChange;

	// 用户密码是否改变
	private boolean pwChange;
	// 用户密码是否符合要求
	private boolean pwOk;

	// 乐鱼SDK注册接口
	private LeYuLogin registerClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initListener attaches listeners to those views.
		setContentView(R.layout.register_layout);
		initView();
		initListener();
		initRegister();
	}

	// 初始化乐鱼SDK类,初始化接口等;
	private void initRegister() {
		registerDialog = new LoadingDialog(this);
		registerClass = LeYuLogin.getInstance();
		// InitLoginClass binds the shared LeYuLogin instance to this activity, and then three
		// callbacks are registered on it: the name check, registration and the SMS code request.
		registerClass.InitLoginClass(this);
		registerClass
				.setCheckUserNameListener(new ValidAndRegNetWorkListener());
		registerClass.setOnRegisterListener(new RegisterUserNetWorkListener());
		registerClass.setOnSendSmsListener(new SmsUserNetWorkListener());
	}

	// 初始化监听
	protected void initListener() {
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		delete_iv1.setOnClickListener(this);
		delete_iv2.setOnClickListener(this);
		register_back.setOnClickListener(this);

		textFocusChangeListener();

		textChangeListener();

		checkChangeListener();
	}

	// 初始化View
	protected void initView() {
		register_back = (ImageView) findViewById(R.id.register_back_iv);
		register_notice = (TextView) findViewById(R.id.register_notice);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		accountEt = (EditText) findViewById(R.id.phone_email_et);
		nameEt = (EditText) findViewById(R.id.nickname_et);
		pwEt = (EditText) findViewById(R.id.pw_et);

		delete_iv1 = (ImageView) findViewById(R.id.delete_iv1);
		delete_iv2 = (ImageView) findViewById(R.id.delete_iv2);
		pw_toggle = (ToggleButton) findViewById(R.id.pw_toggle);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击删除
		case R.id.delete_iv1:
			if (accountEt != null) {
				// setText fires the account watcher, which also clears accountOk, so a re-entered
				// account needs a new server check.
				accountEt.setText("");
			}
			accountChange = false;
			hideView(register_notice);
			break;
		case R.id.delete_iv2:
			if (nameEt != null) {
				nameEt.setText("");
			}
			nameChange = false;
			hideView(register_notice);
			break;
		// 点击注册
		case R.id.regist_btn:
			MobclickAgent.onEvent(this, "register");
			// Marks that a pending network result belongs to this button press; the register and
			// SMS callbacks act on success only while it is true, and reset it afterwards.
			clickRegister = true;
			checkRegisterInfo();
			break;
		// 点击登录
		case R.id.login_btn:
			openActivity(LoginActivity.class);
			finish();
			break;
		// 点击返回
		case R.id.register_back_iv:
			openActivity(EntranceActivity.class);
			overridePendingTransition(R.anim.unzoom_in, R.anim.login_down_close);
			finish();
			break;
		default:
			break;
		}
	}

	// 检查注册信息是否是符合要求
	private void checkRegisterInfo() {
		// 账户有改变，并且符合规范，密码不正确
		if (accountOk && nameChange && !pwOk) {
			// pwChange separates a password that is too short (toast6, as in checkPwInfo) from an
			// empty one (toast5, as in checkPwNull).
			if (pwChange) {
				animShowNotice(this, register_notice,
						R.string.register_and_login_toast6);
			} else {
				animShowNotice(this, register_notice,
						R.string.register_and_login_toast5);
			}
		}
		// 账户符合规范，密码正确，昵称未填写
		else if (accountOk && !nameChange && pwOk) {
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast4);
		}
		// 账户不符合，密码正确
		else if (!accountOk && nameChange && pwOk) {
			// 账户不正确
			if (!accountChange) {
				animShowNotice(this, register_notice,
						R.string.register_and_login_toast);
			} else if (ToolUtil.isValidEmail(userAccountStr)) {
				// The account is filled but not yet confirmed, so this click only starts the
				// server name check (1 for email, 2 for mobile). accountOk becomes true in
				// ValidAndRegNetWorkListener, and registration happens on a later click.
				registerClass.CheckUserName(userAccountStr, 1);
			} else if (ToolUtil.isValidMobile(userAccountStr)) {
				registerClass.CheckUserName(userAccountStr, 2);
			} else {
				animShowNotice(this, register_notice,
						R.string.register_and_login_toast1);
			}
		}
		// 账户不符合规范，密码符合规范，昵称也不符合规范
		else if (!accountOk && !nameChange && pwOk) {
			// When several fields fail, lastFocus (1 account, 2 nickname, 3 password) picks the
			// single field to report, defaulting to the account. For example, an empty account and
			// nickname with focus last on the nickname shows only the nickname message.
			switch (lastFocus) {
			case 1:
				checkAccontNull();
				checkAccountInfo();
				break;
			case 2:
				checkNameNull();
				break;
			default:
				checkAccontNull();
				checkAccountInfo();
				break;
			}
		}
		// 账户不符合规范，昵称改变了，密码不符合要求
		else if (!accountOk && nameChange && !pwOk) {
			switch (lastFocus) {
			case 1:
				checkAccontNull();
				checkAccountInfo();
				break;
			case 3:
				checkPwNull();
				checkPwInfo();
				break;
			default:
				checkAccontNull();
				checkAccountInfo();
				break;
			}
		}
		// 账户符合规范，昵称没有改变，密码不符合要求
		else if (accountOk && !nameChange && !pwOk) {
			// The account is already confirmed here, so the default reports the nickname instead.
			switch (lastFocus) {
			case 2:
				checkNameNull();
				break;
			case 3:
				checkPwNull();
				checkPwInfo();
				break;
			default:
				checkNameNull();
				break;
			}
		}
		// 账户不符合规范，昵称不符合规范，密码不符合要求
		else if (!accountOk && !nameChange && !pwOk) {
			switch (lastFocus) {
			case 1:
				checkAccontNull();
				checkAccountInfo();
				break;
			case 2:
				checkNameNull();
				break;
			case 3:
				checkPwNull();
				checkPwInfo();
				break;
			default:
				checkAccontNull();
				checkAccountInfo();
				break;
			}
		}
		// 账户符合规范，密码符合要求，昵称符合要求
		else if (accountOk && nameChange && pwOk) {
			// The dialog is shown before the request and dismissed by the register or SMS
			// callback; the else branch below dismisses it at once because no request is sent.
			registerDialog.show();
			if (clickRegister) {
				// Email is tested first, so a string that passes both checks takes the email
				// route. Email registers in one call, while mobile first requests an SMS code and
				// SmsUserNetWorkListener carries the values onward.
				if (ToolUtil.isValidEmail(userAccountStr)) {
					if (registerClass != null) {
						registerClass.registeLeYu(userAccountStr, userNameStr,
								userPwStr);
					}
				} else if (ToolUtil.isValidMobile(userAccountStr)) {
					showLog("发送验证码");
					if (registerClass != null)
						registerClass.getIdentifyingCode(userAccountStr);
				} else {
					registerDialog.dismiss();
					animShowNotice(this, register_notice,
							R.string.register_and_login_toast1);
				}
			}
		}
	}

	// 输入框焦点改变监听
	private void textFocusChangeListener() {
		accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点
				if (!hasFocus) {
					hideView(delete_iv1);
				}
				// 获取焦点
				else {
					// Entering a field validates the field named by lastFocus; focusing the same
					// field again skips this. Leaving the password checks only its length, not
					// whether it is empty.
					if (lastFocus != 1) {
						hideView(register_notice);
						switch (lastFocus) {
						case 2:
							checkNameNull();
							break;
						case 3:
							checkPwInfo();
							break;
						}
					}
					// The clear icon comes back only if the account holds non-blank text.
					if (accountChange)
						showView(delete_iv1);
					lastFocus = 1;
				}
			}
		});

		nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 失去焦点
				if (!hasFocus) {
					hideView(delete_iv2);
				}
				// 获取焦点
				else {
					if (lastFocus != 2) {
						hideView(register_notice);
						switch (lastFocus) {
						case 1:
							checkAccountInfo();
							break;
						case 3:
							checkPwInfo();
							break;
						}
					}
					if (nameChange)
						showView(delete_iv2);
					lastFocus = 2;
				}
			}
		});
		pwEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 获取焦点
				if (hasFocus) {
					if (lastFocus != 3) {
						// Any move into the password field from elsewhere, including the first
						// focus (lastFocus starts at -1), wipes the password. The watcher fired by
						// setText also sets pwOk false, so the password must be typed again.
						pwEt.setText("");
						pwChange = false;
						switch (lastFocus) {
						case 1:
							checkAccountInfo();
							break;
						case 2:
							checkNameNull();
							break;
						}
					}

					lastFocus = 3;
				}
			}
		});
	}

	// 输入框输入监听
	private void textChangeListener() {
		accountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every account edit drops the server confirmation, so a changed account must pass
				// CheckUserName again.
				accountOk = false;
				// Whitespace counts as empty: "   " trims to length 0, so accountChange stays
				// false and the clear icon is hidden.
				if (s.toString().trim().length() > 0) {
					accountChange = true;
					showView(delete_iv1);
				} else {
					accountChange = false;
					hideView(delete_iv1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				hideView(register_notice);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the untrimmed text; the email and mobile checks and the server receive it
				// as typed.
				userAccountStr = s.toString();
			}
		});

		nameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() > 0) {
					nameChange = true;
					showView(delete_iv2);
				} else {
					nameChange = false;
					hideView(delete_iv2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				hideView(register_notice);
			}

			@Override
			public void afterTextChanged(Editable s) {
				userNameStr = s.toString();
			}
		});

		pwEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() > 0) {
					pwChange = true;
					// The password needs at least six characters after trimming. "  abc12  " trims
					// to "abc12", length 5, so pwOk is false; "abc123" passes.
					if (s.toString().trim().length() >= 6)
						pwOk = true;
					else
						pwOk = false;

				} else {
					pwChange = false;
					pwOk = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				hideView(register_notice);
			}

			@Override
			public void afterTextChanged(Editable s) {
				userPwStr = s.toString();
			}
		});
	}

	// 密码显示开关改变监听
	private void checkChangeListener() {
		pw_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The cursor is hidden on every switch between the VISIBLE_PASSWORD and
						// PASSWORD variations.
						pwEt.setCursorVisible(false);
						if (isChecked) {
							pwEt.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							pwEt.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
	}

	// 检查注册账户信息是否符合规范
	private void checkAccountInfo() {
		// A non-empty account that is neither a valid mobile number nor a valid email shows toast1
		// and keeps accountOk false. Otherwise, a valid string starts the server check with type 1
		// for email or 2 for mobile.
		if (accountChange && accountRight(userAccountStr)) {
			accountOk = false;
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast1);
		} else if (ToolUtil.isValidEmail(userAccountStr)) {
			registerClass.CheckUserName(userAccountStr, 1);
		} else if (ToolUtil.isValidMobile(userAccountStr)) {
			registerClass.CheckUserName(userAccountStr, 2);
		}
	}

	// 检查密码信息是否符合规范
	private void checkPwInfo() {
		// Reports only a non-empty password shorter than six trimmed characters; an empty one is
		// left to checkPwNull.
		if (pwChange && userPwStr.trim().length() < 6) {
			pwOk = false;
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast6);
		}
	}

	// 检查注册账户是否为空
	private void checkAccontNull() {
		// accountChange is false when the account is blank or whitespace only.
		if (!accountChange) {
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast);
			accountOk = false;
		}
	}

	// 检查昵称是否为空
	private void checkNameNull() {
		if (!nameChange) {
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast4);
		}
	}

	// 检查密码是否为空
	private void checkPwNull() {
		if (!pwChange) {
			pwOk = false;
			animShowNotice(this, register_notice,
					R.string.register_and_login_toast5);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the notice so a stale message is not left on screen when the activity comes back.
		hideView(register_notice);
	}

	// 账户既不是手机号也不是邮箱时返回true
	protected boolean accountRight(String name) {
		if (!ToolUtil.isValidMobile(name) && !ToolUtil.isValidEmail(name)) {
			return true;
		} else {
			return false;
		}
	}

	// 注册提示框动画
	protected void animShowNotice(Context mContext, TextView tv, int notice) {
		Animation notice_ani = AnimationUtils.loadAnimation(mContext,
				R.anim.unzoom_in);
		// The 500 ms duration overrides the animation resource's own value, and
		// setFillAfter(false) lets the view return to its normal state when the animation ends.
		notice_ani.setDuration(500);
		notice_ani.setFillAfter(false);
		// If the notice is already visible the call does nothing, so the first message stays until
		// a watcher, a focus change or a clear icon hides it.
		if (tv != null && tv.getVisibility() == View.INVISIBLE) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(notice);
			tv.startAnimation(notice_ani);
		}
	}

	// 注册提示框动画
	protected void animShowNotice(Context mContext, TextView tv, String notice) {
		Animation notice_ani = AnimationUtils.loadAnimation(mContext,
				R.anim.unzoom_in);
		notice_ani.setDuration(500);
		notice_ani.setFillAfter(false);
		if (tv != null && tv.getVisibility() == View.INVISIBLE) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(notice);
			tv.startAnimation(notice_ani);
		}
	}

	// 展示网络错误信息
	protected void netErrorShow(SuccuceBean res) {
		// Only these two result codes display the server's res_msg; any other code shows nothing.
		if (res.getRes_code().equals("E_0000_0007")) {
			animShowNotice(this, register_notice, res.getRes_msg());
		} else if (res.getRes_code().equals("E_0000_0008")) {
			animShowNotice(this, register_notice, res.getRes_msg());
		} else if (res.getRes_code().equals("E_60000")) {

		} else if (res.getRes_code().equals("E_500000")) {

		}
	}

	// 注册返回监听
	class RegisterUserNetWorkListener implements NetInfoHandle.OnUserNetWorkListener {
		@Override
		public <T> void handleResult(boolean flag, T result) {
			registerDialog.setTitle(R.string.register_info1);
			// Success opens AddbabyActivity only for a registration started by the button. The
			// flag and the dialog are reset whatever the outcome.
			if (flag) {
				if (clickRegister) {
					mIntent = new Intent(RegisterActivity.this,
							AddbabyActivity.class);
					mIntent.setType(Content.AddBabyReg);
					startActivity(mIntent);
				}
			} else {
				// On failure the result is cast to SuccuceBean so its code and message can be
				// read.
				netErrorShow((SuccuceBean) result);
			}
			clickRegister = false;
			registerDialog.dismiss();
		}
	}

	// 发送短信返回监听
	class SmsUserNetWorkListener implements NetInfoHandle.OnUserNetWorkListener {
		@Override
		public <T> void handleResult(boolean flag, T result) {
			showLog("收到验证码");
			if (flag) {
				if (clickRegister) {
					Bundle bundle = new Bundle();
					// Hands the phone number, nickname and password to CheckPhoneActivity in a
					// bundle.
					bundle.putString(Content.MobilePhone, userAccountStr);
					bundle.putString(Content.UserName, userNameStr);
					bundle.putString(Content.PassWord, userPwStr);
					openActivity(CheckPhoneActivity.class, bundle, 0);

				}
			} else {
				netErrorShow((SuccuceBean) result);
			}

			clickRegister = false;
			registerDialog.dismiss();
		}
	}

	// 检查账户信息返回监听
	class ValidAndRegNetWorkListener implements NetInfoHandle.OnUserNetWorkListener {
		@Override
		public <T> void handleResult(boolean flag, T result) {
			if (flag) {
				// The only place accountOk becomes true. On failure it stays false and the server
				// message is shown for the known codes; this callback does not touch the dialog.
				accountOk = true;
			} else {
				netErrorShow((SuccuceBean) result);
			}
		}
	}

}
