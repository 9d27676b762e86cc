/*
 * Backs a ListView of moment cards. It keeps the caller's MomentBean list, merges or replaces
 * pages of moments in it, and binds each row's avatar, text, photo grid, counters and upload
 * controls in getView. Taps on a row or its parts go through ViewClick to the single
 * LeyuCircleItemListener set by setLeyuListener. The host reports results back through updateItem,
 * updateFailItemPraise and updateItemState, which patch the visible row in place. Each bean's
 * runPraise flag is shared by these paths: ViewClick sets it and starts the praise animation,
 * getView restarts or stops the animation from it, and the update methods clear it.
 */
package com.norribex.leyubaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;

import java.util.Collections;
import java.util.List;

public class ArticleContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<MomentBean> beans;
	private List<Object> oBeans;
	DataView_showImage imageDialog = null;
	/**
	 * The ListView that shows this adapter; the update methods use its first visible position to
	 * find the on-screen row for a list position.
	 */
	private ListView lv;
	/**
	 * Selects which list clearData empties: 0 means beans, any other value means oBeans.
	 */
	private int cardType = 0;
	
	public ArticleContentAdapter(Context context,List<MomentBean> beans,ListView lv) {
		this.mContext = context;
		this.beans = beans;
		this.lv = lv;
		// Every photo grid gets this viewer; obtaining it uses the current static
		// ToolUtil.photoFlag and then advances that shared counter.
		imageDialog = DataView_showImage.getInstance(ToolUtil.photoFlag++,mContext);
	}
	
	public void setCartType(int type) {
		this.cardType = type;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller refreshes the list afterwards.
	 */
	public void clearData() {
		if (cardType == 0) {
			beans.clear();
		}else if (oBeans != null) {
			oBeans.clear();
		}
		
	}
	
	/******
	 * Removes existing items that share a moment id with the new ones, then adds the new items and sorts.
	 * @param items
	 */
	public void clearAndAdd(List<MomentBean> items) {
		
		// sum starts at the size of beans, and beans[0..sum) is searched. Each match removes one
		// entry and shrinks the window.
		int sum = 0;
		if (beans.size() > items.size()) {
			sum = beans.size();
			MomentBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				// Only the first match for each new item is removed. Example: beans ids [a,b,c]
				// and items [b,d]: b matches at j=1 and is removed, sum drops to 2, and d is then
				// checked against [a,c] only.
				for (int j=0; j<sum; j++) {
					if (tB.getMoment_id().equals(beans.get(j).getMoment_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}else {
			sum = beans.size();
			MomentBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getMoment_id().equals(beans.get(j).getMoment_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}
		
 		beans.addAll(items);
		// Sorting needs MomentBean to implement Comparable, and its compareTo sets the row order.
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	/******
	 * Same as clearAndAdd, without refreshing the list.
	 * @param items
	 */
	public void clearAndAdd1(List<MomentBean> items) {
		
		int sum = 0;
		if (beans.size() > items.size()) {
			sum = beans.size();
			MomentBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getMoment_id().equals(beans.get(j).getMoment_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}else {
			sum = beans.size();
			MomentBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getMoment_id().equals(beans.get(j).getMoment_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}
		
 		// No notifyDataSetChanged here, so the caller must refresh the ListView after this merge.
 		beans.addAll(items);
		Collections.sort(beans);
	}
	
	public void newClearAndAddData(List<MomentBean> items) {

		// Precondition: items is non-empty, or get(-1) throws. The cutoff is the create date of
		// the last new item.
		long tmpCreateTime = items.get(items.size()-1).getCreate_date();
		int index = -1;
		// Finds the first existing bean strictly older than the cutoff, and every bean before it
		// is dropped. Example: beans dates [50,40,30] and cutoff 35 give index 2, so 50 and 40 are
		// removed and 30 stays.
		for (int i=0; i<beans.size(); i++) {
			if (beans.get(i).getCreate_date() < tmpCreateTime) {
				index = i;
				break;
			}
		}
		// If no bean is older (index -1), or the very first one already is (index 0), the whole
		// list is cleared.
		if (index > 0) {
			for (int i=0; i<index; i++) {
				beans.remove(0);
			}
		}else {
			beans.clear();
		}
		
 		// Like clearAndAdd1, this leaves the ListView refresh to the caller.
 		beans.addAll(items);
		Collections.sort(beans);
	}
	
	public void addListData(List<MomentBean> items) {
		beans.addAll(items);
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	/**
	 * Same as addListData, but without notifyDataSetChanged.
	 */
	public void addListData1(List<MomentBean> items) {
		beans.addAll(items);
		Collections.sort(beans);
	}
	
	/**
	 * Inserts at the top without sorting, so the new bean stays first until the next sort.
	 */
	public void addData(MomentBean bean) {
		beans.add(0,bean);
		notifyDataSetChanged();
	}
	
	public void remove(int position) {
		beans.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Patches the visible row at position after a care, comment or delete result, adding count to
	 * the current counter. The row must be on screen: getChildAt returns null outside the visible
	 * range, and v.getTag() would then throw.
	 */
	public void updateItem(int position,int type,int count) {
		MomentBean obj = beans.get(position);
		int first = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(position - first);
		AnimationDrawable scanningDrawable = null;
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (type == ToolUtil.CARE) {
			// Example: cares_count 4 and count 1 set the bean to 5, mark it cared, and show "(5)"
			// in the row.
			int praiseResult = obj.getCares_count() + count;
			obj.setCares_count(praiseResult);
			obj.setCared(true);
			// The animation is stopped only if this bean started one and the background is still
			// the AnimationDrawable; the icon then switches to praise2 either way.
			if (obj.isRunPraise() && viewHolder.praise.getBackground() instanceof AnimationDrawable) {
					scanningDrawable = (AnimationDrawable) viewHolder.praise.getBackground();
					scanningDrawable.stop();
			}
			obj.setRunPraise(false);
			viewHolder.praise.setBackgroundResource(R.drawable.praise2);
			viewHolder.praiseCount.setText("(" + praiseResult + ")");
		}else if (type == ToolUtil.COMMENT) {
			int commentResult = obj.getComments_count() + count;
			obj.setComments_count(commentResult);
			viewHolder.messageCount.setText("(" + commentResult + ")");
		}else if (type == ToolUtil.DELETE) {
			// obj still refers to the removed bean, so the author check below still works after
			// removal.
			beans.remove(position);
			notifyDataSetChanged();
			// The local database copy is deleted only when the signed-in user id passes
			// ToolUtil.checkString and equals the moment author's id.
			if (ToolUtil.checkString(GlobalUserInfo.getInstance().getUserInfo().getUser_id())
					&& obj.getUser().getUser_id().equals(GlobalUserInfo.getInstance().getUserInfo().getUser_id())) {
				LeyuDB.getInstance().deleteMoment(obj.getMoment_id());
			}
		}
	}
	
	/**
	 * Undoes the praise start from ViewClick after a failed request. It stops the animation,
	 * clears runPraise so the next tap is accepted, and restores the praise1 icon. It has the same
	 * visible-row precondition as updateItem.
	 */
	public void updateFailItemPraise(int position) {
		MomentBean obj = beans.get(position);
		int first = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(position - first);
		AnimationDrawable scanningDrawable = null;
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (obj.isRunPraise() && viewHolder.praise.getBackground() instanceof AnimationDrawable) {
				scanningDrawable = (AnimationDrawable) viewHolder.praise.getBackground();
				scanningDrawable.stop();
		}
		obj.setRunPraise(false);
		viewHolder.praise.setBackgroundResource(R.drawable.praise1);
	}
	
	/**
	 * Switches a visible row to its uploading look. It changes no bean, so the next getView
	 * rebinds the row from the bean's upload state.
	 */
	public void updateItemState(int position) {
		int first = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(position - first);
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		viewHolder.deleteView.setVisibility(View.GONE);
		viewHolder.reUpLoadImageView.setVisibility(View.GONE);
		viewHolder.upLoadImageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById; the update
	 * methods and ViewClick read it back through getTag.
	 */
	static class ViewHolder {
		private ImageView head;	
		private TextView name;	
		private TextView title;	
		private TextView babyAge;	
		private TextView publishTime;
		private TextView content;
		private GridViewNoScroll gv;
		private TextView messageCount;	
		private TextView praiseCount;	
		private ImageView praise; 
		private ImageView message; 
		private ProgressBar upLoadImageView;
		private ImageView reUpLoadImageView;
		private ImageView deleteView;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public MomentBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes on inserts, removals and sorting.
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MomentBean bean = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_circle_article_item,parent,false);
			vh = new ViewHolder();
			vh.head = (ImageView)convertView.findViewById(R.id.id_article_item_head);
			vh.name = (TextView)convertView.findViewById(R.id.id_article_item_name);
			vh.title = (TextView)convertView.findViewById(R.id.id_article_item_title);
			vh.content = (TextView)convertView.findViewById(R.id.id_article_item_content);
			vh.gv = (GridViewNoScroll)convertView.findViewById(R.id.id_article_item_gv);
			vh.babyAge = (TextView)convertView.findViewById(R.id.id_article_item_babyAge);
			vh.publishTime = (TextView)convertView.findViewById(R.id.id_article_item_publishTime);
			vh.messageCount = (TextView)convertView.findViewById(R.id.id_article_item_message_count);
			vh.praiseCount = (TextView)convertView.findViewById(R.id.id_article_item_Praise_count);
			vh.praise = (ImageView)convertView.findViewById(R.id.id_article_item_Praise_image);
			vh.message = (ImageView)convertView.findViewById(R.id.id_article_item_message_image);
			vh.upLoadImageView = (ProgressBar)convertView.findViewById(R.id.id_article_uploading);
			vh.reUpLoadImageView = (ImageView)convertView.findViewById(R.id.id_article_reUploading);
			vh.deleteView = (ImageView)convertView.findViewById(R.id.id_article_delete);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Listeners are rebuilt on every bind; otherwise a recycled row would report the position
		// and bean it was first bound to.
		convertView.setOnClickListener(new ViewClick(position,bean));
		vh.head.setOnClickListener(new ViewClick(position,bean));
		vh.message.setOnClickListener(new ViewClick(position,bean));
		vh.praise.setOnClickListener(new ViewClick(position,bean));
		vh.reUpLoadImageView.setOnClickListener(new ViewClick(position,bean));
		vh.deleteView.setOnClickListener(new ViewClick(position,bean));
		
		// A positive inSuccessNum shows the upload controls: a progress bar while isUploadingState
		// is true, and retry and delete buttons otherwise. At zero or below, all three are hidden.
		if (bean.getInSuccessNum() > 0) {
			if (bean.isUploadingState()) {
				vh.upLoadImageView.setVisibility(View.VISIBLE);
				vh.reUpLoadImageView.setVisibility(View.GONE);
				vh.deleteView.setVisibility(View.GONE);
			}else {
				vh.upLoadImageView.setVisibility(View.GONE);
				vh.reUpLoadImageView.setVisibility(View.VISIBLE);
				vh.deleteView.setVisibility(View.VISIBLE);
				vh.reUpLoadImageView.setImageResource(R.drawable.re_uploading);
				vh.deleteView.setImageResource(R.drawable.re_delete);
			}
		}else {
			vh.upLoadImageView.setVisibility(View.GONE);
			vh.reUpLoadImageView.setVisibility(View.GONE);
			vh.deleteView.setVisibility(View.GONE);
		}
		AnimationDrawable scanningDrawable = null;
		// runPraise decides the praise icon. When it is false, any animation left over from a
		// recycled row is stopped and the static icon follows isCared. When it is true, the
		// existing animation is reused or praise_animation is installed, and the animation is
		// started.
		if (!bean.isRunPraise()) {
			if (vh.praise.getBackground() instanceof AnimationDrawable) {
				scanningDrawable = (AnimationDrawable) vh.praise.getBackground();
				scanningDrawable.stop();
			}
			if (bean.isCared()) {
				vh.praise.setBackgroundResource(R.drawable.praise2);
			}else {
				vh.praise.setBackgroundResource(R.drawable.praise1);
			}
		}else {
			if (vh.praise.getBackground() instanceof AnimationDrawable) {
				scanningDrawable = (AnimationDrawable) vh.praise.getBackground();
			}else {
				scanningDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.praise_animation);
				vh.praise.setBackground(scanningDrawable);
			}
			scanningDrawable.start();
		}
		
		
		// When inSuccessNum is positive, the name and baby age come from the signed-in user in
		// GlobalUserInfo instead of the bean's user.
		if (bean.getInSuccessNum() <= 0) {
			if (bean.getUser() != null) {
				vh.name.setText(bean.getUser().getNickname());
			}
		}
		else {
			vh.name.setText(GlobalUserInfo.getInstance().getUserInfo().getNickname());
		}
		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getText());
		if (bean.getInSuccessNum() <= 0) {
			// Reads the first baby's birth, so the bean's user needs at least one baby.
			vh.babyAge.setText(ToolUtil.calculateAge(bean.getUser().getBabies()[0].getBirth()));
		}else {
			vh.babyAge.setText(ToolUtil.calculateAge(GlobalUserInfo.getInstance().getBabiesInfo().get(0).getBirth()));
		}
		vh.publishTime.setText(ToolUtil.getMomentTime(bean.getCreate_date()));
		vh.messageCount.setText("("+bean.getComments_count()+")");
		vh.praiseCount.setText("("+bean.getCares_count()+")");
		if (bean.getPhotoPic() != null && bean.getPhotoPic().size() > 0) {
			vh.gv.setVisibility(View.VISIBLE);
			List<ListImage_object> lists = bean.getPhotoPic();
			// These are static ToolUtil fields, so every other reader of them sees these values;
			// they are set before updateGridViewLayoutParams runs.
			ToolUtil.marginLeft = 85;
			ToolUtil.marginRight = 30;
			vh.gv.setAdapter(new GridImageAdapter(mContext,lists));
			ToolUtil.updateGridViewLayoutParams(mContext, vh.gv);
			// The count and the blank-click listener are set only for five or more photos: 4
			// photos skip this, and 5 photos set num to 5.
			if (lists.size() > 3 && lists.size() != 4) {
				vh.gv.setNum(lists.size());
				vh.gv.setBlankListener(new GridViewNoScroll.BlankListener() {
					
					@Override
					public void handleBlankClick() {
						if (mListener != null) {
							mListener.blankCallback(position,bean);
						}
					}
				});
			}
			vh.gv.setImageDiag(imageDialog);
		}else {
			vh.gv.setVisibility(View.GONE);
		}
		// The default head is set first so a recycled row does not show the previous user's
		// avatar; the small icon is preferred over the full icon when both pass checkString.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.addbaby_default_head);
		vh.head.setImageBitmap(bmp);
		UserBean uBean = bean.getUser();
		if (ToolUtil.checkString(uBean.getIcon_small())) {
			LoadLocalImageUtil.getInstance().displayImage(1, uBean.getIcon_small(), vh.head,1);
		}else if (ToolUtil.checkString(uBean.getIcon())) {
			LoadLocalImageUtil.getInstance().displayImage(1, uBean.getIcon(), vh.head,1);
		}
		// The holder is stored on the praise views so ViewClick can reach the row's praise image
		// from the clicked view.
		vh.praise.setTag(vh);
		vh.praiseCount.setTag(vh);
		return convertView;
	}
	
	/**
	 * Click handler for one row, bound to the position and bean current when getView ran. It
	 * dispatches on the clicked view's id, and a tap on the row itself falls to default.
	 */
	class ViewClick implements View.OnClickListener {

		private MomentBean aBean;
		private int position;
		public ViewClick(int postion,MomentBean bean) {
			this.position = postion;
			this.aBean = bean;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_article_item_head:
				if (mListener != null) {
					mListener.headCallback(position,aBean);
				}
				break;
			case R.id.id_article_item_message_image:
			case R.id.id_article_item_message_count:
				if (mListener != null) {
					mListener.commentCallback(position,aBean);
				}
				break;
			case R.id.id_article_item_Praise_image:
			case R.id.id_article_item_Praise_count:
				// Taps are ignored while a praise is in flight. An uncared bean starts the
				// animation and sets runPraise before the callback; an already cared bean only
				// triggers praiseCallback.
				if (!aBean.isRunPraise()) {
					if (!aBean.isCared()) {
						AnimationDrawable scanningDrawable = null;
						if (v.getTag() != null) {
							ViewHolder item = (ViewHolder) v.getTag();
							scanningDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.praise_animation);
							item.praise.setBackground(scanningDrawable);
							scanningDrawable.start();
						}
						aBean.setRunPraise(true);
					}
					if (mListener != null) {
						mListener.praiseCallback(position,aBean);
					}
				}
				break;
			case R.id.id_article_reUploading:
				if (mListener != null) {
					mListener.onReUploadCallback(position,aBean);
				}
				break;
			case R.id.id_article_delete:
				if (mListener != null) {
					mListener.onDeleteCallback(position, aBean);
				}
				break;

			default:
				if (mListener != null) {
					mListener.itemCallback(position,aBean);
				}
				break;
			}
		}
	}
	
	public void setLeyuListener(LeyuCircleItemListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * The single listener for all callbacks; every click path checks it for null, so without one,
	 * taps do nothing.
	 */
	private LeyuCircleItemListener mListener;
	public interface LeyuCircleItemListener {
		void headCallback(int position,MomentBean bean);
		void commentCallback(int position,MomentBean bean);
		void praiseCallback(int position,MomentBean bean);
		void itemCallback(int position,MomentBean bean);
		void blankCallback(int position,MomentBean bean);
		void onReUploadCallback(int position,MomentBean bean);
		void onDeleteCallback(int position,MomentBean bean);
	}
}
