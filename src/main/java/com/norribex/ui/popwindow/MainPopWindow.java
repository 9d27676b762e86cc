/*
 * Shows a list of strings as a drop-down popup under an anchor view and reports which position was
 * chosen. Both constructors end in initView, which builds the adapter and list, sizes the window
 * and wires item clicks. A click marks the row through the adapter, closes the popup and then
 * calls the listener given to setOnIntemSelectListner, if one is set.
 */
package com.norribex.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;

public class MainPopWindow extends PopupWindow {
	
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ListView listView;
	private MainPopAdapter adapter;
	private Context mContext;
	private View conentView;

	public MainPopWindow(Context context, ArrayList<String> list) {
		super(context);
		mContext = context;
		arrayList = list;
		initView();
	}
	
	public MainPopWindow(Context context, String[] list) {
		super(context);
		mContext = context;
		arrayList = transList(list);
		initView();
	}
	
	private void initView() {

		adapter = new MainPopAdapter(this.mContext, this.arrayList);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.grow_pop_layout, null);
		this.listView = (ListView) conentView.findViewById(R.id.pop_listview);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The mark is updated before dismiss, and the adapter outlives the dismissal, so
				// the chosen row shows as checked when the popup is opened again.
				showCheck(view, position);
				dismiss();
				if (mOnIntemSelectListner != null) {
					mOnIntemSelectListner.returnItem(position);
				}

			}
		});
		// The context must be an Activity or this cast throws; the width is the display width
		// divided by 2.15, so a 1080 px display gives a 502 px popup.
		int w = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽和高
		this.setWidth((int) (w / 2.15f));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个全透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Copies the array into a new list in the same order; a null array throws in the loop.
	 */
	private ArrayList<String> transList(String[] list){
		ArrayList<String> array = new ArrayList<String>();
		for (String text : list) {
			array.add(text);
		}
		return array;
	}
	
	private int getSelectItem(){
		return this.adapter.getIndex();
	}
	
	private void invalidate(){
		this.adapter.notifyDataSetChanged();
		this.listView.invalidate();
	}
	
	private void showCheck(View view, int position){
		this.adapter.changeImageVisable(view, position);
	}
	
	public void showPopupWindow(View parent) {
		showPopupWindow(parent, 40);
	}

	/**
	 * A second call while the popup is showing closes it. The x offset centres the popup under the
	 * anchor: a 200 px anchor and a 502 px popup give 100 - 251 = -151.
	 */
	public void showPopupWindow(View parent, int yOff) {		
		if (!this.isShowing()) {
			this.showAsDropDown(parent,
					parent.getWidth() / 2 - this.getWidth() / 2, yOff);
		} else {
			this.dismiss();
		}
	}


	public interface OnIntemSelectListner {
		void returnItem(int index);
	}

	protected OnIntemSelectListner mOnIntemSelectListner;

	public void setOnIntemSelectListner(
			OnIntemSelectListner onIntemSelectListner) {
		mOnIntemSelectListner = onIntemSelectListner;
	}

}
