/*
 * Shows a pull-to-refresh list of articles for one project, identified by the "project_id" extra.
 * initData first fills the list from the local cache (type 4 for this project) and then asks the
 * network for the newest page, which replaces the cached rows when it is non-empty. Pulling down
 * fetches the newest page again, and pulling up appends older items after the last one shown.
 * saveFlag marks a list that holds freshly fetched data, and onPause or onSaveInstanceState writes
 * a copy of it back to the cache on a background thread. checkLayout ends any refresh or load
 * indicator still running when the screen is left or an item is opened.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.adapter.ProjectWorldAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProjectWorldActivity extends Base_Bar_Activity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private RefreshListview lv;
	private List<MomentBean> beans;
	private ProjectWorldAdapter mAdapter;
	private PullToRefreshLayout mLayout;
	/**
	 * Set from the third result of each successful request; once it is false and firstLoading is
	 * false, onLoading reports that no pages are left without sending a request.
	 */
	private boolean nextpageFlag;
	private int network_delay;
	private String project_id;
	/**
	 * Stays true until the first successful pull-up, so the first pull-up always sends a request
	 * even before any response has set nextpageFlag.
	 */
	private boolean firstLoading=true;
	/**
	 * Set only when network data replaced or started the list, and cleared as soon as a save
	 * thread starts, so each fetched list is written once.
	 */
	private boolean saveFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_world_layout);
		initView();
		// initView must run first, because initData uses lv and mLayout.
		initData();
		setActionBarTitle("专题文章");
		setShowActionBarLeft(true, R.drawable.top_left_back);
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();

	}

	private void initData() {
		Intent intent =getIntent();
		project_id=intent.getStringExtra("project_id");
		network_delay = intent.getIntExtra("network_delay", 0);

		beans = new ArrayList<MomentBean>();
		mAdapter = new ProjectWorldAdapter(beans,this, lv);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		
		// Cached rows keep the photo list and the user as JSON strings, so both are parsed back
		// into objects here; saveProjectWorldInfo does the reverse.
		List<MomentBean> dbBeans=LeyuDB.getInstance().getCacheMoment(4, project_id);
		if (ToolUtil.checkList(dbBeans)) {
			for (MomentBean momentBean : dbBeans) {
				// 图片解析
				if (ToolUtil.checkString(momentBean.getPic_url_content())) {
					String pics = momentBean.getPic_url_content();
					List<ListImage_object> maps = GsonUtils.gsonToList(pics,
							ListImage_object.class);
					momentBean.setPhotoPic(maps);
				}
				// 用户信息解析
				momentBean.setUser(GsonUtils.gsonToBean(momentBean.getUser_content(),UserBean.class));
				//判断是否有关联关系
				NetInfoHandle.getInstance().handleBabyInfo(momentBean);
			}
			
			beans.addAll(dbBeans);
			mAdapter.notifyDataSetChanged();
		}
		
		//请求最新的数据更新
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// A time of 0 asks for the newest page. An empty result keeps the cached rows on
			// screen; refreshFinished gets 0 on success and 1 on failure.
			NetInfoHandle.getInstance().selectOneProjectArticles(
					this,
					0L, 0,
					project_id,
					new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void handleResult(T t, T object, T object2) {
							if ((Boolean) t) {

								nextpageFlag = (Boolean) object2;
								List<MomentBean> resultBeans = (List<MomentBean>) object;
								if (ToolUtil.checkList(resultBeans)) {
									saveFlag=true;
									beans.clear();
									beans.addAll(resultBeans);
									mAdapter.notifyDataSetChanged();
								}
								mLayout.refreshFinished(0);
							} else {
								mLayout.refreshFinished(1);
							}

						}
					});

		}else{
			mLayout.refreshFinished(1);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkLayout();
	}

	// 2 = refreshing, 4 = loading
	private void checkLayout() {
		// Failure code 1 stops a pending refresh or load so its indicator does not keep running
		// while the screen is hidden.
		if (mLayout.mCurrentState == 2) {
			mLayout.refreshFinished(1);
		} else if (mLayout.mCurrentState == 4) {
			mLayout.loadFinihsed(1, false);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e("projectWorldActvity_pause","11111111111111111111");
		if (saveFlag) {
			saveFlag=false;
			// The background thread walks a copy of the list, so later changes to beans on the UI
			// thread do not affect the save.
			final List<MomentBean> snapshot = new ArrayList<MomentBean>(beans);
			new Thread(){

				@Override
				public void run() {
					saveProjectWorldInfo(snapshot);
				}
				
			}.start();
		}
	}

	/**
	 * Turns the photo list and the user back into JSON fields before caching. A bean with an empty
	 * photo list keeps its old pic_url_content. These are the same bean objects the list shows.
	 */
	private void saveProjectWorldInfo(List<MomentBean> list) {
		if (ToolUtil.checkList(list)) {
			for (MomentBean bean : list) {
				if (bean.getPhotoPic()!=null&&bean.getPhotoPic().size()>0) {
					List<ListImage_object> objs = bean.getPhotoPic();
					String str = GsonUtils.gsonString(objs);
					bean.setPic_url_content(str);
				}
				bean.setUser_content(GsonUtils.gsonString(bean.getUser()));
			}
			LeyuDB.getInstance().saveCacheMoment(list, 4, project_id);
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.e("projectWorldActvity_pause","22222222222222222222222222");
		// Same save as in onPause; whichever runs first clears saveFlag, so only one thread is
		// started.
		if (saveFlag) {
			saveFlag=false;
			final List<MomentBean> snapshot = new ArrayList<MomentBean>(beans);
			new Thread(){

				@Override
				public void run() {
					saveProjectWorldInfo(snapshot);
				}
				
			}.start();
		}
	}
	private void initView() {
		lv = (RefreshListview) findViewById(R.id.id_world_lv);
		lv.setOnItemClickListener(this);
		mLayout = (PullToRefreshLayout) findViewById(R.id.world_pulltorefresh);
		mLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			NetInfoHandle.getInstance().selectOneProjectArticles(
					this,
					0L, 0,
					project_id,
					new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void handleResult(T t, T object, T object2) {
							if ((Boolean) t) {

								nextpageFlag = (Boolean) object2;
								List<MomentBean> resultBeans = (List<MomentBean>) object;
								if (ToolUtil.checkList(resultBeans)) {
									saveFlag=true;
									mAdapter.newClearAndAddData(resultBeans);
									mAdapter.notifyDataSetChanged();
								}
								mLayout.refreshFinished(0);
							} else {
								mLayout.refreshFinished(1);
							}

						}
					});

		}else{
			mLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(final PullToRefreshLayout pullToRefreshLayout) {

		if (NetWorkUtil.isNetworkAvailable(this)) {
			// After a response has said there is no next page, the load ends with the "no more"
			// flag set and no request is sent.
			if (!nextpageFlag && !firstLoading) {
				mLayout.loadFinihsed(0, true);

			} else {
				// The create date of the last shown item is the cursor for the next page; with an
				// empty list it stays 0, which asks for the newest page.
				long time = 0;
				if (mAdapter != null && mAdapter.getCount() > 0) {
					time = mAdapter.getItem(mAdapter.getCount() - 1)
							.getCreate_date();

				}
				NetInfoHandle.getInstance().selectOneProjectArticles(
						this, time, 0, project_id,
						new NetInfoHandle.OnMultiNetWorkListener() {

							@SuppressWarnings("unchecked")
							@Override
							public <T> void handleResult(T t, T object,
									T object2) {
								if ((Boolean) t) {

									nextpageFlag = (Boolean) object2;
									List<MomentBean> resultBeans = (List<MomentBean>) object;
									if (ToolUtil.checkList(resultBeans)) {
										// A first pull-up that fills an empty list has loaded the
										// newest page, so that list is marked for caching.
										if (firstLoading&&beans.size()==0) {
											saveFlag=true;
										}
										beans.addAll(resultBeans);
										mAdapter.notifyDataSetChanged();

									}
									firstLoading=false;
									mLayout.loadFinihsed(0, false);
								} else {
									mLayout.loadFinihsed(1, false);
								}
							}
						});

			}
		} else {
			// Offline loads always fail with code 1; the "no more" flag is added only once the
			// last page is known.
			if (!nextpageFlag&&!firstLoading) {
				mLayout.loadFinihsed(1, true);
			} else {
				mLayout.loadFinihsed(1, false);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any pending indicator is stopped before DetailActivity opens, since the bean and its
		// position are passed on under the type "detail_project".
		checkLayout();
		MomentBean bean=beans.get(position);
		Intent intent =new Intent(ProjectWorldActivity.this,DetailActivity.class);
		Bundle b = new Bundle();
		b.putString("type", "detail_project");
		b.putSerializable("item", bean);
		b.putInt("position", position);
		
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		checkLayout();
	}

	@Override
	protected void onDestroy() {
		// ImageLoader is shared through getInstance, so this clears cached bitmaps for the whole
		// app, not only this list.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	

}
