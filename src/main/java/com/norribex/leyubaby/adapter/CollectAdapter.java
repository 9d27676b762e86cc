/*
 * Shows a list of MomentBean records inside a RefreshListview, picking one of six row layouts from
 * each record's type (0 to 5) and filling shared header fields plus fields for that type. Rows are
 * inflated once and reused through view holders kept in each row's tag; every holder extends
 * TextViewHolder, so loadCommonData fills the shared part for all types. Clicks go through
 * ViewClick to an OnBabyDataAdapterCallback set by the caller, which later reports results back
 * through updateItem or updateFailItemPraise; those edit both the record and the on-screen row in
 * place. A praise click marks the record as running a praise, so its icon keeps animating across
 * rebinds until one of those two calls clears the flag. Privacy and delete results also remove the
 * record from the list and write the change to LeyuDB.
 */
package com.norribex.leyubaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.RefreshListview;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, not copied, so remove, removeAll and the privacy and
	 * delete branches of updateItem change the caller's list as well.
	 */
	private List<MomentBean> mObjects;
	private Context mContext;
	/**
	 * Used only to find the on-screen row view for an adapter position when a result is reported
	 * back.
	 */
	private RefreshListview lv;
	/**
	 * Null until setOnBabyDataAdapterCallback is called; every dispatch checks for null, so clicks
	 * do nothing without a callback.
	 */
	private OnBabyDataAdapterCallback mListener;

	/**
	 * Side length in pixels of the square photo in type 5 rows, where -1 means not yet computed.
	 * It is set on the first type 5 bind to the screen width minus ToolUtil.dpTopx(mContext, 125);
	 * for example, 1080 minus 375 gives 705.
	 */
	private int w = -1;
	private LoadLocalImageUtil loadimage = null;
	private DataView_showImage imageDialog = null;

	public CollectAdapter(Context context, List<MomentBean> list,
			RefreshListview lv) {
		this.mContext = context;
		this.lv = lv;
		
		this.mObjects = list;
		this.loadimage = LoadLocalImageUtil.getInstance();
		// The post-increment passes the current value of the static ToolUtil.photoFlag and then
		// bumps it, so each new adapter passes a different value.
		this.imageDialog = DataView_showImage.getInstance(ToolUtil.photoFlag++,
				context);

	}

	
	/**
	 * The row for position must be on screen, because its view is found by offset from the first
	 * visible position and its tag is read before type is checked. For CARE and COMMENT, num is
	 * added to the stored count and the row's text is changed directly without a rebind. For
	 * example, 7 cares with num -1 gives 6, and cared becomes false because num is not above 0.
	 */
	public void updateItem(int position, int type, int num) {
		MomentBean obj = mObjects.get(position);

		int first = lv.getFirstVisiblePosition();
		lv.getLastVisiblePosition();

		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible one; for example, position 12 with first 10 gives child 2.
		View v = lv.getChildAt(position - first);
		// The cast to TextViewHolder works for all six row types because every holder class
		// extends it.
		TextViewHolder viewHolder = (TextViewHolder) v.getTag();

		// This clears the running-praise state and draws the icon for the new cared state, which
		// allows the next praise click to be handled.
		if (type == ToolUtil.CARE) {
			int praiseResult = obj.getCares_count() + num;
			obj.setCares_count(praiseResult);// 修改赞数
			obj.setCared(num > 0);

			if (obj.isRunPraise()) {
				if (viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image
							.getBackground();
					scanningDrawable.stop();
				}
			}

			obj.setRunPraise(false);
			// Sets the foreground image, which covers the background. On the next bind,
			// loadCommonData clears this image and repaints the background from isCared.
			viewHolder.dataView_Praise_image
					.setImageResource(num > 0 ? R.drawable.praise2 : R.drawable.praise1);
			viewHolder.dataView_Praise.setText("(" + praiseResult + ")");
		} else if (type == ToolUtil.COMMENT) {
			int commentResult = obj.getComments_count() + num;
			obj.setComments_count(commentResult);// 修改评论数
			viewHolder.dataView_message.setText("(" + commentResult + ")");
		} else if (type == ToolUtil.PRIVACY) {
			// The record is removed and the list redrawn first. obj still refers to the record, so
			// it can then be marked private and saved.
			mObjects.remove(position);
			notifyDataSetChanged();
			obj.setPrivacy(1);// 私有
			LeyuDB.getInstance().updateMoment(obj);
		} else if (type == ToolUtil.DELETE) {
			// The row disappears from the list, and the stored moment is deleted by its id.
			mObjects.remove(position);
			notifyDataSetChanged();
			LeyuDB.getInstance().deleteMoment(obj.getMoment_id());// 删除数据
		}
		
	}
	
	
	
	/**
	 * 点赞失败更新
	 * 
	 * @param position
	 */
	public void updateFailItemPraise(int position) {
		// The same on-screen precondition as updateItem applies. The count and cared flag are left
		// as they were; only the running flag is cleared and the icon goes back to praise1.
		MomentBean obj = mObjects.get(position);

		int first = lv.getFirstVisiblePosition();
		View v = lv.getChildAt(position - first);
		TextViewHolder viewHolder = (TextViewHolder) v.getTag();

		if (obj.isRunPraise()) {
			if (viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image
						.getBackground();
				scanningDrawable.stop();
			}
		}

		obj.setRunPraise(false);
		viewHolder.dataView_Praise_image.setImageResource(R.drawable.praise1);

	}

	
	public void remove(int index) {
		// Later items shift down by one index, and the notify call redraws the rows.
		mObjects.remove(index);
		notifyDataSetChanged();
	}

	public void removeAll() {
		// This also empties the caller's list, since it is the same object.
		mObjects.clear();
		notifyDataSetChanged();
	}
	
	
	/**
	 * 取得多类型数量，这里类型指的是每一行数据的布局类型
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the cases 0 to 5 in getView. ListView requires every value from
		// getItemViewType to fall in 0 to 5, so MomentBean.getType must stay in that range.
		return 6;
	}

	/**
	 * 返回当前Item的布局类型
	 */
	@Override
	public int getItemViewType(int position) {
		MomentBean obj = getItem(position);
		// A null record in the list is reported as type 0.
		if (obj != null) {
			return obj.getType();
		}
		return 0;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public MomentBean getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MomentBean curObj = getItem(position);

		// Decides the layout, the holder class and the binding below; it must agree with
		// getItemViewType so a recycled view has the matching holder.
		int type = curObj.getType();

		TextViewHolder tVh = null;
		PhotoViewHolder pVh = null;
		VaccineViewHolder vVh = null;
		HeightViewHolder hVh = null;
		PhotoWallViewHolder wVh = null;
		SickViewHolder sVh = null;

		// With no recycled view, the layout for this type is inflated, the shared views are found
		// by initView, then the extra views for the type are found, and the holder is stored as
		// the tag.
		if (convertView == null) {
			switch (type) {
			case 0:
				// 动态
				tVh = new TextViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_moment_layout, parent, false);
				initView(tVh, convertView);
				convertView.setTag(tVh);
				break;
			case 1:
				// 宝宝相册
				wVh = new PhotoWallViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.photowall_moment_layout, parent, false);
				initView(wVh, convertView);

				wVh.gridView = (GridViewNoScroll) convertView
						.findViewById(R.id.dataView_gridViewImage);
				wVh.gridView.setSelector(new ColorDrawable(0));
				convertView.setTag(wVh);
				break;
			case 2:
				// 身高体重
				hVh = new HeightViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.height_moment_layout, parent, false);
				initView(hVh, convertView);

				hVh.height_value1 = (TextView) convertView
						.findViewById(R.id.id_height_value1);
				hVh.height_value2 = (TextView) convertView
						.findViewById(R.id.id_height_value2);
				hVh.height_value3 = (TextView) convertView
						.findViewById(R.id.id_height_value3);
				hVh.height_value4 = (TextView) convertView
						.findViewById(R.id.id_height_value4);
				hVh.height_value5 = (TextView) convertView
						.findViewById(R.id.id_height_value5);

				convertView.setTag(hVh);
				break;
			case 3:
				// 疫苗
				vVh = new VaccineViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vaccine_moment_layout, parent, false);
				initView(vVh, convertView);

				vVh.vaccine_value1 = (TextView) convertView
						.findViewById(R.id.id_vaccine_value1);
				vVh.vaccine_value2 = (TextView) convertView
						.findViewById(R.id.id_vaccine_value2);

				convertView.setTag(vVh);
				break;
			case 4:
				// 宝宝照片
				pVh = new PhotoViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.photo_moment_layout, parent, false);
				initView(pVh, convertView);

				pVh.pic = (ImageView) convertView
						.findViewById(R.id.dataView_temp_photo);

				convertView.setTag(pVh);
				break;

			case 5:
				// 就医信息
				sVh = new SickViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sick_moment_layout, parent, false);
				initView(sVh, convertView);

				sVh.pic = (ImageView) convertView
						.findViewById(R.id.dataView__sick_photo);

				sVh.sickTableLayout = (LinearLayout) convertView
						.findViewById(R.id.id_datalist_sick);
				sVh.sick_value1 = (TextView) convertView
						.findViewById(R.id.id_sick_value1);
				sVh.sick_value2 = (TextView) convertView
						.findViewById(R.id.id_sick_value2);
				sVh.sick_value3 = (TextView) convertView
						.findViewById(R.id.id_sick_value3);
				sVh.sick_value4 = (TextView) convertView
						.findViewById(R.id.id_sick_value4);
				sVh.sick_value5 = (TextView) convertView
						.findViewById(R.id.id_sick_value5);
				sVh.sick_value6_1 = (TextView) convertView
						.findViewById(R.id.id_sick_value6_1);
				sVh.sick_value6_2 = (TextView) convertView
						.findViewById(R.id.id_sick_value6_2);
				sVh.sick_value7 = (TextView) convertView
						.findViewById(R.id.id_sick_value7);
				convertView.setTag(sVh);
				break;
			}

		} else {
			// A recycled view comes only from rows of the same view type, so its tag can be cast
			// to this type's holder.
			switch (type) {
			case 0:
				tVh = (TextViewHolder) convertView.getTag();
				break;
			case 1:
				wVh = (PhotoWallViewHolder) convertView.getTag();
				break;
			case 2:
				hVh = (HeightViewHolder) convertView.getTag();
				break;
			case 3:
				vVh = (VaccineViewHolder) convertView.getTag();
				break;
			case 4:
				pVh = (PhotoViewHolder) convertView.getTag();
				break;
			case 5:
				sVh = (SickViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case 0:
			loadCommonData(tVh, curObj, position, convertView);
			break;
		case 1:
			// The grid may have been hidden while the recycled row showed a record without photos,
			// so it is made visible again before binding.
			wVh.gridView.setVisibility(View.VISIBLE);
			loadCommonData(wVh, curObj, position, convertView);
			if (curObj.getPhotoPic() != null && curObj.getPhotoPic().size() > 0) {
				wVh.gridView.setImageDiag(imageDialog);
				ToolUtil.marginLeft = 95;
				ToolUtil.marginRight = 30;
				int size = curObj.getPhotoPic().size();

				// A new GridImageAdapter is built on every bind, using the record's photo list.
				wVh.gridView.setAdapter(new GridImageAdapter(mContext, curObj
						.getPhotoPic()));
				ToolUtil.updateGridViewLayoutParams(mContext, wVh.gridView);

				// The blank-click listener is set only for 5 or more photos. Sizes of 4 or fewer
				// are left without one.
				wVh.gridView.setBlankListener(null);
				// The listener is reset to null just before this, so a recycled grid doesn't keep
				// one from an earlier row. For example, 4 photos get no listener, while 7 photos
				// set num to 7 and attach one that reports this record and position.
				if (size > 3) {
					if (size != 4) {
						wVh.gridView.setNum(size);
						wVh.gridView
								.setBlankListener(new GridViewNoScroll.BlankListener() {

									@Override
									public void handleBlankClick() {
										if (mListener != null) {
											mListener.onItemBlankCallback(
													curObj, position);
										}
									}
								});
					}
				}

			} else
				wVh.gridView.setVisibility(View.GONE);

			break;
		case 2:
			loadCommonData(hVh, curObj, position, convertView);
			hVh.height_value1.setText(curObj.getHeight());
			hVh.height_value2.setText(curObj.getWeight());
			hVh.height_value3.setText(curObj.getBmi());
			hVh.height_value4.setText(curObj.getHeight_rank());
			hVh.height_value5.setText(curObj.getWeight_rank());
			break;
		case 3:
			loadCommonData(vVh, curObj, position, convertView);
			vVh.vaccine_value1.setText(curObj.getVaccine());
			vVh.vaccine_value2.setText(curObj.getAdverse_reaction());
			break;
		case 4:
			loadCommonData(pVh, curObj, position, convertView);
			// The placeholder is set first, so a recycled image view doesn't keep the previous
			// row's picture when this record has no photo. Only the first photo's big image is
			// loaded.
			pVh.pic.setImageResource(R.drawable.empty_photo);
			if (curObj.getPhotoPic() != null && curObj.getPhotoPic().size() > 0) {
				// 加载图片
				loadimage
						.displayImage(((ListImage_object) curObj.getPhotoPic().get(0))
								.getBigImageType(), ((ListImage_object) curObj.getPhotoPic().get(0))
								.getBigimagePath(), pVh.pic, 2);
			}
			break;

		case 5:
			// Restores visibility, because a recycled row may have hidden the photo for a record
			// without pictures.
			sVh.pic.setVisibility(View.VISIBLE);
			loadCommonData(sVh, curObj, position, convertView);
			if (w < 0)
				w = ToolUtil.SCREENWIDTH - ToolUtil.dpTopx(mContext, 125);
			if (curObj.getPhotoPic() != null && curObj.getPhotoPic().size() > 0) {
				// 设置 图片 宽度 高度

				android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) sVh.pic
						.getLayoutParams();
				// Width and height are both w, which makes the photo a square sized from the
				// screen width.
				lp.width = w;
				lp.height = w;
				sVh.pic.setLayoutParams(lp);
				sVh.pic.setImageResource(R.drawable.empty_photo);
				// 加载图片
				loadimage.displayImage(((ListImage_object) curObj.getPhotoPic().get(0))
						.getBigImageType(), ((ListImage_object) curObj.getPhotoPic().get(0))
						.getBigimagePath(), sVh.pic, 2);

				// 点击图片
				sVh.pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (imageDialog != null) {
							// Opens the viewer on the record's full photo list, starting at index
							// 0.
							imageDialog.Show(curObj.getPhotoPic(), 0);
						}
					}
				});
			} else {
				sVh.pic.setVisibility(View.GONE);
			}

			// A null or empty value is written as an empty string, so a recycled row doesn't keep
			// the previous record's text.
			if (curObj.getIllness() != null && !curObj.getIllness().isEmpty()) {
				sVh.sick_value1.setText(curObj.getIllness());// 病症
			} else {
				sVh.sick_value1.setText("");
			}

			sVh.sick_value2.setText(curObj.getSymptom());// 症状

			if (curObj.getMedication() != null
					&& !curObj.getMedication().isEmpty()) {
				sVh.sick_value3.setText(curObj.getMedication());// 药
			} else {
				sVh.sick_value3.setText("");
			}
			// A stored 0 shows "无"; any other value shows "有". The infusion line below works the
			// same way.
			sVh.sick_value4.setText(curObj.getMuscle_needle() == 0 ? "无" : "有");
			sVh.sick_value5.setText(curObj.getInfusion() == 0 ? "无" : "有");
			Log.e("startTimeStamp", "开始时间：" + curObj.getStart_timestamp());
			Log.e("endTimeStamp", "结束时间：" + curObj.getEnd_timestamp());
			sVh.sick_value6_1.setText(ToolUtil.getSickTime(curObj
					.getStart_timestamp()));
			sVh.sick_value6_2.setText(ToolUtil.getSickTime(curObj
					.getEnd_timestamp()));

			if (curObj.getHospital() != null
					&& !curObj.getHospital().isEmpty()) {
				sVh.sick_value7.setText(curObj.getHospital());
			} else {
				sVh.sick_value7.setText("");
			}

			break;
		}

		return convertView;
	}

	/**
	 * 加载公用数据
	 * 
	 * @param viewholder
	 * @param dataobj
	 * @param position
	 * @param convertView
	 */
	@SuppressLint("NewApi")
	private void loadCommonData(final TextViewHolder viewholder,
			final MomentBean dataobj, final int position, View convertView) {
		// Called for every row type after the holder is ready. It fills the header, counts and
		// text, sets the praise icon from the record's cared and running-praise flags, and
		// replaces all click listeners with ones tied to this record and position.
		UserBean uBean = dataobj.getUser();

		// 动态标题
		viewholder.dataView_title.setText(dataobj.getTitle());

		// 头像
		if (ToolUtil.checkString(uBean.getIcon_small())) {
			loadimage.displayImage(1, uBean.getIcon_small(),
					viewholder.dataView_head, 1);
		} else if (ToolUtil.checkString(uBean.getIcon())) {
			loadimage.displayImage(1, uBean.getIcon(),
					viewholder.dataView_head, 1);
		} else {
			viewholder.dataView_head
					.setImageResource(R.drawable.addbaby_default_head);
		}

		viewholder.dataView_badyinfo.setText(dataobj.getBabyInfo());// 宝宝信息

		viewholder.dataView_time.setText(ToolUtil.getMomentTime(dataobj
				.getCreate_date()));// 时间

		viewholder.dataView_message.setText("("
				+ dataobj.getComments_count()
				+ ")");// 评论数

		viewholder.dataView_Praise.setText("(" + dataobj.getCares_count() + ")");// 赞数

		// Clears any image drawn by updateItem so the background drawn below is what shows.
		viewholder.dataView_Praise_image.setImageDrawable(null);

		// When no praise is running, any leftover animation from a recycled row is stopped and a
		// still background is set from isCared. When a praise is running, the existing animated
		// background is reused, or praise_animation is loaded, and it is started, so a row
		// scrolled back into view keeps animating.
		if (!dataobj.isRunPraise()) {
			if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
						.getBackground();
				scanningDrawable.stop();
			}

			if (dataobj.isCared()) {
				viewholder.dataView_Praise_image
						.setBackgroundResource(R.drawable.praise2);
			} else {
				viewholder.dataView_Praise_image
						.setBackgroundResource(R.drawable.praise1);
			}
		} else {
			AnimationDrawable scanningDrawable;
			if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
				scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
						.getBackground();
			} else {
				scanningDrawable = (AnimationDrawable) mContext.getResources()
						.getDrawable(R.drawable.praise_animation);
				viewholder.dataView_Praise_image.setBackground(scanningDrawable);
			}

			scanningDrawable.start();
		}

		// Content is shown only when ToolUtil.checkString accepts the text; otherwise the view is
		// hidden.
		if (ToolUtil.checkString(dataobj.getText())) {
			viewholder.dataView_content.setVisibility(View.VISIBLE);
			// 内容
			viewholder.dataView_content.setText(dataobj.getText());
		} else {
			// 内容
			viewholder.dataView_content.setVisibility(View.GONE);
		}

		// Each bind installs new listeners with this row's current position and record, replacing
		// those from the recycled row's previous binding.
		convertView.setOnClickListener(new ViewClick(position, dataobj));// 整体

		viewholder.dataView_head.setOnClickListener(new ViewClick(position,
				dataobj));// 头像

		viewholder.dataView_Praise.setOnClickListener(new ViewClick(position,
				dataobj));// 赞数

		viewholder.dataView_Praise_image.setOnClickListener(new ViewClick(
				position, dataobj));// 赞图

		viewholder.dataView_message.setOnClickListener(new ViewClick(position,
				dataobj));// 评论数

		viewholder.dataView_Message_image.setOnClickListener(new ViewClick(
				position, dataobj));// 评论图

		viewholder.dataView_content.setOnClickListener(new ViewClick(position,
				dataobj));// 内容

		// The holder is stored on both praise views, so ViewClick can reach the praise image
		// whether the count or the icon was tapped.
		viewholder.dataView_Praise_image.setTag(viewholder);
		viewholder.dataView_Praise.setTag(viewholder);

	}

	/**
	 * Each listener carries the record and position it was bound with, and onClick sends the event
	 * to the callback method chosen by the clicked view's id.
	 */
	class ViewClick implements View.OnClickListener {
		private int position;
		private MomentBean obj;

		public ViewClick(int postion, MomentBean obj) {
			this.position = postion;
			this.obj = obj;
		}
		public ViewClick(int position) {
			this.position = position;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dataView_head:// 头像

				if (mListener != null) {
					mListener.onHeadCallback(obj, position);
				}
				break;

			case R.id.dataView_content:// 宝宝文本动态内容

				if (mListener != null) {
					mListener.onContentCallback(obj, position);
				}
				break;

			case R.id.dataView_message:// 评论数
			case R.id.dataView_message_image:// 评论图
				if (mListener != null) {
					mListener.onMessageCallback(obj, position);
				}
				break;

			case R.id.dataView_Praise_image:// 赞
			case R.id.dataView_Praise:
				// While a praise is running, further praise clicks are ignored until updateItem or
				// updateFailItemPraise clears the flag. An uncared record starts the animation and
				// sets the flag before the callback. An already cared record goes straight to the
				// callback, with no animation and no flag.
				if (!obj.isRunPraise()) {
					if (!obj.isCared()) {// 没赞过

						// The tag is the holder set at the end of loadCommonData; the null check
						// skips the animation when no holder is attached.
						if (v.getTag() != null) {
							TextViewHolder holder = (TextViewHolder) v.getTag();
							AnimationDrawable scanningDrawable = (AnimationDrawable) mContext
									.getResources().getDrawable(
											R.drawable.praise_animation);
							holder.dataView_Praise_image
									.setBackground(scanningDrawable);
							scanningDrawable.start();
						}
						obj.setRunPraise(true);
					}

					if (mListener != null) {
						mListener.onPraiseCallback(obj, position);
					}
				}
				break;

			// Any other id, such as the whole row view itself, is reported as an item click.
			default:
				// 整体Item
				if (mListener != null) {
					mListener.onItemCallback(obj, position);
				}
				break;

			}
		}

	}
	
	
	/**
	 * Finds the shared header views. loadCommonData uses every one of them, so each of the six row
	 * layouts needs these ids.
	 */
	private void initView(TextViewHolder viewholder, View convertView) {
		viewholder.dataView_head = (ImageView) convertView
				.findViewById(R.id.dataView_head);
		viewholder.dataView_title = (TextView) convertView
				.findViewById(R.id.dataView_title);
		viewholder.dataView_badyinfo = (TextView) convertView
				.findViewById(R.id.dataView_badyinfo);

		viewholder.dataView_time = (TextView) convertView
				.findViewById(R.id.dataView_time);

		viewholder.dataView_message = (TextView) convertView
				.findViewById(R.id.dataView_message);
		viewholder.dataView_Message_image = (ImageView) convertView
				.findViewById(R.id.dataView_message_image);

		viewholder.dataView_Praise = (TextView) convertView
				.findViewById(R.id.dataView_Praise);
		viewholder.dataView_Praise_image = (ImageView) convertView
				.findViewById(R.id.dataView_Praise_image);

		viewholder.dataView_content = (TextView) convertView
				.findViewById(R.id.dataView_content);
	}

	/**
	 * Each method receives the record and the adapter position captured when its row was last
	 * bound.
	 */
	public interface OnBabyDataAdapterCallback {
		void onHeadCallback(MomentBean obj, int position);

		void onContentCallback(MomentBean obj, int position);

		void onPraiseCallback(MomentBean obj, int position);

		void onMessageCallback(MomentBean obj, int position);

		void onItemCallback(MomentBean obj, int position);

		void onItemBlankCallback(MomentBean obj, int position);

	}

	/**
	 * Can be called at any time after construction; passing null turns off every callback.
	 */
	public void setOnBabyDataAdapterCallback(OnBabyDataAdapterCallback callback) {
		this.mListener = callback;
	}

	// ViewHolder

	static class TextViewHolder {
		/**
		 * Shared header views found by initView. Each type-specific holder adds its own views on
		 * top of these.
		 */
		ImageView dataView_head;
		TextView dataView_title;
		TextView dataView_badyinfo;

		TextView dataView_time;
		TextView dataView_message;
		TextView dataView_Praise;
		ImageView dataView_Message_image;
		ImageView dataView_Praise_image;
		TextView dataView_content;
	}

	static class PhotoViewHolder extends TextViewHolder {
		ImageView pic;
	}

	static class VaccineViewHolder extends TextViewHolder {
		TextView vaccine_value1;
		TextView vaccine_value2;
	}

	static class PhotoWallViewHolder extends TextViewHolder {
		/**
		 * Shows the record's photos through GridImageAdapter and is hidden when the record has no
		 * photos.
		 */
		GridViewNoScroll gridView;
	}

	static class HeightViewHolder extends TextViewHolder {
		TextView height_value1;
		TextView height_value2;
		TextView height_value3;
		TextView height_value4;
		TextView height_value5;
	}

	static class SickViewHolder extends TextViewHolder {
		/**
		 * Square photo sized from w; hidden when the record has no photos.
		 */
		ImageView pic;

		LinearLayout sickTableLayout;

		TextView sick_value1;
		TextView sick_value2;
		TextView sick_value3;
		TextView sick_value4;
		TextView sick_value5;

		TextView sick_value6_1;
		TextView sick_value6_2;
		TextView sick_value7;
	}

}
