/*
 * Binds message rows for the CommonAdapter base, with four handled types. Type 0 shows the
 * content's own title and text, 3 a comment, 4 a heart without text, and 6 a mention with text.
 * The arrow starts visible on every row. For types 3, 4 and 6 it is hidden when
 * ToolUtil.checkString returns false for the moment id. Clicks on the holder go to the
 * OnDeleteListener with the row position.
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

public class MessageTagDetailAdapter extends CommonAdapter<MessageBean> {
	public OnDeleteListener mListener;
	public void setOnDeleteListener(OnDeleteListener mListener) {
		this.mListener = mListener;
	}
	public interface OnDeleteListener {
		public void handle(int i);
	}

	public MessageTagDetailAdapter(Context mContext, List<MessageBean> mDatas,
			int mItemLayoutId) {
		super(mContext, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, MessageBean item,final int position) {
		final MessageContentBean mBean = item.getMessage_data();
		TextView title = ((TextView) viewHolder.getView(R.id.id_message_title));
		TextView content = ((TextView) viewHolder.getView(R.id.id_message_content));
		TextView time =((TextView) viewHolder.getView(R.id.id_message_time_md));
		ImageView arrow = ((ImageView) viewHolder.getView(R.id.id_message_arrow));
		
		// Reset first so the arrow is visible for type 0 and unknown types, whatever an earlier
		// item set on this view.
		arrow.setVisibility(View.VISIBLE);
		switch (item.getMessage_type()) {
		case 0:
			title.setText(mBean.getContent().getTitle());
			// Content switches between VISIBLE and INVISIBLE, not GONE, so a row whose text is
			// hidden still keeps the space of the text line.
			if (content.getVisibility() == View.INVISIBLE) {
				content.setVisibility(View.VISIBLE);
			}
			
			content.setText(mBean.getContent().getText());
			time.setText(ToolUtil.getMessageTime(item.getCreated_time()));
			break;
		case 3:
			title.setText(mBean.getSender().getNickname() + "评论了你");
			
			if (content.getVisibility() == View.INVISIBLE) {
				content.setVisibility(View.VISIBLE);
			}
			
			content.setText(mBean.getContent().getText());
			time.setText(ToolUtil.getMessageTime(item.getCreated_time()));

			if (!ToolUtil.checkString(mBean.getContent().getMoment_id())) {
				arrow.setVisibility(View.GONE);
			}
			break;
		case 4:
			title.setText(mBean.getSender().getNickname() + "送了你一颗心");
			
			// Type 4 hides the text but leaves its old string in the view.
			if (content.getVisibility() == View.VISIBLE) {
				content.setVisibility(View.INVISIBLE);
			}
			time.setText(ToolUtil.getMessageTime(item.getCreated_time()));
			if (!ToolUtil.checkString(mBean.getContent().getMoment_id())) {
				arrow.setVisibility(View.GONE);
			}
			break;
		case 6:
			title.setText(mBean.getSender().getNickname() + "提到了你");
			
			// Together the two checks leave a VISIBLE or INVISIBLE view VISIBLE: VISIBLE becomes
			// INVISIBLE, then INVISIBLE becomes VISIBLE.
			if (content.getVisibility() == View.VISIBLE) {
				content.setVisibility(View.INVISIBLE);
			}
			if (content.getVisibility() == View.INVISIBLE) {
				content.setVisibility(View.VISIBLE);
			}
			
			content.setText(mBean.getContent().getText());
			time.setText(ToolUtil.getMessageTime(item.getCreated_time()));
			if (!ToolUtil.checkString(mBean.getContent().getMoment_id())) {
				arrow.setVisibility(View.GONE);
			}
			break;
		// Other types keep title, content and time from before, and only the arrow reset applies
		// to them.
		default:
			break;
		}
		((RelativeLayout) viewHolder.getView(R.id.holder)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.handle(position);
				}
			}
		});
	}
}
