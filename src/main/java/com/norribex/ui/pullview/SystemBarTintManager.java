package com.norribex.ui.pullview;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明通知栏着色：在 DecorView 顶部加一条与通知栏同高的视图，显示指定颜色
 * (as tall as the top inset the window gets; on KitKat, which reports none, status_bar_height)
 */
public class SystemBarTintManager {

	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		statusBarView = new View(activity);
		statusBarView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		statusBarView.setVisibility(View.GONE);
		ViewCompat.setOnApplyWindowInsetsListener(statusBarView, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				v.getLayoutParams().height = insets.getSystemWindowInsetTop();
				return insets;
			}
		});
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}
}
