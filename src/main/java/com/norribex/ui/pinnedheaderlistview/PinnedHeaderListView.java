/*
 * A ListView that draws a copy of the current section header above its rows. It listens to its own
 * scrolling. On each onScroll it finds the section of the first visible adapter row, gets a header
 * view for it (reused when possible), measures that view and works out a vertical offset.
 * dispatchDraw then paints the header after the rows, clipped to its height. Pinning only happens
 * when the adapter implements PinnedSectionedHeaderAdapter; otherwise mAdapter is null and no
 * header is drawn.
 */
package com.norribex.ui.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定画在列表顶部，下一个分组的标题到达时把它推上去。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 分组适配器：平铺位置中夹着各组标题
	 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getCount();
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	/**
	 * The view type of mCurrentHeader; the old view is offered back for reuse only when the new
	 * section's type is equal to it.
	 */
	private int mCurrentHeaderViewType = -1;
	/**
	 * Zero or negative: how far the pinned header is pushed up from the top of the list.
	 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list registers itself as its scroll listener, so that onScroll recomputes the pinned
		// header.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old header view is dropped so the new adapter supplies a fresh one.
		mCurrentHeader = null;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 列表头（addHeaderView）不属于适配器的平铺位置
		int first = firstVisibleItem - getHeaderViewsCount();
		// Nothing is pinned when there is no adapter, the data is empty, or a row added with
		// addHeaderView is still at the top.
		if (mAdapter == null || mAdapter.getCount() == 0 || first < 0) {
			mCurrentHeader = null;
			mHeaderOffset = 0;
			invalidate();
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		int viewType = mAdapter.getSectionHeaderViewType(section);
		mCurrentHeader = mAdapter.getSectionHeaderView(section,
				viewType == mCurrentHeaderViewType ? mCurrentHeader : null, this);
		mCurrentHeaderViewType = viewType;
		// The header is measured before its height is read in the loop below.
		ensureLayout(mCurrentHeader);
		mHeaderOffset = 0;
		// 下一个分组标题进入固定标题的高度范围时，固定标题随之上移
		for (int i = 1; i < visibleItemCount && first + i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(first + i)) {
				// Child i matches flat position first + i, because first >= 0 means no
				// addHeaderView rows are visible.
				View next = getChildAt(i);
				float height = mCurrentHeader.getMeasuredHeight();
				if (next != null && next.getTop() < height) {
					// Example: with a header 60 px tall and the next header's top at 40 px, the
					// offset is -20, so the pinned header is drawn 20 px higher.
					mHeaderOffset = next.getTop() - height;
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void ensureLayout(View header) {
		// The header is measured again only when a layout is pending or the list width has
		// changed. The width is exact and the height unconstrained, so the header takes its
		// natural height.
		if (header.isLayoutRequested() || header.getMeasuredWidth() != getWidth()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null && mCurrentHeader.getVisibility() == View.VISIBLE) {
			int saved = canvas.save();
			canvas.translate(0, mHeaderOffset);
			// The clip is in translated coordinates, so only the header's own height is painted.
			canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}
