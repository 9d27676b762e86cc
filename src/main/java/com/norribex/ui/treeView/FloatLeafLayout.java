/*
 * Each playLeaf call drops LEAF_COUNT random leaf images across the screen rectangle set by
 * setViewRect, converted into this layout's coordinates. Each leaf falls the rectangle's height
 * while turning and fading over a random duration, then removes itself. running holds the live
 * animator sets so that onDestroy can cancel them and remove the leaves.
 */
package com.norribex.ui.treeView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 树叶飘落：在树的区域顶部放出几片叶子，飘到区域底部后消失。
 */
public class FloatLeafLayout extends RelativeLayout {
	private static final int[] LEAVES = { R.drawable.img_leaf1, R.drawable.img_leaf2, R.drawable.img_leaf3 };
	private static final int LEAF_COUNT = 5;

	private final Random random = new Random();
	private final List<Animator> running = new ArrayList<Animator>();
	private RectF viewRect;

	public FloatLeafLayout(Context context) {
		super(context);
	}

	public FloatLeafLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param rect 树在屏幕上的区域（像素）
	 */
	public void setViewRect(RectF rect) {
		viewRect = rect;
	}

	public void playLeaf() {
		if (viewRect == null) {
			return;
		}
		int[] location = new int[2];
		// viewRect is in screen pixels, so this layout's screen position is subtracted from it to
		// get local x and y.
		getLocationOnScreen(location);
		for (int i = 0; i < LEAF_COUNT; i++) {
			final ImageView leaf = new ImageView(getContext());
			leaf.setImageResource(LEAVES[random.nextInt(LEAVES.length)]);
			addView(leaf, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			leaf.setX(viewRect.left - location[0] + random.nextFloat() * viewRect.width());
			float top = viewRect.top - location[1];
			AnimatorSet set = new AnimatorSet();
			// The final rotation is 180 to 359 degrees and the duration is 1500 to 2999 ms, so the
			// leaves land at different times.
			set.playTogether(ObjectAnimator.ofFloat(leaf, View.Y, top, top + viewRect.height()),
					ObjectAnimator.ofFloat(leaf, View.ROTATION, 0, 180 + random.nextInt(180)),
					ObjectAnimator.ofFloat(leaf, View.ALPHA, 1, 0));
			set.setDuration(1500 + random.nextInt(1500));
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					running.remove(animation);
					removeView(leaf);
				}
			});
			running.add(set);
			set.start();
		}
	}

	public void onDestroy() {
		// Iterates over a copy because cancelling a set ends it, and its end listener removes it
		// from running.
		for (Animator animator : new ArrayList<Animator>(running)) {
			animator.cancel();
		}
		running.clear();
		removeAllViews();
	}
}
