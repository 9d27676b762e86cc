/*
 * Wheel picker like BirthWheelView that uses a different centre drawable and a plain white
 * background. Shadows come from the inherited shad_color and are created only while still null.
 */
package com.norribex.ui.wheelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.norribex.leyubaby.foreign.R;

public class UpdateWheelView extends WheelView {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public UpdateWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public UpdateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public UpdateWheelView(Context context) {
		super(context);
		initData(context);
	}

	@Override
	protected void initResourcesIfNecessary() {
		// The drawable is loaded once, then kept at half opacity (alpha 128 of 255).
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(
					R.drawable.birth_picker_wheelbg3);
			centerDrawable.setAlpha(128);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					shad_color);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					shad_color);
		}
		// A colour resource is used as the background here, reapplied on every call.
		setBackgroundResource(R.color.white);
	}

}
