/*
 * A chat input bar that sends typed text when Enter is pressed and slides a six-button panel in
 * and out beneath it. Child views are bound in initView and wired in initListener, either by the
 * one-argument constructor or by onFinishInflate after XML inflation; both must run before any
 * other method touches the views. User actions pass through onClick and the key, focus and toggle
 * listeners to one OnOperationListener. Whether faceLayout is visible, together with the static
 * isKeyboard flag, decides how the panel button opens or closes the panel.
 */
package com.norribex.ui.msgbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;
import java.util.Map;

public class MessageInputToolBox extends RelativeLayout implements View.OnClickListener {
	private EditText messageEditText;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private ToggleButton privateButton;
	private Button dialogButton;
	private RelativeLayout open_private_rl;
	/**
	 * The panel found in this box's own layout.
	 */
	private RelativeLayout faceLayout;
	private LinearLayout message_rl;
	private LinearLayout messageToolBox;
	private Animation animation; // 对话框动画
	private OnOperationListener onOperationListener;
	private boolean isOpen = false; // 对话框是否处于打开状态
	/**
	 * Static, so it is shared by every instance; it is set when the text field gains focus or is
	 * clicked, and cleared only when hideKeyboard actually sends a hide request.
	 */
	public static boolean isKeyboard = false; // 键盘是否显示
	private Context context;
	/**
	 * Height in pixels of the decoded show_dialog_bg drawable; every slide animation below moves
	 * by exactly this distance.
	 */
	private int dialogH;
	private Map<Integer, ArrayList<String>> faceData;
	/**
	 * Lets the focus listener close an open panel on the first focus gain only; later taps on the
	 * field are handled in onClick.
	 */
	private boolean isFirstFocus = true;
	private View grow_content_layout;
	private View line;

