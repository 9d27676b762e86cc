/*
 * Mutable holder pairing up to two label strings with their drawing points. setPoint1 and
 * setPoint2 build a new PointF on each call, so a point fetched earlier does not follow later
 * updates. text2 and point2 stay null unless they are set.
 */
package com.norribex.chart;

import android.graphics.PointF;

/**
 * 图表上的一个标注：一行或两行文字和各自的绘制位置。位置在布局计算前为空。
 */
public class ChartTextObj {
	private String text1;
	private String text2;
	private PointF point1;
	private PointF point2;

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public PointF getPoint1() {
		return point1;
	}

	public void setPoint1(float x, float y) {
		point1 = new PointF(x, y);
	}

	public PointF getPoint2() {
		return point2;
	}

	public void setPoint2(float x, float y) {
		point2 = new PointF(x, y);
	}
}
