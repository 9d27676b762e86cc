/*
 * Binds message rows for the CommonAdapter base. The arrow shows only when the content has a
 * non-empty moment id. Type 3 shows a comment title with the comment text, and type 4 shows a
 * heart title with the text hidden. Tapping the holder area passes the row position to the
 * OnDeleteListener when one is set.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageContentBean;
import com.norribex.tool.ToolUtil;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {
	/**
	 * Null until setOnDeleteListener is called; clicks are ignored while it is null.
	 */
	public OnDeleteListener mListener;
	public void setOnDeleteListener(OnDeleteListener mListener) {
		this.mListener = mListener;
	}
	public interface OnDeleteListener {
		public void handle(int i);
	}

	public MessageAdapter(Context mContext, List<MessageBean> mDatas,
			int mItemLayoutId) {
		super(mContext, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, MessageBean item,final int position) {
		MessageContentBean mBean = item.getMessage_data();
		// Visibility is set in both branches so the arrow depends only on this item.
		if (mBean.getContent().getMoment_id() != null
				&& !mBean.getContent().getMoment_id().isEmpty()) {
			((ImageView) viewHolder.getView(R.id.id_message_arrow)).setVisibility(View.VISIBLE);
		}
		else {
			((ImageView) viewHolder.getView(R.id.id_message_arrow)).setVisibility(View.GONE);
		}
		// Types other than 3 and 4 leave title, content and time untouched, so they keep whatever
		// the views held before.
		switch (item.getMessage_type()) {
		// Type 3 turns content back on, since type 4 sets it to GONE.
		case 3:
			((TextView) viewHolder.getView(R.id.id_message_title)).setText(mBean
					.getSender().getNickname() + "评论了你");
			((TextView) viewHolder.getView(R.id.id_message_content)).setVisibility(View.VISIBLE);
			((TextView) viewHolder.getView(R.id.id_message_content)).setText(mBean.getContent().getText());
			((TextView) viewHolder.getView(R.id.id_message_time_md)).setText(ToolUtil
					.getMessageTime(item.getCreated_time()));
			break;
		case 4:
			((TextView) viewHolder.getView(R.id.id_message_title)).setText(mBean
					.getSender().getNickname() + "送了你一颗心");
			((TextView) viewHolder.getView(R.id.id_message_content)).setVisibility(View.GONE);
			((TextView) viewHolder.getView(R.id.id_message_time_md)).setText(ToolUtil
					.getMessageTime(item.getCreated_time()));
			break;
		default:
			break;
		}
		((RelativeLayout) viewHolder.getView(R.id.holder)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position is the final argument captured when this row was bound.
					mListener.handle(position);
				}
			}
		});
	}
}
