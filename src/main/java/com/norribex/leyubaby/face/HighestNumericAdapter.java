/*
 * Wheel adapter for the highest-temperature options; it adds nothing to ArrayWheelAdapter and
 * shows the items as given.
 */
package com.norribex.leyubaby.face;

import android.content.Context;

import com.norribex.ui.wheelview.ArrayWheelAdapter;

/**
 * 最高温度滑轮的选项
 */
public class HighestNumericAdapter<T> extends ArrayWheelAdapter<T> {

	public HighestNumericAdapter(Context context, T[] items) {
		super(context, items);
	}
}
