/*
 * A GridView that measures to its full content height and adds two click paths. setImageDiag opens
 * the image viewer at the tapped cell. An up event that lands on no cell calls the BlankListener,
 * when one is set and setNum gave a positive count. The image path casts the adapter to
 * GridImageAdapter.
 */
package com.norribex.ui.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norribex.leyubaby.adapter.GridImageAdapter;

/**
 * 不滚动的 GridView：按全部内容的高度测量，放在列表项中使用。
 * setImageDiag 后点图片打开大图；setNum 与 setBlankListener 后点最后一行的空白处回调 handleBlankClick
 */
public class GridViewNoScroll extends GridView {
	private int num;
	private BlankListener blankListener;

	public GridViewNoScroll(Context context) {
		super(context);
	}

	public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With AT_MOST and a very large size, GridView measures every row. The value is shifted
		// right by 2 because a measure spec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** 图片张数 */
	public void setNum(int imageCount) {
		num = imageCount;
	}

	public void setBlankListener(BlankListener listener) {
		blankListener = listener;
	}

	/** 点击某张图片时在大图查看器中从这一张打开 */
	public void setImageDiag(final DataView_showImage dialog) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.Show(((GridImageAdapter) getAdapter()).getImageData(), position);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This applies only on ACTION_UP, at points where pointToPosition finds no item, such as
		// gaps between cells or empty space after the last cell.
		if (ev.getAction() == MotionEvent.ACTION_UP && blankListener != null && num > 0
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			blankListener.handleBlankClick();
			// The event is consumed so the grid does not handle this tap further.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface BlankListener {
		void handleBlankClick();
	}
}
