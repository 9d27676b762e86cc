/*
 * Supplies the rows of a single-choice list where each row shows one string and a check image that
 * is visible only on the selected row. The selection lives in mLastPosition, which starts at 0, so
 * the first row shows as checked before any click. getView reads mLastPosition on every bind, and
 * changeImageVisable moves it on a click, flipping the old and new rows' check images directly and
 * rebinding when needed.
 */
package com.norribex.ui.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;

public class MainPopAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> arrayList;
	private String tag = "GrowPopAdapter";
	/**
	 * Holds the last position passed to getItemId, which getIndex returns; it stays -1 until
	 * getItemId has been called.
	 */
	private int index = -1;
	private int mLastPosition = 0;
	/**
	 * The row view clicked last, kept so the next click can hide its mark without rebinding the
	 * whole list.
	 */
	private View mLastView;
	
	public MainPopAdapter() {
	}

	public MainPopAdapter(Context context, ArrayList<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = list;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		this.index = position;
		return position;
	}
	
	private View getLastView(){
		return mLastView;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.grow_pop_item, null);
			viewHolder.check = (ImageView) contentView
					.findViewById(R.id.pop_check_iv);
			viewHolder.content = (TextView) contentView
					.findViewById(R.id.pop_tx);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.content.setText(arrayList.get(position));
		// Both branches set the visibility because a recycled row may still show the mark from the
		// position it held before.
		if(position==mLastPosition){
			viewHolder.check.setVisibility(View.VISIBLE);
		}else {
			viewHolder.check.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}
	
	public void changeImageVisable(View view, int position){
		
		// mLastView is null until the first click, so the initially checked row is cleared by a rebind then.
		if (mLastView == null && mLastPosition != position) {
			notifyDataSetChanged();
		}
		// Clicking row 2 after row 5 hides row 5's mark through its stored view; clicking the same
		// row skips this, and the toggle below then turns that row's mark off.
		if(mLastView != null && mLastPosition != position){
			ViewHolder holder = (ViewHolder) mLastView.getTag();
			switch (holder.check.getVisibility()) {
			case View.INVISIBLE:
				break;
			case View.VISIBLE:
				holder.check.setVisibility(View.INVISIBLE);
				break;

			}
		}
		mLastPosition = position;
		mLastView = view;
		ViewHolder holder = (ViewHolder) view.getTag();
		switch (holder.check.getVisibility()) {
		case View.INVISIBLE:
			holder.check.setVisibility(View.VISIBLE);
			break;
		case View.VISIBLE:
			holder.check.setVisibility(View.INVISIBLE);
			break;

		}
	}
	
	private void changeImageVisable(int position) {
		if (position != mLastPosition) {
			mLastPosition = position;
		} else {
			mLastPosition = position;
		}
		notifyDataSetChanged();
	}

	protected final class ViewHolder {
		public TextView content;
		public ImageView check;
	}

}
