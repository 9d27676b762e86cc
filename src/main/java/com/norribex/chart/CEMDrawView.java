/*
 * Draws a temperature chart on a Canvas from layout data held in ProcessView: temperature and time
 * labels, grid lines, point markers, the connecting curve, optional max/min markers and a vertical
 * line at the selected point. The same DrawView routine serves both onDraw and getChartBitmap,
 * which renders off-screen onto a bitmap filled with the background color. Layers are drawn in a
 * fixed order, so later ones paint over earlier ones.
 */
package com.norribex.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.norribex.tool.LogUtil;

public class CEMDrawView extends ProcessView {

	public CEMDrawView(Context context) {
		super(context);
	}

	public CEMDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CEMDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// viewDrawTime is set just before drawing so the log line reports only how long DrawView
		// took.
		viewDrawTime = System.currentTimeMillis();
		DrawView(canvas);
		LogUtil.e("CEMDrawView", "绘图耗时：" + (System.currentTimeMillis() - viewDrawTime));
	}

	private void  DrawView(Canvas canvas) {
		// All layers share one Paint, so each helper sets its own color. This reset is needed
		// because DrawTempObj leaves the paint in stroke style at paintWith width.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		// 绘制左侧温度标注
		DrawLeftTemp(canvas);
		// 绘制下方时间标注
		DrawBottomText(canvas);
		// 绘制温度分组线
		DrawGrouphLine(canvas);
		// 绘制相交点
		DrawTempCircle(canvas);
		// 绘制温度曲线
		DrawTempObj(canvas);
		// 绘制最高温和最低温
		if (drawMaxMin && chartObjList != null && chartObjList.size() > 0)
			DrawMaxMinTemp(canvas);
		// 绘制选中点
		if (drawSelectobj && userSelectObj != null) {
			// updataSelectPoint makes the callback fire once per selection. It is cleared before
			// the call, so later redraws don't report the same object again.
			if (this.callback != null && updataSelectPoint) {
				updataSelectPoint = false;
				this.callback.onSelectObject(userSelectObj);
			}
			// The selection line spans drawTempRect from top to bottom at the selected point's x,
			// using whatever color the last layer set.
			canvas.drawLine(userSelectObj.getTempPoint().x, drawTempRect.top,
					userSelectObj.getTempPoint().x, drawTempRect.bottom, paint);
		}
	}
	public Bitmap getChartBitmap() {
		// Returns null until the view has a positive size. The RGB_565 bitmap has no alpha
		// channel, so the background rectangle is painted first.
		if (viewWith > 0 && viewHight > 0) {
			Bitmap bitmap = Bitmap.createBitmap(viewWith, viewHight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			canvas.drawRect(0, 0, viewWith, viewHight, paint);
			DrawView(canvas);
			return bitmap;
		}
		return null;
	}

	// 绘制左侧温度标注
	private void DrawLeftTemp(Canvas canvas) {
		if (leftTempList != null) {
			paint.setColor(textColor);
			for (ChartTextObj temobj : leftTempList) {
				// Labels without a first point are skipped.
				if (temobj.getPoint1() != null)
					canvas.drawText(temobj.getText1(), temobj.getPoint1().x, temobj.getPoint1().y, paint);
			}
		}
	}

	// 绘制下方时间标注
	private void DrawBottomText(Canvas canvas) {
		// Time labels are drawn only when the chart has at least one data point.
		if (bottomTimeList != null && chartObjList != null && chartObjList.size() > 0) {
			paint.setColor(textColor);
			for (ChartTextObj temobj : bottomTimeList) {
				canvas.drawText(temobj.getText1(), temobj.getPoint1().x, temobj.getPoint1().y, paint);
				// A label may carry a second line of text, which is drawn at its second point only
				// when that text exists.
				if (temobj.getText2() != null)
					canvas.drawText(temobj.getText2(), temobj.getPoint2().x, temobj.getPoint2().y, paint);
			}
		}
	}

	// 绘制温度分组线
	private void DrawGrouphLine(Canvas canvas) {
		if (grouphLine != null) {
			paint.setColor(groupColorX);
			for (float f : grouphLine)
				canvas.drawLine(drawTempRect.left, f, drawTempRect.right, f, paint);
		}
	}

	// 绘制点
	private void DrawTempCircle(Canvas canvas) {
		if (chartObjList != null) {
			paint.setColor(pointColor);
			for (ChartTempObj tempobj : chartObjList) {
				if (tempobj.getTempPoint() != null)
					canvas.drawCircle(tempobj.getTempPoint().x, tempobj.getTempPoint().y, paintWith, paint);
			}
		}
	}

	// 绘制温度曲线
	private void DrawTempObj(Canvas canvas) {
		if (chartObjList != null) {
			Path path = new Path();
			paint.setColor(chartColor);
			paint.setStrokeWidth(paintWith);
			paint.setStyle(Paint.Style.STROKE);
			// The first point that has a position starts the path with moveTo and later points
			// extend it with lineTo. Points lacking a position are skipped, and the curve joins
			// their neighbours.
			boolean started = false;
			for (int i = 0; i < chartObjList.size(); i++) {
				ChartTempObj tempobj = chartObjList.get(i);
				if (tempobj.getTempPoint() != null) {
					float x = tempobj.getTempPoint().x;
					float y = tempobj.getTempPoint().y;
					if (!started) {
						path.moveTo(x, y);
						started = true;
					} else {
						path.lineTo(x, y);
					}
				}
			}
			canvas.drawPath(path, paint);
		}
	}

	// 绘制最高温和最低温
	private void DrawMaxMinTemp(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		// Records where the min label was drawn so the max label can be moved above it. It stays 0
		// when there is no min object.
		float minStrY = 0;
		{
			if (minTempObj != null) {
				paint.setColor(minTempObj.getTempColr());
				float strX = minTempObj.getTempPoint().x;
				float strY = minTempObj.getTempPoint().y;
				canvas.drawCircle(strX, strY, paintWith, paint);
				// 检查下左右位置
				if (strY > viewRect.bottom)
					strY = viewRect.bottom;
				else if (strY < viewRect.top + minStrRect.height())
					strY = viewRect.top + minStrRect.height();
				if (strX + minStrRect.width() > viewRect.right)
					strX = viewRect.right - minStrRect.width();
				paint.setColor(textColor);
				canvas.drawText(minstr, strX, strY, paint);
				minStrY = strY;
			}
		}
		{
			if (maxTempObj != null) {
				paint.setColor(maxTempObj.getTempColr());
				float strX = maxTempObj.getTempPoint().x;
				float strY = maxTempObj.getTempPoint().y;
				canvas.drawCircle(strX, strY, paintWith, paint);
				// 检查下左右位置
				if (strY > viewRect.bottom)
					strY = viewRect.bottom;
				else if (strY < viewRect.top + maxStrRect.height())
					strY = viewRect.top + maxStrRect.height();
				if (strX + maxStrRect.width() > viewRect.right)
					strX = viewRect.right - maxStrRect.width();
				
				paint.setColor(textColor);
				// If the max label would sit less than one label height above the min label, or
				// below it, it is lifted to exactly one height above. For example, minStrY 200,
				// strY 190 and height 30 give strY 170.
				if(minStrY - strY<maxStrRect.height())
					strY = minStrY - maxStrRect.height();
				canvas.drawText(maxstr, strX, strY, paint);
			}
		}
	}
}
