/*
 * Shows comment rows for a detail view from a list of CareAndCommentDetailBean: the author's
 * nickname, first baby's age, text, time and avatar. getView binds one bean into a reused row.
 * Tapping the avatar opens GrowingTimeActivity with the author's UserBean. Tapping the action area
 * reports the row position to the OnDetailListener, with mode 1 when the author's id equals the
 * user_id given to the constructor. deleteData removes one item and refreshes, while addAllDatas
 * swaps the contents without calling notifyDataSetChanged.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.leyubaby.GrowingTimeActivity;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.MySlideCutListView;

import java.util.ArrayList;
import java.util.List;

public class DetailContentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter works on the
	 * caller's list itself and not a copy.
	 */
	private List<CareAndCommentDetailBean> mBeans = new ArrayList<CareAndCommentDetailBean>();
	private OnDetailListener mListener;
	private MySlideCutListView lv;
	/**
	 * Id of the current user, compared with each comment author's id to choose both the action
	 * label and the listener mode.
	 */
	private String user_id;

	public DetailContentAdapter(Context mContext, MySlideCutListView lv, String user_id,
			List<CareAndCommentDetailBean> mBeans) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.lv = lv;
		this.user_id = user_id;
		this.mBeans = mBeans;
	}
	
	public interface OnDetailListener {

		/** mode is 1 for the current user's own comment, 0 otherwise. */
		public void handle(int i, int mode);
	}

	public void setOnDetailListener(OnDetailListener mListener) {
		this.mListener = mListener;
	}

	public void addAllDatas(List<CareAndCommentDetailBean> list) {
		// mBeans is the caller's list, so clearing it also empties that list; unlike deleteData,
		// this method does not call notifyDataSetChanged.
		mBeans.clear();
		mBeans.addAll(list);
	}

	public void deleteData(int position) {
		// remove(int) shifts later items down by one; a position out of range throws
		// IndexOutOfBoundsException.
		mBeans.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CareAndCommentDetailBean bean = (CareAndCommentDetailBean) getItem(position);
		final UserBean uBean = bean.getUser();
		ViewHolder viewHolder;

		// A new row is inflated once and its child views are cached in a ViewHolder tag; a reused
		// row takes that tag, so every view below is set again to replace the previous item's
		// values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.id_comment_item_imv);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.id_comment_item_fName);
			viewHolder.babyAge = (TextView) convertView.findViewById(R.id.id_comment_item_babyinfo);
			viewHolder.content = (TextView) convertView.findViewById(R.id.id_comment_item_content);
			viewHolder.createDate = (TextView) convertView.findViewById(R.id.id_comment_item_infoTime);
			viewHolder.delete_lv = (RelativeLayout) convertView.findViewById(R.id.holder);
			viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.holder_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.content.setText(bean.getText());
		viewHolder.userName.setText(uBean.getNickname());
		// Only the first baby's birth date gives the age; the empty string clears an age left from
		// an earlier item.
		if (uBean.getBabies() != null && uBean.getBabies().length > 0) {
			viewHolder.babyAge.setText(ToolUtil.calculateAge(uBean.getBabies()[0].getBirth()));
		} else {
			viewHolder.babyAge.setText("");
		}
		viewHolder.createDate.setText(ToolUtil.getDetailTime(bean.getCreate_date()));
		
		// The default head is set first so a reused row does not keep the previous user's picture
		// when no icon URL exists.
		viewHolder.userIcon.setImageResource(R.drawable.addbaby_default_head);
		// The small icon is preferred; the full icon is used only when the small one is null or
		// empty.
		if (uBean.getIcon_small() != null && !uBean.getIcon_small().isEmpty()) {
			LoadLocalImageUtil.getInstance().displayImage(1, uBean.getIcon_small(), viewHolder.userIcon, 1);
		}
		else {
			if (uBean.getIcon() != null && !uBean.getIcon().isEmpty()) {
				LoadLocalImageUtil.getInstance().displayImage(1, uBean.getIcon(), viewHolder.userIcon, 1);
			}
		}
		// A new listener is set on each bind so the click opens this row's user, not the one bound
		// earlier.
		viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("info", uBean);
				Intent intent = new Intent(mContext, GrowingTimeActivity.class);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		});
		
		// Example: user_id "7" and author id "7" give the delete label, and any other author id or
		// a null one gives the report label. Without a user, the label keeps its earlier text.
		if (bean != null && bean.getUser() != null) {
			if (bean.getUser().getUser_id() != null && user_id != null && user_id.equals(bean.getUser().getUser_id())) {
				viewHolder.delete_tv.setText("删除");
			} else {
				viewHolder.delete_tv.setText("举报");
			}
		}
		
		viewHolder.delete_lv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The same id test is repeated at click time; position is the final value
					// captured when this row was bound.
					if (user_id != null && user_id.equals(bean.getUser().getUser_id())) {
						mListener.handle(position, 1);
					} else {
						mListener.handle(position, 0);
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private ImageView userIcon;
		private TextView userName;
		private TextView babyAge;
		private TextView content;
		private TextView createDate;
		private RelativeLayout delete_lv;
		private TextView delete_tv;
	}
}
