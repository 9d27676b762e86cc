/*
 * Wheel adapter for the vaccine options; it adds nothing to ArrayWheelAdapter and shows the items
 * as given.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;

import com.norribex.ui.wheelview.ArrayWheelAdapter;

/**
 * 疫苗滑轮的选项
 */
public class InjectNumericAdapter<T> extends ArrayWheelAdapter<T> {

	public InjectNumericAdapter(Context context, T[] items) {
		super(context, items);
	}
}
