/*
 * Collects one illness record and hands it back to the calling screen as a result Bundle. Two sets
 * of year, month and day wheels pick the start and end dates. Each wheel change rebuilds the day
 * list for the chosen month and rewrites the date label and the shared start_date or end_date
 * string. Text fields, two yes/no toggles and an optional photo from the camera or gallery
 * complete the form. The complete button checks the symptom field, parses both date strings back
 * to time stamps and finishes with all values in the result.
 */
package com.norribex.leyubaby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.face.DateNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.setting.Content;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.UpdateWheelView;
import com.norribex.ui.wheelview.WheelView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SickRecordTimeActivity extends Base_Bar_Activity implements
		View.OnClickListener,View.OnTouchListener {

	private ImageView disease_up;
	private TextView disease_start, disease_end;
	private View startView, endView, needle_ll, situation_ll;
	private UpdateWheelView day_start, month_start, year_start, day_end,
			month_end, year_end;
	private TextView needle_more, situation_more;
	private ImageView needle_check, situation_check,sickrecord_iv;
	private EditText sick,syptom,medicine,hospital,content;
	private ImageView delete;
	private View medical_record_entry_rl;
	/**
	 * Unit labels from R.array.date, read by index: 0 for the year wheel, 1 for the month wheel
	 * and 2 for the day wheel.
	 */
	private String[] dateType;
	private DateNumericAdapter yearAdapter_start, monthAdapter_start,
			dayAdapter_start;
	private DateNumericAdapter yearAdapter_end, monthAdapter_end,
			dayAdapter_end;
	/**
	 * minStartYear is one year before the current year, so year wheel index 0 means last year and
	 * index 1 this year; startYears and startDays hold the last computed start year and day of
	 * month.
	 */
	int curStartYear, curStartMonth, curStartDay, maxStartYear, minStartYear,startYears,
			startDays;

	int curEndYear, curEndMonth, curEndDay, maxEndYear, minEndYear,endYears,
	endDays;
	/**
	 * Shared Calendar that both update methods replace with a fresh instance set to the first day
	 * of the picked month, so later reads of it see that date rather than the current moment.
	 */
	private Calendar calendar;
	/**
	 * Same yyyy/MM/dd shape that updateStartDays and updateEndDays build by hand, which lets
	 * ActionbarRightClick parse start_date and end_date back into time stamps.
	 */
	protected SimpleDateFormat formatSick = new SimpleDateFormat("yyyy/MM/dd");
	private String Slash = "/";
	private String start_date, end_date;
	/**
	 * Start wheel positions, saved by updateStartDays each time the start date is recomputed.
	 */
	private int startYearIndex,startMonthIndex,startDayIndex;
	
	
	/**
	 * Upper bound of the month wheel, which shows 1 to AGE.
	 */
	private int AGE = 12;
	/**
	 * Set when either date picker is opened; the arrow button collapses the pickers only while it
	 * is true.
	 */
	private boolean dateIsShow = false;
	/**
	 * Needle and infusion toggles, sent in the result as "1" or "0".
	 */
	private boolean isNeedle = false;
	private boolean isSituation = false;
	
	/**
	 * File path of the captured or picked photo; it goes into the result only when non-empty.
	 */
	private String view_path,BmpSourcePath;
	/**
	 * Target file handed to the camera app, kept so the camera result can be loaded from it.
	 */
	private String cameraPath;
	private Bitmap view_bit,clipBitmap;
	private TextView  grow_sicktempTextView ;
	protected ActionSheetDialog actionSheetDialog;
	/**
	 * Illness start and end in milliseconds, filled by ActionbarRightClick and sent divided by
	 * 1000.
	 */
	private long startTimeStamp;
	private long endTimeStamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sickrecord_layout);
		initView();
		initListener();
	}

	@SuppressLint("NewApi")
	public void initView() {
		setActionBarTitle(R.string.cancel,R.color.statusbar_titleColor);
		setActionBarTitle(R.string.record);
		setActionBarRigthtext(R.string.complete,R.color.statusbar_titleColor);
		setShowActionBarLeft(false);
		setShowActionBarRigth(false);
		disease_start = (TextView) findViewById(R.id.disease_start);
		disease_end = (TextView) findViewById(R.id.disease_end);

		disease_up = (ImageView) findViewById(R.id.disease_up);
		disease_up.setBackground(getResources().getDrawable(R.drawable.dia_up));
		needle_ll = findViewById(R.id.needle_ll);
		situation_ll = findViewById(R.id.situation_ll);
		needle_more = (TextView) findViewById(R.id.needle_more);
		situation_more = (TextView) findViewById(R.id.situation_more);
		needle_check = (ImageView) findViewById(R.id.needle_check);
		situation_check = (ImageView) findViewById(R.id.situation_check);
		medical_record_entry_rl = findViewById(R.id.medical_record_entry_rl);
		sickrecord_iv = (ImageView) findViewById(R.id.sickrecord_iv);
		sick = (EditText) findViewById(R.id.sickrecord_more);
		syptom = (EditText) findViewById(R.id.symptoms_more);
		medicine = (EditText) findViewById(R.id.medicine_more);
		hospital = (EditText) findViewById(R.id.hospital_more);
		content = (EditText) findViewById(R.id.postscript_more);
		delete = (ImageView) findViewById(R.id.postscript_delete);
		calendar = Calendar.getInstance();
		start_date = formatSick.format(calendar.getTime());
		startView = findViewById(R.id.birthday_layout);
		year_start = (UpdateWheelView) startView.findViewById(R.id.birth_year);
		month_start = (UpdateWheelView) startView.findViewById(R.id.birth_month);
		day_start = (UpdateWheelView) startView.findViewById(R.id.birth_day);
		
		end_date = formatSick.format(calendar.getTime());
		endView = findViewById(R.id.birthday2_layout);
		year_end = (UpdateWheelView) endView.findViewById(R.id.birth_year);
		month_end = (UpdateWheelView) endView.findViewById(R.id.birth_month);
		day_end = (UpdateWheelView) endView.findViewById(R.id.birth_day);
		// The start wheels must be filled first: initDataView_end reads the shared calendar after
		// initDataView_start has pointed it at the first day of the picked month, so swapping
		// these calls changes the end wheels' starting values.
		initDataView_start();
		initDataView_end();
		grow_sicktempTextView = (TextView) findViewById(R.id.grow_sicktemptx);
	}

	/**
	 * 设置年和月
	 * */
	private void initDataView_start() {
		// Moving any of the three start wheels recomputes the day list and the start date text.
		OnWheelChangedListener listener_start = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateStartDays(year_start, month_start, day_start);
			}
		};

		// Calendar months are 0-based, which matches the wheel index: January is item 0 and shows
		// 1.
		curStartYear = calendar.get(Calendar.YEAR);
		curStartMonth = calendar.get(Calendar.MONTH);
		curStartDay = calendar.get(Calendar.DATE);

		minStartYear = curStartYear - 1;
		dateType = getResources().getStringArray(R.array.date);
		// 月
		monthAdapter_start = new DateNumericAdapter(this, 1, AGE, 5);
		monthAdapter_start.setTextType(dateType[1]);
		month_start.setViewAdapter(monthAdapter_start);
		month_start.setCurrentItem(curStartMonth);
		month_start.addChangingListener(listener_start);

		// 年
		yearAdapter_start = new DateNumericAdapter(this, minStartYear,
				curStartYear, curStartYear);
		yearAdapter_start.setTextType(dateType[0]);
		year_start.setViewAdapter(yearAdapter_start);
		// The year wheel holds only last year and this year, so item 1 selects the current year.
		year_start.setCurrentItem(1);
		year_start.addChangingListener(listener_start);

		// The first call installs a day adapter sized for the picked month before a day is
		// selected; the second, after the day index is set, rewrites start_date and the label with
		// that day. Example: on the 15th, index 14 is selected and the label ends in /15.
		updateStartDays(year_start, month_start, day_start);
		day_start.setCurrentItem(curStartDay - 1);
		updateStartDays(year_start, month_start, day_start);
		day_start.addChangingListener(listener_start);

	}

	/**
	 * 设置年和月
	 * */
	private void initDataView_end() {
		// Moving any of the three end wheels recomputes the end day list and the end date text.
		OnWheelChangedListener listener_end = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateEndDays(year_end, month_end, day_end);
			}
		};

		// These come from the shared calendar field, which updateStartDays has already set to the
		// first day of the picked month by the time initView calls this method.
		curEndYear = calendar.get(Calendar.YEAR);
		curEndMonth = calendar.get(Calendar.MONTH);
		curEndDay = calendar.get(Calendar.DATE);

		minEndYear = curEndYear - 1;
		dateType = getResources().getStringArray(R.array.date);
		// 月
		monthAdapter_end = new DateNumericAdapter(this, 1, AGE, 5);
		monthAdapter_end.setTextType(dateType[1]);
		month_end.setViewAdapter(monthAdapter_end);
		month_end.setCurrentItem(curEndMonth);
		month_end.addChangingListener(listener_end);

		// 年
		yearAdapter_end = new DateNumericAdapter(this, minEndYear,
				curEndYear, curEndYear);
		yearAdapter_end.setTextType(dateType[0]);
		year_end.setViewAdapter(yearAdapter_end);
		year_end.setCurrentItem(1);
		year_end.addChangingListener(listener_end);

		// As for the start wheels, the first call sizes the day list and the second records the
		// selected day in end_date and the label.
		updateEndDays(year_end, month_end, day_end);
		day_end.setCurrentItem(curEndDay - 1);
		updateEndDays(year_end, month_end, day_end);
		day_end.addChangingListener(listener_end);

	}
	
	/**
	 * 开始时间 弹窗的 时间设置。
	 * @param year 年。
	 * @param month 月。
	 * @param day 天。
	 */
	protected void updateStartDays(WheelView year, WheelView month,WheelView day) {
		// A fresh Calendar is set to the first day of the picked year and month, so the number of
		// days follows the year and month chosen on the wheels.
		calendar = Calendar.getInstance();
		// Today's day of month is read before calendar.set changes the date; it is only passed to
		// the day adapter.
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(minStartYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter_start = new DateNumericAdapter(this, 1, maxDays,
				today - 1);
		dayAdapter_start.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter_start);
		// The old day index is kept but capped at the month length. Example: a picked 31st (index
		// 30) with a 28-day February gives min(28, 31) = 28, and the wheel moves to index 27.
		startDays = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(startDays - 1, true);
		startYears = minStartYear + year.getCurrentItem();
		String monthString;
		// Month index below 9 covers months 1 to 9, which get a leading zero: index 2 gives "03",
		// index 10 gives "11".
		if (month.getCurrentItem() < 9) {
			monthString = "0" + (month.getCurrentItem() + 1);
		} else {
			monthString = (month.getCurrentItem() + 1) + "";
		}
		String dayString;
		if (startDays < 10) {
			dayString = "0" + startDays;
		} else {
			dayString = startDays + "";
		}
		start_date = startYears + Slash + monthString + Slash
				+ dayString;
		// These read the start wheel fields directly, not the parameters; they match because every
		// caller passes the start wheels.
		startYearIndex=year_start.getCurrentItem();
		startMonthIndex=month_start.getCurrentItem();
		startDayIndex=day_start.getCurrentItem();
		disease_start.setText(start_date);
	}
	/**
	 * 结束时间 弹窗的 时间设置
	 * @param year 年。
	 * @param month 月。
	 * @param day 天。
	 */
	protected void updateEndDays(WheelView year, WheelView month,
			WheelView day) {
		// Mirrors updateStartDays for the end wheels, but saves no wheel indices.
		calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(minEndYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter_end = new DateNumericAdapter(this, 1, maxDays,
				today - 1);
		dayAdapter_end.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter_end);
		endDays = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(endDays - 1, true);
		endYears = minEndYear + year.getCurrentItem();
		String monthString;
		if (month.getCurrentItem() < 9) {
			monthString = "0" + (month.getCurrentItem() + 1);
		} else {
			monthString = (month.getCurrentItem() + 1) + "";
		}
		String dayString;
		if (endDays < 10) {
			dayString = "0" + endDays;
		} else {
			dayString = endDays + "";
		}
		end_date = endYears + Slash + monthString + Slash
				+ dayString;
		disease_end.setText(end_date);
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		this.onBackPressed();
	}
	
	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		// Symptom is the only required field. When it is empty, focus and the soft keyboard go to
		// it and nothing is returned. The check uses trimmed text, so a value of only spaces
		// counts as empty.
		if (syptom.getText().toString().trim().isEmpty()) {
			syptom.setFocusable(true);
			syptom.requestFocus();
			syptom.setFocusableInTouchMode(true);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
			    0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			String sickName = sick.getText().toString().trim();
			String medicineName = medicine.getText().toString().trim();
			String syptomName = syptom.getText().toString().trim();
			// Each toggle becomes 0 or 1 and is sent as a string.
			int needleName = 0;
			if (isNeedle) {
				needleName = 1;
			}
			int influsionName = 0;
			if (isSituation) {
				influsionName = 1;
			}
			// 起止时间取自所选日期
			try {
				// On a parse failure the stamps keep their previous values, 0 if never set, and
				// the record is still returned.
				startTimeStamp = formatSick.parse(start_date).getTime();
				endTimeStamp = formatSick.parse(end_date).getTime();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			String hospitalName =hospital.getText().toString().trim(); 
			String contentName = content.getText().toString().trim();
			Intent intent = new Intent(); // 创建Intent对象
			Bundle bundle = new Bundle();
			bundle.putString("sick", sickName);
			bundle.putString("syptom", syptomName);
			bundle.putString("medicine", medicineName);
			bundle.putString("needle", String.valueOf(needleName));
			bundle.putString("influsion", String.valueOf(influsionName));
			bundle.putString("hospital",hospitalName);
			// Integer division truncates the millisecond stamps to whole seconds, so 1500 ms
			// becomes "1".
			bundle.putString("startStamp", String.valueOf(startTimeStamp/1000));
			bundle.putString("endStamp", String.valueOf(endTimeStamp/1000));
			bundle.putString("content", contentName);
			// The pictures key is left out entirely when no photo was chosen, rather than sent
			// empty.
			if(BmpSourcePath != null && !BmpSourcePath.isEmpty()){
				bundle.putString("pictures", BmpSourcePath);
			}
			bundle.putString("path", view_path);
			intent.putExtras(bundle);
			/*隐藏软键盘*/
			InputMethodManager mInputMethodManager = (InputMethodManager)
			     getSystemService(INPUT_METHOD_SERVICE);
			if(mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The result code is 600, not RESULT_OK.
			setResult(600, intent);
			finish();
		}
	}
	/**
	 * Clicks go to onClick and touches on the photo area and the postscript field go to onTouch,
	 * both of which dispatch on view id.
	 */
	public void initListener() {
		disease_start.setOnClickListener(this);
		disease_end.setOnClickListener(this);
		disease_up.setOnClickListener(this);
		needle_ll.setOnClickListener(this);
		situation_ll.setOnClickListener(this);
		medical_record_entry_rl.setOnTouchListener(this);
		delete.setOnClickListener(this);
		content.setOnTouchListener(this);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the postscript has non-space text; typing only
				// spaces keeps it hidden.
				String str = s.toString();
				if (str.trim().length() > 0) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening one date picker hides the other, so these two cases never leave both visible;
		// tapping the same date label again closes its picker.
		case R.id.disease_start:
			if (startView.getVisibility() == View.GONE) {
				startView.setVisibility(View.VISIBLE);
				endView.setVisibility(View.GONE);
				dateIsShow = true;
				disease_start.setTextColor(getResources()
						.getColor(R.color.green));
				disease_end.setTextColor(getResources().getColor(R.color.black));
				disease_up.setBackgroundResource(R.drawable.dia_down);
			} else {
				disease_up.setBackgroundResource(R.drawable.dia_up);
				disease_start
						.setTextColor(getResources().getColor(R.color.black));
				startView.setVisibility(View.GONE);
			}
			break;
		case R.id.disease_end:
			if (endView.getVisibility() == View.GONE) {
				endView.setVisibility(View.VISIBLE);
				startView.setVisibility(View.GONE);
				dateIsShow = true;
				disease_end.setTextColor(getResources().getColor(R.color.green));
				disease_start
						.setTextColor(getResources().getColor(R.color.black));
				disease_up.setBackgroundResource(R.drawable.dia_down);
			} else {
				disease_up.setBackgroundResource(R.drawable.dia_up);
				disease_end.setTextColor(getResources().getColor(R.color.black));
				endView.setVisibility(View.GONE);
			}
			break;
		// Collapses both pickers and turns both date labels back to black.
		case R.id.disease_up:
			if (dateIsShow) {
				disease_up.setBackgroundResource(R.drawable.dia_up);
				disease_start.setTextColor(getResources().getColor(R.color.black));
				disease_end.setTextColor(getResources().getColor(R.color.black));
				startView.setVisibility(View.GONE);
				endView.setVisibility(View.GONE);
				dateIsShow = false;
			}
			break;
		// The flag is flipped first, then the label and check icon are redrawn from its new value.
		case R.id.needle_ll:
			if (isNeedle) {
				isNeedle = false;
			} else {
				isNeedle = true;
			}
			checkNeedle(isNeedle);
			break;
		case R.id.situation_ll:
			if (isSituation) {
				isSituation = false;
			} else {
				isSituation = true;
			}
			checkSituation(isSituation);
			break;
		case R.id.postscript_delete:
			content.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.postscript_more:
			// Keeps the parent from intercepting the gesture while the finger is on the postscript
			// field, so a drag scrolls the text rather than its parent; the claim is released on
			// ACTION_UP.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			// let the EditText handle the touch itself
			return false;
		// Every event on the photo area is consumed by the final return true, and the dialog opens
		// only on ACTION_UP, so one tap opens it once.
		case R.id.medical_record_entry_rl:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showPhotoChooseDialog();
				break;
			}
			break;
		}
		return true;
	}
	/**
	 * 图片菜单的弹窗。
	 */
	public void showPhotoChooseDialog() {
		// The dialog is built on the first call and reused afterwards; only that first show passes
		// 1 to showComment.
		if (actionSheetDialog == null) {
			actionSheetDialog = new ActionSheetDialog(this)
					.builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									takePhotos();
								}
							})
					.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									openPhotos();
								}
							});
			actionSheetDialog.showComment(1);
		} else {
			actionSheetDialog.showComment(0);
		}
	}

	/**
	 * 启动系统拍照系统
	 */
	protected void takePhotos() {
		// The camera app writes the full photo into a new file named after the current millisecond
		// time, and cameraPath keeps that file for onActivityResult.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		long mTimeStamp = Calendar.getInstance().getTimeInMillis();
		cameraPath = BitmapUtil.getRealFilePath(this, "Leyu/.tmp", mTimeStamp+".jpg");
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		getImageByCamera.putExtra(ToolUtil.Camera, "Camrea");
		startActivityForResult(getImageByCamera, 100);
	}

	/**
	 * 打开系统相册
	 */
	protected void openPhotos() {
		Intent getImage = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getImage.setType("image/*");
		startActivityForResult(getImage, 200);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled capture or pick leaves the previous
		// photo and path in place.
		if (resultCode == RESULT_OK) {
			try {
				// The previous preview bitmap is recycled before a new one replaces it.
				if (clipBitmap != null && !clipBitmap.isRecycled()) {
					clipBitmap.recycle();
				}
				// The branch is chosen by comparing the request code with the constants in
				// Content; the camera branch loads the file it asked the camera to write, and the
				// gallery branch first resolves the returned Uri to a file path.
				if (requestCode == Content.CameraCode) {
					BmpSourcePath = cameraPath;
					clipBitmap=BitmapUtil.getBitpMap(this, BmpSourcePath, 400);
					sickrecord_iv.setImageDrawable(BitmapUtil.bitmapToDrawable(clipBitmap));
				}else if(requestCode == Content.DcimCode){
					if (clipBitmap != null && !clipBitmap.isRecycled()) {
						clipBitmap.recycle();
					}
					 Uri originalUri = data.getData(); 
					 BmpSourcePath = BitmapUtil.getRealPathFromURI(this,originalUri);
					 clipBitmap=BitmapUtil.getBitpMap(this, BmpSourcePath, 400);
					 sickrecord_iv.setImageDrawable(BitmapUtil.bitmapToDrawable(clipBitmap));
				}
			} catch (Exception e) {
				e.printStackTrace();
				sickrecord_iv.setImageDrawable(null);
				clipBitmap = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 生病里面 是不是有针对没有针对。
	 * @param i
	 */
	private void checkNeedle(boolean i) {
		if (i) {
			LogUtil.e("", "有肌肉针");
			needle_more.setText(R.string.growtime_with);
			needle_check.setImageDrawable(getResources().getDrawable(
					R.drawable.record_check));
		} else {
			needle_more.setText(R.string.growtime_without);
			needle_check.setImageDrawable(getResources().getDrawable(
					R.drawable.record_uncheck));
		}
	}
	/**
	 * 是有点滴情况。
	 * @param i
	 */
	private void checkSituation(boolean i) {
		if (i) {
			LogUtil.e("", "有点滴情况");
			situation_more.setText(R.string.growtime_with);
			situation_check.setImageDrawable(getResources().getDrawable(
					R.drawable.record_check));
		} else {
			situation_more.setText(R.string.growtime_without);
			situation_check.setImageDrawable(getResources().getDrawable(
					R.drawable.record_uncheck));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (view_bit != null && !view_bit.isRecycled()) {
			view_bit.recycle();
			System.gc();
		}
		// The preview bitmap is recycled only if it is still live, since onActivityResult may
		// already have recycled or dropped it.
		if (clipBitmap != null && !clipBitmap.isRecycled()) {
			clipBitmap.recycle();
		}
	}

}
