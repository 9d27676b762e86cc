/*
 * A universal image loader BitmapDisplayer that crops the loaded bitmap to a centred circle. It
 * paints a circle, filled through a shader of the source, into a new square bitmap whose side is
 * the shorter edge, and passes that bitmap to the ImageAware. The corners outside the circle stay
 * transparent.
 */
package com.norribex.ui.pullview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形显示图片（头像），margin 为圆与边的距离（像素）
 */
public class CircleDisplayer implements BitmapDisplayer {
	private final int margin;

	public CircleDisplayer(int margin) {
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix centre = new Matrix();
		// Moves the source so its centre meets the square's centre; for example, a 200x100 bitmap
		// gives size 100 and an x offset of -50.
		centre.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(centre);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// The radius shrinks by margin; a margin of half the size or more leaves no visible
		// circle.
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f - margin, paint);
		imageAware.setImageBitmap(circle);
	}
}
