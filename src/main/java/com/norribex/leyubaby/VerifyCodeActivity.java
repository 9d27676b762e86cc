/*
 * Lets the user request an SMS code for the phone number passed in the launch intent and enter it
 * to bind that number. A successful request shows a 120-second validity notice and starts a
 * background thread that posts one countdown message per second to a main-thread Handler, which
 * updates the notice and re-enables the request button when the count reaches zero. The code is
 * accepted only at exactly six characters. The right action-bar button chooses the third-party
 * bind when a password extra was given and the plain bind otherwise. A successful bind posts a
 * BindEvent on EventBus and finishes, and onDestroy stops the countdown thread.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BindEvent;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.tool.NetWorkUtil;

import de.greenrobot.event.EventBus;

// 验证码页面
public class VerifyCodeActivity extends Base_Bar_Activity {
	private EditText verify_code_tv;
	private Button getCode;
	private String notice;
	private TextView verify_code_notice;
	/**
	 * Seconds left; the countdown thread decrements it and onDestroy sets it to -1 to end the
	 * loop.
	 */
	private int mCount = 0;
	private int temp = 0;
	private boolean isExprie = false;
	/**
	 * True only when the input is exactly six characters long; both bind paths refuse to send
	 * while it is false.
	 */
	private boolean checkCode = false;
	private String verifyCode;
	private String type;
	private String mobileString;
	private String password;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code_layout);
		intent = getIntent();
		if (intent != null) {
			// Intent.getType returns the intent's MIME type field, not an extra.
			type = intent.getType();
			mobileString = intent.getStringExtra(Content.MobilePhone);
			password = intent.getStringExtra("password");
		}
		initView();
		initListener();
	}
	private void initView() {
		//title
		setActionBarTitle(R.string.setting_update_account_input_code);
		//绑定
		setActionBarRigthtext(R.string.setting_update_account_bind);
		setShowActionBarLeft(false);
		setShowActionBarRigth(false);
		verify_code_tv = (EditText) findViewById(R.id.verify_code_tv);
		verify_code_notice = (TextView) findViewById(R.id.verify_code_notice);
		getCode = (Button) findViewById(R.id.get_verify_code);
	}
	
	@Override
	protected void ActionbarLeftClick(View view) {
		finish();
	}
	
	@Override
	protected void ActionbarRightClick(View view) {
		// A non-empty password extra selects the third-party bind; null or "" uses the plain bind.
		if(password != null && !password.isEmpty()){
			thirdBindMobile();
		}else{
			bindMobile();
		}
	}
	private void initListener() {
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network nothing is sent and the button stays clickable.
				if (NetWorkUtil.isNetworkAvailable(VerifyCodeActivity.this)) {
					getIdentifyingCode();
					// Disabled so it cannot send a second request; re-enabled on a failed request
					// or when the countdown reaches zero.
					getCode.setClickable(false);
				}
			}

		});
		verify_code_tv.addTextChangedListener(new TextWatcher() {
			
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
				//验证码为6位时才有效
				verifyCode = s.toString();
				// Only the length is checked, so any six characters such as "12ab56" set
				// checkCode.
				if(verifyCode.length() == 6){
					checkCode = true;
				}else{
					checkCode = false;
				}
			}
		});
	}
	protected void thirdBindMobile() {
		if (checkCode) {
			NetInfoHandle.getInstance().thirdBindMobile(VerifyCodeActivity.this, mobileString, "0086", 
					verifyCode,password, new NetInfoHandle.OnUserNetWorkListener() {
						
						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								EventBus.getDefault().post(new BindEvent(2, null, mobileString));
								finish();
							} else {
								// The failure result is cast to SuccuceBean to get its message;
								// any other type would throw ClassCastException.
								SuccuceBean bean = (SuccuceBean) str;
								Toast.makeText(VerifyCodeActivity.this, bean.getRes_msg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(this, "验证码输入错误, 请重新输入!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 绑定手机
	 */
	protected void bindMobile() {
		if (checkCode) {
			bindMobileRequest();
		} else {
			Toast.makeText(this, "验证码输入错误, 请重新输入!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 发送绑定请求
	 */
	private void bindMobileRequest() {
		NetInfoHandle.getInstance().bindMobile(VerifyCodeActivity.this, mobileString, "0086", 
				verifyCode, new NetInfoHandle.OnUserNetWorkListener() {
					
					@Override
					public <T> void handleResult(boolean flag, T str) {
						if (flag) {
							EventBus.getDefault().post(new BindEvent(2, null, mobileString));
							finish();
						} else {
							SuccuceBean bean = (SuccuceBean) str;
							Toast.makeText(VerifyCodeActivity.this, bean.getRes_msg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void getIdentifyingCode() {
		NetInfoHandle.getInstance().getSmsInfo(VerifyCodeActivity.this, mobileString, new NetInfoHandle.OnUserNetWorkListener() {
			
			@Override
			public <T> void handleResult(boolean flag, T str) {
				if (flag) {
					isExprie = false;
					verify_code_notice.setVisibility(View.VISIBLE);
					// Shows 120 at once, since the first countdown message arrives only after one
					// second.
					verify_code_notice.setText(getResources().getString(R.string.identifying_code_validity)+120
							+getResources().getString(R.string.identifying_code_second));
					setNotice();
				} else {
					getCode.setClickable(true);
					SuccuceBean bean = (SuccuceBean) str;
					Toast.makeText(VerifyCodeActivity.this, bean.getRes_msg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//倒计时更新验证码有效期提示
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Content.Identifying_Over){
				temp = msg.arg1;
				// At zero the notice text is not rebuilt, so the setText below applies the text
				// built for 1 second again.
				if(temp > 0){
					notice = getResources().getString(R.string.identifying_code_validity)+temp
							+getResources().getString(R.string.identifying_code_second);
				}else{
					isExprie = true;
					getCode.setClickable(true);
				}
				verify_code_notice.setText(notice);
			}
			super.handleMessage(msg);
		};
	};
	private boolean flag = true;
	private void setNotice(){
		// With 120 the loop sends 120 down to 0, which is 121 messages one second apart, and exits
		// once mCount reaches -1.
		mCount = 120;
		new Thread(){
			@Override
			public void run() {
				try {
					// Also stops after the current sleep when onDestroy clears flag or sets mCount
					// to -1.
					while(mCount <=120
							&& mCount>=0&&flag){
						Thread.sleep(1000);
						Message message = Message.obtain();
						message.what = Content.Identifying_Over;
						message.arg1 = mCount;
						// mHandler is created with the activity on the main thread, so
						// handleMessage can touch views safely from this worker thread's messages.
						mHandler.sendMessage(message);
						mCount--;
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		// Sets both stop conditions so the countdown thread leaves its loop.
		flag= false;
		mCount = -1;
		super.onDestroy();
	}
}
