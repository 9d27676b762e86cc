/*
 * Base chart view holding the settings every chart shares: colors, a single Paint, text size,
 * temperature range, time type, unit label and flags for points, selection and max/min markers.
 * initView sets the defaults for all three constructors. Subclasses read the protected fields
 * directly while drawing.
 */
package com.norribex.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ChartBaseView extends View {
	/**
	 * The default range set in initView is 35.0 to 41.5.
	 */
	protected float maxTemp;
	protected float minTemp;
	protected int  groupColorX;
	protected int  chartColor;
	protected int  pointColor;
	protected int  textColor;
	protected int  tempValueColor;
	protected int  backgroundColor;
	protected boolean enableDrawPoint;
	protected boolean drawSelectobj;
	protected Paint paint;
	protected float textSize;

	protected EnumTimeType timetype;
	/**
	 * Used as the curve's stroke width and as the radius of point circles, in pixels.
	 */
	protected int paintWith=5;
	
	
	/**
	 * Bounds that keep the max/min labels inside the view. It starts as an empty Rect, and
	 * getViewRect returns this same instance.
	 */
	protected Rect viewRect;
	
	/* temperature Unit */
	protected String tempUnit="°C";

	public ChartBaseView(Context context) {
		super(context);
		initView();
	}
	public ChartBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public ChartBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		viewRect=new Rect();
		groupColorX = Color.argb(0xff, 0xC8, 0xC8, 0xC8);
		chartColor = Color.argb(0xff, 0x96, 0xA0, 0x96);
		pointColor = Color.argb(0xff, 0x96, 0xA0, 0x96);
		textColor = Color.argb(0xff, 0x96, 0x96, 0x96);
		tempValueColor = Color.argb(0xff, 0x96, 0x96, 0x96);
		backgroundColor = Color.argb(0xff, 0xF5, 0xF5, 0xF5);

		enableDrawPoint = true;
		maxTemp = 41.5f;
		minTemp = 35.0f;
		// The text size is 15 dp, converted to pixels with the screen density.
		textSize = dip2px(15);
		timetype = EnumTimeType.Day;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		drawSelectobj=true;
	}

	protected int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
		// 2.75 gives 41.25 + 0.5, which truncates to 41.
		return (int) (dpValue * scale + 0.5f);
	}

	// getter and setter for usual member
	public int getGroupColorX() {
		return groupColorX;
	}
	public void setGroupColorX(int groupColorX) {
		this.groupColorX = groupColorX;
	}
	public int getChartColor() {
		return chartColor;
	}
	public void setChartColor(int chartColor) {
		this.chartColor = chartColor;
	}
	public int getPointColor() {
		return pointColor;
	}
	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}
	public int getTempValueColor() {
		return tempValueColor;
	}
	public void setTempValueColor(int tempValueColor) {
		this.tempValueColor = tempValueColor;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public boolean isEnableDrawPoint() {
		return enableDrawPoint;
	}
	public void setEnableDrawPoint(boolean enableDrawPoint) {
		this.enableDrawPoint = enableDrawPoint;
	}
	public float getTextSize() {
		return textSize;
	}
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		// The Paint is updated as well, because drawing reads the text size from the Paint, not
		// from the field.
		this.paint.setTextSize(textSize);
	}
	public String getTempUnit() {
		return tempUnit;
	}
	public void setTempUnit(String tempUnit) {
		this.tempUnit = tempUnit;
	}
	public Rect getViewRect() {
		return viewRect;
	}
	public boolean isDrawSelectobj() {
		return drawSelectobj;
	}
	public void setDrawSelectobj(boolean drawSelectobj) {
		this.drawSelectobj = drawSelectobj;
	}

	public float getMaxTemp() {
		return maxTemp;
	}


	public float getMinTemp() {
		return minTemp;
	}
	public boolean isDrawMaxMin() {
		return drawMaxMin;
	}
	public void setDrawMaxMin(boolean drawMaxMin) {
		this.drawMaxMin = drawMaxMin;
	}
	/**
	 * Defaults to true. ChartArrayView turns it off in its own init.
	 */
	protected  boolean drawMaxMin=true;
	@Override
	public void setBackgroundColor(int color) {
		// Kept in a field so getChartBitmap can fill its off-screen bitmap with the same color the
		// view shows.
		backgroundColor = color;
		super.setBackgroundColor(color);
	}
	
}
