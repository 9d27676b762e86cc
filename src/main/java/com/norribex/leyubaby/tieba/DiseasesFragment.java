/*
 * Lists disease entries from three string arrays through TiebaAdapter and, on a tap, opens
 * AllWebViewActivity on a bundled HTML asset page chosen by the row's position. initView prepares
 * the shared intent and the adapter, and initListener then fills in the URL and type on each
 * click.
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

public class DiseasesFragment extends BaseFragment {
	private ListView listView;

	public DiseasesFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.frag_diseases_layout,
				container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListener();
	}

	/**
	 * The asset name is one-based: position 0 yields symptom1.html and position 4 yields
	 * symptom5.html.
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mIntent is reused across taps, so putExtra replaces the previous URL under the
				// same key.
				mIntent.putExtra(
						Content.WEBVIEW_URL,
						"file:///android_asset/symptom" + (position + 1)
								+ ".html");
				mIntent.setType(Content.WEBVIEW_DISEASES);
				mContext.startActivity(mIntent);
			}
		});
	}

	private void initView() {
		// The target class is set once here; each click only changes the extra and the type.
		mIntent.setClass(mContext, AllWebViewActivity.class);
		String[] arr1 = mContext.getResources().getStringArray(
				R.array.diseases_arr1);
		String[] arr2 = mContext.getResources().getStringArray(
				R.array.diseases_arr2);
		String[] arr3 = mContext.getResources().getStringArray(
				R.array.diseases_arr3);
		// Found through the activity, so mContext must be the Activity that holds this fragment's
		// attached view.
		listView = (ListView) ((Activity) mContext)
				.findViewById(R.id.frag_diseases_listview);
		TiebaAdapter adapter = new TiebaAdapter(mContext, arr1, arr2, arr3);
		listView.setAdapter(adapter);
	}
}
