/*
 * Wraps a bottom-anchored share sheet of eight buttons plus a cancel button, whose last slots are
 * restyled or hidden by a style number. The constructor only stores the context and style.
 * builder() inflates the layout, creates the Dialog, wires the listeners and applies
 * goneView(style), so it must run before show(), dismiss() or goneView(), which all use the fields
 * it sets. Every share-button click goes to one caller-supplied listener. show() and dismiss()
 * keep a flag that isShowing() reports.
 */
package com.norribex.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

public class ShareDialog {

	private Context context;
	private Dialog dialog;
	private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, cancleButton;
	private TextView textView5, textView6, textView7, textView8;
	private LinearLayout share_line1_ll;
	private Display display;
	/**
	 * Set only by show() and dismiss(), so isShowing() reports this flag rather than asking the
	 * Dialog itself.
	 */
	private boolean showDialog = false;

	/**
	 * The style is only stored here; it takes effect when builder() passes it to goneView().
	 */
	public ShareDialog(Context context, int style) {
		this.context = context;
		this.style=style;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	private int style;
	/**
	 * Each call inflates a fresh view and a new Dialog, replacing the previous fields. It returns
	 * this so calls can be chained, e.g. new ShareDialog(ctx, 2).builder().show().
	 */
	public ShareDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dia_share_layout, null);
		btn1 = (Button) view.findViewById(R.id.share_btn1);
		btn2 = (Button) view.findViewById(R.id.share_btn2);
		btn3 = (Button) view.findViewById(R.id.share_btn3);
		btn4 = (Button) view.findViewById(R.id.share_btn4);
		btn5 = (Button) view.findViewById(R.id.share_btn5);
		btn6 = (Button) view.findViewById(R.id.share_btn6);
		btn7 = (Button) view.findViewById(R.id.share_btn7);
		btn8 = (Button) view.findViewById(R.id.share_btn8);
		share_line1_ll=(LinearLayout)view.findViewById(R.id.share_line1_ll);
		textView5 = (TextView) view.findViewById(R.id.share_tv5);
		textView6 = (TextView) view.findViewById(R.id.share_tv6);
		textView7 = (TextView) view.findViewById(R.id.share_tv7);
		textView8 = (TextView) view.findViewById(R.id.share_tv8);
		cancleButton = (Button) view.findViewById(R.id.cancel_btn);
		dialog = new Dialog(context,R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Anchors the window to the bottom-left edge so it appears as a bottom sheet, entering and
		// leaving with the share animation style.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		dialogWindow.setWindowAnimations(R.style.sharedialogstyle);
		btn1.setOnClickListener(btnListener);
		btn2.setOnClickListener(btnListener);
		btn3.setOnClickListener(btnListener);
		btn4.setOnClickListener(btnListener);
		btn5.setOnClickListener(btnListener);
		btn6.setOnClickListener(btnListener);
		btn7.setOnClickListener(btnListener);
		btn8.setOnClickListener(btnListener);
		// Goes through dismiss() rather than dialog.dismiss() so the showDialog flag is cleared as
		// well.
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Must come after the findViewById calls, because goneView() restyles the fields they
		// fill.
		goneView(style);
		return this;
	}

	/**
	 * Shared by all eight share buttons and always passes which = 1, so the receiver must tell
	 * buttons apart by the View, e.g. by v.getId().
	 */
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks that arrive before a listener is set are silently dropped.
			if (onButtonClickListener != null) {
				onButtonClickListener.onButtonClick(v, 1);
			}
		}
	};

	/**
	 * Can be called before or after builder(), because btnListener reads this field at click time.
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener {
		public void onButtonClick(View view, int which);
	}

	private OnButtonClickListener onButtonClickListener;

	public void dismiss() {
		dialog.dismiss();
		showDialog = false;
	}

	public void show() {
		dialog.show();
		showDialog = true;
	}

	public boolean isShowing() {
		return showDialog;
	}

	// Adjusts the extra share buttons (5-8) to the given dialog style
	@SuppressLint("NewApi")
	public void goneView(int num) {
		 switch (num) {
		case 1:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_email_selector));
			textView6.setText(context.getResources().getString(R.string.share_email));
			// Slots 7 and 8 stay in place but invisible, and are also made unclickable, so the row
			// keeps its spacing.
			textView7.setVisibility(View.INVISIBLE);
			btn7.setVisibility(View.INVISIBLE);
			btn7.setClickable(false);
			textView8.setVisibility(View.INVISIBLE);
			btn8.setVisibility(View.INVISIBLE);
			btn8.setClickable(false);
			break;
		case 2:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_favourite_selector));
			textView6.setText(context.getResources().getString(R.string.share_favourite));
			btn7.setBackground(context.getResources().getDrawable(R.drawable.share_item_report_selector));
			textView7.setText(context.getResources().getString(R.string.share_report));
			textView8.setVisibility(View.INVISIBLE);
			btn8.setVisibility(View.INVISIBLE);
			btn8.setClickable(false);
			break;
		case 3:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_privacy_selector));
			textView6.setText(context.getResources().getString(R.string.share_privacy));
			btn7.setBackground(context.getResources().getDrawable(R.drawable.share_item_delete_selector));
			textView7.setText(context.getResources().getString(R.string.share_delete));
			textView8.setVisibility(View.INVISIBLE);
			btn8.setVisibility(View.INVISIBLE);
			btn8.setClickable(false);
			break;
		case 4:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_email_selector));
			textView6.setText(context.getResources().getString(R.string.share_email));
			btn7.setBackground(context.getResources().getDrawable(R.drawable.share_item_message_selector));
			textView7.setText(context.getResources().getString(R.string.share_message));
			textView8.setVisibility(View.INVISIBLE);
			btn8.setVisibility(View.INVISIBLE);
			btn8.setClickable(false);
			break;
		case 5:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_delete_selector));
			textView6.setText(context.getResources().getString(R.string.share_delete));
			btn7.setBackground(context.getResources().getDrawable(R.drawable.share_item_report_selector));
			textView7.setText(context.getResources().getString(R.string.share_report));
			// Only slot 8 is removed here, so slots 6 and 7 keep their new icons.
			btn8.setVisibility(View.GONE);
			textView8.setVisibility(View.GONE);
			
			break;
		case 6:
			
			btn6.setBackground(context.getResources().getDrawable(R.drawable.share_item_delete_selector));
			textView6.setText(context.getResources().getString(R.string.share_delete));
			btn7.setVisibility(View.GONE);
			textView7.setVisibility(View.GONE);
			btn8.setVisibility(View.GONE);
			textView8.setVisibility(View.GONE);
			break;
		case 7:
			
			// Removes slots 6–8 entirely, leaving only the buttons before them.
			btn6.setVisibility(View.GONE);
			textView6.setVisibility(View.GONE);
			btn7.setVisibility(View.GONE);
			textView7.setVisibility(View.GONE);
			btn8.setVisibility(View.GONE);
			textView8.setVisibility(View.GONE);
			break;
		case 8:
			// Removes the first button row and reuses slot 5 for email, hiding slots 6–8 without
			// freeing their space.
			share_line1_ll.setVisibility(View.GONE);
			btn5.setBackground(context.getResources().getDrawable(R.drawable.share_item_email_selector));
			textView5.setText(context.getResources().getString(R.string.share_email));
			btn6.setVisibility(View.INVISIBLE);
			btn7.setVisibility(View.INVISIBLE);
			btn8.setVisibility(View.INVISIBLE);
			break;

		}


	}

}
