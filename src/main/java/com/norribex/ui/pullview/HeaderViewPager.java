/*
 * Decides per gesture who owns the touch stream: on each down it asks the parent to stop
 * intercepting. On a move that has gone further vertically than horizontally since that down, it
 * lets the parent intercept again. Every event then goes on to the ViewPager.
 */
package com.norribex.ui.pullview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在 ListView 头部的 ViewPager：横向拖动时不让外层列表（和下拉刷新）拦截，竖向拖动交还给外层
 */
public class HeaderViewPager extends ViewPager {
	private float downX, downY;

	public HeaderViewPager(Context context) {
		super(context);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares distances from the down point, e.g. down at (100,100) and move to
			// (110,130): 30 vertical beats 10 horizontal, so the parent may take over.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
