/*
 * Static helpers that show centered toasts and an alert-style dialog. Every helper first checks
 * the public isShow flag. Plain toasts use Toast.makeText. Custom toasts are built either as a
 * vertical LinearLayout with white TextViews on the toast_alert_bg1 drawable or by inflating a
 * layout with a message and two buttons. The two dialog helpers share one BaseAlertDialog, which
 * is rebuilt whenever the caller passes a different context.
 */
package com.norribex.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.dialog.BaseAlertDialog;

/**
 * 弹框
 * 
 */

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ToastUtil {

	/**
	 * Each show path assigns this and sets it back to null right after show(), so it is null
	 * between calls and the null check lets every call through.
	 */
	private static Toast toast;
	private static long oneTime = 0;
	private static long twoTime = 0;
	/**
	 * Created with the context given and reused while later calls pass the same context;
	 * builder() is called again for each message.
	 */
	private static BaseAlertDialog myAlertDialog;
	/**
	 * Compared by reference with the incoming context; a different context causes a new dialog to
	 * be created for that caller.
	 */
	private static Context dialogContext;
	/**
	 * 显示Toast
	 */
	public static boolean isShow = true;

	/**
	 * Throws even when reached through reflection, so no instance can exist.
	 */
	private ToastUtil() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/** Short时间显示Toast */
	public static void showShort(Context context, CharSequence message) {
		// Centered with zero offsets, unlike the show variants, which keep the system's default
		// position.
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/** Short时间显示Toast */
	public static void showShort(Context context, int message) {
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/** Long时间显示Toast */
	public static void showLong(Context context, CharSequence message) {
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/** Long时间显示Toast */
	public static void showLong(Context context, int message) {
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/** 自定义显示Toast时间 */
	public static void show(Context context, CharSequence message, int duration) {
		// The duration goes straight to makeText, so Toast.LENGTH_SHORT or Toast.LENGTH_LONG are
		// the values to pass, and no gravity is set.
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, duration);
				toast.show();
				toast = null;
			}
		}
	}

	/** 自定义显示Toast时间 */
	public static void show(Context context, int message, int duration) {
		if (isShow) {
			if (toast == null) {
				toast = Toast.makeText(context, message, duration);
				toast.show();
				toast = null;
			}
		}
	}

	/**
	 * Toast显示信息
	 * 
	 * @param context
	 * @param textRes
	 */
	public static void toastShow(Context context, int textRes) {
		if (isShow) {
			if (toast == null) {
				// The custom-view path: an empty Toast whose content is supplied through setView
				// below.
				toast = new Toast(context);
				LinearLayout llMain = new LinearLayout(context);
				toast.getView();
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setGravity(Gravity.CENTER);
				// setBackground needs API 16, which matches the JELLY_BEAN target on the class.
				llMain.setBackground(context.getResources().getDrawable(
						R.drawable.toast_alert_bg1));
				TextView tvMsg1 = new TextView(context);
				// The int overload of setText resolves a string resource, so textRes must be a
				// valid resource id.
				tvMsg1.setText(textRes);
				tvMsg1.setTextSize(16);
				// Padding is in pixels: 40 on each side, 55 on top and 70 at the bottom.
				tvMsg1.setPadding(40, 55, 40, 70);
				tvMsg1.setGravity(Gravity.CENTER);
				tvMsg1.setTextColor(Color.WHITE);
				llMain.addView(tvMsg1);
				toast.setView(llMain);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/**
	 * Toast显示信息
	 * 
	 * @param context
	 * @param message
	 */
	public static void toastShow(Context context, String message) {
		if (isShow) {
			if (toast == null) {
				toast = new Toast(context);
				LinearLayout llMain = new LinearLayout(context);
				toast.getView();
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setGravity(Gravity.CENTER);
				llMain.setBackground(context.getResources().getDrawable(
						R.drawable.toast_alert_bg1));
				TextView tvMsg1 = new TextView(context);
				tvMsg1.setText(message);
				tvMsg1.setTextSize(16);
				tvMsg1.setPadding(40, 55, 40, 70);
				tvMsg1.setGravity(Gravity.CENTER);
				tvMsg1.setTextColor(Color.WHITE);
				llMain.addView(tvMsg1);
				toast.setView(llMain);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/**
	 * Toast显示信息(双行)
	 * 
	 * @param context
	 *            Activity
	 * @param titleMsgRes
	 *            第一行内容
	 * @param messageRes
	 *            第二行内容
	 */
	public static void toastShow3(Context context, int titleMsgRes,
			int messageRes) {
		// Default padding; in the overload below it becomes a title bottom of 10 and a message top
		// of 7, from 20/2 and 15/2 with integer division.
		toastShow3(context, titleMsgRes, messageRes, 20, 15, 30, 20);
	}

	/**
	 * Toast显示信息(双行)
	 * 
	 * @param context
	 * @param titleMsgRes
	 *            第一行内容
	 * @param messageRes
	 *            第二行内容
	 * @param left
	 *            Padding left
	 * @param top
	 *            Padding top
	 * @param right
	 *            Padding right
	 * @param bottom
	 *            Padding bottom
	 */
	public static void toastShow3(Context context, int titleMsgRes,
			int messageRes, int left, int top, int right, int bottom) {
		if (isShow) {
			if (toast == null) {
				toast = new Toast(context);
				LinearLayout llMain = new LinearLayout(context);
				toast.getView();
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setGravity(Gravity.CENTER);
				llMain.setBackground(context.getResources().getDrawable(
						R.drawable.toast_alert_bg1));
				TextView tvMsg1 = new TextView(context);
				tvMsg1.setText(titleMsgRes);
				tvMsg1.setTextSize(18);
				// The title keeps only half the bottom padding and the message only half the top
				// padding, so the two lines sit closer together than the outer edges.
				tvMsg1.setPadding(left, top, right, bottom / 2);
				tvMsg1.setGravity(Gravity.CENTER);
				tvMsg1.setTextColor(Color.WHITE);
				llMain.addView(tvMsg1);
				TextView tvMsg = new TextView(context);
				tvMsg.setText(messageRes);
				tvMsg.setTextSize(15);
				tvMsg.setPadding(left, top / 2, right, bottom);
				tvMsg.setGravity(Gravity.CENTER);
				tvMsg.setTextColor(Color.WHITE);
				llMain.addView(tvMsg);

				toast.setView(llMain);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/** 显示自定义布局的Toast */
	public static void toastShow4(Context context, int textRes, int leftstr,
			int rightstr, int left, int top, int right, int bottom) {
		if (isShow) {
			if (toast == null) {
				// Inflates toast_view_alertdialog and forces the message and both buttons VISIBLE,
				// whatever the layout declares.
				toast = new Toast(context);
				View view = LayoutInflater.from(context).inflate(
						R.layout.toast_view_alertdialog, null);
				TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
				Button btn_neg = (Button) view.findViewById(R.id.btn_neg);
				Button btn_pos = (Button) view.findViewById(R.id.btn_pos);
				txt_msg.setText(textRes);
				txt_msg.setPadding(left, top, right, bottom);
				btn_neg.setText(leftstr);
				btn_pos.setText(rightstr);
				txt_msg.setVisibility(View.VISIBLE);
				btn_neg.setVisibility(View.VISIBLE);
				btn_pos.setVisibility(View.VISIBLE);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// Always long, whatever the caller wants.
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				toast = null;
			}
		}

	}

	/** 自定义的Toast显示 */
	public static void toastShow2(Context context, int textRes, int leftstr,
			int rightstr, int left, int top, int right, int bottom) {
		if (isShow) {
			if (toast == null) {
				// The same pattern as toastShow4, but using the toast_view layout and its toast_
				// ids, without changing visibility.
				toast = new Toast(context);
				android.view.View view = LayoutInflater.from(context).inflate(
						R.layout.toast_view, null);
				Button btn_neg = (Button) view.findViewById(R.id.toast_btn_neg);
				Button btn_pos = (Button) view.findViewById(R.id.toast_btn_pos);
				TextView txt_msg = (TextView) view
						.findViewById(R.id.toast_txt_msg);

				txt_msg.setText(textRes);
				txt_msg.setPadding(left, top, right, bottom);
				btn_neg.setText(leftstr);
				btn_pos.setText(rightstr);

				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				toast = null;
			}
		}
	}

	/** 低温报警的提示显示 */
	public static void lowTempToast(Context context, int messageRes,
			int btnPos, int btnNeg) {
		if (isShow) {
			// Reuses the shared dialog while the context is the same object; otherwise it builds a
			// new one bound to this context.
			if (myAlertDialog == null || dialogContext != context) {
				myAlertDialog = new BaseAlertDialog(context);
				dialogContext = context;
			}
			// builder() runs again for each message before the chain sets the message, white text
			// and buttons, the toast background and full opacity.
			myAlertDialog
					.builder()
					.setMsg2(messageRes)
					.setMsgColor2(context.getResources().getColor(R.color.white))
					.setButtonColor(context.getResources().getColor(R.color.white))
					.setBackground(R.drawable.toast_alert_bg1)
					.setBackgroundAlpha(1.0f)
					.setPositiveButton(btnPos, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).setNegativeButton(btnNeg, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			// Cancelable is set to false before show() on each call.
			myAlertDialog.setCancelable(false);
			myAlertDialog.show();
		}
	}

	/** 外设低电量提示弹窗 */
	public static void showLowPower(Context context, int messageRes,
			int textcolor, int leftstr, int rightstr) {
		if (isShow) {
			if (myAlertDialog == null || dialogContext != context) {
				myAlertDialog = new BaseAlertDialog(context);
				dialogContext = context;
			}
			// textcolor is a color resource resolved through getColor, leftstr is passed to
			// setBackground, and rightstr labels the only button.
			myAlertDialog.builder().setMsg2(messageRes)
					.setMsgColor2(context.getResources().getColor(textcolor))
					.setButtonColor(context.getResources().getColor(textcolor))
					.setBackground(leftstr).setNegativeButton(rightstr, new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			myAlertDialog.setCancelable(false);
			myAlertDialog.show();
		}

	}

	/**
	 * Toast显示信息(双行)
	 * 
	 * @param context
	 * @param string
	 *            第一行内容
	 * @param phoneNum
	 *            第二行内容
	 * @param left
	 *            Padding left
	 * @param top
	 *            Padding top
	 * @param right
	 *            Padding right
	 * @param bottom
	 *            Padding bottom
	 */
	public static void forgetPwToast(Context context, int string,
			String phoneNum, int left, int top, int right, int bottom) {
		// The same two-line layout as toastShow3, except the second line is a plain String instead
		// of a resource id.
		if (isShow) {
			if (toast == null) {
				toast = new Toast(context);
				LinearLayout llMain = new LinearLayout(context);
				toast.getView();
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setGravity(Gravity.CENTER);
				llMain.setBackground(context.getResources().getDrawable(
						R.drawable.toast_alert_bg1));
				TextView tvMsg1 = new TextView(context);
				tvMsg1.setText(string);
				tvMsg1.setTextSize(18);
				tvMsg1.setPadding(left, top, right, bottom / 2);
				tvMsg1.setGravity(Gravity.CENTER);
				tvMsg1.setTextColor(Color.WHITE);
				llMain.addView(tvMsg1);
				TextView tvMsg = new TextView(context);
				tvMsg.setText(phoneNum);
				tvMsg.setTextSize(15);
				tvMsg.setPadding(left, top / 2, right, bottom);
				tvMsg.setGravity(Gravity.CENTER);
				tvMsg.setTextColor(Color.WHITE);
				llMain.addView(tvMsg);

				toast.setView(llMain);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}

	/**
	 * 忘记密码验证提示
	 */
	public static void forgetPwToast(Context context, String string,
			int messageRes) {
		if (isShow) {
			if (toast == null) {
				toast = new Toast(context);
				LinearLayout llMain = new LinearLayout(context);
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setGravity(Gravity.CENTER);
				llMain.setBackground(context.getResources().getDrawable(
						R.drawable.toast_alert_bg1));
				TextView tvMsg1 = new TextView(context);
				// A non-empty string wins; otherwise messageRes is used if it is non-zero. For
				// example, ("", R.string.x) shows the resource, and (null, 0) leaves the view
				// empty.
				if (string != null && !string.equals("")) {
					tvMsg1.setText(string);
				} else if (messageRes != 0) {
					tvMsg1.setText(messageRes);
				}
				tvMsg1.setTextSize(16);
				// Fixed padding in pixels: 20 on each side, 35 on top and 50 at the bottom.
				tvMsg1.setPadding(20, 35, 20, 50);
				tvMsg1.setGravity(Gravity.CENTER);
				tvMsg1.setTextColor(Color.WHITE);
				llMain.addView(tvMsg1);
				toast.setView(llMain);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				toast = null;
			}
		}
	}
}
