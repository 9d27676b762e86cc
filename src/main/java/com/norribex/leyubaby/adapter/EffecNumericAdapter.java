/*
 * Wheel adapter for the adverse-reaction options; it adds nothing to ArrayWheelAdapter and shows
 * the items as given.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;

import com.norribex.ui.wheelview.ArrayWheelAdapter;

/**
 * 不良反应滑轮的选项
 */
public class EffecNumericAdapter<T> extends ArrayWheelAdapter<T> {

	public EffecNumericAdapter(Context context, T[] items) {
		super(context, items);
	}
}
