/*
 * setPoint stores the point and moves the view there; getPoint returns the last point set, or null
 * before any call.
 */
package com.norribex.leyubaby.view;

import android.graphics.PointF;
import android.view.View;

/**
 * 给 ObjectAnimator 的 "point" 属性：设置位置时把小鸟图片移到该点
 */
public class BirdAnimatableView {
	private final View target;
	private PointF point;

	public BirdAnimatableView(View target) {
		this.target = target;
	}

	public void setPoint(PointF point) {
		this.point = point;
		target.setX(point.x);
		target.setY(point.y);
	}

	public PointF getPoint() {
		return point;
	}
}
