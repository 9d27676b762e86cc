/*
 * Draws the adapter's items as fixed-height text rows around the view's centre, shifted by
 * scrollingOffset, with a centre bar and two shadows drawn over them. Drags feed doScroll
 * directly. On release, the view either flings the Scroller or calls justify, and scrollStep polls
 * the Scroller every 16 ms, passing each step to doScroll and snapping with justify when the
 * scroll ends. doScroll turns whole item heights of offset into currentItem changes through
 * setCurrentItem, which notifies the listeners.
 */
package com.norribex.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 VISIBLE_ITEMS 项，中间一项为当前项。上下拖动或甩动后停在最近的一项，
 * 当前项每改变一次回调 OnWheelChangedListener。子类在 initResourcesIfNecessary 中换中间条和上下阴影
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int SCROLL_DURATION = 300;

	/** 中间当前项上的背景条 */
	protected Drawable centerDrawable;
	protected GradientDrawable topShadow;
	protected GradientDrawable bottomShadow;
	/** 上下阴影的渐变颜色 */
	protected int[] shad_color;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** 相对当前项滚过的像素，正数表示向后面的项滚 */
	private int scrollingOffset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private TextPaint textPaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * The Scroller position already applied, so each step passes on only the change since the
	 * previous one.
	 */
	private int lastScrollY;
	private float lastTouchY;
	private int minFlingVelocity;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				doScroll(scroller.getCurrY() - lastScrollY);
				lastScrollY = scroller.getCurrY();
				// Removing before re-posting keeps a single pending step even if the runnable had
				// been posted twice.
				removeCallbacks(this);
				postDelayed(this, 16);
			} else if (scrollingOffset != 0) {
				// Snapping starts a new scroll, which runs this loop again; once the offset is 0,
				// nothing more is posted.
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	/** 可多次调用（子类构造时会再调一次），只建还没有的对象 */
	protected void initData(Context context) {
		// scroller guards the whole first group, so the paint and fling threshold are set up only
		// once.
		if (scroller == null) {
			scroller = new Scroller(context);
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Paint.Align.CENTER);
			minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		}
		if (shad_color == null) {
			shad_color = new int[] { 0xCCFFFFFF, 0x66FFFFFF, 0x00FFFFFF };
		}
	}

	/**
	 * Called from onDraw, so subclasses can set any of the three drawables beforehand and only the
	 * missing ones get defaults.
	 */
	protected void initResourcesIfNecessary() {
		if (centerDrawable == null) {
			centerDrawable = new ColorDrawable(0x22000000);
		}
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shad_color);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shad_color);
		}
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// The old offset belonged to the previous data; currentItem is kept as it is.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 超出范围的 index 取最近的一项；animated 时滚动过去 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (animated) {
			// Pixel distance from the shown position to the target; for example, from item 2 with
			// offset 10 to item 5 at 120 px per item is 3*120 - 10 = 350.
			startScroll((index - currentItem) * getItemHeight() - scrollingOffset);
			return;
		}
		// A jump drops any partial scroll; listeners run only if the index changed, and they
		// iterate over a copy of the list.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	protected int getItemHeight() {
		return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/** 滚动 delta 像素，跨过整项时改当前项；到头时不再滚 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// Division truncates toward zero, so with h 120 an offset of -50 keeps the target, and
		// only whole items move currentItem.
		int target = currentItem + offset / h;
		// No negative offset is kept at the first item and no positive one at the last, so the
		// wheel stops flush at either end.
		if (target < 0 || (target == 0 && offset < 0)) {
			target = 0;
			offset = 0;
		} else if (target > count - 1 || (target == count - 1 && offset > 0)) {
			target = count - 1;
			offset = 0;
		} else {
			// Example: current 3, h 120 and offset 250 give target 5 and a remaining offset of 250
			// - 240 = 10.
			offset -= (target - currentItem) * h;
		}
		// setCurrentItem clears scrollingOffset, so the remainder has to be stored after it.
		setCurrentItem(target, false);
		scrollingOffset = offset;
		invalidate();
	}

	private void startScroll(int distance) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		removeCallbacks(scrollStep);
		post(scrollStep);
	}

	/** 停在最近的一项 */
	private void justify() {
		int h = getItemHeight();
		// More than half an item moves on to the neighbour: with h 120, offset 70 scrolls 50 px
		// onward, while offset 40 scrolls 40 px back.
		if (Math.abs(scrollingOffset) > h / 2) {
			startScroll((scrollingOffset > 0 ? h : -h) - scrollingOffset);
		} else if (scrollingOffset != 0) {
			startScroll(-scrollingOffset);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			lastTouchY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 只扣掉滚过的整像素，小数部分留到下一次
			int delta = (int) (lastTouchY - event.getY());
			doScroll(delta);
			// Example: last 100.0 and now 97.6 give a delta of 2, and last becomes 98.0.
			lastTouchY -= delta;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// A downward finger gives positive velocity, which must scroll toward earlier
				// items, hence the minus sign; doScroll's end checks stop the fling at either end.
				scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(scrollStep);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		// Width fits the widest item text plus half an item height on each side; height asks for
		// VISIBLE_ITEMS rows.
		for (int i = 0; i < itemsCount(); i++) {
			viewAdapter.configureTextPaint(textPaint, i);
			width = Math.max(width, textPaint.measureText(viewAdapter.getItemText(i).toString()));
		}
		int padding = getItemHeight() / 2;
		setMeasuredDimension(resolveSize((int) width + 2 * padding, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initResourcesIfNecessary();
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		// One extra row on each side, so rows partly shifted into view by the offset are drawn
		// too.
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			if (i < 0 || i >= itemsCount()) {
				continue;
			}
			viewAdapter.configureTextPaint(textPaint, i);
			float y = centerY + (i - currentItem) * h - scrollingOffset;
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, baseline, textPaint);
		}
		// Drawn after the text, so the bar and shadows lie on top of it.
		centerDrawable.setBounds(0, centerY - h / 2, getWidth(), centerY + h / 2);
		centerDrawable.draw(canvas);
		topShadow.setBounds(0, 0, getWidth(), centerY - h / 2);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerY + h / 2, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
