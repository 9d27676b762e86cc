/*
 * Toggles a fan of items around its first child: each click on that child flips show and lays out
 * every other child again. Items move only by translation from their layout position and turn
 * invisible when folded, so the layout defines where they rest.
 */
package com.norribex.ui.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 弧形菜单：第一个子视图是中心按钮，点击时其余子视图沿四分之一圆弧向左上展开，再点收起。
 */
public class ArcMenuView extends RelativeLayout implements View.OnClickListener {
	/** 展开半径（dp） */
	private static final int RADIUS_DP = 100;
	private boolean show;

	public ArcMenuView(Context context) {
		super(context);
	}

	public ArcMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(this);
		}
		layoutItems();
	}

	@Override
	public void onClick(View v) {
		show = !show;
		layoutItems();
	}

	private void layoutItems() {
		int items = getChildCount() - 1;
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		for (int i = 1; i <= items; i++) {
			View item = getChildAt(i);
			// Spreads items evenly from 0 to 90 degrees; with 3 items the angles are 0, 45 and 90,
			// so each moves left by radius·cos and up by radius·sin. A single item sits at 0,
			// straight left.
			double angle = items > 1 ? Math.PI / 2 * (i - 1) / (items - 1) : 0;
			item.setTranslationX(show ? (float) (-radius * Math.cos(angle)) : 0);
			item.setTranslationY(show ? (float) (-radius * Math.sin(angle)) : 0);
			item.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 菜单是否展开
	 */
	public boolean isShow() {
		return show;
	}
}
