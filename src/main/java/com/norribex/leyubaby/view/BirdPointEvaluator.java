/*
 * Each call returns a new PointF; for example, fraction 0.5 from (0,0) to (100,40) gives (50,20).
 */
package com.norribex.leyubaby.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 小鸟动画的位置：起点到终点按比例直线插值
 */
public class BirdPointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
		return new PointF(startValue.x + fraction * (endValue.x - startValue.x),
				startValue.y + fraction * (endValue.y - startValue.y));
	}
}
