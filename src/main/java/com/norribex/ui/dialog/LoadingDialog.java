/*
 * An untitled Dialog showing custom_loading_dialog_layout. Both setTitle overloads write into the
 * layout's TextView instead of a window title.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

/**
 * 加载中的对话框：转动的进度和一行文字（setTitle 设置）
 */
public class LoadingDialog extends Dialog {
	private final TextView tv;

	public LoadingDialog(Context context) {
		super(context);
		// requestWindowFeature has to be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_loading_dialog_layout);
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		tv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void setTitle(CharSequence title) {
		tv.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		tv.setText(titleId);
	}

	/** Shows the spinner alone. */
	public void hideContentView() {
		tv.setVisibility(TextView.GONE);
	}
}
