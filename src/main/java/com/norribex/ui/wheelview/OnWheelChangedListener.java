/*
 * WheelView calls this with the old and new item index each time its current item changes.
 */
package com.norribex.ui.wheelview;

/**
 * 滑轮当前项改变时回调
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
