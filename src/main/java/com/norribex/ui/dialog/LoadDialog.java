/*
 * A LoadingDialog whose text line is filled from the constructor's message.
 */
package com.norribex.ui.dialog;

import android.content.Context;

/**
 * 带一句提示的加载框，例如“正在分享”
 */
public class LoadDialog extends LoadingDialog {

	public LoadDialog(Context context, String message) {
		super(context);
		setTitle(message);
	}
}
