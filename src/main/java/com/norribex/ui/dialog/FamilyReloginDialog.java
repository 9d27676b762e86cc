/*
 * A dialog using the family_relogin layout. The constructor inflates it and keeps the title view,
 * the content view and the relogin view.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

/**
 * 添加家人后提示重新登录的对话框：标题、内容和“重新登录”按钮（relogin，点击事件由调用者设置）
 */
public class FamilyReloginDialog extends Dialog {
	private TextView title;
	private TextView content;
	/**
	 * This field is public so callers can attach a click listener; the dialog sets none itself.
	 */
	public View relogin;

	public FamilyReloginDialog(Context context) {
		super(context, R.style.FDialog);
		View contentView = View.inflate(context, R.layout.family_relogin, null);
		setContentView(contentView);
		title = (TextView) contentView.findViewById(R.id.family_relogin_title);
		content = (TextView) contentView.findViewById(R.id.family_relogin_content);
		relogin = contentView.findViewById(R.id.family_relogin);
	}

	/**
	 * Overridden to write into the layout's title TextView instead of the window title.
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
	}
}
