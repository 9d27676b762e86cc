/*
 * Listener for the photo-meter dialog: the saved result, the shutter press and its open or closed
 * state.
 */
package com.norribex.ui.camera;

import android.graphics.Bitmap;

/**
 * 拍照测温的回调
 */
public interface OnImageCallBackListener {
	/** 照片已保存：路径、拍照时的体温、裁剪后的图片 */
	void returnPath(String path, float temp, Bitmap bit);

	/** 按下了拍照键 */
	void returnClick(boolean clicked);

	void returnState(CameraState state);
}
