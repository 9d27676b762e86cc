/*
 * A PagerAdapter over a fixed list of views, where each page's key object is the view itself.
 */
package com.norribex.ui.hvview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成视图为页面的适配器，第 i 页就是第 i 个视图。
 */
public class VerticalPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public VerticalPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because instantiateItem returns the page view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// addView is skipped when the view is already a child of this container, since adding a
		// view that already has a parent throws.
		if (view.getParent() != container) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
