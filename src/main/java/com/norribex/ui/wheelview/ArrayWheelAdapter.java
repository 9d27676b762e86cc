/*
 * Adapts an array for the wheel: one item per element, each shown through the element's toString.
 */
package com.norribex.ui.wheelview;

import android.content.Context;

/**
 * 数组的每个元素为一项
 */
public class ArrayWheelAdapter<T> extends WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
