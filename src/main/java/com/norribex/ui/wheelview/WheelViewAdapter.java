/*
 * Base for wheel data: subclasses give the item count and each item's text, and the wheel calls
 * configureTextPaint before it measures or draws each item, applying textColor and textSize
 * converted from sp to pixels.
 */
package com.norribex.ui.wheelview;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 滑轮的数据：项数和每项的文字；configureTextPaint 决定每项文字的样式，子类可单独改某一项
 */
public abstract class WheelViewAdapter {
	protected final Context context;
	protected int textColor = 0xFF585858;
	/** sp */
	protected int textSize = 18;

	protected WheelViewAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	protected void configureTextPaint(TextPaint paint, int index) {
		paint.setColor(textColor);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics()));
	}
}
