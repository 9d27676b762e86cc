/*
 * A ViewPager whose touch paging can be switched off with setIsCanScroll(false). Both touch
 * handlers then return false, while setCurrentItem still changes pages.
 */
package com.norribex.ui.hvview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 横向翻页，可关闭手势翻页（代码翻页不受影响）。
 */
public class MyViewPager extends ViewPager {
	private boolean isCanScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	/**
	 * 以给定视图为各页
	 */
	public void setPageViewList(ArrayList<View> views) {
		// Each call installs a new VerticalPagerAdapter over the given list.
		setAdapter(new VerticalPagerAdapter(views));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is disabled, the && stops super from being called, so the pager never
		// starts a drag.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
