/*
 * Lets the user choose a lowest and a highest temperature for one of four settings picked by the
 * intent's type, and saves the choice to LeYuPrefsClass. switchType runs before initView because
 * it sets typeCode and builds the label arrays that the wheel adapters and index lookups use.
 * initView loads the saved indices for that type into both wheels, and each wheel change updates
 * its label and index field. The right action-bar button saves only when the low index is below
 * the high one; the left button and back leave without saving.
 */
package com.norribex.leyubaby;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.face.HighestNumericAdapter;
import com.norribex.leyubaby.face.LowestNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.setting.Content;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.ui.dialog.BaseAlertDialog;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.UpdateWheelView;
import com.norribex.ui.wheelview.WheelView;

public class FaceTempSetActivity extends Base_Bar_Activity implements
		View.OnClickListener {

	private BaseAlertDialog alertDialog;

	private LeYuPrefsClass leyuPrefs;
	private ImageView tempsetting_guide;

	private TextView tempsetting_tv;

	private View lowest_rl, highest_rl;
	private ImageView open_lowest, open_highest;
	private TextView lowest_tv, highest_tv;

	private UpdateWheelView lowest_wheelview, highest_wheelview;

	private String lowestString, highestString;

	private LowestNumericAdapter<String> lowestAdapter;

	private HighestNumericAdapter<String> highestAdapter;

	/**
	 * Wheel positions read from preferences; they are indices into the label arrays, not degrees.
	 */
	private int currentHighItem = 10, currentLowItem = 10;

	/**
	 * -1 means the intent type matched none of the four settings.
	 */
	private int typeCode = -1; // 1 : 牛奶； 2 ： 洗澡、泳池等； 3 ： 浴室； 4: 床边等

	private String[] lowestArray, highestArray;

	/**
	 * Wheel indices: the shown values, then each wheel's move.
	 */
	private int lowestNum, highestNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facesetting_layout);
		setShowActionBarLeft(false);
		leyuPrefs = LeYuPrefsClass.getInstance();
		Intent mIntent = getIntent();
		tempsetting_guide = (ImageView) findViewById(R.id.tempsetting_guide);
		// The guide image is looked up before switchType, which sets its background; an intent
		// without a type leaves typeCode at -1.
		if (mIntent != null) {
			if (mIntent.getType() != null) {
				switchType(mIntent.getType());
			}
		}
		initView();
		initListener();
	}

	private void switchType(String type) {
		if (type != null) {
			if (!type.equals("")) {
				// Milk and bath water use 8 labels for 35 to 42 degrees; for example, index 2
				// reads 37 followed by Content.CENTIGRADE. The low and high wheels share the same
				// range.
				if (type.equals(Content.FACE_SET_MILK)) {
					typeCode = 1;
					setBackgroudRes(tempsetting_guide, R.drawable.img_milk_info);
					lowestArray = new String[8];
					highestArray = new String[8];
					for (int i = 0; i < 8; i++) {
						lowestArray[i] = (i + 35) + " " + Content.CENTIGRADE;
						highestArray[i] = (i + 35) + " " + Content.CENTIGRADE;
					}
				} else if (type.equals(Content.FACE_SET_BATHWATER)) {
					typeCode = 2;
					setBackgroudRes(tempsetting_guide, R.drawable.img_water_info);
					lowestArray = new String[8];
					highestArray = new String[8];
					for (int i = 0; i < 8; i++) {
						lowestArray[i] = (i + 35) + " " + Content.CENTIGRADE;
						highestArray[i] = (i + 35) + " " + Content.CENTIGRADE;
					}
				} else if (type.equals(Content.FACE_SET_BATHROOM)) {
					typeCode = 3;
					setBackgroudRes(tempsetting_guide, R.drawable.img_bathroom_info);
					lowestArray = new String[13];
					highestArray = new String[13];
					for (int i = 0; i < 13; i++) {
						lowestArray[i] = (i + 18) + " " + Content.CENTIGRADE;
						highestArray[i] = (i + 18) + " " + Content.CENTIGRADE;
					}
				} else if (type.equals(Content.FACE_SET_BED)) {
					typeCode = 4;
					setBackgroudRes(tempsetting_guide, R.drawable.img_bed_info);
					lowestArray = new String[13];
					highestArray = new String[13];
					for (int i = 0; i < 13; i++) {
						lowestArray[i] = (i + 18) + " " + Content.CENTIGRADE;
						highestArray[i] = (i + 18) + " " + Content.CENTIGRADE;
					}
				}
			}
		}
	}
	
	@TargetApi(16)
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Backgrounds are cleared and the references dropped so the drawables are released with
		// the activity; setBackground needs API 16, hence the TargetApi mark.
		tempsetting_guide.setBackground(null);
		tempsetting_guide = null;
		open_lowest.setBackground(null);
		open_lowest = null;
		open_highest.setBackground(null);
		open_highest = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Arrows are set on every start to match whether each wheel is visible.
		setBackgroudRes(open_lowest, lowest_wheelview.getVisibility() == View.VISIBLE
				? R.drawable.dia_down : R.drawable.dia_up);
		setBackgroudRes(open_highest, highest_wheelview.getVisibility() == View.VISIBLE
				? R.drawable.dia_down : R.drawable.dia_up);
		
	}

	/**
	 * <p>
	 * Description: 初始化控件 <br>
	 * <p>
	 * <br>
	 */
	public void initView() {
		setActionBarLefttext(R.string.facetemp_cancel, R.color.white); // 集成Base类的方法
		setActionBarTitle(R.string.facetemp_tempscope);
		setActionBarRigthtext(R.string.facetemp_complete,
				R.color.white);

		tempsetting_tv = (TextView) findViewById(R.id.tempsetting_tv);
		lowest_rl = (View) findViewById(R.id.lowest_rl);
		highest_rl = (View) findViewById(R.id.highest_rl);

		open_lowest = (ImageView) findViewById(R.id.open_lowest);
		open_highest = (ImageView) findViewById(R.id.open_highest);

		lowest_tv = (TextView) findViewById(R.id.lowest_tv);
		highest_tv = (TextView) findViewById(R.id.highest_tv);

		lowest_wheelview = (UpdateWheelView) findViewById(R.id.lowest_wheelview);
		highest_wheelview = (UpdateWheelView) findViewById(R.id.highest_wheelview);

		// Both adapters read the arrays built by switchType, so this relies on switchType having
		// run first.
		lowestAdapter = new LowestNumericAdapter<String>(this, lowestArray);
		lowest_wheelview.setViewAdapter(lowestAdapter);

		highestAdapter = new HighestNumericAdapter<String>(this, highestArray);
		highest_wheelview.setViewAdapter(highestAdapter);

		// Each position change refreshes the shown label and the index that will be saved.
		lowest_wheelview.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateLowest(lowest_wheelview);
			}
		});

		highest_wheelview.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateHighest(highest_wheelview);
			}
		});

		// 1 : 牛奶； 2 ： 洗澡、泳池等； 3： 浴室； 4: 床边等
		switch (typeCode) {
		// Loads the saved indices for this type and shows its range text; the same indices
		// position the wheels below.
		case 1:
			currentHighItem = leyuPrefs.getMilkMax();
			currentLowItem = leyuPrefs.getMilkMin();
			tempsetting_tv.setText(R.string.facetemp_range_milk);
			break;
		case 2:
			currentHighItem = leyuPrefs.getWaterMax();
			currentLowItem = leyuPrefs.getWaterMin();
			tempsetting_tv.setText(R.string.facetemp_range_bathwater);
			break;
		case 3:
			currentHighItem = leyuPrefs.getRoomMax();
			currentLowItem = leyuPrefs.getRoomMin();
			tempsetting_tv.setText(R.string.facetemp_range_bathroom);
			break;
		case 4:
			currentHighItem = leyuPrefs.getBedMax();
			currentLowItem = leyuPrefs.getBedMin();
			tempsetting_tv.setText(R.string.facetemp_range_bed);
			break;
		default:
			break;
		}

		// lowestNum and highestNum start equal to the loaded positions, so saving without touching
		// a wheel keeps the stored values.
		lowest_tv.setText(lowestArray[currentLowItem]);
		highest_tv.setText(highestArray[currentHighItem]);
		lowest_wheelview.setCurrentItem(currentLowItem);
		highest_wheelview.setCurrentItem(currentHighItem);
		lowestNum = currentLowItem;
		highestNum = currentHighItem;
	}

	/**
	 * Reads the wheel's current index for both the label and lowestNum; the index, not the label,
	 * is what gets saved.
	 */
	protected void updateLowest(WheelView lowest_wheelview) {
		lowestString = lowestArray[lowest_wheelview.getCurrentItem()];
		lowestNum = lowest_wheelview.getCurrentItem();
		lowest_tv.setText(lowestString);
	}

	protected void updateHighest(WheelView highest_wheelview) {
		highestString = highestArray[highest_wheelview.getCurrentItem()];
		highestNum = highest_wheelview.getCurrentItem();
		highest_tv.setText(highestString);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norribex.leyubaby.Base_Bar_Activity#ActionbarLeftClick(android.view.View)
	 */
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		// Cancel goes through onBackPressed, so nothing is written to preferences.
		onBackPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norribex.leyubaby.Base_Bar_Activity#ActionbarRightClick(android.view.View)
	 */
	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		// Equal indices are rejected as well, so low must be strictly below high. Low 3 and high 3
		// on the milk wheels (both 38) show the alert, while low 2 (37) and high 5 (40) are saved.
		if (lowestNum >= highestNum) {
			// Any alert already showing is dismissed before a new one replaces the field, so at
			// most one stays on screen.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = new BaseAlertDialog(FaceTempSetActivity.this)
					.builder()
					.setBackground(R.drawable.toast_alert_bg)
					.setMsg2(R.string.facetemp_setting_alert)
					.setNegativeButton(R.string.facetemp_no_toast,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
			alertDialog.setCancelable(false);
			alertDialog.show();
		} else {
			// 1 : 牛奶； 2 ： 洗澡、泳池等； 3 ： 浴室； 4: 床边等

			switch (typeCode) {
			case 1:
				leyuPrefs.saveMilkMax(highestNum);
				leyuPrefs.saveMilkMin(lowestNum);
				break;
			case 2:
				leyuPrefs.saveWaterMax(highestNum);
				leyuPrefs.saveWaterMin(lowestNum);
				break;
			case 3:
				leyuPrefs.saveRoomMax(highestNum);
				leyuPrefs.saveRoomMin(lowestNum);
				break;
			case 4:
				leyuPrefs.saveBedMax(highestNum);
				leyuPrefs.saveBedMin(lowestNum);
				break;
			default:
				break;
			}
			finish();
			overridePendingTransition(R.anim.activity_stay_back,
					R.anim.activity_down_close);
		}
	}

	public void initListener() {
		lowest_rl.setOnClickListener(this);
		highest_rl.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lowest_rl:
			// Opening one wheel hides the other, so at most one picker is open after a tap;
			// tapping an open row collapses it.
			if (lowest_wheelview.getVisibility() == View.GONE) {
				lowest_wheelview.setVisibility(View.VISIBLE);
				open_lowest.setBackgroundResource(R.drawable.dia_down);
				highest_wheelview.setVisibility(View.GONE);
			} else {
				open_lowest.setBackgroundResource(R.drawable.dia_up);
				lowest_wheelview.setVisibility(View.GONE);
			}
			break;
		case R.id.highest_rl:
			if (highest_wheelview.getVisibility() == View.GONE) {
				highest_wheelview.setVisibility(View.VISIBLE);
				open_highest.setBackgroundResource(R.drawable.dia_down);
				lowest_wheelview.setVisibility(View.GONE);
			} else {
				open_highest.setBackgroundResource(R.drawable.dia_up);
				highest_wheelview.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes with the same slide-down transition as a successful save, instead of the default
		// one.
		finish();
		overridePendingTransition(R.anim.activity_stay_back,
				R.anim.activity_down_close);
	}
	
	@TargetApi(16)
	protected void setBackgroudRes(View view, int res) {
		// Null views are skipped silently.
		if (view != null) {
			view.setBackground(getResources().getDrawable(res));
		}
		
	}
}
