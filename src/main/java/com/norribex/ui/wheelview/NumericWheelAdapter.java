/*
 * Supplies the integers from minValue to maxValue inclusive; for example, 1 to 12 gives 12 items,
 * with index 0 showing "1" and index 11 showing "12".
 */
package com.norribex.ui.wheelview;

import android.content.Context;

/**
 * 从 minValue 到 maxValue 的整数，第 index 项为 minValue + index
 */
public class NumericWheelAdapter extends WheelViewAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
