package com.norribex.ui.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.norribex.leyubaby.foreign.R;

/**
 * 吸顶布局（竖向）：顶部 R.id.id_stickynavlayout_topview，导航 R.id.id_stickynavlayout_indicator，
 * 内容 R.id.id_stickynavlayout_viewpager 占满导航以下的高度。向上拖先把顶部收起，导航吸在顶上后再滚内容；
 * 内容（setView 给的列表）回到顶部后向下拖再把顶部拉出来
 */
public class StickyNavLayout extends LinearLayout {
	private View mTop, mNav, mContent;
	private View mInnerView;
	private int mTopViewHeight;
	private float downY, lastY;
	private boolean dragging;
	private final int touchSlop;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mContent = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	/** 内容里可滚动的列表，用它判断内容是否在顶部 */
	public void setView(View innerScrollable) {
		mInnerView = innerScrollable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContent.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mTopViewHeight = mTop.getMeasuredHeight();
	}

	private boolean innerAtTop() {
		if (mInnerView instanceof AbsListView) {
			return !((AbsListView) mInnerView).canScrollList(-1);
		}
		return mInnerView == null || !mInnerView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			boolean topHidden = getScrollY() >= mTopViewHeight;
			if (Math.abs(dy) > touchSlop && ((dy < 0 && !topHidden) || (dy > 0 && getScrollY() > 0 && innerAtTop()))) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return onInterceptTouchEvent(ev);
			}
			scrollBy(0, (int) (lastY - ev.getY()));
			lastY = ev.getY();
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	/** 只在 0 到顶部高度之间滚动 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, mTopViewHeight)));
	}
}
