/*
 * Shows a drawable resource and, when StartAnimation is called on a frame animation, replays it
 * from the first frame; any other drawable is left as it is.
 */
package com.norribex.ui.treeView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放一次帧动画的图片
 */
public class AnimationView extends ImageView {

	public AnimationView(Context context) {
		super(context);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param drawableId 帧动画 animation-list 资源
	 */
	public void setAnimationStcID(int drawableId) {
		setImageResource(drawableId);
	}

	public void StartAnimation() {
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) drawable;
			// start does nothing to an animation that is still running, so stopping it first lets
			// it replay from the start.
			animation.stop();
			animation.start();
		}
	}
}
