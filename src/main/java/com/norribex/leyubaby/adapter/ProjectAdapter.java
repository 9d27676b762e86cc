/*
 * Shows project images from a list of ProjectBean, with several ways to merge new data.
 * addListData replaces the list. clearAndAdd and clearAndAdd1 drop entries that share a project id
 * with the new ones, then append and sort. newClearAndAddData drops the part newer than the new
 * batch before appending and sorting. Only addListData and clearAndAdd call notifyDataSetChanged.
 * Sorting uses ProjectBean's natural order.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.ProjectBean;
import com.norribex.ui.pullview.LoadLocalImageUtil;

import java.util.Collections;
import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	private List<ProjectBean> beans;
	private Context mContext;
	private ListView lv;

	public ProjectAdapter(Context mContext, List<ProjectBean> beans, ListView lv) {
		this.mContext = mContext;
		this.lv = lv;
		this.beans = beans;
	}

	public void addListData(List<ProjectBean> beans) {
		// The reference is kept, not a copy, so later merges change the caller's list.
		this.beans = beans;
		this.notifyDataSetChanged();
	}
	
	/** Drops current entries whose id also appears in tmpBeans, then merges and sorts. */
	public void clearAndAdd(List<ProjectBean> tmpBeans) {
		// All sum entries of beans are compared, where sum starts at the size of beans
		// and drops with each removal. For example, with 5 beans and 2 new ones, beans 0
		// to 4 are checked. Each new id removes at most one entry.
		int sum;
		if (beans.size() > tmpBeans.size()) {
			sum = beans.size();
			int i = 0;
			while (i < tmpBeans.size() && sum > 0) {
				ProjectBean tB = tmpBeans.get(i);
				for (int j = 0; j < sum; j++) {
					// Ids are compared with equals, so a null project id in tmpBeans throws
					// NullPointerException.
					if (tB.getProject_id().equals(beans.get(j).getProject_id())) {
						// remove(Object) drops the first element equal to beans.get(j), and later
						// entries shift down by one.
						beans.remove(beans.get(j));
						// Lowering sum with the list size keeps j in range, and break stops at the
						// first match for this id.
						sum--;
						break;
					}
				}
				
				i++;
			}
		} else {
			sum = beans.size();
			int i = 0;
			while (i < tmpBeans.size() && sum > 0) {
				ProjectBean tB = tmpBeans.get(i);
				for (int j = 0; j < sum; j++) {
					if (tB.getProject_id().equals(beans.get(j).getProject_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}
				
				i++;
			}
		}
		// Matched new entries are appended too, so each match is replaced by its entry from
		// tmpBeans.
		beans.addAll(tmpBeans);
		Collections.sort(beans);
		this.notifyDataSetChanged();
	}

	/**
	 * Same merge as clearAndAdd but without notifyDataSetChanged.
	 */
	public void clearAndAdd1(List<ProjectBean> tmpBeans) {
		int sum;
		if (beans.size() > tmpBeans.size()) {
			sum = beans.size();
			int i = 0;
			while (i < tmpBeans.size() && sum > 0) {
				ProjectBean tB = tmpBeans.get(i);
				for (int j = 0; j < sum; j++) {
					if (tB.getProject_id().equals(beans.get(j).getProject_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}

				i++;
			}
		} else {
			sum = beans.size();
			int i = 0;
			while (i < tmpBeans.size() && sum > 0) {
				ProjectBean tB = tmpBeans.get(i);
				for (int j = 0; j < sum; j++) {
					if (tB.getProject_id().equals(beans.get(j).getProject_id())) {
						beans.remove(beans.get(j));
						sum--;
						break;
					}
				}

				i++;
			}
		}
		beans.addAll(tmpBeans);
		Collections.sort(beans);
	}
	
	/** Replaces entries newer than the oldest item of tmpBeans with tmpBeans. */
	public void newClearAndAddData(List<ProjectBean> tmpBeans) {
		// The last item of tmpBeans gives the cut-off time; an empty tmpBeans throws
		// IndexOutOfBoundsException.
		long tmpCreateTime = tmpBeans.get(tmpBeans.size() - 1).getCreate_date();
		int index = -1;
		// index is the first entry older than the cut-off; in a list sorted by date descending,
		// the entries before it are the ones tmpBeans covers.
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getCreate_date() < tmpCreateTime) {
				index = i;
				break;
			}
		}
		
		// Example: dates 50, 40, 30, 20 and cut-off 35 give index 2, so 50 and 40 are removed and
		// 30, 20 stay. Index 0 (first entry older) or -1 (none older) clears the whole list.
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				beans.remove(0);
			}
		} else {
			beans.clear();
		}
		beans.addAll(tmpBeans);
		Collections.sort(beans);
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public ProjectBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		ProjectBean bean = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_project_item, parent, false);
			vh = new ViewHolder();
			vh.imv = (ImageView) convertView.findViewById(R.id.id_project_imv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// With no URL the image is not reloaded, so the view keeps whatever it showed before.
		if (bean.getPic_url() != null && !bean.getPic_url().isEmpty()) {
			
			LoadLocalImageUtil.getInstance().displayImage(1, bean.getPic_url(), vh.imv, 2);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imv;
	}

}
