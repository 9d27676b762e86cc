/*
 * Numeric wheel adapter for year, month and day. It appends a unit to every label and draws the
 * item whose index equals current in the highlight color.
 */
package com.norribex.leyubaby.face;

import android.content.Context;
import android.text.TextPaint;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.wheelview.NumericWheelAdapter;

/**
 * 日期滑轮（年、月、日）：数字后加 setTextType 给的单位，第 current 项用高亮颜色
 */
public class DateNumericAdapter extends NumericWheelAdapter {
	private final int currentValue;
	/**
	 * Empty by default, so labels are bare numbers until setTextType is called.
	 */
	private String textType = "";

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
		this.currentValue = current;
	}

	/** 单位，例如“年”“月”“日” */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	@Override
	public CharSequence getItemText(int index) {
		return super.getItemText(index) + textType;
	}

	@Override
	protected void configureTextPaint(TextPaint paint, int index) {
		super.configureTextPaint(paint, index);
		// The comparison is with the wheel index passed in, not the number shown, so current must
		// be given as an index.
		if (index == currentValue) {
			paint.setColor(context.getResources().getColor(R.color.wheelview_text_color));
		}
	}
}
