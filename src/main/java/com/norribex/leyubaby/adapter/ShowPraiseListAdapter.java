/*
 * Lists the people who sent a heart on a post. Each row is inflated once with the fixed heart
 * image, and its views are cached in a PraiseHolder tag. Every bind then sets the user's nickname
 * and avatar and splits the formatted create time into a date part and a time part.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.RefreshListview;

import java.util.List;

/**
 * 送心（关注）的人的列表：头像、昵称、心形图标，右侧时间（时:分）和日期（月/日）。列表按引用保存
 */
public class ShowPraiseListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CareAndCommentDetailBean> mBeans;

	public ShowPraiseListAdapter(Context context, List<CareAndCommentDetailBean> beans, RefreshListview lv) {
		this.mContext = context;
		this.mBeans = beans;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public CareAndCommentDetailBean getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareAndCommentDetailBean bean = getItem(position);
		PraiseHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_layout_item, parent, false);
			vh = new PraiseHolder();
			vh.userIcon = (ImageView) convertView.findViewById(R.id.id_imv_userIcon);
			vh.userName = (TextView) convertView.findViewById(R.id.id_tv_userName);
			vh.dateHM = (TextView) convertView.findViewById(R.id.id_tv_dateHM);
			vh.dateMD = (TextView) convertView.findViewById(R.id.id_tv_dateMD);
			((ImageView) convertView.findViewById(R.id.id_imv_icon)).setImageResource(R.drawable.praise2);
			convertView.setTag(vh);
		} else {
			vh = (PraiseHolder) convertView.getTag();
		}
		UserBean user = bean.getUser();
		vh.userName.setText(user == null ? "" : user.getNickname());
		// The default head goes in first, so a recycled row does not keep a previous user's avatar
		// when this user has no icon.
		vh.userIcon.setImageResource(R.drawable.addbaby_default_head);
		if (user != null) {
			String icon = ToolUtil.checkString(user.getIcon_small()) ? user.getIcon_small() : user.getIcon();
			if (ToolUtil.checkString(icon)) {
				LoadLocalImageUtil.getInstance().displayImage(1, icon, vh.userIcon, 1);
			}
		}
		// getMomentTime 为 “MM/dd HH:mm”
		String[] time = ToolUtil.getMomentTime(bean.getCreate_date()).split(" ");
		// After splitting on the space, index 0 is the MM/dd part, shown in dateMD, and index 1 is
		// the HH:mm part, shown in dateHM.
		vh.dateMD.setText(time[0]);
		vh.dateHM.setText(time[1]);
		return convertView;
	}

	static class PraiseHolder {
		ImageView userIcon;
		TextView userName;
		TextView dateHM;
		TextView dateMD;
	}
}
