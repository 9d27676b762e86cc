/*
 * Draws topic posts using its own row layout, while the list data handling comes from
 * ArticleContentAdapter. Each row is inflated once and its views are cached in a WorldHolder tag.
 * Every bind sets the title and text, shows only the first photo or hides the picture, and shows
 * the author's nickname and avatar, falling back to a default head.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.RefreshListview;

import java.util.List;

/**
 * 专题下的帖子列表：第一张图、标题、正文、作者头像和昵称。列表的增删排序同 ArticleContentAdapter
 */
public class ProjectWorldAdapter extends ArticleContentAdapter {
	/**
	 * Kept because getView here inflates rows itself with this context.
	 */
	private final Context context;

	public ProjectWorldAdapter(List<MomentBean> beans, Context context, RefreshListview lv) {
		super(context, beans, lv);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MomentBean bean = getItem(position);
		WorldHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.project_word_layout_item, parent, false);
			vh = new WorldHolder();
			vh.picture = (ImageView) convertView.findViewById(R.id.id_word_imv);
			vh.title = (TextView) convertView.findViewById(R.id.id_world_title);
			vh.content = (TextView) convertView.findViewById(R.id.id_world_content);
			vh.icon = (ImageView) convertView.findViewById(R.id.id_world_icon);
			vh.name = (TextView) convertView.findViewById(R.id.id_world_name);
			convertView.setTag(vh);
		} else {
			vh = (WorldHolder) convertView.getTag();
		}
		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getText());
		// Only the first photo's big image is loaded; a null or empty photo list collapses the
		// picture.
		if (bean.getPhotoPic() != null && !bean.getPhotoPic().isEmpty()) {
			vh.picture.setVisibility(View.VISIBLE);
			LoadLocalImageUtil.getInstance().displayImage(bean.getPhotoPic().get(0).getBigImageType(),
					bean.getPhotoPic().get(0).getBigimagePath(), vh.picture, 2);
		} else {
			// Must be set explicitly, since a recycled row may still show the previous post's
			// picture.
			vh.picture.setVisibility(View.GONE);
		}
		UserBean user = bean.getUser();
		vh.name.setText(user == null ? "" : user.getNickname());
		// The default head is set before the asynchronous load, so a recycled row never keeps
		// another user's avatar when this user has no usable icon.
		vh.icon.setImageResource(R.drawable.addbaby_default_head);
		if (user != null) {
			// Uses the small icon when it passes checkString, otherwise the full icon; nothing is
			// loaded if neither passes.
			String icon = ToolUtil.checkString(user.getIcon_small()) ? user.getIcon_small() : user.getIcon();
			if (ToolUtil.checkString(icon)) {
				LoadLocalImageUtil.getInstance().displayImage(1, icon, vh.icon, 1);
			}
		}
		return convertView;
	}

	static class WorldHolder {
		ImageView picture;
		TextView title;
		TextView content;
		ImageView icon;
		TextView name;
	}
}
