/*
 * Adds nothing to CameraMeterDialog; it only passes the activity to its constructor.
 */
package com.norribex.ui.camera;

import android.app.Activity;

/**
 * 拍照测温对话框，即 CameraMeterDialog：实时体温在 35–42 °C 时自动拍照，保存后回报照片路径。
 */
public class CustomCamera extends CameraMeterDialog {

	public CustomCamera(Activity activity) {
		super(activity);
	}
}
