/*
 * Entry screen offering account login, registration, the user agreement and three third-party
 * logins, then routing a successful login onward. onCreate builds the views and loading dialog,
 * initializes the third-party SDK, registers three LeYuLogin listeners and then attaches the click
 * handlers. A third-party login runs as a chain of callbacks: the login result, then a user-info
 * fetch, then, if the user has babies, a sync from the server, after which the other activities
 * are finished and MainActivity opens. A user with no babies goes to AddbabyActivity instead.
 * animatorChange runs a self-repeating cross-fade over three images.
 */
package com.norribex.leyubaby;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.ThirdLoginUtil;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.AppManager;
import com.norribex.tool.AsyncUtil;
import com.norribex.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EntranceActivity extends BaseNoActionBarActivity {

	private Button login_btn, wechat_btn, sina_btn, qq_btn;
	private TextView regist_btn, protocol2_btn;

	private ImageView entrance_iv1, entrance_iv2, entrance_iv3;

	private LeYuLogin loginClass; // 登录管理类
	private LoadingDialog loginDialog; // 加载窗口

	private AsyncUtil asyncUtil; // 异步加载

	/**
	 * Counter for the cross-fade cycle; it starts at 1 so the first finished fade moves on to the
	 * pair starting at entrance_iv2.
	 */
	private long i = 1;

	private AnimatorSet animatorSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_layout);
		// initView must run before initLogin and initListener, because the login callbacks rely on
		// loginDialog and initListener attaches handlers to the buttons that initView finds.
		initView();
		ThirdLoginUtil.getInstance().initThirdSDK(this);
		initLogin();
		initListener();
	}

	private void initLogin() {
		asyncUtil = AsyncUtil.getInstance();
		asyncUtil.initAsync(this);
		loginClass = LeYuLogin.getInstance();
		loginClass.InitLoginClass(this);
		// Fires after a login attempt. Success moves the dialog to the next step and requests the
		// user's full info, whose outcome arrives at the user-info listener below. Failure only
		// closes the dialog so a button can be tried again.
		loginClass.setMultiNetWorkListener(new NetInfoHandle.OnMultiNetWorkListener() {

			@Override
			public <T> void handleResult(T success, T flag, T data) {
				if ((Boolean) success) {
					// 登录成功，获取用户信息
					loginDialog.setTitle(R.string.Login_info6);
					loginClass.getAllInfo();
				} else {
					SuccuceBean bean = (SuccuceBean) data;
					loginDialog.dismiss();
				}
			}
		});

		// Second step: a non-empty baby list leads to a server sync, which is finished by the sync
		// listener. An empty list sends the user to add a baby with the registration type and
		// closes this screen. A failed fetch only closes the dialog.
		loginClass.setUserInfoListener(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean flag, T data) {
				if (flag) {
					if (GlobalUserInfo.getInstance().getBabiesInfo().size() > 0) {
						loginDialog.setTitle(R.string.Login_info7);
						loginClass.syncUserTempFromServe();
					} else {
						loginDialog.dismiss();
						mIntent = new Intent(EntranceActivity.this,
								AddbabyActivity.class);
						mIntent.setType(Content.AddBabyReg);
						startActivity(mIntent);
						finish();
					}
				} else {
					loginDialog.dismiss();
					SuccuceBean bean = (SuccuceBean) data;
				}
			}
		});

		// Last step, reached whether the sync succeeded or not; AppManager is asked to finish the
		// other activities before MainActivity starts, and finish() closes this one.
		loginClass.setsyncUserDataListener(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean flag, T data) {
				// 同步结束（成功或失败）后进入主页面
				loginDialog.dismiss();
				AppManager.getInstance().finishOtherAllActivity();
				mIntent = new Intent(EntranceActivity.this,
						MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
	}

	/**
	 * <p>
	 * Description: 初始化控件 <br>
	 * <p>
	 * <br>
	 */
	protected void initView() {
		// 登录注册协议
		protocol2_btn = (TextView) findViewById(R.id.protocol2_btn);
		regist_btn = (TextView) findViewById(R.id.regist_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		wechat_btn = (Button) findViewById(R.id.wechat_btn);
		sina_btn = (Button) findViewById(R.id.sina_btn);
		qq_btn = (Button) findViewById(R.id.qq_btn);

		// View.setBackground exists only from API 16 (JELLY_BEAN); older devices fall back to
		// setBackgroundDrawable with the same drawables.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wechat_btn.setBackground(getBitDrawable(this,
					R.drawable.img_login_wx));
			sina_btn.setBackground(getBitDrawable(this,
					R.drawable.img_login_sina));
			qq_btn.setBackground(getBitDrawable(this,
					R.drawable.img_login_qq));
		} else {
			wechat_btn.setBackgroundDrawable(getBitDrawable(this,
					R.drawable.img_login_wx));
			sina_btn.setBackgroundDrawable(getBitDrawable(this,
					R.drawable.img_login_sina));
			qq_btn.setBackgroundDrawable(getBitDrawable(this,
					R.drawable.img_login_qq));
		}
		

		// 加载窗口
		loginDialog = new LoadingDialog(this);
		// Not cancelable, so the back key cannot hide it mid-login; only the login listeners
		// dismiss it.
		loginDialog.setCancelable(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * <p>
	 * Description: 初始化监听事件， 第三方登录</p> 本地注册登录 <br>
	 * <p>
	 * <br>
	 */
	public void initListener() {
		// 本地注册登录
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		// 第三方登录
		sina_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);
		wechat_btn.setOnClickListener(this);

		protocol2_btn.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol2_btn: // 用户使用协议
			mIntent = new Intent(EntranceActivity.this,
					AllWebViewActivity.class);
			mIntent.setType(Content.WEBVIEW_PROTOCOL);
			mIntent.putExtra(Content.WEBVIEW_URL, getResources().getString(R.string.register_protocol_url));
			startActivity(mIntent);
			overridePendingTransition(R.anim.activity_up_open,
					R.anim.activity_stay_back);
			break;
		case R.id.regist_btn:
			openActivity(RegisterActivity.class);
			overridePendingTransition(R.anim.activity_up_open, R.anim.unzoom_out);
			break;
		// Each third-party button shows the loading dialog and passes its own code to Login
		// (qq_btn 3, wechat_btn 5, sina_btn 4); results return through the listeners set in
		// initLogin.
		case R.id.qq_btn:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			loginClass.Login(3, null, null);
			break;
		case R.id.wechat_btn:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			loginClass.Login(5, null, null);
			break;
		case R.id.sina_btn:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			loginClass.Login(4, null, null);
			break;
		case R.id.login_btn:
			openActivity(LoginActivity.class);
			overridePendingTransition(R.anim.activity_up_open, R.anim.unzoom_out);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are removed before cancel because cancel also reports onAnimationEnd, which
		// would otherwise chain a new cross-fade. Only the latest set is held, since each
		// animatorChange call replaces the field.
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
	}

	
	/**
	 * Decodes a raw resource stream and wraps the bitmap with the app's Resources so the drawable
	 * uses the screen density.
	 */
	public BitmapDrawable getBitDrawable(Context context, int resourceId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 200x200 image takes 80,000
		// bytes rather than 160,000, at the cost of the alpha channel.
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		o.inPurgeable = true;
		o.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(
				resourceId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
		// The stream is closed after decoding; a close failure is only logged, and the decoded
		// bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Fades imageView1 out and imageView2 in together over 3000 ms after an 800 ms delay, then
	 * starts the next pair when it ends, looping until onDestroy cancels it.
	 */
	@SuppressLint("NewApi")
	private void animatorChange(final ImageView imageView1,
			final ImageView imageView2) {
		animatorSet = new AnimatorSet();

		ObjectAnimator oaView1 = ObjectAnimator.ofFloat(imageView1, "alpha",
				1, 0);
		ObjectAnimator oaView2 = ObjectAnimator.ofFloat(imageView2, "alpha",
				0, 1);

		animatorSet.playTogether(oaView1, oaView2);
		animatorSet.setDuration(3000);
		animatorSet.setStartDelay(800);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// i picks the next pair by i % 3 and stays within 1 to 99. From i = 1, the first
				// end gives 2 (iv2 to iv3), then 3 (iv3 to iv1), then 4 (iv1 to iv2). Resetting
				// 100 to 1 keeps the cycle unbroken, because 100 % 3 and 1 % 3 are both 1.
				i++;
				if (i == 100) {
					i = 1;
				}
				if (i % 3 == 2) {
					animatorChange(entrance_iv2, entrance_iv3);
				} else if (i % 3 == 0) {
					animatorChange(entrance_iv3, entrance_iv1);
				} else if (i % 3 == 1) {
					animatorChange(entrance_iv1, entrance_iv2);
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

		});

		animatorSet.start();

	}
}
