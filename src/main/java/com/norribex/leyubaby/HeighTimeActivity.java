/*
 * Record screen where two wheels, opened one at a time, pick a height and a weight from string
 * arrays, next to an optional note. Each label follows its wheel as it turns. The right bar button
 * hides the keyboard, returns the chosen array entries and the note with result code
 * Content.heigh, and closes the screen.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.adapter.InjectNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.setting.Content;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.UpdateWheelView;
import com.norribex.ui.wheelview.WheelView;

/**
 * 身高体重记录：两个滑轮选择身高(cm)和体重(kg)，完成时返回 "height"、"weight"、"text"
 */
public class HeighTimeActivity extends Base_Bar_Activity implements View.OnClickListener {

	private UpdateWheelView heigh_wheelview, weight_wheelview;
	private ImageView open_heigh, open_weight, heigh_delete;
	private TextView heigh_tv, weight_tv;
	private EditText postscript_more;
	/**
	 * Wheel positions index straight into these arrays, so they must keep the same order as the
	 * adapters built from them.
	 */
	private String[] heighAttr, weightAttr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heigh_layout);
		// Loaded before initView, which needs them to build the wheels.
		heighAttr = getResources().getStringArray(R.array.heigh);
		weightAttr = getResources().getStringArray(R.array.weight);
		initView();
		initListener();
	}

	public void initView() {
		//设置actionbar
		setActionBarLefttext(R.string.cancel, R.color.statusbar_titleColor);
		setActionBarTitle(R.string.heigh);
		setActionBarRigthtext(R.string.complete, R.color.statusbar_titleColor);
		setShowActionBarLeft(false);
		setShowActionBarRigth(false);

		open_heigh = (ImageView) findViewById(R.id.open_heigh);
		open_weight = (ImageView) findViewById(R.id.open_weight);
		heigh_tv = (TextView) findViewById(R.id.heigh_tv);
		weight_tv = (TextView) findViewById(R.id.weight_tv);
		heigh_wheelview = (UpdateWheelView) findViewById(R.id.heigh_wheelview);
		weight_wheelview = (UpdateWheelView) findViewById(R.id.weight_wheelview);
		heigh_delete = (ImageView) findViewById(R.id.heigh_delete);
		postscript_more = (EditText) findViewById(R.id.postscript_more);
		// Both arrows start in the up state, which is the look toggleWheel gives a closed wheel.
		open_heigh.setBackgroundResource(R.drawable.dia_up);
		open_weight.setBackgroundResource(R.drawable.dia_up);
		initWheel(heigh_wheelview, heighAttr, heigh_tv, Content.CM);
		initWheel(weight_wheelview, weightAttr, weight_tv, Content.KG);
	}

	// 滑轮从第一项开始，文字随滑轮更新
	private void initWheel(UpdateWheelView wheel, final String[] items, final TextView tv, final String unit) {
		wheel.setViewAdapter(new InjectNumericAdapter<String>(this, items));
		// The change listener is added only after this, so the starting label is written directly
		// from items[0].
		wheel.setCurrentItem(0);
		tv.setText(items[0] + unit);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is an index into items: turning to index 3 shows items[3] followed by
				// the unit.
				tv.setText(items[newValue] + unit);
			}
		});
	}

	public void initListener() {
		findViewById(R.id.heigh_rl).setOnClickListener(this);
		findViewById(R.id.weight_rl).setOnClickListener(this);
		heigh_delete.setOnClickListener(this);
		postscript_more.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only when the note has non-blank text; INVISIBLE keeps its
				// space.
				heigh_delete.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}

	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		//点击完成时，将数据传回上一界面
		Bundle b = new Bundle();
		// Returns the raw array strings, without the unit that the labels add.
		b.putString("height", heighAttr[heigh_wheelview.getCurrentItem()]);
		b.putString("weight", weightAttr[weight_wheelview.getCurrentItem()]);
		b.putString("text", postscript_more.getText().toString());
		Intent intent = new Intent();
		intent.putExtras(b);
		// Hides the keyboard opened for the note before the screen closes.
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(postscript_more.getWindowToken(), 0);
		// Content.heigh is passed as the result code instead of RESULT_OK, so the caller must
		// compare resultCode with it.
		setResult(Content.heigh, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.heigh_delete:
			postscript_more.setText("");
			break;
		case R.id.heigh_rl:
			// Opening height closes weight, and weight does the same for height.
			toggleWheel(heigh_wheelview, open_heigh, weight_wheelview, open_weight);
			break;
		case R.id.weight_rl:
			toggleWheel(weight_wheelview, open_weight, heigh_wheelview, open_heigh);
			break;
		default:
			break;
		}
	}

	// 打开一个滑轮时关闭另一个，再次点击关闭
	private void toggleWheel(View wheel, ImageView arrow, View other, ImageView otherArrow) {
		// Only GONE counts as closed: a wheel that is INVISIBLE is treated as open and is set GONE
		// on tap.
		if (wheel.getVisibility() == View.GONE) {
			wheel.setVisibility(View.VISIBLE);
			arrow.setBackgroundResource(R.drawable.dia_down);
			// The other wheel is set GONE without checking its state, which changes nothing if it
			// is already closed.
			other.setVisibility(View.GONE);
			otherArrow.setBackgroundResource(R.drawable.dia_up);
		} else {
			wheel.setVisibility(View.GONE);
			arrow.setBackgroundResource(R.drawable.dia_up);
		}
	}
}
