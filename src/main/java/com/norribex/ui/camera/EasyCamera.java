/*
 * Small camera interface. Once a camera is open, startPreview returns the actions that can take
 * pictures. Each capture is set up through a Callbacks builder.
 */
package com.norribex.ui.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * 相机的简单封装：打开后开始预览，预览时才能拍照。
 */
public interface EasyCamera {

	CameraActions startPreview(SurfaceHolder holder) throws IOException;

	/** 让预览方向跟屏幕方向一致 */
	void alignCameraAndDisplayOrientation(WindowManager windowManager);

	void autoFocus(Camera.AutoFocusCallback callback);

	void stopPreview();

	void release();

	Camera.Parameters getParameters();

	void setParameters(Camera.Parameters parameters);

	/** 预览中才有的操作 */
	interface CameraActions {
		void takePicture(Callbacks callbacks);
	}

	interface PictureCallback {
		void onPictureTaken(byte[] data, CameraActions actions);
	}

	/** 拍照的回调设置：JPEG 数据回调，回调后是否重新开始预览（默认是） */
	final class Callbacks {
		/**
		 * Read directly by the implementation; null means JPEG data is not delivered.
		 */
		PictureCallback jpegCallback;
		boolean restartPreview = true;

		/**
		 * Private, so instances come only from create(), which starts with restartPreview true.
		 */
		private Callbacks() {
		}

		public static Callbacks create() {
			return new Callbacks();
		}

		public Callbacks withJpegCallback(PictureCallback callback) {
			jpegCallback = callback;
			return this;
		}

		public Callbacks withRestartPreviewAfterCallbacks(boolean restart) {
			restartPreview = restart;
			return this;
		}
	}
}