	public MessageInputToolBox(Context context) {
		super(context);
		this.context = context;
		// onFinishInflate runs only when this box is inflated from a layout file, so the child
		// views are bound here.
		LayoutInflater.from(context).inflate(R.layout.message_input_tool_box,
				this);
		initView();
		initListener();
	}

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.message_input_tool_box,
				this);
	}

	public MessageInputToolBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.message_input_tool_box,
				this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initListener();
	}

	private void initListener() {
		dialogButton.setOnClickListener(this);
		messageEditText.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		messageEditText.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = messageEditText.getText().toString();
					if (onOperationListener != null && content != null
							&& content.length() > 0) {
						onOperationListener.send(content);
						hideKeyboard(context);
					}

					// The field is cleared even when the text was empty or no listener is set, and
					// returning true consumes the Enter press so the EditText does not handle it.
					messageEditText.setText("");
					return true;
				}
				return false;
			}
		});
		messageEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int i, int j, int k) {
				if (s != null) {
					if ("".equals(s.toString().trim())) {
					} else {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
		messageEditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							isOpen = true;
							isKeyboard = true;
							if (isFirstFocus) {
								isFirstFocus = false;
								if (isDialogShow()) {
									hideGrowDialog1();
								}
							}
						}
					}
				});
		privateButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton paramCompoundButton,
							boolean paramBoolean) {
						// Both branches forward the new state unchanged, so the listener receives
						// true when the toggle is checked and false when it is unchecked.
						if (paramBoolean) {
							if (onOperationListener != null) {
								onOperationListener.privateItem(paramBoolean);
							}
						} else {
							if (onOperationListener != null) {
								onOperationListener.privateItem(paramBoolean);
							}
						}
					}
				});
	}

	private void initView() {
		message_rl = (LinearLayout) findViewById(R.id.message_rl);
		// The bitmap is decoded only to read its height; decodeResource scales to the screen
		// density, so dialogH is in device pixels.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.show_dialog_bg);
		dialogH = bitmap.getHeight();
		privateButton = (ToggleButton) findViewById(R.id.private_toggle);
		open_private_rl = (RelativeLayout) findViewById(R.id.open_private_rl);
		line = findViewById(R.id.growtime_input_line);
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		dialogButton = (Button) findViewById(R.id.showDialogButton);
		messageToolBox = (LinearLayout) findViewById(R.id.messageToolBox);
		faceLayout = (RelativeLayout) findViewById(R.id.faceLayout);
		grow_content_layout = findViewById(R.id.grow_content_layout);
		// The six buttons are looked up inside grow_content_layout rather than across the whole
		// box.
		btn1 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn1);
		btn2 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn2);
		btn3 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn3);
		btn4 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn4);
		btn5 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn5);
		btn6 = (Button) grow_content_layout.findViewById(R.id.dia_dia_btn6);
	}

	/**
	 * A value of 0 checks the private toggle and any other value unchecks it; setChecked fires the
	 * change listener only when the state actually changes, which then calls privateItem.
	 */
	public void setPravicy(int privicy) {
		if (privicy == 0) {
			privateButton.setChecked(true);
		} else {
			privateButton.setChecked(false);
		}
	}

	public void showFaceLayout() {
		// The keyboard is asked to close first, and the panel slide starts 460 ms later so it does
		// not run while the keyboard is retracting.
		hideKeyboard(context);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				showGrowDialog1();
			}
		}, 460);

	}

	/**
	 * Hides the panel 50 ms later, with no animation.
	 */
	public void hideFaceLayout() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				faceLayout.setVisibility(View.GONE);
			}
		}, 50);

	}

	/**
	 * This path is taken when no keyboard is showing, so only a 50 ms delay comes before the 400
	 * ms slide.
	 */
	public void showFaceDialog() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				showGrowDialog();
			}
		}, 50);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Each panel button slides the panel away and reports its position, 1 through 6, to
			// the listener.
			case R.id.dia_dia_btn1:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(1);
				}
				break;
			case R.id.dia_dia_btn2:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(2);
				}
				break;
			case R.id.dia_dia_btn3:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(3);
				}
				break;
			case R.id.dia_dia_btn4:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(4);
				}
				break;
			case R.id.dia_dia_btn5:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(5);
				}
				break;
			case R.id.dia_dia_btn6:
				hideGrowDialog();
				if (onOperationListener != null) {
					onOperationListener.selectedItem(6);
				}
				break;
			// Tapping the text field snaps an open panel shut and marks the keyboard as shown.
			case R.id.messageEditText:
				if (isDialogShow()) {
					hideGrowDialog1();
				}

				isOpen = true;
				isKeyboard = true;
				break;
			case R.id.showDialogButton:
				// Acts as a toggle: a visible panel is hidden; otherwise the keyboard state
				// chooses between the 460 ms path and the 50 ms path.
				if (faceLayout.getVisibility() == View.VISIBLE) {
					hideGrowDialog();
				} else {
					if (isKeyboard) {
						showFaceLayout();
					} else {
						showFaceDialog();
					}
				}
				break;
			default:
				break;
		}
	}

	// 模拟对话啊弹出动画1
	private void showGrowDialog1() {
		// message_rl starts dialogH pixels lower and moves up to its place over 300 ms, and
		// fillAfter keeps it at the end position; for a 300 px drawable the bar rises 300 px.
		animation = new TranslateAnimation(0, 0, dialogH, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		message_rl.startAnimation(animation);
		faceLayout.setVisibility(View.VISIBLE);
	}

	// 模拟对话啊弹出动画
	private void showGrowDialog() {
		// Same slide as showGrowDialog1, but over 400 ms.
		animation = new TranslateAnimation(0, 0, dialogH, 0);
		animation.setFillAfter(true);
		animation.setDuration(400);
		message_rl.startAnimation(animation);
		faceLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 模拟对话回收动画
	 */
	public void hideGrowDialog() {
		// Moves the four views down by dialogH over 200 ms; because fillAfter is off they return
		// to their laid-out place when the animation ends, and at that moment the listener hides
		// the panel.
		animation = new TranslateAnimation(0, 0, 0, dialogH);
		animation.setFillAfter(false);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				faceLayout.setVisibility(GONE);
			}
		});
		// One Animation instance is shared by all four views.
		open_private_rl.startAnimation(animation);
		faceLayout.startAnimation(animation);
		messageToolBox.startAnimation(animation);
		line.startAnimation(animation);
	}

	/**
	 * 模拟对话回收动画
	 */
	public void hideGrowDialog1() {
		// Unlike hideGrowDialog, the panel is hidden at once and the animation's end callback does
		// nothing.
		faceLayout.setVisibility(GONE);
		animation = new TranslateAnimation(0, 0, 0, dialogH);
		animation.setFillAfter(false);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		open_private_rl.startAnimation(animation);
		faceLayout.startAnimation(animation);
		messageToolBox.startAnimation(animation);
		line.startAnimation(animation);
	}

	/**
	 * True only when faceLayout is VISIBLE; both INVISIBLE and GONE count as hidden.
	 */
	public boolean isDialogShow() {
		boolean isShow;
		if (faceLayout.getVisibility() == View.VISIBLE) {
			isShow = true;
		} else {
			isShow = false;
		}
		return isShow;
	}

	public void hide() {
		hideKeyboard(this.context);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 */
	public void hideKeyboard(Context context) {
		// Precondition: the context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isKeyboard is cleared only when a hide request is actually sent, so it stays true
			// when no view in the activity has focus.
			if (imm.isActive() && activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
				isKeyboard = false;
			}
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键，对话框回收
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& faceLayout.getVisibility() == View.VISIBLE) {
			hideGrowDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 显示输入软键盘
	 */
	public static void showKeyboard(Context context) {
		// Has the same Activity precondition as hideKeyboard; the keyboard is requested for
		// whichever view holds focus, and nothing happens if no view does.
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				imm.showSoftInput(focus, 0);
			}
		}
	}

	public OnOperationListener getOnOperationListener() {
		return onOperationListener;
	}

	/**
	 * 设置监听
	 *
	 * @param onOperationListener
	 */
	public void setOnOperationListener(OnOperationListener onOperationListener) {
		// Only one listener is kept: each call replaces the previous one, and null turns off every
		// callback.
		this.onOperationListener = onOperationListener;
	}

	public Map<Integer, ArrayList<String>> getFaceData() {
		return faceData;
	}

	/**
	 * 设置表情数据
	 *
	 * @param faceData
	 */
	public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
		// The map is stored and returned as given; nothing else in this box reads it.
		this.faceData = faceData;
	}
}
