/*
 * Base Fragment that keeps a Context for subclasses. The context can come from the constructor,
 * but it is replaced by the host Activity once the fragment is attached. contactsLayout and
 * mIntent are left for subclasses to use.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 贴吧页面的 Fragment 基类；mContext 是宿主 Activity
 */
public class BaseFragment extends Fragment {
	protected Context mContext;
	protected View contactsLayout;
	protected Intent mIntent = new Intent();

	public BaseFragment() {
	}

	public BaseFragment(Context context) {
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overrides any context given to the constructor, so after attach mContext is always the
		// host Activity.
		mContext = activity;
	}
}
