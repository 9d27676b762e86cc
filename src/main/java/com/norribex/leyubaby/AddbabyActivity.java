/*
 * Collects a baby's name, birth date, sex and optional head picture, then submits them through the
 * LeyuAdd singleton. onCreate finds the views and wires the listeners, sets the arrows from the
 * intent type, and registers the add-result callback. Last, it posts a delayed bird animation that
 * uses positions captured by one-shot layout callbacks. Every click goes through one onClick
 * switch. The birth wheels rebuild the age string whenever they change, and the nickname watcher
 * keeps text1Change and babyName current. onActivityResult loads a camera or gallery picture into
 * a clip panel, and confirming that panel produces headBitmap.
 */
package com.norribex.leyubaby;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.addbaby.LeyuAdd;
import com.norribex.leyubaby.face.DateNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.view.BirdAnimatableView;
import com.norribex.leyubaby.view.BirdPointEvaluator;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.ui.circleimage.CircleImageView;
import com.norribex.ui.circleimage.ClipImageView;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.wheelview.BirthWheelView;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.WheelView;

import java.util.Calendar;

public class AddbabyActivity extends BaseNoActionBarActivity {

	// 性别（0 女，1 男）
	private int SEXNUMBER = 0;
	// 宝宝的名字
	private String babyName;
	// 监听是否输入宝宝名字
	private boolean text1Change = false;
	// 宝宝的出生年月日
	private String age;
	// 宝宝头像的图片路径
	private String bmpSourcePath;

	/**
	 * Holds the launching intent's MIME type and stays null when the intent has none. It is
	 * compared with Content.AddBabySet and Content.AddBabyReg both for the arrows and for
	 * navigation after a successful add.
	 */
	private String intentType;

	// UI
	// 头像区域
	private RelativeLayout baby_head_rl, baby_nickname_rl;
	// 头像部分
	private CircleImageView babyhead;
	private ImageView headImageView, head_outside_circle;
	// 设置图标的界面布局
	private View circle_head;
	private Button complete_btn, submit, cancel;
	private EditText nicknamEditText;
	private ImageView delete_iv, leftArrow, rightArrow;
	private Button btn_left, btn_right;
	private Animation anim;
	// 宝宝的头像
	private Bitmap headBitmap, clipBitmap;
	private ClipImageView clipImageView;
	/**
	 * bird_x is the right edge of baby_head_rl and nick_rl_y is the top of baby_nickname_rl, each
	 * captured once after layout. showBird reads both, so they must be filled before its delayed
	 * post runs.
	 */
	private float bird_x, bird_y, birdHeight, nick_rl_y;
	private ImageView bird;
	private BirdAnimatableView bird_atv = null;

	// 设置生日
	// 滚轮标记
	private String[] dateType;
	// 滚轮view
	private View birthView;
	private TextView birthTextView;
	// 年份
	private BirthWheelView year;
	// 月份
	private BirthWheelView month;
	// 日子
	private BirthWheelView day;
	/**
	 * Replaced with a new adapter on every updateDays call, because the day count depends on the
	 * chosen year and month.
	 */
	private DateNumericAdapter dayAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter yearAdapter;
	// year至今多少年前开始
	private static int AGE = 12;
	private Calendar calendar;
	/**
	 * Used only as the starting wheel indexes, so each wheel opens at index 0. The year wheel then
	 * shows the current year minus AGE, the month wheel shows 1 and the day wheel shows 1.
	 */
	private int mCurYear = 0, mCurMonth = 0, mCurDay = 0;
	// 设置宝宝的性别
	private TextView sexTextView;
	// 设置宝宝的性别开关
	private ToggleButton sex_toggle;
	// Class
	private LeyuAdd addClass;
	private LeYuLogin loginOutClass;

	/**
	 * Becomes true only when btn_right confirms a clipped picture. At submit it selects headBitmap
	 * instead of the default clipBitmap, and onDestroy resets it.
	 */
	private boolean hasIcon;

