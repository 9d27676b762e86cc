/*
 * Shows a dialog pinned to the bottom of the screen, with one row for each SheetItem that
 * addSheetItem has stored. builder() inflates the layout and creates the Dialog. It must run
 * before setCancelable, setCanceledOnTouchOutside, show or showComment, because each of these uses
 * the dialog field. Rows become TextViews only in setSheetItems. show() calls it every time, and
 * showComment calls it only when n is 1.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：builder() 后 addSheetItem 添加选项，show() 显示；底部“取消”关闭。
 * 点选项先关闭再回调 onClick(which)，which 从 1 开始
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Items added after the sheet is shown appear only after the next rebuild, because rows are
	 * made from this list when the sheet is shown.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// The minimum width is the full screen width in pixels, so the sheet spans the display.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Anchored at the bottom-left with x and y offsets of zero, so the window sits flush
		// against the bottom edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** listener 可为 null：该项只显示文字（如提示语） */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/** 按当前的选项重建列表 */
	private void setSheetItems() {
		// Old rows are cleared first, so calling show() again does not duplicate the items.
		lLayout_content.removeAllViews();
		// The row height of 45dp is converted to pixels; for example, a density of 2.0 gives 90
		// px.
		int height = (int) (45 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < sheetItems.size(); i++) {
			// Positions count from 1, so the first item added reports which = 1 and the third
			// reports 3.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes even when listener is null, so a text-only row still
					// dismisses it when tapped.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			lLayout_content.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, height);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	/** n 为 1（第一次显示）时先建列表，其他值只再次显示 */
	public void showComment(int n) {
		// Any other n reuses the rows already in lLayout_content; if builder() ran again without a
		// call with n == 1, the new layout has no rows.
		if (n == 1) {
			setSheetItems();
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), GRAY(R.color.actionsheet_gray), Red(R.color.actionsheet_red);

		final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}
}
