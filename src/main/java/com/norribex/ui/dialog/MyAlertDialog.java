/*
 * Overrides BaseAlertDialog's chainable setters with a MyAlertDialog return type; each override
 * calls super and then returns this. Setters not overridden here, such as setMsg(int),
 * setMsg2(int), setBackground(int) and the int-resource button setters, still return
 * BaseAlertDialog.
 */
package com.norribex.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * BaseAlertDialog 的链式调用都返回 MyAlertDialog 的形式
 */
public class MyAlertDialog extends BaseAlertDialog {

	public MyAlertDialog(Context context) {
		super(context);
	}

	@Override
	public MyAlertDialog builder() {
		// super.builder() rebuilds the view and the dialog; its return value is dropped so the
		// subclass type is kept.
		super.builder();
		return this;
	}

	@Override
	public MyAlertDialog setMsg2(String msg) {
		super.setMsg2(msg);
		return this;
	}

	@Override
	public MyAlertDialog setMsgColor2(int color) {
		super.setMsgColor2(color);
		return this;
	}

	@Override
	public MyAlertDialog setButtonColor(int color) {
		super.setButtonColor(color);
		return this;
	}

	@Override
	public MyAlertDialog setBackground(Drawable drawable) {
		super.setBackground(drawable);
		return this;
	}

	@Override
	public MyAlertDialog setBackgroundAlpha(float alpha) {
		super.setBackgroundAlpha(alpha);
		return this;
	}

	@Override
	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		super.setPositiveButton(text, listener);
		return this;
	}

	@Override
	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		super.setNegativeButton(text, listener);
		return this;
	}
}