	/**
	 * initView and initListener must run before the intent check, because showView and hideView
	 * act on the arrow views that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbaby_layout);
		initView();
		initListener();
		// 传递过来的标签处理
		if (getIntent() != null && getIntent().getType() != null) {
			intentType = getIntent().getType();
			// A Set launch shows the right arrow, which goes back. A Reg launch shows the left
			// arrow, which logs out and returns to EntranceActivity.
			if (intentType.equals(Content.AddBabySet)) {
				showView(rightArrow);
				hideView(leftArrow);
			} else if (intentType.equals(Content.AddBabyReg)) {
				hideView(rightArrow);
				showView(leftArrow);
			}
		}
		initAddBaby();
		// The bird drops in 800 ms after creation, and it relies on the layout callbacks in
		// initView having already stored bird_x and nick_rl_y.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 显示小鸟
				showBird();
			}
		}, 800);
		BitmapUtil.setScreen(this);
	}

	private void initAddBaby() {
		addClass = LeyuAdd.getInstance();
		addClass.initAddClass(this);
		addClass.setOnAddListener(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean Result, T t) {
				// A false result is ignored, so the screen stays open with its input intact. On
				// success a Reg launch moves on to MainActivity, while a Set launch goes back.
				if (Result) {
					if (intentType.equals(Content.AddBabyReg)) {
						openActivity(MainActivity.class);
						finish();
					} else if (intentType.equals(Content.AddBabySet)) {
						onBackPressed();
					}
				}
			}
		});
		loginOutClass = LeYuLogin.getInstance();
		loginOutClass.InitLoginClass(this);
	}

	/**
	 * initBirthView and initHeadView find submit, cancel, btn_left and btn_right here, so
	 * initListener must come afterwards to attach clicks to them.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initView() {
		bird = (ImageView) findViewById(R.id.bird);
		bird_atv = new BirdAnimatableView(bird);
		baby_nickname_rl = (RelativeLayout) findViewById(R.id.baby_nickname_rl);
		baby_head_rl = (RelativeLayout) findViewById(R.id.baby_head_rl);
		headImageView = (ImageView) findViewById(R.id.addbaby_head);
		head_outside_circle = (ImageView) findViewById(R.id.head_outside_circle);
		complete_btn = (Button) findViewById(R.id.complete_btn);
		birthTextView = (TextView) findViewById(R.id.baby_birth_et);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		nicknamEditText = (EditText) findViewById(R.id.baby_nickname_et);
		sex_toggle = (ToggleButton) findViewById(R.id.sex_toggle);
		sexTextView = (TextView) findViewById(R.id.baby_sex_et);
		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		initBirthView();
		initHeadView();
		baby_head_rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Each listener removes itself on its first call, so the value is captured
						// once and later layouts cannot overwrite it.
						baby_head_rl.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						bird_x = baby_head_rl.getRight();
					}
				});
		baby_nickname_rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						baby_nickname_rl.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						nick_rl_y = baby_nickname_rl.getTop();
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The height is the pixel height of the decoded bird drawable, and bird_y places the bird's
	 * bottom edge on the nickname row's top. For example, nick_rl_y 600 and height 80 move the
	 * bird from y -80, just above the screen, down to 520. It stays at bird_x throughout, and the
	 * overshoot interpolator dips past the target before settling.
	 */
	private void showBird() {
		bird.setAlpha(1F);
		bird.setVisibility(View.VISIBLE);
		birdHeight = BitmapFactory.decodeResource(getResources(),
				R.drawable.bird).getHeight();
		bird_y = nick_rl_y - birdHeight;
		ObjectAnimator tea = ObjectAnimator.ofObject(bird_atv, "point",
				new BirdPointEvaluator(),
				new PointF(bird_x, -birdHeight),
				new PointF(bird_x, bird_y));
		tea.setDuration(1500);
		tea.setInterpolator(new OvershootInterpolator());
		tea.start();
	}

	// 图片选择部分的view
	private void initHeadView() {
		babyhead = (CircleImageView) findViewById(R.id.mybabyhead);
		circle_head = findViewById(R.id.circle_head_layout);
		clipImageView = (ClipImageView) circle_head.findViewById(R.id.src_pic);
		btn_left = (Button) circle_head.findViewById(R.id.btn_left);
		btn_right = (Button) circle_head.findViewById(R.id.btn_right);
	}

	/**
	 * If the current year is Y, the year wheel spans Y-12 to Y. The month adapter reuses AGE as
	 * its upper bound, so it spans 1 to 12. updateDays runs before the day index is set so that
	 * the day wheel has an adapter. It runs again afterwards so that age reflects the final
	 * indexes.
	 */
	private void initBirthView() {
		birthView = findViewById(R.id.birthday_layout);
		submit = (Button) birthView.findViewById(R.id.birth_submit);
		cancel = (Button) birthView.findViewById(R.id.birth_cancel);
		year = (BirthWheelView) birthView.findViewById(R.id.birth_year);
		month = (BirthWheelView) birthView.findViewById(R.id.birth_month);
		day = (BirthWheelView) birthView.findViewById(R.id.birth_day);
		calendar = Calendar.getInstance();
		// 滚轮显示
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		int curYear = calendar.get(Calendar.YEAR);
		dateType = getResources().getStringArray(R.array.date);
		// Months
		monthAdapter = new DateNumericAdapter(this, 1, AGE, 5);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);

