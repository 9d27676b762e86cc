/*
 * Shows a pull-to-refresh list of projects under a header pager of ranked moments. Both are filled
 * first from the local LeyuDB cache and then from two network requests, one for projects and one
 * for the rank. Each request's callback sets pNetFlag or rNetFlag and posts ALLHANDLEFINISH to
 * MyHandler, which closes the refresh only once both flags are set. handleHeadBeans rebuilds the
 * pager pages, indicator dots and caption from headBeans. pFlag and rFlag mark newly arrived data,
 * and saveInfo writes that data back to the cache.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.ProjectWorldActivity;
import com.norribex.leyubaby.RankActivity;
import com.norribex.leyubaby.adapter.ProjectAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.ProjectBean;
import com.norribex.leyuobject.RefreshDateBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.HeaderViewPager;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	public static int PROJECT_REFRESHIGN = 1;
	public static int PROJECT_LOADING = 2;
	public static int RANKING_REFRESHING = 3;
	private RefreshListview lv;
	private PullToRefreshLayout mLayout;
	private ProjectAdapter adapter;
	private List<ProjectBean> pBeans;
	View contactsLayout;
	private Context mContext;
	private RelativeLayout header;
	private HeaderViewPager vp;
	private MyPageAdapter mPageAdapter;
	private List<View> views;
	private List<MomentBean> headBeans;
	private TextView tv;
	private LinearLayout point_ll;
	private LeyuDB mDb;

	private int nextPage = 0;
	/**
	 * Set from the flag value of each successful project callback; onLoading asks for another page
	 * only while this or firstLoading is true.
	 */
	private boolean nextPageFlag = false;
	/**
	 * Stays true until the first successful load-more callback, so onLoading can fetch before any
	 * response has reported further pages.
	 */
	private boolean firstLoading = true;
	/**
	 * Starts from the cached RefreshDateBean, is replaced by the flag of each non-empty rank
	 * response, is sent to selectBabyRank and is saved by saveProjectFragment.
	 */
	private String last_modified = null;
	/**
	 * Index of the dot currently enabled, so onPageSelected can disable it; handleHeadBeans resets
	 * it to 0 whenever pages are rebuilt.
	 */
	private int prePosition = 0;
	/**
	 * Parallel to headBeans: entry i gives the caption nickname and photo count for pager page i.
	 */
	private String[] rNicknames = null;
	private int[] rCounts = null;
	
	/**
	 * Raised when project or rank data changes; saveProjectFragment clears each flag it acts on,
	 * so repeated saveInfo calls skip data already written.
	 */
	private boolean pFlag=false;
	private boolean rFlag=false;

	/**
	 * The order matters: initView creates the lists, adapters and views that initProjectListener
	 * and initData then use.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(
				R.layout.community_project_layout, container, false);
		mContext = getActivity();
		initView();
		initProjectListener();
		initData();
		return contactsLayout;
	}

	/**
	 * Every click handler calls this before starting another activity, so a refresh or load-more
	 * still in progress is finished on the pull layout first.
	 */
	public void checkLayout() {
		if (mLayout.mCurrentState == 2) {
			mLayout.refreshFinished(1);
		} else if (mLayout.mCurrentState == 4) {
			mLayout.loadFinihsed(1, false);
		}
	}

	/**
	 * Each is set by its own network callback; MyHandler ends the refresh only when both are true
	 * and then clears both.
	 */
	private boolean pNetFlag = false;
	private boolean rNetFlag = false;

	private void initData() {
		mDb = LeyuDB.getInstance();
		// Cached projects are shown at once; a non-empty network result later replaces them.
		List<ProjectBean> dbProjectBeans = mDb.getProjectBean();
		if (dbProjectBeans != null && dbProjectBeans.size() > 0) {
			pBeans.addAll(dbProjectBeans);
			adapter.notifyDataSetChanged();
		}
		// Cached moments keep their photo list and user as JSON strings, which are decoded back
		// into objects here before display.
		List<MomentBean> dbMomentBeans = mDb
				.getCacheMoment(2, null);
		if (ToolUtil.checkList(dbMomentBeans)) {
			for (int i = 0; i < dbMomentBeans.size(); i++) {
				MomentBean bean = dbMomentBeans.get(i);
				String pics = bean.getPic_url_content();
				List<ListImage_object> maps = GsonUtils
						.gsonToList(pics, ListImage_object.class);
				bean.setPhotoPic(maps);
				bean.setUser(GsonUtils.gsonToBean(bean.getUser_content(),
						UserBean.class));
				NetInfoHandle.getInstance().handleBabyInfo(bean);
				headBeans.add(bean);
				// Called inside the loop, so the pages are rebuilt once per cached bean; the last
				// call leaves every cached bean on screen.
				handleHeadBeans();
			}
		}
		RefreshDateBean rDateBean = mDb.getRefreshDateBean();
		if (rDateBean != null) {
			last_modified = rDateBean.getLast_modified();
		}
		// Both requests are issued together and may answer in either order, which is why
		// completion is tracked by two flags.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().selectAllProject(mContext,
					0L, new NetInfoHandle.OnMultiNetWorkListener() {
						@SuppressWarnings("unchecked")
						public <T> void handleResult(T success, T results, T flag) {
							pNetFlag = true;
							if ((Boolean) success) {
								nextPageFlag=(Boolean) flag;
								List<ProjectBean> resultBeans = (List<ProjectBean>) results;
								if (resultBeans != null
										&& resultBeans.size() > 0) {
									pFlag=true;
									pBeans.clear();
									pBeans.addAll(resultBeans);
									adapter.notifyDataSetChanged();
								}
								// In this first load the message is posted only when the request
								// succeeded.
								Message msg = Message.obtain();
								msg.what = MyHandler.ALLHANDLEFINISH;
								mHandler.sendMessage(msg);
							}
						}
					});

			NetInfoHandle.getInstance().selectBabyRank(mContext,
					last_modified, new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						public <T> void handleResult(T success, T results, T flag) {
							rNetFlag = true;
							if ((Boolean) success) {
								List<MomentBean> resultBeans = (List<MomentBean>) results;
								if (ToolUtil.checkList(resultBeans)) {
									rFlag=true;
									headBeans.clear();
									headBeans.addAll(resultBeans);
									// For the rank request the flag argument carries the new
									// last_modified value.
									last_modified = (String) flag;
									handleHeadBeans();
								}
								Message msg = Message.obtain();
								msg.what = MyHandler.ALLHANDLEFINISH;
								mHandler.sendMessage(msg);
							}
						}
					});
		} else {
			// Without network the refresh indicator is closed straight away.
			mLayout.refreshFinished(1);
		}
	}

	/**
	 * Discards the old pages and dots and rebuilds one pager page, one dot and one caption entry
	 * per bean in headBeans.
	 */
	private void handleHeadBeans() {
		views.clear();
		point_ll.removeAllViews();
		prePosition = 0;
		rNicknames = new String[headBeans.size()];
		rCounts = new int[headBeans.size()];
		if (headBeans.size() > 0) {
			rFlag = true;
		}
		for (int i = 0; i < headBeans.size(); i++) {
			MomentBean bean = headBeans.get(i);
			String currentBabyId = bean.getBaby_id();
			UserBean uBean = bean.getUser();
			// With one baby its nickname is used; otherwise the first baby is used if its id
			// matches the moment's baby_id, else the second. Example: babies A (id 5) and B (id 7)
			// with baby_id 7 give B's nickname. If getBabies is null the entry stays null.
			if (uBean.getBabies() != null) {
				if (uBean.getBabies().length == 1) {
					BabyBean oneBean = uBean.getBabies()[0];
					rNicknames[i] = oneBean.getNickname();
				} else {
					if (uBean.getBabies()[0].getBaby_id().equals(currentBabyId))
						rNicknames[i] = uBean.getBabies()[0].getNickname();
					else
						rNicknames[i] = uBean.getBabies()[1].getNickname();
				}
			}
			List<ListImage_object> pics = bean.getPhotoPic();
			// The caption counts every photo of the moment, while the page image shows only the
			// first photo's big image.
			rCounts[i] = pics.size();
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.commnity_project_header_item, null);
			ImageView imv = (ImageView) v.findViewById(R.id.id_project_head);
			if (pics.size() > 0)
				LoadLocalImageUtil.getInstance().displayImage(
						pics.get(0).getBigImageType(),
						pics.get(0).getBigimagePath(), imv,
						2);
			views.add(v);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dpToPx(8), dpToPx(8));
		// Each dot gets its own layout params, so the 10dp left margin applies to every dot except
		// the first. At density 2 a dot is 16px wide with a 20px gap.
		for (int j = 0; j < headBeans.size(); j++) {
			View dot = new View(mContext);
			params = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
			dot.setBackgroundResource(R.drawable.point_background);
			dot.setLayoutParams(params);
			if (j == 0) {
				dot.setEnabled(true);
			} else {
				params.leftMargin = dpToPx(10);
				dot.setEnabled(false);
			}
			point_ll.addView(dot);
		}
		// Caption reads "<nickname>'s parent posted <count> photos" for the first page, matching
		// the reset of prePosition to 0.
		tv.setText(rNicknames[0] + "的家长发布了" + rCounts[0] + "张照片");
		// Because getItemPosition returns POSITION_NONE, this makes the pager re-create every page
		// from the new views list.
		mPageAdapter.notifyDataSetChanged();
	}

	private void initView() {
		lv = (RefreshListview) contactsLayout.findViewById(R.id.id_project_lv);
		mLayout = (PullToRefreshLayout) contactsLayout
				.findViewById(R.id.pulltorefresh);
		mLayout.setType(2);
		mLayout.setOnRefreshListener(this);
		mLayout.setIsHasHeader(true);
		// The header is inflated with lv as parent only for its layout params, then attached
		// through addHeaderView, so list position 0 is the header.
		header = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.community_project_header, lv, false);
		vp = (HeaderViewPager) header.findViewById(R.id.id_project_vp);
		point_ll = (LinearLayout) header.findViewById(R.id.id_ll_point_group);
		RelativeLayout rankLayout = (RelativeLayout) header
				.findViewById(R.id.id_babyRank_rl);
		tv = (TextView) header.findViewById(R.id.id_babyRank_content);
		rankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLayout();
				Intent intent = new Intent(mContext, RankActivity.class);
				startActivity(intent);
			}
		});

		pBeans = new ArrayList<ProjectBean>();
		headBeans = new ArrayList<MomentBean>();
		views = new ArrayList<View>();
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(header);
		// The adapter is given the same pBeans list, so changes made to pBeans followed by
		// notifyDataSetChanged show up in the list.
		adapter = new ProjectAdapter(mContext, pBeans, lv);
		mPageAdapter = new MyPageAdapter();
		lv.setAdapter(adapter);
		vp.setAdapter(mPageAdapter);
	}

	private void initProjectListener() {
		lv.setOnItemClickListener(this);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the enabled state from the previous dot to the selected one and updates
				// the caption from the parallel arrays.
				point_ll.getChildAt(prePosition).setEnabled(false);
				point_ll.getChildAt(position).setEnabled(true);
				tv.setText(rNicknames[position] + "的家长发布了" + rCounts[position]
						+ "张照片");
				prePosition = position;
			}
		});
	}

	/**
	 * Serves the page views prebuilt by handleHeadBeans rather than inflating them itself.
	 */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount equals views.size(), so position is always below the size and pos equals
			// position.
			final int pos = position % views.size();
			View tmpV = views.get(pos);
			container.addView(tmpV);
			// A page click opens DetailActivity with the moment bean, its index and the type
			// "detail_rank".
			tmpV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkLayout();
					MomentBean bean = headBeans.get(pos);
					Intent intent = new Intent(mContext, DetailActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("item", bean);
					b.putInt("position", pos);
					b.putString("type", "detail_rank");
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			return tmpV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in views and is attached again when the page comes
			// back.
			container.removeView((View) object);
		}
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Rounds to the nearest pixel by adding 0.5 before truncating: 8dp at density 1.33 gives
		// 10.64 + 0.5 = 11.14, so 11px.
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so list rows are offset by one: position 3 opens
		// pBeans.get(2).
		if (position == 0)
			return;
		checkLayout();
		ProjectBean bean = pBeans.get(position - 1);
		Intent intent = new Intent(mContext, ProjectWorldActivity.class);
		intent.putExtra("project_id", bean.getProject_id());
		startActivity(intent);
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// Both flags are cleared first so that MyHandler waits for the two new answers and not
			// for earlier ones.
			pNetFlag = false;
			rNetFlag = false;
			NetInfoHandle.getInstance().selectAllProject(mContext,
					0L, new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						public <T> void handleResult(T success, T results, T flag) {
							pNetFlag = true;
							if ((Boolean) success) {
								nextPageFlag=(Boolean) flag;
								List<ProjectBean> resultBeans = (List<ProjectBean>) results;
								if (resultBeans != null
										&& resultBeans.size() > 0) {
									pFlag=true;
									// Here the new first page goes through the adapter's
									// newClearAndAddData instead of pBeans directly.
									adapter.newClearAndAddData(resultBeans);
									adapter.notifyDataSetChanged();
								}
							}
							// Unlike initData, the refresh posts the message on failure too, so a
							// failed request still counts toward closing the refresh.
							Message msg = Message.obtain();
							msg.what = MyHandler.ALLHANDLEFINISH;
							mHandler.sendMessage(msg);
						}
					});
			NetInfoHandle.getInstance().selectBabyRank(mContext,
					last_modified, new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						public <T> void handleResult(T success, T results, T flag) {
							rNetFlag = true;
							if ((Boolean) success) {
								List<MomentBean> resultBeans = (List<MomentBean>) results;
								if (ToolUtil.checkList(resultBeans)) {
									rFlag = true;
									headBeans.clear();
									headBeans.addAll(resultBeans);
									last_modified = (String) flag;
									handleHeadBeans();
								}
							}
							Message msg = Message.obtain();
							msg.what = MyHandler.ALLHANDLEFINISH;
							mHandler.sendMessage(msg);
						}
					});
		} else {
			mLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// Pages are keyed by time: the create date of the last item is sent, so the server
			// returns items after it. An empty list sends 0, the same as a first page.
			if (nextPageFlag || firstLoading) {
				long time = 0L;
				if (adapter.getCount() > 0) {
					ProjectBean bean = adapter.getItem(adapter.getCount() - 1);
					time = bean.getCreate_date();
				}
				NetInfoHandle.getInstance().selectAllProject(mContext,
						time, new NetInfoHandle.OnMultiNetWorkListener() {
							@SuppressWarnings("unchecked")
							public <T> void handleResult(T success, T results, T flag) {
								pNetFlag=true;
								if ((Boolean) success) {
									// A first load-more on an empty list marks pFlag so that the
									// first page it loads gets cached.
									if(firstLoading&&pBeans.size()==0){
										pFlag=true;
									}
									nextPageFlag = (Boolean) flag;
									List<ProjectBean> resultBeans = (List<ProjectBean>) results;
									if (resultBeans != null
											&& resultBeans.size() > 0) {
										pBeans.addAll(resultBeans);
										// New items are appended and the whole list is re-sorted
										// by ProjectBean's natural order before redrawing.
										Collections.sort(pBeans);
										adapter.notifyDataSetChanged();
									}
									firstLoading = false;
									mLayout.loadFinihsed(
											1, false);
								} else {
									// A failed request ends loading with different arguments than
									// a successful one.
									mLayout.loadFinihsed(
											0, true);
								}
							}
						});
			} else {
				mLayout.loadFinihsed(0, true);
			}
		} else
			if (nextPageFlag || firstLoading) {
				mLayout.loadFinihsed(1, false);
			}else
		mLayout.loadFinihsed(1, true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 用于切换到其他页面是保存信息
	 */
	public void saveInfo(){
		// Writes only if new data arrived since the last save.
		if(pFlag||rFlag){
			saveProjectFragment();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 缓存Project页面
	 */
	private void saveProjectFragment() {
		// Each flag is cleared before its data is written, so the next save skips a set that has
		// not changed.
		if (pFlag) {
			pFlag = false;
			if (pBeans != null && pBeans.size() > 0) {
				List<ProjectBean> tempBeans = new ArrayList<ProjectBean>();
				// At most the first 6 projects are cached; a shorter list is passed as the same
				// list object.
				if (pBeans.size() > 6) {
					for (int i = 0; i < 6; i++) {
						tempBeans.add(pBeans.get(i));
					}
				} else {
					tempBeans = pBeans;
				}
				mDb.saveProjectBean(tempBeans);
			}
		}
		if (rFlag) {
			rFlag = false;
			// Stored so the next initData reads it back and sends it with its first rank request.
			mDb.saveRefreshProject(last_modified, 0L);
			if (ToolUtil.checkList(headBeans)) {
				// Re-encodes each photo list and user to JSON fields, the reverse of the decoding
				// in initData.
				for (MomentBean bean : headBeans) {
					List<ListImage_object> objs = bean.getPhotoPic();
					String str = GsonUtils.gsonString(objs);
					bean.setPic_url_content(str);
					bean.setUser_content(GsonUtils.gsonString(bean.getUser()));
				}
				mDb.saveCacheMoment(headBeans, 2, null);
			}
		}
	}
	
	/**
	 * Created with the fragment; network callbacks post to it, so their UI work runs in
	 * handleMessage.
	 */
	MyHandler mHandler = new MyHandler(this);

	/**
	 * Holds the fragment only weakly, so pending messages do not keep it alive; a message arriving
	 * after collection is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ProjectFragment> mReference;
		public static final int REFRESHFINISH = 1;
		public static final int LOADFINISH = 2;
		public static final int RANKHANDLEFINISH = 3;
		public static final int ALLHANDLEFINISH = 4;
		public static final int FIRSTLOADING = 5;

		public MyHandler(ProjectFragment mFragment) {
			mReference = new WeakReference<ProjectFragment>(mFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ProjectFragment fragment = mReference.get();
			if (fragment == null)
				return;
			switch (msg.what) {
			// Ends the refresh under the same both-flags rule; arg1 of 1 or 2 picks the
			// loadFinihsed flag, and arg2 of 1 redraws the list.
			case REFRESHFINISH:
				if (fragment.rNetFlag && fragment.pNetFlag) {
					fragment.mLayout
							.refreshFinished(0);
					fragment.rNetFlag = false;
					fragment.pNetFlag = false;
				}
				if (msg.arg1 == 1) {
					fragment.mLayout.loadFinihsed(0,
							false);
				} else if (msg.arg1 == 2) {
					fragment.mLayout.loadFinihsed(0,
							true);
				}
				if (msg.arg2 == 1) {
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			case RANKHANDLEFINISH:
				if (fragment.rNetFlag && fragment.pNetFlag) {
					fragment.rNetFlag = false;
					fragment.pNetFlag = false;
					fragment.mLayout
							.refreshFinished(0);
				}
				if (msg.arg2 == 1) {
					// With arg2 of 1 the header pages are rebuilt from the current headBeans.
					fragment.handleHeadBeans();
				}
				break;
			case LOADFINISH:
				if (msg.arg1 == 1) {
					fragment.mLayout.loadFinihsed(0,
							false);
				} else if (msg.arg1 == 2) {
					fragment.mLayout.loadFinihsed(0,
							true);
				}
				if (msg.arg2 == 1) {
					// Rebuilds only the dots and first caption, not the pages, sizing dots with
					// ToolUtil.dpTopx instead of dpToPx.
					fragment.point_ll.removeAllViews();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ToolUtil.dpTopx(fragment.mContext, 8),
							ToolUtil.dpTopx(fragment.mContext, 8));
					for (int j = 0; j < fragment.headBeans.size(); j++) {
						View dot = new View(fragment.mContext);
						dot.setBackgroundResource(R.drawable.point_background);
						dot.setLayoutParams(params);
						if (j == 0) {
							dot.setEnabled(true);
						} else {
							params.leftMargin = ToolUtil.dpTopx(
									fragment.mContext, 10);
							dot.setEnabled(false);
						}
						fragment.point_ll.addView(dot);
					}
					fragment.tv.setText(fragment.rNicknames[0] + "的家长发布了"
							+ fragment.rCounts[0] + "张照片");
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			case ALLHANDLEFINISH:
				// The first callback to answer only sets its own flag; the second one closes the
				// refresh and resets both flags for the next round.
				if (fragment.rNetFlag && fragment.pNetFlag) {
					fragment.mLayout
							.refreshFinished(0);
					fragment.rNetFlag = false;
					fragment.pNetFlag = false;
				}
				break;
			case FIRSTLOADING:
				// Finishes loading with the same arguments a successful load-more uses.
				fragment.mLayout.loadFinihsed(1, false);
				break;
			}
		}
	}
}
