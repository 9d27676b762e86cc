/*
 * Implements the swipe by scrolling the row's own content rather than moving children.
 * onInterceptTouchEvent detects a horizontal drag, onTouchEvent follows the finger, and release
 * snaps the row fully open or shut. The shared fields carry the gesture from down to up.
 */
package com.norribex.ui.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可向左滑开的一行（横向）：最后一个子 View 是右侧的按钮（例如解除绑定），平时在行外。
 * setUsed(true) 后才能滑动；reset() 收回
 */
public class MyLinearLayout extends LinearLayout {
	private boolean used;
	private float downX, downY, lastX;
	private boolean sliding;
	/**
	 * Minimum travel before a move counts as a drag, so taps still reach children.
	 */
	private final int touchSlop;

	public MyLinearLayout(Context context) {
		this(context, null);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setUsed(boolean used) {
		this.used = used;
		// Turning the slide off also closes any row left open.
		if (!used) {
			reset();
		}
	}

	public void reset() {
		scrollTo(0, 0);
	}

	/**
	 * With no children getChildAt(-1) yields null, so the open width is 0.
	 */
	private int holderWidth() {
		View holder = getChildAt(getChildCount() - 1);
		return holder == null ? 0 : holder.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Starts sliding only past the slop and when horizontal travel exceeds vertical
			// travel. The parent is then told not to steal the rest.
			if (used && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return sliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no child took the down, moves arrive here without interception, so the same detection
		// runs from here.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding) {
			onInterceptTouchEvent(ev);
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's travel, e.g. scrollX 0, lastX 200, finger 150 gives 50,
			// clamped to 0 through the holder width.
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(holderWidth(), x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			// Snaps at half the holder, e.g. width 120: scrollX 70 opens to 120, 50 closes to 0.
			scrollTo(getScrollX() > holderWidth() / 2 ? holderWidth() : 0, 0);
			break;
		}
		return true;
	}
}
