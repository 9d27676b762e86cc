/*
 * Serves one edit screen for seven profile values: the user's name, and the name, sex and birthday
 * of a first and a second baby. The intent's type string picks the value, which of the three
 * sections (name box, sex toggle, date wheels) stays visible and which ModifyType is used. The
 * date wheels cover the current year and the twelve before it, and any date after today is reset
 * to today. Pressing the right action-bar button reads name_et, sexNum or birth_et and sends it
 * through the LeyuModifyData singleton, whose success callbacks leave the screen with
 * onBackPressed.
 */
package com.norribex.leyubaby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.leyubaby.face.DateNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.UpdateWheelView;
import com.norribex.ui.wheelview.WheelView;
import com.norribex.update.LeyuModifyData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UpdateNameSexBirthActivity extends Base_Bar_Activity implements
		View.OnClickListener {

	/**
	 * Used both as the year span (year wheel holds curYear-12 to curYear, 13 entries) and as the
	 * highest month on the month wheel.
	 */
	private static int AGE = 12;
	private UpdateWheelView yearView;
	private UpdateWheelView monthView;
	private UpdateWheelView dayView;
	private DateNumericAdapter monthAdapter, dayAdapter, yearAdapter;
	/**
	 * Labels from R.array.date: index 0 is appended to years, 1 to months, 2 to days.
	 */
	private String[] dateType;
	// 当前年月日
	private int mCurYear = 0;
	private int mCurMonth = 0;
	private int mCurDay = 0;
	private String name;
	private EditText name_et;
	private ImageView update_name_delete;
	private String age;
	/**
	 * Both formatters use the default locale; getStart and getEnd chain them to find the bounds of
	 * a day.
	 */
	protected SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat formatHour = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private Calendar calendar;
	/**
	 * Today's date, captured once in initBirthView and used by updateDays to reset a future
	 * selection.
	 */
	private int curStartYear, curStartMonth, curStartDay;
	/**
	 * Stays -1 until initBirthView runs; year wheel index i stands for year curYear - AGE + i.
	 */
	private int curYear = -1;
	private View update_name_rl;
	/** 性别 组件 */
	private ToggleButton sex_toggle;
	private View update_sex_rl;
	/** 生日 组件 */
	private View update_birth_rl;
	private View birthView;
	/** 性别 数字：0女 1男 */
	private int sexNum = -1;
	private TextView sex_et;
	private TextView birth_et;
	private String birthYear;
	private String birthMonth;
	private String birthDay;
	/**
	 * Parsed year, month and day of the incoming birthday; the year is then turned into a wheel
	 * index.
	 */
	private int birthYearItem = -1;
	private int birthMonthItem = -1;
	private int birthDayItem = -1;
	private View birth_layout_rl;
	/** 修改数据 */
	private String babyName;
	private String babyName2;
	private GlobalUserInfo userInfo;
	private LeyuModifyData modifyDataClass;
	/**
	 * Null until the block in onCreate matches the type; modifyData switches on it.
	 */
	private ModifyType modifyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_name_layout);

		// This order matters. initView reads name and babyName from the intent, and the block
		// below needs the views and the year wheel that initView builds.
		initIntentType();
		initUserInfo();
		initModify();

		initView();
		initListener();

		// onCreate runs on the UI thread, where runOnUiThread executes the Runnable at once, so
		// the wheels and views are set up before the method returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An unknown type matches no branch, so every section stays visible and
					// modifyType stays null.
					if (type != null) {
						if (type.equals(Content.UserName)) {
							modifyType = ModifyType.UserName;
							setActionBarTitle(R.string.setting_update_name);
							name_et.setHint(R.string.setting_update_name);
							update_sex_rl.setVisibility(View.GONE);
							update_birth_rl.setVisibility(View.GONE);
							birthView.setVisibility(View.GONE);
						} else if (type.equals(Content.BabyName)) {
							modifyType = ModifyType.BabyOneName;
							setActionBarTitle(R.string.setting_update_baby_nickname);
							name_et.setHint(R.string.setting_update_baby_nickname);
							update_sex_rl.setVisibility(View.GONE);
							update_birth_rl.setVisibility(View.GONE);
							birthView.setVisibility(View.GONE);
						} else if (type.equals(Content.Sex)) {
							modifyType = ModifyType.BabyOneSex;
							setActionBarTitle(R.string.settting_update_baby_sex);
							update_name_rl.setVisibility(View.GONE);
							update_birth_rl.setVisibility(View.GONE);
							birthView.setVisibility(View.GONE);
							// The caller passes the sex under its own key, not under the type key
							// that name was read from.
							sexNum = mIntent.getIntExtra("sexNum", -1);
						} else if (type.equals(Content.Birthday)) {
							modifyType = ModifyType.BabyOneBirth;
							setActionBarTitle(babyName
									+ getResources().getString(
											R.string.setting_update_baby_birthday));
							update_sex_rl.setVisibility(View.GONE);
							update_name_rl.setVisibility(View.GONE);
							// name is read as yyyy-MM-dd; characters 0-3, 5-6 and 8-9 give year,
							// month and day. A shorter or non-numeric string throws, and the catch
							// below ends the block silently, skipping the sex setup too.
							if (name != null && !name.equals("")) {
								birthYear = name.substring(0, 4);
								birthMonth = name.substring(5, 7);
								birthDay = name.substring(8, 10);
								birthYearItem = Integer.parseInt(birthYear);
								birthMonthItem = Integer.parseInt(birthMonth);
								birthDayItem = Integer.parseInt(birthDay);
								// Maps a year to its wheel index. With current year Y, a birth
								// year of Y-3 matches at i=3 and becomes index 12-3=9.
								for (int i = 0; i <= AGE; i++) {
									if (birthYearItem == curYear - i) {
										birthYearItem = AGE - i;
									}
								}
								// Months and days are 1-based in the string but 0-based on the
								// wheels, so 07 selects index 6.
								yearView.setCurrentItem(birthYearItem);
								monthView.setCurrentItem(birthMonthItem - 1);
								dayView.setCurrentItem(birthDayItem - 1);
							}
						}else if (type.equals(Content.BabyName2)) {
							modifyType = ModifyType.BabyTwoName;
							setActionBarTitle(R.string.setting_update_baby_nickname);
							name_et.setHint(R.string.setting_update_baby_nickname);
							update_sex_rl.setVisibility(View.GONE);
							update_birth_rl.setVisibility(View.GONE);
							birthView.setVisibility(View.GONE);
						} else if (type.equals(Content.Sex2)) {
							modifyType = ModifyType.BabyTwoSex;
							setActionBarTitle(R.string.settting_update_baby_sex);
							update_name_rl.setVisibility(View.GONE);
							update_birth_rl.setVisibility(View.GONE);
							birthView.setVisibility(View.GONE);
							sexNum = mIntent.getIntExtra("sexNum2", -1);
						} else if (type.equals(Content.Birthday2)) {
							modifyType = ModifyType.BabyTwoBirth;
							setActionBarTitle(babyName2
									+ getResources().getString(
											R.string.setting_update_baby_birthday));
							update_sex_rl.setVisibility(View.GONE);
							update_name_rl.setVisibility(View.GONE);
							// Same parsing and index mapping as the first baby's birthday.
							if (name != null && !name.equals("")) {
								birthYear = name.substring(0, 4);
								birthMonth = name.substring(5, 7);
								birthDay = name.substring(8, 10);
								birthYearItem = Integer.parseInt(birthYear);
								birthMonthItem = Integer.parseInt(birthMonth);
								birthDayItem = Integer.parseInt(birthDay);
								for (int i = 0; i <= AGE; i++) {
									if (birthYearItem == curYear - i) {
										birthYearItem = AGE - i;
									}
								}
								yearView.setCurrentItem(birthYearItem);
								monthView.setCurrentItem(birthMonthItem - 1);
								dayView.setCurrentItem(birthDayItem - 1);
							}
						}
						
						// Sets the toggle to match the intent. The change listener from
						// initListener is already attached, so a state change also sets the text
						// and sexNum.
						switch (sexNum) {
						case 0:
							sex_toggle.setChecked(false);
							sex_et.setText(getResources().getString(
									R.string.settting_update_baby_sex_girl));
							break;
						case 1:
							sex_toggle.setChecked(true);
							sex_et.setText(getResources().getString(
									R.string.settting_update_baby_sex_boy));
							break;
						default:
							break;
						}

					}
				} catch (Exception e) {
				}
			}
		});

	}

	/** 获取类型 */
	private Intent mIntent;
	private String type;

	/**
	 * Reads the value to edit from an extra whose key is the type string itself, e.g. type
	 * Content.Sex reads the extra named by Content.Sex.
	 */
	private void initIntentType() {
		mIntent = getIntent();
		type = mIntent.getType();
		try {
			if (type != null) {
				name = mIntent.getStringExtra(type);
				babyName = mIntent.getStringExtra(Content.BabyName);
				babyName2 = mIntent.getStringExtra(Content.BabyName2);
			}
		} catch (Exception e) {
		}
	}

	private void initUserInfo() {
		userInfo = GlobalUserInfo.getInstance();
	}

	/**
	 * The activity is handed to the singleton before the callbacks are set. Both callbacks close
	 * the screen only on success, so a failed request leaves it open for another try.
	 */
	private void initModify() {
		modifyDataClass = LeyuModifyData.getInstance();
		modifyDataClass.initModifyClass(this);
		modifyDataClass
				.setModifyBabyData(new NetInfoHandle.OnUserNetWorkListener() {
					@Override
					public <T> void handleResult(boolean isSuccess, T t) {
						if (isSuccess) {
							//设置成功
							onBackPressed();
						}
					}
				});

		modifyDataClass
				.setModifyUserName(new NetInfoHandle.OnUserNetWorkListener() {
					@Override
					public <T> void handleResult(boolean isSuccess, T t) {
						if (isSuccess) {
							onBackPressed();
						}
					}
				});
	}

	@Override
	protected void ActionbarLeftClick(View v) {
		super.ActionbarLeftClick(v);
		onBackPressed();
	}

	/**
	 * Acts as the "complete" button from initView; nothing is sent when the intent had no type.
	 */
	@Override
	protected void ActionbarRightClick(View v) {
		super.ActionbarRightClick(v);
		if (type != null) {
			modifyData(modifyType);
		}
	}

	public enum ModifyType {
		/** 用户名 */
		UserName,
		/** 宝宝1昵称 */
		BabyOneName,
		/** 宝宝1性别 */
		BabyOneSex,
		/** 宝宝1生日 */
		BabyOneBirth,
		/** 宝宝2昵称 */
		BabyTwoName,
		/** 宝宝2性别 */
		BabyTwoSex,
		/** 宝宝2生日 */
		BabyTwoBirth
	}

	/**
	 * Each baby request sends only the changed value plus the current gender: name edits pass
	 * birth null, birthday edits pass name null, and sex edits pass the toggled sexNum. Babies 1
	 * and 2 are entries 0 and 1 of getBabiesInfo, so that list must hold enough entries.
	 */
	private void modifyData(ModifyType modifyType) {
		switch (modifyType) {
		case UserName:
			modifyDataClass.modifyUserData(name_et.getText().toString());
			break;
		case BabyOneName:
			modifyBaby(
					userInfo.getBabiesInfo().get(0).getBaby_id(),
					null,
					userInfo.getBabiesInfo().get(0).getGender(),
					name_et.getText().toString());
			break;
		case BabyOneSex:
			modifyBaby(
					userInfo.getBabiesInfo().get(0).getBaby_id(),
					null,
					sexNum, null);
			break;
		case BabyOneBirth:
			modifyBaby(
					userInfo.getBabiesInfo().get(0).getBaby_id(),
					birth_et.getText().toString(),
					userInfo.getBabiesInfo().get(0).getGender(),
					null);
			break;
		case BabyTwoName:
			modifyBaby(
					userInfo.getBabiesInfo().get(1).getBaby_id(),
					null,
					userInfo.getBabiesInfo().get(1).getGender(),
					name_et.getText().toString());
			break;
		case BabyTwoSex:
			modifyBaby(
					userInfo.getBabiesInfo().get(1).getBaby_id(),
					null,
					sexNum, null);
			break;
		case BabyTwoBirth:
			modifyBaby(
					userInfo.getBabiesInfo().get(1).getBaby_id(),
					birth_et.getText().toString(),
					userInfo.getBabiesInfo().get(1).getGender(),
					null);
			break;
		default:
			break;
		}
	}

	private void modifyBaby(String baby_id, String birth, int gender,
			String newName) {
		modifyDataClass.modifyBabyData(baby_id, birth, gender, newName);
	}

	/**
	 * babyName and babyName2 are set to empty strings so the birthday title never shows "null".
	 * initBirthView must run before the name is copied, since it creates the wheels that onCreate
	 * moves.
	 */
	private void initView() {
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setActionBarRigthtext(R.string.complete, R.color.statusbar_titleColor);
		if (babyName == null) {
			babyName = "";
		}
		if (babyName2 == null) {
			babyName2 = "";
		}
		// view 结构 1
		update_name_rl = findViewById(R.id.update_name_rl);
		// view 结构 2
		update_sex_rl = findViewById(R.id.update_sex_rl);
		// view 结构 3
		update_birth_rl = findViewById(R.id.update_birth_rl);

		sex_toggle = (ToggleButton) findViewById(R.id.sex_toggle);
		name_et = (EditText) findViewById(R.id.name_et);
		sex_et = (TextView) findViewById(R.id.sex_et);
		birth_et = (TextView) findViewById(R.id.birth_et);

		// 时间选择器设置
		initBirthView();

		// The same incoming string fills all three displays; onCreate hides the sections that
		// don't apply. The cursor is placed after the last character.
		if (name != null) {
			name_et.setText(name);
			name_et.setSelection(name.length());
			sex_et.setText(name);
			birth_et.setText(name);
		}
		update_name_delete = (ImageView) findViewById(R.id.update_name_delete);
	}

	/**
	 * One listener serves all three wheels, so any turn rebuilds the day list and refreshes
	 * birth_et. mCurMonth and mCurDay are 0, so the month and day wheels start at January and day
	 * 1.
	 */
	private void initBirthView() {
		birthView = findViewById(R.id.birthday_layout);
		yearView = (UpdateWheelView) birthView.findViewById(R.id.birth_year);
		monthView = (UpdateWheelView) birthView.findViewById(R.id.birth_month);
		dayView = (UpdateWheelView) birthView.findViewById(R.id.birth_day);
		calendar = Calendar.getInstance();
		curStartYear = calendar.get(Calendar.YEAR);
		curStartMonth = calendar.get(Calendar.MONTH);
		curStartDay = calendar.get(Calendar.DAY_OF_MONTH);
		final OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {
			// 更新天数改变
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearView, monthView, dayView);
			}
		};
		curYear = calendar.get(Calendar.YEAR);

		dateType = getResources().getStringArray(R.array.date);
		monthAdapter = new DateNumericAdapter(this, 1, AGE, 5);
		monthAdapter.setTextType(dateType[1]);
		monthView.setViewAdapter(monthAdapter);
		monthView.setCurrentItem(mCurMonth);
		monthView.addChangingListener(dateChangedListener);

		yearAdapter = new DateNumericAdapter(this, curYear - AGE, curYear,
				curYear);
		yearAdapter.setTextType(dateType[0]);
		yearView.setViewAdapter(yearAdapter);
		yearView.addChangingListener(dateChangedListener);
		// Runs before and after the day wheel is positioned, so the day adapter exists before the
		// index is set and the text matches the final position.
		updateDays(yearView, monthView, dayView);
		dayView.setCurrentItem(mCurDay);
		updateDays(yearView, monthView, dayView);
		dayView.addChangingListener(dateChangedListener);

	}

	/**
	 * Rebuilds the day wheel for the chosen month, keeps the chosen day within that month, and
	 * writes the result to age and birth_et as yyyy-MM-dd.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		calendar = Calendar.getInstance();
		// The selected year and month are set on the first day, so the day count follows the
		// selected month in the selected year.
		calendar.set(curYear - AGE + year.getCurrentItem(), month.getCurrentItem(), 1);

		// Month index 1 in a leap year gives 29, in other years 28.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(this, 1, maxDays,
				curStartDay - 1);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		// Clamps the old day, e.g. index 30 (the 31st) after switching to a 30-day month becomes
		// min(30, 31) = 30, index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		int years = (curYear - AGE + year.getCurrentItem());
		String monthString;
		String dayString;
		// Pads single digits: month index 0 to 8 becomes "01" to "09", index 9 and up gives "10"
		// to "12".
		if (month.getCurrentItem() >= 0 && month.getCurrentItem() < 9) {
			monthString = "0" + (month.getCurrentItem() + 1);
		} else {
			monthString = (month.getCurrentItem() + 1) + "";
		}
		if (day.getCurrentItem() >= 0 && day.getCurrentItem() < 9) {
			dayString = "0" + (day.getCurrentItem() + 1);
		} else {
			dayString = (day.getCurrentItem() + 1) + "";
		}

		age = years + "-" + monthString + "-" + dayString;

		try {
			// Compares the start of the chosen day with the end of today, so today and earlier
			// days pass and only tomorrow onward is reset.
			if (getStart(formatDay.parse(age)).getTime() > getEnd(new Date())
					.getTime()) {
				age = formatDay.format(new java.util.Date());
				// Index 12 equals AGE, the current year's slot; Calendar.MONTH is 0-based like the
				// month wheel, and the day is shifted to match.
				year.setCurrentItem(12);
				month.setCurrentItem(curStartMonth);
				day.setCurrentItem(curStartDay - 1);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		birth_et.setText(age);
	}

	private void initListener() {
		update_name_delete.setOnClickListener(this);
		name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the clear icon and sets plain multi-line text input; losing
				// it hides the icon and the soft keyboard.
				if (v.hasFocus()) {
					update_name_delete.setVisibility(View.VISIBLE);
					name_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				} else {
					update_name_delete.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
				}
			}
		});

		// Checked means boy (1), unchecked means girl (0); sexNum is what modifyData sends for the
		// sex types.
		sex_toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sex_et.setCursorVisible(false);
						if (isChecked) {
							sex_et.setText(getResources().getString(
									R.string.settting_update_baby_sex_boy));
							sexNum = 1;
						} else {
							sex_et.setText(getResources().getString(
									R.string.settting_update_baby_sex_girl));
							sexNum = 0;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the field also hides the icon, though the field may keep focus.
		case R.id.update_name_delete:
			if (name_et != null) {
				name_et.setText("");
			}
			update_name_delete.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns midnight at the start of the given day; if parsing fails it falls back to the
	 * current moment.
	 */
	private Date getStart(Date date) {
		Date mDate;
		try {
			mDate = formatHour.parse(formatDay.format(date) + " 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
			mDate = new Date();
		}
		return mDate;
	}

	/**
	 * Returns 23:59:59 on the given day, with the same fallback to the current moment.
	 */
	private Date getEnd(Date date) {
		Date mDate;
		try {
			mDate = formatHour.parse(formatDay.format(date) + " 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
			mDate = new Date();
		}
		return mDate;
	}

}
