/*
 * Wraps one opened android.hardware.Camera together with its id, and open is the only way to build
 * one. startPreview hands back CameraActions bound to the live camera, so pictures are taken
 * through that object. The id is kept so the camera's mounting angle can be read when the preview
 * is matched to screen rotation. The other methods pass straight through to the camera.
 */
package com.norribex.ui.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * EasyCamera 在 android.hardware.Camera 上的实现
 */
public class DefaultEasyCamera implements EasyCamera {
	private final Camera camera;
	private final int cameraId;

	private DefaultEasyCamera(Camera camera, int cameraId) {
		this.camera = camera;
		this.cameraId = cameraId;
	}

	/**
	 * @param cameraId 如 Camera.CameraInfo.CAMERA_FACING_BACK
	 */
	public static EasyCamera open(int cameraId) {
		return new DefaultEasyCamera(Camera.open(cameraId), cameraId);
	}

	@Override
	public CameraActions startPreview(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
		camera.startPreview();
		return new CameraActions() {
			@Override
			public void takePicture(final Callbacks callbacks) {
				// Captures the actions object so the JPEG callback can hand it back, letting the
				// caller take another picture.
				final CameraActions actions = this;
				// Without a JPEG callback, no PictureCallback is registered and nothing is
				// delivered.
				camera.takePicture(null, null, callbacks.jpegCallback == null ? null : new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera c) {
						callbacks.jpegCallback.onPictureTaken(data, actions);
						// The camera stops its preview after takePicture, so it is restarted here
						// unless the caller turned that off.
						if (callbacks.restartPreview) {
							camera.startPreview();
						}
					}
				});
			}
		};
	}

	@Override
	public void alignCameraAndDisplayOrientation(WindowManager windowManager) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees;
		switch (windowManager.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
				break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头的预览是镜像的
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// E.g. a back camera mounted at 90 on a screen rotated 90: (90-90+360)%360 = 0; adding
			// 360 keeps the result non-negative.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	@Override
	public void autoFocus(Camera.AutoFocusCallback callback) {
		camera.autoFocus(callback);
	}

	@Override
	public void stopPreview() {
		camera.stopPreview();
	}

	@Override
	public void release() {
		camera.release();
	}

	@Override
	public Camera.Parameters getParameters() {
		return camera.getParameters();
	}

	@Override
	public void setParameters(Camera.Parameters parameters) {
		camera.setParameters(parameters);
	}
}
