package com.norribex.ui.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 左侧菜单内容：头像和应用的各个栏目。布局中每个栏目行的 tag 是它的 LeftMenuType 名，点击时报告给监听。
 */
public class LeftMenuView extends LinearLayout implements View.OnClickListener {

	/** 菜单栏目：测量、成长、表面温度、社区、消息、设置 */
	public enum LeftMenuType {
		Measure, growUp, FaceTemp, Community, Message, Setting
	}

	public interface OnLeftMenuItemListener {
		void onTouch(LeftMenuType type);
	}

	private OnLeftMenuItemListener listener;
	private ImageView headView;

	public LeftMenuView(Context context) {
		super(context);
		inflate(context, R.layout.main_left_layout, this);
		headView = (ImageView) findViewById(R.id.left_frag_head_inview);
		bindItems(this);
	}

	private void bindItems(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getTag() instanceof String) {
				child.setOnClickListener(this);
			} else if (child instanceof ViewGroup) {
				bindItems((ViewGroup) child);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTouch(LeftMenuType.valueOf((String) v.getTag()));
		}
	}

	public void setOnLeftMenuItemListener(OnLeftMenuItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 菜单头部显示用户头像
	 */
	public void setHeadBack(String iconUrl) {
		ImageLoader.getInstance().displayImage(iconUrl, headView, ToolUtil.getCircleImageOptions());
	}
}
