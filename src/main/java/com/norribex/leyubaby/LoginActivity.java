/*
 * Handles the login screen: account login with an email or phone number plus password, three
 * third-party login buttons, a password visibility toggle and a bird animation. An account login
 * runs as a chain of asynchronous LeYuLogin callbacks. The login button first checks the user
 * name. A false result from that check calls loginUser, which sends the MD5 of the password. A
 * successful login fetches all user info. Users with babies then sync their data and move on to
 * MainActivity, and users without babies go to AddbabyActivity. The loading dialog stays up across
 * the whole chain and is dismissed at whichever step ends it.
 */
package com.norribex.leyubaby;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyubaby.view.BirdAnimatableView;
import com.norribex.leyubaby.view.BirdPointEvaluator;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.ThirdLoginUtil;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseNoActionBarActivity {

	private TextView forget_btn,login_notice;
	private RelativeLayout phone_email_rl;
	private ImageView delete_iv,back_iv,login_tx,bird;
	private Button qq_btn,sina_btn,weichat_btn,login_btn,regist_btn;
	private EditText userTextView; //邮箱或手机号
	private EditText pwTextView;    //密码
	private ToggleButton pw_toggle;

	/**
	 * Taken from the decoded bird bitmap in showBird and used to start the bird fully above the
	 * top edge.
	 */
	private float birdHeight;
	/**
	 * bird_x is the right edge of login_tx, captured after layout in onStart; bird_y is worked out
	 * in showBird.
	 */
	private float bird_y,bird_x;
	private float phone_rl_y;
	/**
	 * Set only by the login button so that a user-name check result goes on to loginUser only when
	 * the user pressed login; each check result clears it.
	 */
	private boolean clickLogin;
	private BirdAnimatableView bird_atv=null;

	private LeYuLogin loginClass;
	private LoadingDialog loginDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// The order matters: initListener needs the views from initView, and initLogin creates
		// loginDialog, which onClick uses.
		initView();
		initListener();
		initLogin();
		ThirdLoginUtil.getInstance().initThirdSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@TargetApi(16)
	protected void onStart() {
		super.onStart();
		 // View positions are only known after layout, so each listener reads one coordinate on
		 // the first layout pass and then removes itself; removeOnGlobalLayoutListener needs API
		 // 16, hence @TargetApi.
		 login_tx.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 public void onGlobalLayout() {
				 login_tx.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				 bird_x=login_tx.getRight();
			 }
		 });
		 
		 phone_email_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 public void onGlobalLayout() {
				 phone_email_rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				phone_rl_y=phone_email_rl.getTop();
			 }
		 });
	}
	  

	private void initLogin()
	{
		loginDialog = new LoadingDialog(this);
		loginClass=LeYuLogin.getInstance();
		loginClass.InitLoginClass(this);
		
		loginClass.setCheckUserNameListener(new NetInfoHandle.OnUserNetWorkListener()
		{

			@Override
			public <T> void handleResult(boolean flag, T str)
			{
				LogUtil.e(" flag"+flag+"str:"+str);
				// Step one of the account login: a false flag goes on to the password login, but
				// only if the check came from the login button. A true flag ends the attempt with
				// an error notice.
				if(!flag)
				{
					if(clickLogin)
					{
						loginUser();	
					}
				}else
				{	
					loginDialog.dismiss();
					login_notice.setText(R.string.Login_info2);
				}
				clickLogin=false;
			}
		});

		loginClass.setMultiNetWorkListener(new NetInfoHandle.OnMultiNetWorkListener()
		{
			@Override
			public <T> void handleResult(T t, T flag, T read)
			{
				LogUtil.e("T"+t+" flag"+flag+"read:"+read);
				// Step two: t is the login outcome as a Boolean. On failure, read is cast to
				// SuccuceBean to show the server's message.
				if((Boolean)t)
				{
					loginDialog.setTitle(R.string.Login_info6);
					loginClass.getAllInfo();
				}else
				{
					loginDialog.dismiss();
					login_notice.setText(((SuccuceBean) read).getRes_msg());
				}
			}
		});

		loginClass.setUserInfoListener(new NetInfoHandle.OnUserNetWorkListener()
		{

			@Override
			public <T> void handleResult(boolean flag, T str)
			{
				LogUtil.e(" flag"+flag+"str:"+str);
				if(flag)
				{
					// Step three: the user info is in place; a non-empty babies list leads to a
					// data sync, and an empty one sends the user to add a baby instead of the main
					// screen.
					if(GlobalUserInfo.getInstance().getBabiesInfo().size() > 0)
					{
						loginDialog.setTitle(R.string.Login_info7);
						loginClass.syncUserTempFromServe();
					}else 
					{	
						loginDialog.dismiss();
						mIntent = new Intent(LoginActivity.this, AddbabyActivity.class);
						mIntent.setType(Content.AddBabyReg);
						startActivity(mIntent);
						finish();
					}
				}else
				{
					loginDialog.dismiss();
				}
			}
		});


		loginClass.setsyncUserDataListener(new NetInfoHandle.OnUserNetWorkListener()
		{

			@Override
			public  <T> void handleResult(boolean flag, T str)
			{
				// Final step: once the sync reports back, the main screen opens whatever the flag
				// is, and this activity closes.
				loginDialog.dismiss();
				mIntent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});


	}

	private void showBird()
	{
		 bird.setAlpha(1f);
		 bird.setVisibility(View.VISIBLE);
		 // The whole bitmap is decoded only to learn its height. The bird falls from -birdHeight
		 // to phone_rl_y - birdHeight, so its bottom comes to rest on top of the phone/email row.
		 // For example, with phone_rl_y 400 and height 80 it goes from -80 to 320, and the
		 // overshoot interpolator makes it bounce past the end point.
		 Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bird );
		 birdHeight=bitmap.getHeight();
		 bird_y=phone_rl_y-birdHeight;
		 ObjectAnimator tea= ObjectAnimator.ofObject(bird_atv, "point", new BirdPointEvaluator(),new PointF(bird_x, -birdHeight),new PointF(bird_x, bird_y));
		 tea.setDuration(1500);
		 tea.setInterpolator(new OvershootInterpolator());
		 tea.start();		
	}

	public void initView() {
		bird=(ImageView)findViewById(R.id.bird);
		bird_atv=new BirdAnimatableView(bird);
		login_notice = (TextView) findViewById(R.id.login_notice);
		back_iv = (ImageView) findViewById(R.id.login_back_iv);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		forget_btn = (TextView) findViewById(R.id.forget_btn);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		userTextView = (EditText) findViewById(R.id.phone_email_et);
		// Prefills the last saved user name.
		userTextView.setText(LeYuPrefsClass.getInstance().getUserName());
		pwTextView = (EditText) findViewById(R.id.pw_et);
		pw_toggle=(ToggleButton) findViewById(R.id.pw_toggle);
		login_tx=(ImageView)findViewById(R.id.login_tx);
		phone_email_rl=(RelativeLayout)findViewById(R.id.phone_email_rl);
		qq_btn = (Button) findViewById(R.id.qq);
		sina_btn = (Button) findViewById(R.id.sina);
		weichat_btn = (Button) findViewById(R.id.wechat);

		// Validates the user name as soon as the field loses focus, so the notice shows before any
		// login attempt.
		userTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!userTextView.hasFocus()) {
					chlckUserName();
				}
			}
		});

	}



	/**
	 * Returns -1 for an empty or unrecognised name, 1 for an email and 2 for a mobile number, and
	 * sets or clears login_notice to match. Email is tested first, so a string that passes both
	 * tests counts as type 1.
	 */
	private int chlckUserName(){
		int type=-1;
		if (userTextView.getText() == null || userTextView.getText().length() <= 0) {
			login_notice.setText(R.string.Login_info3);
			return type;
		}
		login_notice.setText("");
	    String userName = userTextView.getText().toString();

		if (ToolUtil.isValidEmail(userName) == true)   //如果输入的是邮箱
		{
			type=1;

		} else if (ToolUtil.isValidMobile(userName) == true)   //如果输入的是电话号码
		{
			type=2;
		} else
		{
			login_notice.setText(R.string.Login_info1);
		}
		return type;
	}


	private void loginUser(){
		
		if (userTextView.getText() == null || userTextView.getText().length() <= 0) 
		{

			login_notice.setText(R.string.Login_info3);
			return;
		}
	    String userName = userTextView.getText().toString();
	    	    
	    if (pwTextView.getText() == null || pwTextView.getText().length() <= 0)
        {
            loginDialog.dismiss();
            login_notice.setText(R.string.Login_info4);
            return;
        }
	    String userPasswork = pwTextView.getText().toString();

	        int type=chlckUserName();
	        if(type!=-1)
			{
	        	login_notice.setText("");
	        	// Only the MD5 hash of the password is passed to the login call.
	        	loginClass.Login(type, userName, ToolUtil.md5Encode(userPasswork));
			}
	}
	   
	
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 // Runs each time the window regains focus, so the bird drop replays, for example after
		 // returning from another activity.
		 if(hasFocus)
		 {
			 // half a second later, without holding up the main thread
			 bird.postDelayed(new Runnable() {
				 @Override
				 public void run() {
					 showBird();
				 }
			 }, 500);
		 }
	    }


	public void initListener() {
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		forget_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);
		sina_btn.setOnClickListener(this);
		weichat_btn.setOnClickListener(this);
		delete_iv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		CheckChangeListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			openActivity(RegisterActivity.class,null,0);
			break;
		case R.id.login_btn:
		    MobclickAgent.onEvent(this, "Land");
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
            clickLogin=true;
            int type=chlckUserName();
            if (type!=-1)
            {
            	  String userName=userTextView.getText().toString();
            	  loginClass.CheckUserName(userName, type);
			}else
			{
				loginDialog.dismiss();
			}
			break;
		case R.id.forget_btn:
			openActivity(ForgetPwActivity.class);
			break;
		case R.id.qq:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			// Third-party logins pass a provider code with no user name or password. Their results
			// come back through the same multi-network listener as an account login.
			loginClass.Login(3, null, null);
			break;
		case R.id.wechat:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			loginClass.Login(5, null, null);
			break;
		case R.id.sina:
			loginDialog.setTitle(R.string.Login_info5);
			loginDialog.show();
			loginClass.Login(4, null, null);
			break;
		case R.id.login_back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void CheckChangeListener()
	{
		pw_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,boolean paramBoolean)
			{
				// A checked toggle shows the password as plain text; unchecked, it sets the text
				// class with the password variation so the characters are masked again.
				pwTextView.setCursorVisible(false);
				if(paramBoolean)
				{
					pwTextView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else
				{
					pwTextView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}
	
}
