package com.norribex.ui.pullview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norribex.leyubaby.foreign.R;

import java.util.List;

/**
 * 发帖时选中的图片：按 setParams 给的边长、列数、左边距和列间距排成网格，每张右上角一个删除按钮，
 * 点删除回调 DeleteClickListener.handle(位置)
 */
public class PictureViewGroup extends ViewGroup {
	private int perWidth, columnNumber, leftMargin, columnStep;
	private DeleteClickListener deleteClickListener;

	public PictureViewGroup(Context context) {
		super(context);
	}

	public PictureViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParams(int perWidth, int columnNumber, int leftMargin, int columnStep) {
		this.perWidth = perWidth;
		this.columnNumber = columnNumber;
		this.leftMargin = leftMargin;
		this.columnStep = columnStep;
		requestLayout();
	}

	public void setDeleteClickListener(DeleteClickListener listener) {
		deleteClickListener = listener;
	}

	/** 按图片列表重建所有缩略图 */
	public void addDatas(List<Bitmap> bitmaps) {
		removeAllViews();
		int badge = (int) (24 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < bitmaps.size(); i++) {
			FrameLayout item = new FrameLayout(getContext());
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(bitmaps.get(i));
			item.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView delete = new ImageView(getContext());
			delete.setImageResource(R.drawable.re_delete);
			final int position = i;
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteClickListener != null) {
						deleteClickListener.handle(position);
					}
				}
			});
			item.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, badge, Gravity.TOP | Gravity.RIGHT));
			addView(item);
		}
	}

	private int gap() {
		return Math.max(0, columnStep - perWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(perWidth, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int rows = columnNumber > 0 ? (getChildCount() + columnNumber - 1) / columnNumber : 0;
		int height = rows * (perWidth + gap()) + gap();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (columnNumber <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			int left = leftMargin + (i % columnNumber) * columnStep;
			int top = gap() + (i / columnNumber) * (perWidth + gap());
			getChildAt(i).layout(left, top, left + perWidth, top + perWidth);
		}
	}

	public interface DeleteClickListener {
		void handle(int position);
	}
}
