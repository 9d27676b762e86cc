/*
 * Wraps a themed Dialog whose two message lines and two buttons come from an inflated layout.
 * builder() creates the view and the Dialog and must come before every setter, since each one uses
 * fields assigned there. Setters set text, make the target view visible and return this for
 * chaining; the private show(TextView, String) and button(...) helpers do the shared work. Each
 * call replaces that button's click handler, so only the last listener given for a button runs.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

/**
 * 提示对话框：builder() 之后链式设置内容和按钮，按钮先关闭对话框再调用监听。
 * builder() 可以再次调用，重新开始一个对话框。
 */
public class BaseAlertDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_msg, txt_msg2;
	private Button btn_neg, btn_pos;

	public BaseAlertDialog(Context context) {
		this.context = context;
	}

	public BaseAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg2 = (TextView) view.findViewById(R.id.txt_msg2);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public BaseAlertDialog setBackground(int resId) {
		lLayout_bg.setBackgroundResource(resId);
		return this;
	}

	public BaseAlertDialog setBackground(Drawable drawable) {
		lLayout_bg.setBackground(drawable);
		return this;
	}

	public BaseAlertDialog setBackgroundAlpha(float alpha) {
		// Alpha from 0 to 1 becomes 0 to 255, truncated; for example, 0.5 gives 127. Without a
		// background, nothing changes.
		if (lLayout_bg.getBackground() != null)
			lLayout_bg.getBackground().setAlpha((int) (alpha * 255));
		return this;
	}

	public BaseAlertDialog setMsg(int resId) {
		return show(txt_msg, context.getString(resId));
	}

	public BaseAlertDialog setMsg2(int resId) {
		return show(txt_msg2, context.getString(resId));
	}

	public BaseAlertDialog setMsg2(String msg) {
		return show(txt_msg2, msg);
	}

	public BaseAlertDialog setMsgColor2(int color) {
		txt_msg2.setTextColor(color);
		return this;
	}

	public BaseAlertDialog setButtonColor(int color) {
		btn_neg.setTextColor(color);
		btn_pos.setTextColor(color);
		return this;
	}

	public BaseAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
		return button(btn_pos, context.getString(resId), listener);
	}

	public BaseAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return button(btn_pos, text, listener);
	}

	public BaseAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
		return button(btn_neg, context.getString(resId), listener);
	}

	public BaseAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return button(btn_neg, text, listener);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		// The null check lets this be called before builder() has run, returning false.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * This overload is private and unrelated to the public show(): it writes the text and forces
	 * the view to VISIBLE.
	 */
	private BaseAlertDialog show(TextView view, String text) {
		view.setText(text);
		view.setVisibility(View.VISIBLE);
		return this;
	}

	private BaseAlertDialog button(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs; a null listener just
				// closes the dialog.
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		return this;
	}
}
