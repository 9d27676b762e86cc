/*
 * Keeps one matrix for the picture, and fitting, dragging and pinching all change it. clip renders
 * the drawable through that same matrix into the frame. The frame uses the border of a ClipView
 * sibling and the same ClipView.frame calculation, so both views agree on the square when they
 * share a size. fitted makes a new drawable refit on the next layout.
 */
package com.norribex.ui.circleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，clip() 取出同一父布局中 ClipView 取景框里的部分。图片初始铺满取景框。
 */
public class ClipImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean fitted;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes ImageView draw with setImageMatrix, which the gestures
		// depend on.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// Scales about the fingers' focus point, so the spot under them stays in place.
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Marks the new picture for a refit; requestLayout makes onLayout run even if the size did
		// not change.
		fitted = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits after a size change or a new drawable, but only once the view has a width, since
		// the frame depends on it.
		if ((changed || !fitted) && getDrawable() != null && getWidth() > 0) {
			fitToFrame();
		}
	}

	private void fitToFrame() {
		Drawable d = getDrawable();
		Rect frame = frame();
		// The larger ratio makes the picture cover the frame on both axes; e.g. a 200 px frame and
		// an 800x400 image give max(0.25, 0.5) = 0.5, so 400x200, then centered in the view.
		float scale = Math.max(frame.width() / (float) d.getIntrinsicWidth(),
				frame.height() / (float) d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	private Rect frame() {
		// The default border in pixels applies when no ClipView sibling exists; with several
		// siblings, the last one found wins.
		int border = (int) (ClipView.DEFAULT_BORDER_DP * getResources().getDisplayMetrics().density);
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				if (child instanceof ClipView) {
					border = ((ClipView) child).getBorderDistance();
				}
			}
		}
		return ClipView.frame(getWidth(), getHeight(), border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags only with one finger and no pinch; lastX and lastY still update so the
				// next move doesn't jump.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, tracking moves to another finger: index 1 if the first one
				// lifted, otherwise index 0.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(keep);
				lastY = event.getY(keep);
				break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * @return 取景框内的图片；没有图片或尚未布局时为 null
	 */
	public Bitmap clip() {
		Rect frame = frame();
		if (getDrawable() == null || frame.isEmpty()) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts the canvas so the frame's top-left corner becomes the bitmap origin; the matrix
		// then places the drawable exactly as on screen.
		canvas.translate(-frame.left, -frame.top);
		canvas.concat(matrix);
		getDrawable().draw(canvas);
		return bitmap;
	}
}
