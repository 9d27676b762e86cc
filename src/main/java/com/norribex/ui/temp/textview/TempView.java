/*
 * A text view that can draw a rounded badge at its right edge, filled with the current text
 * colour, with the status in white at a quarter of the text size. onMeasure widens the view by
 * badgeWidth unless its width is exact, and onDraw places the badge inside the view's padding.
 */
package com.norribex.ui.temp.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 温度数字，右侧带一个体温状态标签（如 Normal），标签底色跟文字颜色一致。
 */
public class TempView extends TextView {
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String tempStatus;
	private int padding;

	public TempView(Context context) {
		super(context);
		init();
	}

	public TempView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Runs only from the constructors, so the status size is fixed at a quarter of the text
		// size at construction time; a later setTextSize does not change it.
		padding = (int) (4 * getResources().getDisplayMetrics().density);
		statusPaint.setColor(Color.WHITE);
		statusPaint.setTextSize(getTextSize() / 4);
	}

	/**
	 * @param status 状态文字，null 时不显示标签
	 */
	public void setTempStatus(String status) {
		tempStatus = status;
		requestLayout();
		invalidate();
	}

	private float badgeWidth() {
		// Text width plus three paddings: one gap before the badge and one on each side of its
		// text.
		return tempStatus == null ? 0 : statusPaint.measureText(tempStatus) + 3 * padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth() + (int) badgeWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tempStatus != null) {
			float right = getWidth() - getPaddingRight();
			float top = getPaddingTop() + padding;
			float height = statusPaint.getTextSize() + 2 * padding;
			badgePaint.setColor(getCurrentTextColor());
			canvas.drawRoundRect(new RectF(right - badgeWidth() + padding, top, right, top + height), padding,
					padding, badgePaint);
			// The baseline is padding plus text size below the badge top, less descent, so the
			// text's bottom sits one padding above the badge's bottom.
			canvas.drawText(tempStatus, right - badgeWidth() + 2 * padding, top + padding + statusPaint.getTextSize()
					- statusPaint.descent(), statusPaint);
		}
	}
}
