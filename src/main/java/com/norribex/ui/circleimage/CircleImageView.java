/*
 * Draws its drawable as a centered circle as wide as the view's shorter side. It fills that circle
 * with a bitmap shader and does not let ImageView draw.
 */
package com.norribex.ui.circleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norribex.tool.BitmapUtil;

/**
 * 圆形头像：图片居中裁成圆形显示
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// A drawable that is not a bitmap is converted into a new bitmap on every draw.
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
				: BitmapUtil.drawableToBitmap(drawable);
		float size = Math.min(getWidth(), getHeight());
		// 按短边铺满圆形，居中
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// E.g. a 100x100 view and a 200x400 bitmap: scale 0.5 gives 100x200, shifted by
		// (100-100)/2 = 0 and (100-200)/2 = -50, so the middle square fills the circle.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		// CLAMP only repeats edge pixels, and the scale already makes the bitmap cover the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a non-square view leaves empty bands along its
		// longer axis.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
	}
}
