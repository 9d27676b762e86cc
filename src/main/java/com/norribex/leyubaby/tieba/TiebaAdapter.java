/*
 * Adapts three parallel string arrays into list rows of three text fields each, where row i shows
 * arr1[i], arr2[i] and arr3[i]. The row count comes from arr1 alone, so arr2 and arr3 need at
 * least as many entries or getView throws ArrayIndexOutOfBoundsException. Recycled rows keep their
 * TextViews in a ViewHolder tag so the lookups are not repeated.
 */
package com.norribex.leyubaby.tieba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

public class TiebaAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	String[] arr1, arr2, arr3;

	public TiebaAdapter(Context mContext, String[] arr1, String[] arr2,
			String[] arr3) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.arr1 = arr1;
		this.arr2 = arr2;
		this.arr3 = arr3;
	}

	@Override
	public Object getItem(int position) {
		return arr1[position];

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return arr1.length;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A null contentView means no recycled row is available, so a new one is inflated and its
		// holder stored as the tag; otherwise the stored holder is reused and only the texts are
		// rewritten.
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.medicine_list_item_layout,
					null);
			viewHolder.meicine_name = (TextView) contentView
					.findViewById(R.id.medicine_item_tx1);
			viewHolder.meicine_age = (TextView) contentView
					.findViewById(R.id.medicine_item_tx2);
			viewHolder.meicine_otc = (TextView) contentView
					.findViewById(R.id.medicine_item_tx3);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.meicine_name.setText(arr1[position]);
		viewHolder.meicine_age.setText(arr2[position]);
		viewHolder.meicine_otc.setText(arr3[position]);
		return contentView;
	}

	public final class ViewHolder {
		public TextView meicine_name;
		public TextView meicine_age;
		public TextView meicine_otc;
		public ImageView arrow;
	}
}
