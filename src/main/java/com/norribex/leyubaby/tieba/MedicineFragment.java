/*
 * Lists medicines from three string arrays via TiebaAdapter and opens AllWebViewActivity on a URL
 * string resource picked by the tapped row. initView sets the shared intent's target class and
 * WEBVIEW_MEDICINE type once and attaches the adapter; initListener then only sets the URL extra
 * and starts the activity on each tap.
 */
package com.norribex.leyubaby.tieba;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norribex.leyubaby.AllWebViewActivity;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.fragment.BaseFragment;
import com.norribex.setting.Content;

public class MedicineFragment extends BaseFragment {
	private ListView listView;
	/**
	 * Set by the item click listener just before it is put into the intent.
	 */
	private String url;

	public MedicineFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.frag_medicine_layout,
				container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListener();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map one to one onto five resources: row 0 gives tieba_medicine_url1 and row
				// 4 gives tieba_medicine_url5.
				switch (position) {
				case 0:
					url = mContext.getResources().getString(
							R.string.tieba_medicine_url1);
					break;
				case 1:
					url = mContext.getResources().getString(
							R.string.tieba_medicine_url2);
					break;
				case 2:
					url = mContext.getResources().getString(
							R.string.tieba_medicine_url3);
					break;
				case 3:
					url = mContext.getResources().getString(
							R.string.tieba_medicine_url4);
					break;
				case 4:
					url = mContext.getResources().getString(
							R.string.tieba_medicine_url5);
					break;

				default:
					break;
				}
				// The same intent object is reused, so this replaces any URL put by an earlier
				// tap.
				mIntent.putExtra(Content.WEBVIEW_URL, url);
				mContext.startActivity(mIntent);
			}
		});
	}

	private void initView() {
		mIntent.setClass(mContext, AllWebViewActivity.class);
		// Set once here rather than per click, since no click handler changes it.
		mIntent.setType(Content.WEBVIEW_MEDICINE);
		String[] arr1 = mContext.getResources().getStringArray(
				R.array.medicine_arr1);
		String[] arr2 = mContext.getResources().getStringArray(
				R.array.medicine_arr2);
		String[] arr3 = mContext.getResources().getStringArray(
				R.array.medicine_arr3);
		listView = (ListView) ((Activity) mContext)
				.findViewById(R.id.frag_medicine_listview);
		TiebaAdapter adapter = new TiebaAdapter(mContext, arr1, arr2, arr3);
		listView.setAdapter(adapter);
	}
}
