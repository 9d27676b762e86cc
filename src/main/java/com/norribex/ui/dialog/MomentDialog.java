/*
 * A LoadingDialog with its TextView set to GONE.
 */
package com.norribex.ui.dialog;

import android.content.Context;

/**
 * 打开动态详情前显示的加载圈（不带文字）
 */
public class MomentDialog extends LoadingDialog {

	public MomentDialog(Context context) {
		super(context);
		hideContentView();
	}
}
