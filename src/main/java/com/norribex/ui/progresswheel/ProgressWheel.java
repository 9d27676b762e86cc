/*
 * setProgress and setHideReady only store state and request a redraw. onDraw works out the centred
 * square ring from the current view size on every pass, so a change in size needs no separate
 * handling. The grey rim is always drawn, and the bar and the image are drawn on top of it.
 */
package com.norribex.ui.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.ToolUtil;

/**
 * 测温圆环：35–42 °C 映射到一整圈，弧的颜色随体温状态变化。没有读数前环中间显示“准备”图片。
 */
public class ProgressWheel extends View {
	private static final float MIN_TEMP = 35, MAX_TEMP = 42;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circle = new RectF();
	private Drawable readyImage;
	private boolean hideReady;
	private float temp;

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A 10dp stroke in pixels, shared by the rim and the bar so the arc lies exactly on the
		// rim.
		float barWidth = 10 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		readyImage = getResources().getDrawable(R.drawable.img_ready);
	}

	/**
	 * @param temp 体温读数，超出 35–42 时圆弧停在两端
	 */
	public void setProgress(float temp) {
		this.temp = temp;
		invalidate();
	}

	public void setHideReady(boolean hide) {
		hideReady = hide;
		invalidate();
	}

	public boolean isReadyHide() {
		return hideReady;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the stroke stays inside the view bounds.
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// The largest centred square; for example, a 300x200 view with a 20 px stroke gives the
		// rectangle (60,10)-(240,190).
		circle.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
				(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
		canvas.drawArc(circle, 0, 360, false, rimPaint);
		// The clamped fraction times 360; for example, 38.5 gives (3.5/7)*360 = 180 degrees, 34
		// gives 0 and 43 gives 360.
		float sweep = Math.max(0, Math.min(1, (temp - MIN_TEMP) / (MAX_TEMP - MIN_TEMP))) * 360;
		// At or below 35 no arc is drawn and no colour is fetched.
		if (sweep > 0) {
			barPaint.setColor(ToolUtil.getFeverStatusColor(temp));
			// Starting at -90 puts the arc's start at the top; positive sweeps run clockwise.
			canvas.drawArc(circle, -90, sweep, false, barPaint);
		}
		if (!hideReady) {
			// The image is drawn at its intrinsic size, centred in the view and not scaled to the
			// ring.
			int w = readyImage.getIntrinsicWidth(), h = readyImage.getIntrinsicHeight();
			int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
			readyImage.setBounds(left, top, left + w, top + h);
			readyImage.draw(canvas);
		}
	}
}
