/*
 * Backs a ListView of circle entries by binding each CircleBean's title, description and picture
 * into a recycled row. The caller's list can be fed three ways: appending, replacing, or merging
 * by circle id, and each ends with a sort that needs CircleBean to implement Comparable. The
 * methods named 33, 11 and 22 do the same work as their shorter-named pairs but skip
 * notifyDataSetChanged, leaving the refresh to the caller.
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

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CircleBean;
import com.norribex.ui.pullview.LoadLocalImageUtil;

import java.util.Collections;
import java.util.List;

public class CircleAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleBean> beans;
	private ListView lv;
	public CircleAdapter(Context context,List<CircleBean> beans,ListView lv) {
		this.mContext = context;
		this.beans = beans;
		this.lv = lv;
	}

	public void addListData(List<CircleBean> items) {
		beans.addAll(items);
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	public void addListData33(List<CircleBean> items) {
		beans.addAll(items);
		Collections.sort(beans);
	}
	
	/**
	 * Replaces the whole list with items, then sorts and refreshes.
	 */
	public void addListData1(List<CircleBean> items) {
		beans.clear();
		beans.addAll(items);
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	public void addListData11(List<CircleBean> items) {
		beans.clear();
		beans.addAll(items);
		Collections.sort(beans);
	}
	
	/**
	 * Merges by circle id: for each new item, the first matching old entry inside a shrinking
	 * search window is removed, then all items are appended and the list is sorted.
	 */
	public void addListData2(List<CircleBean> items) {
		int sum = 0;
		// When beans is larger, the window starts at items.size(), so only that many leading old
		// entries are searched; otherwise it covers all of beans. Example: 10 old beans and 3 new
		// items give a window over the first 3 old entries.
		if (beans.size() > items.size()) {
			sum = items.size();
			CircleBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getCircle_id().equals(beans.get(j).getCircle_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}else {
			sum = beans.size();
			CircleBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getCircle_id().equals(beans.get(j).getCircle_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}
		
 		beans.addAll(items);
		Collections.sort(beans);
		notifyDataSetChanged();
	}
	
	/**
	 * Same merge as addListData2, without notifyDataSetChanged.
	 */
	public void addListData22(List<CircleBean> items) {
		int sum = 0;
		if (beans.size() > items.size()) {
			sum = items.size();
			CircleBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getCircle_id().equals(beans.get(j).getCircle_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}else {
			sum = beans.size();
			CircleBean tB = null;
			for (int i=0; i<items.size(); i++) {
				tB = items.get(i);
				if (sum <= 0) {
					break;
				}
				for (int j=0; j<sum; j++) {
					if (tB.getCircle_id().equals(beans.get(j).getCircle_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
			}
		}
		
 		beans.addAll(items);
		Collections.sort(beans);
	}
	
	/**
	 * Row views cached in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView imv;
		private TextView title;
		private TextView content;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public CircleBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CircleBean bean = getItem(position);
		ViewHolder vh;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// cached in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_circle_item,parent,false);
			vh = new ViewHolder();
			vh.imv = (ImageView)convertView.findViewById(R.id.id_frag_circle_pic);
			vh.title = (TextView)convertView.findViewById(R.id.id_frag_circle_title);
			vh.content = (TextView)convertView.findViewById(R.id.id_frag_circle_content);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}

		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getDescription());
		// The image is loaded only for a non-null, non-empty URL. Otherwise the ImageView is
		// cleared.
		if (bean.getPic_url() != null && !bean.getPic_url().isEmpty()) {
			LoadLocalImageUtil.getInstance().displayImage(1,
					bean.getPic_url(), vh.imv,2);
		} else {
			vh.imv.setImageDrawable(null);
		}
		return convertView;
	}

}
