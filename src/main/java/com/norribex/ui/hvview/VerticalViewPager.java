/*
 * Makes a ViewPager page vertically. Touch coordinates are swapped between the axes before
 * ViewPager handles them, and a page transformer moves pages along Y instead of X.
 * setScanScroll(false) makes both touch paths return false without handing the event to ViewPager.
 */
package com.norribex.ui.hvview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页：把触摸的横竖坐标对调交给 ViewPager，再把各页按竖向摆放。
 */
public class VerticalViewPager extends ViewPager {
	private boolean scanScroll = true;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Over-scroll effects are turned off for the pager.
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 抵消横向滑动，改为竖向位移
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		});
	}

	/**
	 * 是否允许手势竖向翻页
	 */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Each axis is rescaled into the other; for example, in a 400x800 view a touch at (100,
		// 600) becomes (300, 200). Applying this a second time gives back (100, 600).
		ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scanScroll) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The second swap restores the event's real coordinates before the event moves on to the
		// child views.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(swapXY(ev));
	}
}
