/*
 * Wheel adapter for the lowest-temperature options; it adds nothing to ArrayWheelAdapter and shows
 * the items as given.
 */
package com.norribex.leyubaby.face;

import android.content.Context;

import com.norribex.ui.wheelview.ArrayWheelAdapter;

/**
 * 最低温度滑轮的选项
 */
public class LowestNumericAdapter<T> extends ArrayWheelAdapter<T> {

	public LowestNumericAdapter(Context context, T[] items) {
		super(context, items);
	}
}
