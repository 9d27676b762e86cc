/*
 * Flattens sections into one list: each section gives one header row, followed by
 * getCountForSection(s) item rows. Subclasses supply the per-section data. The final BaseAdapter
 * methods map a flat position back to a section and index through locate, which walks the sections
 * from the start on every call.
 */
package com.norribex.ui.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 把分组数据平铺成列表：每组先是一行组标题，后面是该组的各行。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter
		implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// Plus one for each section's header row; for example, sections of 2 and 3 items give
			// 7.
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/**
	 * 平铺位置对应的 {组, 组内位置}；组标题的组内位置为 -1
	 */
	private int[] locate(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// Example with sections of 2 and 3 items: position 3 is section 1's header (start 3,
			// end 7, index -1), and position 4 is its item 0.
			int end = start + getCountForSection(s) + 1;
			if (position < end) {
				return new int[] { s, position - start - 1 };
			}
			start = end;
		}
		// Positions at or beyond getCount() end up here.
		throw new IndexOutOfBoundsException("position " + position);
	}

	@Override
	public final Object getItem(int position) {
		int[] at = locate(position);
		// Header rows have no item, so they give null here and an id of -1 below.
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getItemView(at[0], at[1], convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Counts TYPE_ITEM and TYPE_HEADER; view type values must stay below this count.
		return 2;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	@Override
	public int getSectionHeaderViewType(int section) {
		// Every section header shares one view type, so PinnedHeaderListView always offers the
		// previous header view for reuse.
		return TYPE_HEADER;
	}
}
