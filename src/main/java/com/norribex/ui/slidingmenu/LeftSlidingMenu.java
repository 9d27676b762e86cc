/*
 * Lays a dimmed, full-screen overlay over the activity's content root, with a menu panel as wide
 * as the screen minus OFFSET_DP pinned to its left edge. showMenu slides the panel in from
 * off-screen; showContent, or a tap on the dimmed strip, slides it back out. menuShowing holds the
 * requested state, and the overlay is GONE whenever the menu is closed, so it takes no touches
 * then.
 */
package com.norribex.ui.slidingmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 盖在界面上的左侧抽屉菜单：菜单从左边滑出，右侧留出一条半透明的界面，点它收起菜单。
 */
public class LeftSlidingMenu extends FrameLayout {
	/** 菜单打开时右侧露出的界面宽度（dp） */
	private static final int OFFSET_DP = 60;

	private final LeftMenuView menuView;
	private final int menuWidth;
	private boolean menuShowing;

	public LeftSlidingMenu(Activity activity) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		// Example: on a 1080 px wide screen at density 3, the panel is 1080 - 180 = 900 px wide,
		// which leaves 180 px of dimmed content.
		menuWidth = getResources().getDisplayMetrics().widthPixels - (int) (OFFSET_DP * density);
		menuView = new LeftMenuView(activity);
		// Being clickable, the panel consumes taps on itself, so they never reach the overlay's
		// listener, which would close the menu.
		menuView.setClickable(true);
		addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setOnLeftMenuTypeCallbak(LeftMenuView.OnLeftMenuItemListener listener) {
		menuView.setOnLeftMenuItemListener(listener);
	}

	public void setHeadBack(String iconUrl) {
		menuView.setHeadBack(iconUrl);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		// Raises the overlay above any views added to the content root after it was created.
		bringToFront();
		setVisibility(View.VISIBLE);
		// Each open starts fully off-screen, so it animates the whole width even if a close was
		// still running.
		menuView.setTranslationX(-menuWidth);
		menuView.animate().translationX(0);
	}

	public void showContent() {
		menuShowing = false;
		menuView.animate().translationX(-menuWidth).withEndAction(new Runnable() {
			@Override
			public void run() {
				// If showMenu ran before this close finished, the flag is true again and the
				// overlay stays visible.
				if (!menuShowing) {
					setVisibility(View.GONE);
				}
			}
		});
	}
}
