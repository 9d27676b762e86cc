/*
 * Shows the list of community circles, starting from the copy cached in the local database and
 * replacing it with the first page from the network. Pull-down refresh fetches the first page
 * again and hands it to the adapter, while pull-up loading appends further pages keyed on the
 * creation date of the last circle. The list header opens the ask-doctor screen and each row opens
 * that circle's article list; both first end any running refresh or load and log an analytics
 * event. saveInfo writes the list back to the database, but only after a successful first-page
 * fetch.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.ArticleActivity;
import com.norribex.leyubaby.AskDoctorActivity;
import com.norribex.leyubaby.adapter.CircleAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CircleBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区界面的布局
 */

public class CommunityFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener {
	private CircleAdapter adapter;
	private View contactsLayout; 
	private RefreshListview lv;
	private List<CircleBean> beans;
	private Context mContext;
	private boolean nextPageFlag = false;
	/**
	 * True until any network page succeeds. While it is true, onLoading fetches even without a
	 * next-page answer.
	 */
	private boolean firstLoading = true;
	/**
	 * Set by each successful first-page fetch and cleared by saveInfo, so each fetched list is
	 * written at most once.
	 */
	private boolean saveFlag = false;
	private PullToRefreshLayout mRefreshLayout;
	
	private long time;
	private String userId;
	LeyuDB mLeyuDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.community_layout, container, false);
		mContext = getActivity();
		initView(); 
		initData();
		return contactsLayout;
	}

	private void initData(){
		mLeyuDB=LeyuDB.getInstance();

		// Cached circles appear at once. A null or empty result leaves the list empty until the
		// network answers.
		List<CircleBean> dbBeans=mLeyuDB.getCircle();
		if (dbBeans!=null&&dbBeans.size() > 0) {
			beans.addAll(dbBeans);
			adapter.notifyDataSetChanged();
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().getLeyuCircleList(mContext, 0, new NetInfoHandle.OnMultiNetWorkListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T t, T results, T flag) {
					if ((Boolean)t) {
						saveFlag = true;
						nextPageFlag = (Boolean)flag;
						firstLoading = false;
						List<CircleBean> resultBeans = (List<CircleBean>)results;
						// A successful but empty answer keeps the cached rows instead of clearing
						// them.
						if(null != resultBeans && resultBeans.size() > 0){
							beans.clear();
							beans.addAll(resultBeans);
							adapter.notifyDataSetChanged();
						}
						mRefreshLayout.refreshFinished(0);
					}else{
						mRefreshLayout.refreshFinished(1);
					}
				}
			});
		}else{
			// When offline, the refresh finishes with code 1 and the cached rows stay.
			mRefreshLayout.refreshFinished(1);
		}
		
	}
	
	private void initView() {
		beans = new ArrayList<CircleBean>();
		lv = (RefreshListview) contactsLayout.findViewById(R.id.id_Circle_lv);
		View v=LayoutInflater.from(mContext).inflate(R.layout.article_listview_header, null);
		// The header occupies row 0, so list positions are one ahead of indexes in beans.
		lv.addHeaderView(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"Doctor");
				checkLayout();
				Intent intent =new Intent(mContext, AskDoctorActivity.class);
				startActivity(intent);
			}
		});
		
		mRefreshLayout = (PullToRefreshLayout) contactsLayout.findViewById(R.id.pulltorefresh);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setType(2);
		adapter = new CircleAdapter(mContext, beans,lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		checkLayout();
		// Reading through lv's adapter accounts for the header row. The header was added without
		// data, so that row yields null and the null check skips it.
		CircleBean bean = (CircleBean) lv.getAdapter().getItem(position);
		if(null != bean && null != bean.getTitle()){
			if(bean.getTitle().equals("快乐育儿")){
				MobclickAgent.onEvent(mContext, "Happy_child_rearing");
			}else if(bean.getTitle().equals("新生儿护理")){
				MobclickAgent.onEvent(mContext, "Neonatal_nursing");
			}else if(bean.getTitle().equals("母乳喂养")){
				MobclickAgent.onEvent(mContext, "Breast_feeding");
			}
			Intent intent = new Intent(CommunityFragment.this.getActivity(),ArticleActivity.class);
			intent.putExtra("circle_id",bean.getCircle_id());
			intent.putExtra("title",bean.getTitle());
			LogUtil.e("传递的值", "circle_id=" + bean.getCircle_id() + "  ;title=" + bean.getTitle());
			startActivity(intent);
		}
		
	}

	public void checkLayout(){
		if(mRefreshLayout.mCurrentState == 2){
			mRefreshLayout.refreshFinished(1);
		}else if(mRefreshLayout.mCurrentState == 4){
			mRefreshLayout.loadFinihsed(1,false);
		}
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
        	NetInfoHandle.getInstance().getLeyuCircleList(mContext, 0, new NetInfoHandle.OnMultiNetWorkListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T t, T results, T flag) {
					if ((Boolean)t) {
						saveFlag = true;
						nextPageFlag = (Boolean)flag;
						firstLoading = false;
						List<CircleBean> resultBeans = (List<CircleBean>)results;
						if(null != resultBeans && resultBeans.size() > 0){
							// Refreshed circles go through the adapter's addListData22 rather than
							// straight into beans.
							adapter.addListData22(resultBeans);
							adapter.notifyDataSetChanged();
						}
						mRefreshLayout.refreshFinished(0);
					}else{
						mRefreshLayout.refreshFinished(1);
					}
				}
			});
		} else {
			mRefreshLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
        	// Before any page has loaded, loading is allowed even without a next-page answer.
        	// After that, it stops once the server reports no more pages.
        	if (!nextPageFlag && !firstLoading) {
        		mRefreshLayout.loadFinihsed(1,false);
				return;
			}
        	
        	long time = 0;
			if(null != adapter && adapter.getCount() > 0){
				// getCount here is the circle adapter's own count, without the header, so this is
				// the last circle's creation date. It is 0 when the list is empty.
				time = adapter.getItem(adapter.getCount() - 1).getCreate_date();
			} 
        	
        	NetInfoHandle.getInstance().getLeyuCircleList(mContext, time, new NetInfoHandle.OnMultiNetWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T t, T results, T flag) {
					if ((Boolean)t) {
						nextPageFlag = (Boolean)flag;
						firstLoading = false;
						List<CircleBean> resultBeans = (List<CircleBean>)results;
						if(null != resultBeans && resultBeans.size() > 0){
							beans.addAll(resultBeans);
							adapter.notifyDataSetChanged();
						}
						mRefreshLayout.loadFinihsed(1,true);
					}else{
						mRefreshLayout.loadFinihsed(1,false);
					}
				}
			});
		} else {
			mRefreshLayout.loadFinihsed(1,false);
		}
	}

	@Override
	public void onPause() {
	   super.onPause();
	}
	
	/**
	 * 将圈子列表保存到数据库
	 */
	public void saveInfo(){
		// Paging does not set saveFlag, but rows appended by paging are saved along with the list
		// once a first-page fetch has set it.
		if(saveFlag){
			saveFlag=false;
		if (beans!=null&&beans.size()>0) {
			
			mLeyuDB.saveCircleBean(beans);
		}
	  }
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	}
}
