/*
 * Feeds a PinnedHeaderListView with moment rows grouped under day headers. mBeans holds two kinds
 * of row: header beans with headType 1, which this adapter creates, and content beans with
 * headType 0. The sections map counts content rows per headTime, so the add and delete methods
 * know when a header row must be inserted or removed. getView binds each row by its type, and
 * per-row ViewClick listeners pass taps to the optional OnDataAdapterCallback. updateItem and
 * updateFailItemPraise change one bean and, if its row is on screen, patch its views in place
 * without a full rebind.
 */
package com.norribex.leyubaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.PinnedHeaderListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMomentAdapter extends BaseAdapter implements AbsListView.OnScrollListener,  PinnedHeaderListView.PinnedHeaderAdapter {
	private int w=-1;
	/**
	 * Shared row list holding both header and content beans, in display order; the adapter inserts
	 * into and removes from this list, so it changes the caller's list too.
	 */
	private List<MomentBean> mBeans;
	private Context mContext;
	private LoadLocalImageUtil loadimage=null;
	private DataView_showImage imageDialog = null;
	/**
	 * Maps each headTime to the number of content rows under its header. A key exists exactly
	 * while that day's header row is expected in mBeans.
	 */
	private Map<String,Integer> sections=new HashMap<String, Integer>();
	private int filterType=-1;
	/**
	 * Suffix appended to every header label, both in list rows and in the pinned header; set by
	 * setFilterType and empty by default.
	 */
	private String tailHead="";
	/**
	 * The list this adapter feeds; the update methods use it to find the on-screen row view for an
	 * adapter position.
	 */
	private PinnedHeaderListView lv=null;

	public UserMomentAdapter(Context mContext,List<MomentBean> mBeans,PinnedHeaderListView lv) {
		this.mContext = mContext;
		this.lv=lv;
		this.mBeans = mBeans;
		loadimage=LoadLocalImageUtil.getInstance();
		// Passes the current value of the shared ToolUtil.photoFlag counter to the dialog factory
		// and advances it, so each adapter built gets a new value.
		imageDialog=DataView_showImage.getInstance(ToolUtil.photoFlag++,mContext);
	}
	
	@SuppressWarnings("deprecation")
	public void updateItem(int position,int type,int num) {
		// The bean is read before any removal, so its moment id is still available for the
		// database delete in the DELETE branch.
		MomentBean obj=mBeans.get(position);
		int  first=lv.getFirstVisiblePosition();
		// Visible children are indexed from the first visible position. getChildAt returns null
		// for an index outside the visible range, so viewHolder is null when the row is off screen
		// and only the bean is updated.
		View v=lv.getChildAt(position-first);
		ViewHolder viewHolder=v==null?null:(ViewHolder) v.getTag();
		// num is a delta added to the stored count. For example, 4 cares plus num 1 gives 5, which
		// is written to the bean and shown as "(5)".
		if(type==ToolUtil.CARE){
			int praiseResult=obj.getCares_count()+num;
			obj.setCares_count(praiseResult);
			obj.setCared(true);
			// A running praise animation is stopped before the static icon replaces the
			// background; otherwise the old AnimationDrawable would keep running.
			if(obj.isRunPraise()&&viewHolder!=null){
				if(viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable){
					AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image.getBackground();
					scanningDrawable.stop();
				}
			}
			// Cleared even when the row is off screen, so the next getView shows the static icon
			// instead of restarting the animation.
			obj.setRunPraise(false);
			if(viewHolder!=null){
				viewHolder.dataView_Praise_image.setBackgroundResource(R.drawable.praise2);
				viewHolder.dataView_Praise.setText("("+praiseResult+")");
			}
		}else if(type==ToolUtil.COMMENT){
			int commentResult=obj.getComments_count()+num;
			obj.setComments_count(commentResult);
			if(viewHolder!=null){
				viewHolder.dataView_message.setText("("+commentResult+")");
			}
		}else if(type==ToolUtil.DELETE){
			// deleteData also drops the day header when this was its last row and calls
			// notifyDataSetChanged; the local cache entry is removed afterwards.
			deleteData(position);
			LeyuDB.getInstance().deleteMoment(obj.getMoment_id());
		}
	}
	
	@SuppressWarnings("deprecation")
	public void updateItem(int position,int type,int num,List<MomentBean> itemBeans) {
		MomentBean obj=mBeans.get(position);
		int  first=lv.getFirstVisiblePosition();
		View v=lv.getChildAt(position-first);
		ViewHolder viewHolder=v==null?null:(ViewHolder) v.getTag();
		MomentBean itemBean=null;
		// The loop does not break, so if several beans share the id, the last one in itemBeans is
		// the one updated.
		for (int i = 0; i < itemBeans.size(); i++) {
			if(itemBeans.get(i).getMoment_id().equals(obj.getMoment_id())){
				itemBean=itemBeans.get(i);
			}
		}
		if(type==ToolUtil.CARE){
			int praiseResult=obj.getCares_count()+num;
			obj.setCares_count(praiseResult);
			obj.setCared(true);
			if(obj.isRunPraise()&&viewHolder!=null){
				if(viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable){
					AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image.getBackground();
					scanningDrawable.stop();
				}
			}
			obj.setRunPraise(false);
			// The mirrored bean gets the same absolute count and flags as obj, not a second delta,
			// so both lists end with equal values.
			itemBean.setCares_count(praiseResult);
			itemBean.setCared(true);
			itemBean.setRunPraise(false);
			
			if(viewHolder!=null){
				viewHolder.dataView_Praise_image.setBackgroundResource(R.drawable.praise2);
				viewHolder.dataView_Praise.setText("("+praiseResult+")");
			}
		}else if(type==ToolUtil.COMMENT){
			int commentResult=obj.getComments_count()+num;
			obj.setComments_count(commentResult);
			itemBean.setComments_count(commentResult);
			if(viewHolder!=null){
				viewHolder.dataView_message.setText("("+commentResult+")");
			}
		}else if(type==ToolUtil.DELETE){
			deleteData(position);
			LeyuDB.getInstance().deleteMoment(obj.getMoment_id());
			// Removes the matching bean by identity from the caller's second list after the
			// adapter and database removals.
			itemBeans.remove(itemBean);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void updateFailItemPraise(int position) {
		MomentBean obj=mBeans.get(position);
		int  first=lv.getFirstVisiblePosition();
		View v=lv.getChildAt(position-first);
		ViewHolder viewHolder=v==null?null:(ViewHolder) v.getTag();
		if(obj.isRunPraise()&&viewHolder!=null){
			if(viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable){
				AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image.getBackground();
				scanningDrawable.stop();
			}
		}
		obj.setRunPraise(false);
		obj.setCared(false);
		if(viewHolder!=null){
			viewHolder.dataView_Praise_image.setBackgroundResource(R.drawable.praise1);
		}
	}
	
	/**
	 * Switches a failed-upload row to the uploading spinner. The child view's holder is read
	 * without a null check, so the row must be on screen when this is called.
	 */
	public void  updateItemState(int position){
		int  first=lv.getFirstVisiblePosition();
		View v=lv.getChildAt(position-first);
		ViewHolder viewHolder=(ViewHolder) v.getTag();
		viewHolder.deleteView.setVisibility(View.GONE);
		viewHolder.reUpLoadingView.setVisibility(View.GONE);
		viewHolder.upLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Walks mBeans from index and puts a header bean in front of the first row of each headTime
	 * not yet in sections; later rows with a known headTime only raise its count. For example,
	 * [A(d1), B(d1), C(d2)] becomes [H(d1), A, B, H(d2), C] with sections {d1:2, d2:1}.
	 */
	private void handleFirstSection(int index) {
		for (int i = index; i < mBeans.size(); i++) {
			MomentBean bean=mBeans.get(i);
			if(sections.containsKey(bean.getHeadTime())){
				sections.put(bean.getHeadTime(), sections.get(bean.getHeadTime())+1);
			}else{
				MomentBean tBean=new MomentBean();
				tBean.setHeadType(1);
				tBean.setHeadTime(bean.getHeadTime());
				// The header's create_date is built from its day string plus an end-of-day clock
				// time.
				tBean.setCreate_date(ToolUtil.getLongHeadTime(bean.getHeadTime()+" 23:59:59"));
				// Inserting at i shifts the content bean to i+1. Advancing i by one here, plus the
				// loop's own increment, moves past both the new header and that content bean.
				mBeans.add(i, tBean);
				sections.put(bean.getHeadTime(), 1);
				i=i+1;
			}
		}
	}
	
	/**
	 * Empties rows and section counts together so no count survives for a header that no longer
	 * exists.
	 */
	public void clearAllData() {
		mBeans.clear();
		sections.clear();
		notifyDataSetChanged();
	}


	public void clearAndAddData(List<MomentBean> beans) {
		mBeans.clear();
		sections.clear();
		mBeans.addAll(beans);
		// The copied beans carry no headers yet; the pass from index 0 rebuilds every header and
		// count.
		handleFirstSection(0);
		for (int i = 0; i < mBeans.size(); i++) {
			MomentBean bean=mBeans.get(i);
		}
		notifyDataSetChanged();
	}
	
	public void addData(List<MomentBean> beans) {
		// Only the appended tail is scanned. Rows whose headTime already has a header in the list
		// join its count, and no second header is added.
		int index=mBeans.size();
		mBeans.addAll(beans);
		handleFirstSection(index);
		notifyDataSetChanged();
	}

	/**
	 * Puts one new bean at the top of the list, directly under the first header if its day is
	 * already known, or under a new header otherwise.
	 */
	public void addData(MomentBean bean) {
		if(sections.containsKey(bean.getHeadTime())){
			// Index 1 is directly under row 0, so this relies on the known section being the top
			// header.
			mBeans.add(1, bean);
			sections.put(bean.getHeadTime(), sections.get(bean.getHeadTime())+1);
		}else{
			sections.put(bean.getHeadTime(), 1);
			MomentBean tBean=new MomentBean();
			tBean.setHeadType(1);
			tBean.setHeadTime(bean.getHeadTime());
			tBean.setCreate_date(ToolUtil.getLongHeadTime(bean.getHeadTime()+" 23:59:59"));
			mBeans.add(0, tBean);
			mBeans.add(1, bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes a content row and lowers its day's count. When the count reaches zero, the header is
	 * assumed to sit at position-1 and is removed too.
	 */
	public void deleteData(int position) {
		MomentBean bean=mBeans.get(position);
		if(sections.containsKey(bean.getHeadTime())){
			int num=sections.get(bean.getHeadTime())-1;
			if(num<=0){
				sections.remove(bean.getHeadTime());
				// The row is removed before position-1 so that the header's index has not shifted
				// yet. For example, with [H, A] and position 1, A is removed first, then H at 0.
				mBeans.remove(position);
				mBeans.remove(position-1);
			}else{
				sections.put(bean.getHeadTime(), num);
				mBeans.remove(position);
			}
		}else{
			// With no count recorded for the day, both the row and the row above it are removed.
			mBeans.remove(position);
			mBeans.remove(position-1);
		}
		
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public MomentBean getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are inserted or deleted above.
		return position;
	}
	
	@Override
    public int getViewTypeCount() {
        // Two view types match the two headType values: 0 for content rows and 1 for header rows.
        return 2;
    }
 
    @Override
    public int getItemViewType(int position) {
       // Returns headType unchanged, so it must be 0 or 1 to stay within getViewTypeCount; this
       // also makes a recycled convertView match the row's kind.
       return (int) mBeans.get(position).getHeadType();
    }

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MomentBean bean = getItem(position);
		ViewHolder viewholder = null;
		HeadHolder headHolder=null;
		 // The first switch creates or reuses the right holder for the row kind; the second binds
		 // the bean's data to it.
		 int itemType = getItemViewType(position);
		 switch (itemType) {
        case 0:
			if (convertView == null) {
				viewholder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.showdata_list_item, null);
				viewholder.dataView_content = (TextView) convertView
						.findViewById(R.id.dataView_content);
				viewholder.dataView_message = (TextView) convertView
						.findViewById(R.id.dataView_message);
				viewholder.dataView_message_image = (ImageView) convertView
						.findViewById(R.id.dataView_message_image);
				viewholder.dataView_Praise = (TextView) convertView
						.findViewById(R.id.dataView_Praise);
				viewholder.dataView_Praise_image = (ImageView) convertView
						.findViewById(R.id.dataView_Praise_image);
				viewholder.privicyView = (ImageView) convertView
						.findViewById(R.id.id_dataview_privacy);
				viewholder.upLoadingView = (ProgressBar) convertView
						.findViewById(R.id.id_dataview_uploading);
				viewholder.reUpLoadingView = (ImageView) convertView
						.findViewById(R.id.id_dataview_reUploading);
				viewholder.deleteView = (ImageView) convertView
						.findViewById(R.id.id_dataview_delete);
				viewholder.gridView=(GridViewNoScroll)convertView.findViewById(R.id.dataView_gridViewImage);
				// A transparent selector stops the image grid from drawing its own press
				// highlight.
				viewholder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				viewholder.heightTableLayout=(LinearLayout) convertView
						.findViewById(R.id.id_datalist_height);
				viewholder.height_value1=(TextView) convertView
						.findViewById(R.id.id_height_value1);
				viewholder.height_value2=(TextView) convertView
						.findViewById(R.id.id_height_value2);
				viewholder.height_value3=(TextView) convertView
						.findViewById(R.id.id_height_value3);
				viewholder.height_value4=(TextView) convertView
						.findViewById(R.id.id_height_value4);
				viewholder.height_value5=(TextView) convertView
						.findViewById(R.id.id_height_value5);
				viewholder.vaccineTableLayout=(LinearLayout) convertView
						.findViewById(R.id.id_datalist_vaccine);
				viewholder.vaccine_value1=(TextView) convertView
						.findViewById(R.id.id_vaccine_value1);
				viewholder.vaccine_value2=(TextView) convertView
						.findViewById(R.id.id_vaccine_value2);
				viewholder.onePicture = (ImageView) convertView
						.findViewById(R.id.id_dataView_imageView);
				viewholder.sickTableLayout=(LinearLayout) convertView
						.findViewById(R.id.id_datalist_sick);
				viewholder.sick_value1=(TextView) convertView
						.findViewById(R.id.id_sick_value1);
				viewholder.sick_value2=(TextView) convertView
						.findViewById(R.id.id_sick_value2);
				viewholder.sick_value3=(TextView) convertView
						.findViewById(R.id.id_sick_value3);
				viewholder.sick_value4=(TextView) convertView
						.findViewById(R.id.id_sick_value4);
				viewholder.sick_value5=(TextView) convertView
						.findViewById(R.id.id_sick_value5);
				viewholder.sick_value6_1=(TextView) convertView
						.findViewById(R.id.id_sick_value6_1);
				viewholder.sick_value6_2=(TextView) convertView
						.findViewById(R.id.id_sick_value6_2);
				viewholder.sick_value7=(TextView) convertView
						.findViewById(R.id.id_sick_value7);
				viewholder.viewContainer=(RelativeLayout)convertView
						.findViewById(R.id.id_dataView_viewContainer);
				// For content rows the root view's tag is the ViewHolder, which updateItem and
				// updateItemState read back through getChildAt.
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Writes shared static margins in ToolUtil on each content bind.
			ToolUtil.marginLeft=50;
			ToolUtil.marginRight=50;
			break;
        case 1:
        	if (convertView == null) {
        		headHolder=new HeadHolder();
                  LayoutInflater inflator = (LayoutInflater) parent
                                .getContext().getSystemService(
                                              Context.LAYOUT_INFLATER_SERVICE);
                  convertView = inflator.inflate(R.layout.showdata_separation_item,
                                parent, false);
                  headHolder.head = (TextView) convertView
                                .findViewById(R.id.textItem);
                  convertView.setTag(headHolder);
            } else {
                  headHolder = (HeadHolder) convertView.getTag();
            }
        	break;
		 }
		switch (itemType) {
        case 0:
        	// A privacy value of 0 hides the privacy icon; any other value shows it.
        	if (bean.getPrivacy() == 0) {
				viewholder.privicyView.setVisibility(View.GONE);
			} else {
				viewholder.privicyView.setVisibility(View.VISIBLE);
			}
    		// A positive inSuccessNum marks a moment whose upload has not finished. It shows
    		// either the uploading spinner or, when not uploading, the retry and delete buttons.
    		if (bean.getInSuccessNum() > 0) {
    			if (bean.isUploadingState()) {
    				viewholder.upLoadingView.setVisibility(View.VISIBLE);
    				viewholder.reUpLoadingView.setVisibility(View.GONE);
    				viewholder.deleteView.setVisibility(View.GONE);
    			} else {
    				viewholder.upLoadingView.setVisibility(View.GONE);
    				viewholder.deleteView.setVisibility(View.VISIBLE);
    				viewholder.reUpLoadingView.setVisibility(View.VISIBLE);
    				viewholder.reUpLoadingView
    						.setImageResource(R.drawable.re_uploading);
    				viewholder.deleteView.setImageResource(R.drawable.re_delete);
    			}
    		} else {
    			viewholder.upLoadingView.setVisibility(View.GONE);
    			viewholder.reUpLoadingView.setVisibility(View.GONE);
    			viewholder.deleteView.setVisibility(View.GONE);
    		}
            // Praise icon state: a pending upload always shows the unpraised icon; otherwise the
            // cared flag picks the icon, unless a praise request is running, in which case the
            // animation plays. Any animation left from a recycled row is stopped first.
            if (bean.getInSuccessNum()>0) {
				if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
							.getBackground();
	                 scanningDrawable.stop();
				}
				viewholder.dataView_Praise_image.setBackgroundResource(R.drawable.praise1);
			}else if(!bean.isRunPraise()){
				if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
							.getBackground();
                    scanningDrawable.stop();
				}
				if(bean.isCared()){
					viewholder.dataView_Praise_image.setBackgroundResource(R.drawable.praise2);
				}else{
					viewholder.dataView_Praise_image.setBackgroundResource(R.drawable.praise1);
				}
			}else{
				final AnimationDrawable scanningDrawable;
				if(viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable){
					 scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image.getBackground();
				}else{
					 // A fresh AnimationDrawable is loaded only when the background is not already
					 // one, so a rebind of a row that is still animating reuses its running
					 // drawable.
					 scanningDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.praise_animation);
					 viewholder.dataView_Praise_image.setBackground(scanningDrawable);
				}
	            scanningDrawable.start();
			}
    		if (bean.getText() != null) {
				viewholder.dataView_content.setVisibility(View.VISIBLE);
				viewholder.dataView_content.setText(bean.getText());
			} else {
				viewholder.dataView_content.setVisibility(View.GONE);
			}
    		viewholder.dataView_message.setText("(" + bean.getComments_count() + ")");
    		viewholder.dataView_Praise.setText("(" + bean.getCares_count() + ")");
    		// Every optional section is hidden first, because a recycled view may still show
    		// another type's content; the switch below shows only what this bean's type needs.
    		viewholder.gridView.setVisibility(View.GONE);
			viewholder.onePicture.setVisibility(View.GONE);
			viewholder.viewContainer.setVisibility(View.GONE);
			viewholder.heightTableLayout.setVisibility(View.GONE);
			viewholder.vaccineTableLayout.setVisibility(View.GONE);
			viewholder.sickTableLayout.setVisibility(View.GONE);
			switch (bean.getType()) {
			case 1:
				if (bean.getPhotoPic() != null&&bean.getPhotoPic().size()>0) {
						viewholder.gridView.setVisibility(View.VISIBLE);
						viewholder.gridView.setImageDiag(imageDialog);
						int size = bean.getPhotoPic().size();
						viewholder.gridView.setAdapter(new GridImageAdapter(
								mContext, bean.getPhotoPic()));
						ToolUtil.updateGridViewLayoutParams(mContext,
								viewholder.gridView);
						// Sizes 1 to 3 and 4 skip setNum and the blank listener. For example, 5
						// photos sets num 5, and a tap on empty grid space calls
						// onItemBlankCallback.
						if (size > 3 && size != 4) {
							viewholder.gridView.setNum(size);
							viewholder.gridView
									.setBlankListener(new GridViewNoScroll.BlankListener() {
										@Override
										public void handleBlankClick() {
											if (ondatacallback != null) {
												ondatacallback
														.onItemBlankCallback(
																bean, position);
											}
										}
									});
						}
				}
				break;
			case 2:
				viewholder.viewContainer.setVisibility(View.VISIBLE);
				viewholder.heightTableLayout.setVisibility(View.VISIBLE);
				viewholder.height_value1.setText(bean.getHeight());
				viewholder.height_value2.setText(bean.getWeight());
				viewholder.height_value3.setText(bean.getBmi());
				viewholder.height_value4.setText(bean.getHeight_rank());
				viewholder.height_value5.setText(bean.getWeight_rank());
				break;
			case 3:
				viewholder.viewContainer.setVisibility(View.VISIBLE);
				viewholder.vaccineTableLayout.setVisibility(View.VISIBLE);
				viewholder.vaccine_value1.setText(bean.getVaccine());
				viewholder.vaccine_value2.setText(bean.getAdverse_reaction());
				break;
			case 4:
				viewholder.onePicture.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewholder.onePicture.getLayoutParams();
				// The single picture gets a fixed size from the ToolUtil constants before the
				// first photo's large image is loaded into it.
				lp.width = ToolUtil.CURVEWIDTH;
				lp.height = ToolUtil.CURVEHEIGHT;
				viewholder.onePicture.setLayoutParams(lp);
				if (bean.getPhotoPic() != null && bean.getPhotoPic().size() > 0) {
						// Only the first entry of photoPic is shown, and its large image path is
						// used.
						loadimage.displayImage(((ListImage_object) bean.getPhotoPic().get(0)).getBigImageType(), ((ListImage_object) bean.getPhotoPic().get(0)).getBigimagePath(), viewholder.onePicture,2);
					}
				break;
			case 5:
				viewholder.viewContainer.setVisibility(View.VISIBLE);
				viewholder.sickTableLayout.setVisibility(View.VISIBLE);
				if (bean.getPhotoPic() != null&&bean.getPhotoPic().size()>0) {
					viewholder.gridView.setVisibility(View.VISIBLE);
					viewholder.gridView.setImageDiag(imageDialog);
					viewholder.gridView.setAdapter(new GridImageAdapter(
							mContext, bean.getPhotoPic()));
					ToolUtil.updateGridViewLayoutParams(mContext,
							viewholder.gridView);
				}
				if (bean.getIllness() != null&&!bean.getIllness().isEmpty()) {
					viewholder.sick_value1.setText(bean.getIllness());
				}else{
					// Text is cleared explicitly when the field is empty, because a recycled view
					// would otherwise keep the previous row's value.
					viewholder.sick_value1.setText("");
				}
				
				viewholder.sick_value2.setText(bean.getSymptom());
				if (bean.getMedication() != null&&!bean.getMedication().isEmpty()) {
					viewholder.sick_value3.setText(bean.getMedication());
				}else{
					viewholder.sick_value3.setText("");
				}
				
				// These fields show one of two fixed labels, chosen by whether the stored value is
				// zero.
				viewholder.sick_value4.setText(bean.getMuscle_needle()==0?"无":"有");
				viewholder.sick_value5.setText(bean.getInfusion()==0?"无":"有");
				viewholder.sick_value6_1.setText(ToolUtil.getSickTime(bean.getStart_timestamp()));
				viewholder.sick_value6_2.setText(ToolUtil.getSickTime(bean.getEnd_timestamp()));
				
				if (bean.getHospital() != null&&!bean.getHospital().isEmpty()) {
					viewholder.sick_value7.setText(bean.getHospital());
				}else{
					viewholder.sick_value7.setText("");
				}
				break;
			case 6:
				break;
			default:
				break;
			}
    		// Each bind sets new listeners that capture this position and bean, so taps on a
    		// recycled view report the row it now shows.
    		convertView.setOnClickListener(new ViewClick(position, bean));
			viewholder.dataView_message_image
					.setOnClickListener(new ViewClick(position, bean));
			viewholder.dataView_message
					.setOnClickListener(new ViewClick(position, bean));
			viewholder.dataView_Praise_image
					.setOnClickListener(new ViewClick(position, bean));
			viewholder.dataView_Praise
					.setOnClickListener(new ViewClick(position, bean));
			viewholder.reUpLoadingView
					.setOnClickListener(new ViewClick(position, bean));
			viewholder.deleteView
					.setOnClickListener(new ViewClick(position, bean));
			// Child views get the holder as their tag so ViewClick.onClick can reach the praise
			// icon of the same row; a view without a tag is ignored there.
			viewholder.dataView_message_image.setTag(viewholder);
			viewholder.dataView_message.setTag(viewholder);
			viewholder.dataView_Praise_image.setTag(viewholder);
			viewholder.dataView_Praise.setTag(viewholder);
			viewholder.reUpLoadingView.setTag(viewholder);
			viewholder.deleteView.setTag(viewholder);
        	break;
        	
        case 1:
        	String text=bean.getHeadTime();
        	 headHolder.head.setText(text+tailHead);
        	 // Header rows get a listener too, but ViewClick returns at once for any bean whose
        	 // headType is not 0.
        	 convertView.setOnClickListener(new ViewClick(position, bean));
             break;
		 }
		
		return convertView;
		
	}
	/**
	 * 过滤类型；0.文本；1.图片；2.身高；3.疫苗；4.体温；5.生病记录；6.所有
	 * @param mFilterType
	 */
	public void setFilterType(int mFilterType){
		this.filterType=mFilterType;
		switch (filterType) {
		case 0:
			tailHead=".文本";
			break;
		case 1:
			tailHead=".图片";
			break;
		case 2:
			tailHead=".身高";
			break;
		case 3:
			tailHead=".疫苗";
			break;
		case 4:
			tailHead=".体温";
			break;
		case 5:
			tailHead=".生病记录";
			break;
		case 6:
			tailHead="";
			break;
		// Any value outside 0 to 5, including 6, clears the suffix.
		default:
			tailHead="";
			break;
		}
	}

	/**
	 * Holds the label of a header row; set as the header view's tag.
	 */
	public static class HeadHolder {
		TextView head;
	}
	
	
	/**
	 * Caches the views of a content row so a recycled row skips findViewById; one holder covers
	 * every moment type, and unused sections are hidden.
	 */
	public static class ViewHolder {
		TextView dataView_content;
		TextView dataView_message;
		ImageView dataView_message_image;
		TextView dataView_Praise;
		ImageView dataView_Praise_image;
		ImageView privicyView;
		ProgressBar upLoadingView;
		ImageView reUpLoadingView;
		ImageView deleteView;
		GridViewNoScroll gridView;
		
		LinearLayout heightTableLayout;
		TextView height_value1;
		TextView height_value2;
		TextView height_value3;
		TextView height_value4;
		TextView height_value5;
		
		LinearLayout vaccineTableLayout;
		TextView vaccine_value1;
		TextView vaccine_value2;
		
		ImageView onePicture;
		
		LinearLayout sickTableLayout;
		TextView sick_value1;
		TextView sick_value2;
		TextView sick_value3;
		TextView sick_value4;
		TextView sick_value5;
		TextView sick_value6_1;
		TextView sick_value6_2;
		TextView sick_value7;
		
		RelativeLayout viewContainer;
	}
	/**
	 * Click listener bound to one row's position and bean; it picks the callback from the id of
	 * the clicked view.
	 */
	class ViewClick implements View.OnClickListener {
		private int position;
		private MomentBean bean;
		public ViewClick(int postion, MomentBean bean) {
			this.position = postion;
			this.bean = bean;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if(bean.getHeadType()!=0){
				return;
			}
			if(v.getTag()==null){
				return;
			}
			// The tag is the row's ViewHolder for both the root view and its tagged children, so
			// intem gives access to the same row's praise icon.
			ViewHolder intem=(ViewHolder) v.getTag();
			if (bean.getType() >= 0) {
				switch (v.getId()) {
				case R.id.dataView_content:
					if (ondatacallback != null) {
						ondatacallback.onContentCallback(bean, position);
					}
					break;
				case R.id.dataView_message_image:
				case R.id.dataView_message:
					if (ondatacallback != null) {
						ondatacallback.onMessageCallback(bean, position);
					}
					break;
				case R.id.dataView_Praise_image:
				case R.id.dataView_Praise:
					// A praise tap is ignored while a request is running or the moment is still
					// uploading, which blocks duplicate requests. The callback still fires when
					// the bean is already cared; only the animation is skipped then.
					if (!bean.isRunPraise()&&bean.getInSuccessNum()<=0) {
						if(!bean.isCared()){
							// runPraise stays true until updateItem or updateFailItemPraise clears
							// it, and getView keeps the animation running for that whole time.
							bean.setRunPraise(true);
							AnimationDrawable scanningDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.praise_animation);
							intem.dataView_Praise_image.setBackground(scanningDrawable);
	                        scanningDrawable.start();
						}
						if (ondatacallback != null) {
							ondatacallback
									.onPraiseCallback(bean, position);
						}
					}
					break;
				case R.id.id_dataview_reUploading:
					if (ondatacallback != null) {
						ondatacallback
								.onReUploadCallback(bean, position);
					}
					break;
				case R.id.id_dataview_delete:
					if (ondatacallback != null) {
						ondatacallback.onDeleteCallback(
								bean, position);
					}
					break;
				default:

					// Taps on the row's root view, which has no case of its own, end up here.
					if (ondatacallback != null) {
						ondatacallback.onItemCallback(bean,
								position);
					}
					break;
				}
			}

		}
	}
	 @Override
	 public void onScrollStateChanged(AbsListView view, int scrollState) {
	 }
	 @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets the list reposition its floating header on each scroll, using the state from
        // getPinnedHeaderState.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
	 }
	 
	 /**
	  * The callback is optional; every use of ondatacallback checks it for null first.
	  */
	 public void setOnDataAdapterCallback(OnDataAdapterCallback callback) {
		 ondatacallback = callback;
	 }
		
	private OnDataAdapterCallback ondatacallback;
	/**
	 * Receives row events, each with the tapped bean and its adapter position, which counts header
	 * rows too.
	 */
	public static interface OnDataAdapterCallback {
		void onContentCallback(MomentBean bean, int postion);
		void onMessageCallback(MomentBean bean, int postion);
		void onPraiseCallback(MomentBean bean, int postion);
		void onReUploadCallback(MomentBean bean, int postion);
		void onDeleteCallback(MomentBean bean, int postion);
		void onItemCallback(MomentBean bean, int postion);
		void onItemBlankCallback(MomentBean bean, int postion);
		void onHeadCallback(MomentBean bean, int postion);
	}
	 
	 
	@Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || mBeans.size() == 0) {
            return 0;
        }
        if (mBeans.size() >= 2 && position < mBeans.size() - 1) {
        	MomentBean bean = mBeans.get(position);
        	MomentBean nextBean = mBeans.get(position + 1);
            if (bean.getHeadType()==0 && nextBean.getHeadType()==1) {
                // next item starts a new section: header is pushed up
            	return 2;
            }
        }
        return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// Content beans carry their day's headTime too, so the pinned label can be built from
		// whichever row is at the top.
		MomentBean bean = mBeans.get(position);
        if (bean != null) {
            TextView headView = (TextView) header.findViewById(R.id.textItem);
            headView.setText(bean.getHeadTime()+tailHead);
        }
	}
	 
	 
}
