/*
 * A ViewPagerFixed subclass that adds only an inner adapter over a list of
 * LocalImageHelper.LocalFile entries. Each page is a new PhotoView into which the universal image
 * loader loads the file's original URI with ToolUtil.getImageOptions().
 */
package com.norribex.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.LocalImageHelper;
import com.norribex.ui.pullview.ViewPagerFixed;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览选中的本地图片，每页一张可缩放的图
 */
public class AlbumViewPager extends ViewPagerFixed {

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is an inner class, not a static one, so createPage can use the pager's getContext();
	 * creating an adapter therefore needs an AlbumViewPager instance.
	 */
	public class LocalViewPagerAdapter extends ViewPagerFixed.PageAdapter {
		private final List<LocalImageHelper.LocalFile> paths;

		public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		protected View createPage(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(getContext());
			ImageLoader.getInstance().displayImage(paths.get(position).getOriginalUri(), photoView,
					ToolUtil.getImageOptions());
			return photoView;
		}
	}
}
