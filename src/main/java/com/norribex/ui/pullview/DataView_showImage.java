/*
 * A full-screen image viewer kept in a static map by flagId, so callers with the same flagId and
 * Context share one dialog and pager. Show swaps in the image list, clears the cached bitmaps,
 * makes every page rebuild and jumps to the index before showing. Each page starts an asynchronous
 * load and stores the finished bitmap in loaded under its position. The save button writes only
 * the current page's stored bitmap, so it does nothing until that page has loaded.
 */
package com.norribex.ui.pullview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.BitmapUtil;
import com.norribex.ui.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看大图：左右翻页，双指缩放，点击图片关闭，保存按钮把当前页存到 Leyu/tmp/savaImage。
 * 每个 flagId 一个查看器；同一 flagId 换了 Context（界面重建）时重新建一个，不留着已关闭的界面
 */
public class DataView_showImage {
	/**
	 * Both getInstance (static synchronized) and removeFlag (synchronized on
	 * DataView_showImage.class) lock the same monitor around this map.
	 */
	private static final Map<Long, DataView_showImage> viewers = new HashMap<Long, DataView_showImage>();

	private final Context context;
	private final CustomDialog mDialog;
	private final ViewPagerFixed mViewPager;
	private final ImagePagerAdapter adapter = new ImagePagerAdapter();
	private List<ListImage_object> images = new ArrayList<ListImage_object>();
	/** 已加载好的每页图片，保存时用 */
	private final SparseArray<Bitmap> loaded = new SparseArray<Bitmap>();

	public static synchronized DataView_showImage getInstance(long flagId, Context context) {
		DataView_showImage viewer = viewers.get(flagId);
		// Contexts are compared by reference; a different Context for the same flagId replaces the
		// map entry with a new viewer.
		if (viewer == null || viewer.context != context) {
			viewer = new DataView_showImage(context);
			viewers.put(flagId, viewer);
		}
		return viewer;
	}

	public void removeFlag(int flagId) {
		synchronized (DataView_showImage.class) {
			// The key is cast to long so it boxes to Long; an Integer key would match no entry.
			viewers.remove((long) flagId);
		}
	}

	private DataView_showImage(Context context) {
		this.context = context;
		mDialog = new CustomDialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.datalistimage_layout, null);
		mViewPager = new ViewPagerFixed(context);
		((RelativeLayout) v.findViewById(R.id.id_datalist_content_layout)).addView(mViewPager,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mViewPager.setAdapter(adapter);
		v.findViewById(R.id.id_datalist_share).setVisibility(View.GONE);
		v.findViewById(R.id.id_datalist_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveCurrent();
			}
		});
		mDialog.setContentView(v);
	}

	public void Show(List<ListImage_object> imageData, int index) {
		images = imageData;
		// Cached bitmaps belong to positions in the previous list, so they are dropped before the
		// pages rebuild.
		loaded.clear();
		// Together with getItemPosition returning POSITION_NONE, this makes the pager discard and
		// recreate its existing pages.
		adapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(index, false);
		// Showing is skipped while the Activity is finishing, but the list and position are still
		// updated.
		boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
		if (!mDialog.isShowing() && !finishing) {
			mDialog.show();
		}
	}

	private void saveCurrent() {
		// Keyed by pager position, the same keys that onLoadingComplete writes.
		Bitmap bmp = loaded.get(mViewPager.getCurrentItem());
		if (bmp == null) {
			return;
		}
		String path = BitmapUtil.savePhotoDisk(bmp, BitmapUtil.getRealDirPath("Leyu/tmp/savaImage"),
				System.currentTimeMillis() + ".jpg");
		if (path != null) {
			Toast.makeText(context, "保存在：" + path, Toast.LENGTH_SHORT).show();
		}
	}

	private class ImagePagerAdapter extends ViewPagerFixed.PageAdapter {
		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		protected View createPage(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Stops this page's pending load before the dialog closes.
					LoadLocalImageUtil.getInstance().CancelDownload((ImageView) view);
					mDialog.dismiss();
				}
			});
			ListImage_object image = images.get(position);
			// 类型 4、6 不是可显示的图片，留空页
			if (image.getBigImageType() != 4 && image.getBigImageType() != 6) {
				LoadLocalImageUtil.getInstance().displayImage(image.getBigImageType(), image.getBigimagePath(),
						photoView, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
								// position is the page index captured when the page was built, so
								// the bitmap is stored under that page.
								loaded.put(position, bmp);
							}
						}, 2);
			}
			return photoView;
		}

		/** 换了图片列表时所有页重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
