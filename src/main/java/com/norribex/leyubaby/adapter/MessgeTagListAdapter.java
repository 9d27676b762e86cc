/*
 * Lists message categories, each with title, description, an icon and a BadgeView on the icon that
 * shows the unread count. getView binds each MessageTagListBean. updateItem marks one bean as
 * read: it sets new_msg to 0, saves the bean through LeyuDB and zeroes the badge of its row,
 * without a full refresh. The ListView given to the constructor is only used to find that row.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.tool.ToolUtil;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessgeTagListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageTagListBean> mDatas;
	private ListView lv;

	public MessgeTagListAdapter(Context mContext, List<MessageTagListBean> mDatas, ListView lv) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Marks the item as read, saves it and clears the badge of its visible row. */
	public void updateItem(int position) {
		mDatas.get(position).setNew_msg(0);
		LeyuDB.getInstance().saveOrUpdateMessageList(mDatas.get(position));
		
		// The ListView's children are only its visible rows, so the child index is the position
		// minus the first visible position. Example: first visible 3 and position 5 give child 2.
		// A row out of view gives null, so only the data and the database change, and the badge
		// shows 0 at its next getView.
		int first = lv.getFirstVisiblePosition();
		View view = lv.getChildAt(position - first);
		if (view == null) {
			return;
		}
		MessgeViewHolder viewHolder = (MessgeViewHolder) view.getTag();
		viewHolder.badgeView.setBadgeCount(0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageTagListBean bean = mDatas.get(position);

		MessgeViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
			vh = new MessgeViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.id_message_title);
			vh.content = (TextView) convertView.findViewById(R.id.id_message_content);
			vh.imv = (ImageView) convertView.findViewById(R.id.id_message_icon);
	
			// The badge is created once per inflated row and attached to the icon; a reused row
			// keeps it and only its count changes.
			vh.badgeView = new BadgeView(mContext);
			vh.badgeView.setTargetView(vh.imv);
			convertView.setTag(vh);
		} else {
			vh = (MessgeViewHolder) convertView.getTag();
		}

		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getDescription());
		
		vh.badgeView.setBadgeCount(bean.getNew_msg());
		// The icon is loaded through Universal Image Loader with the options from ToolUtil.
		ImageLoader.getInstance().displayImage(bean.getImg_url(), vh.imv, ToolUtil.getImageOptions());
		return convertView;
	}

	static class MessgeViewHolder {
		TextView title;
		TextView content;
		ImageView imv;
		BadgeView badgeView;
	}
}