		// Year
		yearAdapter = new DateNumericAdapter(this, curYear - AGE, curYear,
				curYear);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);

		// Day
		updateDays(year, month, day);
		day.setCurrentItem(mCurDay);
		updateDays(year, month, day);
		day.addChangingListener(listener);
	}

	// 改变滚轮
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		calendar = Calendar.getInstance();
		Calendar chosen = Calendar.getInstance();
		chosen.clear();
		chosen.set(calendar.get(Calendar.YEAR) - AGE + year.getCurrentItem(),
				month.getCurrentItem(), 1);
		int maxDays = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(this, 1, maxDays,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		// The day index is clamped to the new month's length. If the 31st (index 30) is selected
		// and April is chosen, min(30, 31) gives 30, so the index becomes 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		int years = calendar.get(Calendar.YEAR) - AGE + year.getCurrentItem();
		// With year index 12, month index 2 and day index 4, age becomes "Y-03-05". The month and
		// day are zero-padded to two digits.
		age = String.format("%d-%02d-%02d", years, month.getCurrentItem() + 1,
				day.getCurrentItem() + 1);
	}

	/**
	 * All listed views send clicks to this activity's onClick. The toggle is reset and its label
	 * set to girl before its listener is attached, so the starting state matches SEXNUMBER 0
	 * without firing the listener.
	 */
	public void initListener() {
		nicknamEditText.setOnClickListener(this);
		baby_nickname_rl.setOnClickListener(this);
		birthTextView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
		delete_iv.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		// 监听输入框中输入的内容
		textChangeListener();
		sex_toggle.setChecked(false);
		sexTextView.setText(R.string.addbaby_sex_girl);
		sex_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sexTextView.setCursorVisible(false);
						if (isChecked) {
							sexTextView
									.setText(R.string.addbaby_sex_boy);
							SEXNUMBER = 1;
						} else {
							sexTextView
									.setText(R.string.addbaby_sex_girl);
							SEXNUMBER = 0;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbaby_head:
			// Hides the keyboard before the photo dialog opens so that it does not cover the
			// sheet.
			if (softInptIsShow()) {
				hideSoftInput(v);
			}
			showPhotoChooseDialog();
			break;
		case R.id.baby_nickname_rl:
		case R.id.baby_nickname_et:
			nicknamEditText.setFocusable(true);
			nicknamEditText.requestFocus();
			nicknamEditText.setFocusableInTouchMode(true);
			break;
		case R.id.delete_iv:
			if (nicknamEditText != null) {
				nicknamEditText.setText("");
			}
			// Clearing the text also makes the watcher set this flag to false. Setting it here
			// keeps the flag false even when the watcher does not run.
			text1Change = false;
			break;
		case R.id.baby_birth_et:
			// The nickname field loses focusability so that it cannot take focus while the birth
			// wheels are open.
			nicknamEditText.setFocusable(false);
			if (softInptIsShow()) {
				hideSoftInput(v);
			}
			birthViewShow();
			break;
		case R.id.complete_btn:
			// Checks run in order. An empty name refocuses the field and forces the keyboard up.
			// An empty birth text, which only birth_submit fills, opens the wheels instead. Only
			// when both are present is the baby submitted.
			if (!text1Change) {
				nicknamEditText.setFocusable(true);
				nicknamEditText.requestFocus();
				nicknamEditText.setFocusableInTouchMode(true);
				showSoftInput(v);
			} else {
				// 添加信息
				if (birthTextView.getText().toString() == null
						|| birthTextView.getText().toString().length() == 0) {
					nicknamEditText.setFocusable(false);
					nicknamEditText.setFocusableInTouchMode(false);
					birthViewShow();
				} else {
					// Without a confirmed clip, the default head drawable is converted to a bitmap
					// and sent in its place.
					if (!hasIcon) {
						clipBitmap = BitmapUtil.drawableToBitmap(getResources()
								.getDrawable(R.drawable.addbaby_default_head));
					}
					addClass.addBaby(bmpSourcePath, hasIcon ? headBitmap : clipBitmap, babyName, age,
							SEXNUMBER, 0);
				}
			}
			break;
		case R.id.right_arrow:
			onBackPressed();
			break;
		case R.id.left_arrow:
			int type = GlobalUserInfo.getInstance().getUserInfo()
					.getLoginType();
			String userId = GlobalUserInfo.getInstance().getUserInfo()
					.getUser_id();
			loginOutClass.loginOut();
			// Login types 2 and above also get the user record deleted through NetInfoHandle, and
			// that result is ignored.
			if (type >= 2) {
				NetInfoHandle.getInstance().deleteThirdUser(this, userId,
						new NetInfoHandle.OnUserNetWorkListener() {

							@Override
							public <T> void handleResult(boolean Result, T t) {

							}
						});
			}
			mIntent = new Intent(this, EntranceActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.birth_cancel:
			birthViewHide();
			break;
		case R.id.birth_submit:
			// Copies the age string that updateDays built most recently, so what is shown matches
			// what addBaby will receive.
			birthTextView.setText(age);
			birthViewHide();
			break;
		// Dismisses the clip panel and leaves the current head picture unchanged.
		case R.id.btn_left:
			circle_head.setVisibility(View.GONE);
			break;
		case R.id.btn_right:
			anim = AnimationUtils.loadAnimation(this,
					R.anim.head_slide_down_out);
			circle_head.startAnimation(anim);
			circle_head.setVisibility(View.GONE);
			// The clipped result replaces the circle head image, and the outer ring is hidden.
			// hasIcon makes the submit send this bitmap.
			headBitmap = clipImageView.clip();
			babyhead.setImageDrawable(new BitmapDrawable(headBitmap));
			head_outside_circle.setVisibility(View.INVISIBLE);
			hasIcon = true;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled only if it exists and is not already recycled, which avoids
		// recycling one twice.
		if (clipBitmap != null && !clipBitmap.isRecycled()) {
			clipBitmap.recycle();
			System.gc();
		}
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			System.gc();
		}
		hasIcon = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results leave everything unchanged. Otherwise the clip panel opens, the previous
		// clipBitmap is recycled, and a new one is loaded. Any exception hides the panel again.
		if (resultCode == Activity.RESULT_OK) {
			try {
				circle_head.setVisibility(View.VISIBLE);
				if (clipBitmap != null && !clipBitmap.isRecycled()) {
					clipBitmap.recycle();
				}
				switch (requestCode) {
				// 拍照
				case 100:
					// Request 100 reads bmpSourcePath, which takePhotos set earlier in the photo
					// dialog.
					btn_left.setText(R.string.settting_update_head_redo);
					btn_right.setText(R.string.settting_update_head_use);
					clipBitmap = BitmapUtil.getBitpMap(this, bmpSourcePath,
							BitmapUtil.SCREENWIDTH);
					clipImageView.setImageBitmap(clipBitmap);
					break;
				// 相册
				case 200:
					btn_left.setText(R.string.settting_update_head_cancle);
					btn_right.setText(R.string.settting_update_head_check);
					// Request 200 resolves the gallery Uri to a file path and stores it, so the
					// submit sends that path.
					Uri originalUri = data.getData(); // 获得图片的uri
					bmpSourcePath = BitmapUtil.getRealPathFromURI(this,
							originalUri);
					clipBitmap = BitmapUtil.getBitpMap(this, bmpSourcePath,
							BitmapUtil.SCREENWIDTH);
					clipImageView.setImageBitmap(clipBitmap);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				circle_head.setVisibility(View.GONE);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 隐藏数据
	public void birthViewHide() {
		Animation hideAnim = AnimationUtils.loadAnimation(this,
				R.anim.addbaby_bir_slide_down_out);
		// The animation is attached and visibility changes right away, so the slide plays as the
		// view's visibility flips.
		birthView.setAnimation(hideAnim);
		birthView.setVisibility(View.GONE);
	}

	// 显示数据
	public void birthViewShow() {
		Animation showAnim = AnimationUtils.loadAnimation(this,
				R.anim.addbaby_bir_slide_up_in);
		birthView.setAnimation(showAnim);
		birthView.setVisibility(View.VISIBLE);
	}

	// 监听输入框中输入的内容
	private void textChangeListener() {
		nicknamEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				// Whitespace-only input counts as empty, so "  " leaves text1Change false.
				// babyName keeps the untrimmed text.
				if (str.trim().length() > 0) {
					text1Change = true;
				} else {
					text1Change = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				babyName = s.toString();
			}
		});
	}

	public void showPhotoChooseDialog() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(
						"\u62cd\u7167",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The first sheet item stores the path returned by takePhotos,
								// which onActivityResult case 100 later decodes.
								bmpSourcePath = BitmapUtil.takePhotos(
										AddbabyActivity.this, "Leyu/userInfo");
							}
						})
				.addSheetItem(
						"\u4ece\u76f8\u518c\u9009\u53d6",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The second sheet item opens the gallery, and its result comes
								// back as request 200.
								BitmapUtil.openPhotos(AddbabyActivity.this);
							}
						});
		actionSheetDialog.show();
	}

	// 隐藏键盘
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 显示键盘
	public void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	// 键盘是否显示
	public boolean softInptIsShow() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Returns InputMethodManager.isActive(), which callers use to decide whether to hide the
		// keyboard.
		return imm.isActive();
	}

}
