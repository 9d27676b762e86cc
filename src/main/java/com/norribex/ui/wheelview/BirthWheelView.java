/*
 * Wheel picker that keeps WheelView's behaviour but supplies its own centre drawable and
 * background. Each constructor calls initData after the superclass constructor, and
 * initResourcesIfNecessary builds only the drawables that are still null.
 */
package com.norribex.ui.wheelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.norribex.leyubaby.foreign.R;

/**
 * 新增可调换 滑轮背景的滑轮
 */
public class BirthWheelView extends WheelView {

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public BirthWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public BirthWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public BirthWheelView(Context context) {
		super(context);
		initData(context);
	}

	@Override
	protected void initResourcesIfNecessary() {
		// Alpha 128 of 255 draws the centre highlight at about half opacity.
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(
					R.drawable.birth_picker_wheelbg);
			centerDrawable.setAlpha(128);
		}
		// Both shadows use the inherited shad_color, one fading down from the top and one up from
		// the bottom.
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					shad_color);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					shad_color);
		}
		// Unlike the null-guarded drawables, the background is set again on every call.
		setBackgroundResource(R.drawable.birth_picker_wheelbg2);

	}

}
