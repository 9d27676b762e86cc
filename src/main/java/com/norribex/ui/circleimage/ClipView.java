/*
 * Paints a dimmed overlay with a circular hole and a white ring over the square from frame, and
 * ClipImageView uses the same square to know what to cut. The border starts from DEFAULT_BORDER_DP
 * converted to pixels and can be replaced, in pixels, by setBORDERDISTANCE.
 */
package com.norribex.ui.circleimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：半透明遮罩中间留出一个圆形取景框。取景框是居中的正方形，边长为视图短边减去两倍边距。
 */
public class ClipView extends View {
	/** 默认边距（dp） */
	static final int DEFAULT_BORDER_DP = 20;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int borderDistance;

	public ClipView(Context context) {
		super(context);
		init();
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderDistance = (int) (DEFAULT_BORDER_DP * getResources().getDisplayMetrics().density);
		// Black with 0xA0 alpha dims everything outside the hole.
		maskPaint.setColor(Color.argb(0xA0, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * @param distance 取景框到视图边缘的距离（像素），0 为不留边
	 */
	public void setBORDERDISTANCE(int distance) {
		borderDistance = distance;
		// invalidate redraws the mask; ClipImageView reads the new value on its next call to
		// frame().
		invalidate();
	}

	int getBorderDistance() {
		return borderDistance;
	}

	/** 宽 width、高 height 的视图中的取景框 */
	static Rect frame(int width, int height, int border) {
		// Clamped at 0, so a border over half the short side gives an empty frame; e.g. 300x500
		// with border 40 gives side 220, left 40 and top 140.
		int side = Math.max(0, Math.min(width, height) - 2 * border);
		int left = (width - side) / 2, top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = frame(getWidth(), getHeight(), borderDistance);
		path.reset();
		// EVEN_ODD turns the circle inside the full rectangle into a hole, so only the area
		// outside it is masked.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		path.addCircle(frame.exactCenterX(), frame.exactCenterY(), frame.width() / 2f, Path.Direction.CW);
		canvas.drawPath(path, maskPaint);
		// The ring is drawn separately on top so the edge of the hole stays visible.
		canvas.drawCircle(frame.exactCenterX(), frame.exactCenterY(), frame.width() / 2f, framePaint);
	}
}
