package com.norribex.ui.camera;

/**
 * 拍照测温对话框的状态：on 正在拍照测温，off 已关闭
 */
public enum CameraState {
	on, off
}
