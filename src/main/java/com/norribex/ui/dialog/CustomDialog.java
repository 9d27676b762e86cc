/*
 * A plain Dialog whose only added behaviour is the dataView_image_dialog theme passed to the
 * superclass.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.norribex.leyubaby.foreign.R;

/**
 * 查看大图用的全屏黑底对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.dataView_image_dialog);
	}
}
