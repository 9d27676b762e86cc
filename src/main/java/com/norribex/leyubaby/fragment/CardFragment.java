/*
 * Shows a user's posts as a single MomentPage built with a null baby_id, which makes it use the
 * article request. The page starts loading as soon as the view is created, and its list is handed
 * to the sticky layout. Updates and checkLayout calls are forwarded to the page.
 */
package com.norribex.leyubaby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.leyubaby.GrowingTimeActivity;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;

/**
 * 用户主页的帖子列表
 */
public class CardFragment extends Fragment {
	private BabyFragment.MomentPage page;

	/**
	 * Only tmpInfo goes into the arguments; onCreateView reads it back as "info".
	 */
	public static CardFragment newInstance(String title, UserBean tmpInfo, long mType) {
		CardFragment cardFragment = new CardFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", tmpInfo);
		cardFragment.setArguments(bundle);
		return cardFragment;
	}

	public View getMyView() {
		return page == null ? null : page.lv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserBean info = (UserBean) getArguments().getSerializable("info");
		View v = inflater.inflate(R.layout.fragment_userinfo_listview_card, container, false);
		// Passing null as baby_id sends loadDatas to the article request, and the page starts its
		// first load at once.
		page = new BabyFragment.MomentPage(getActivity(), v, info.getUser_id(), null, ToolUtil.DETAIL_GROWTIME_CARD);
		// 将列表交给吸顶布局处理滑动
		if (null != GrowingTimeActivity.mStickyNavLayout) {
			GrowingTimeActivity.mStickyNavLayout.setView(page.lv);
		}
		return v;
	}

	public void updateListView(CommentMsgEvent msg) {
		// page is assigned in onCreateView, so this and checkLayout may only be called after the
		// view exists.
		page.updateListView(msg);
	}

	public void checkLayout() {
		page.checkLayout();
	}
}
