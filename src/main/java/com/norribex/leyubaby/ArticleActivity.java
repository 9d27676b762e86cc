/*
 * Shows the article list of one circle, passed in as "circle_id", first from the local cache and
 * then from the server. The rows live in beans, which the adapter displays: pull-down refresh
 * replaces them from the newest page, and pull-up load appends the page after the last row's
 * create date. A card from the editor appears at once as a placeholder tagged with inSuccessNum,
 * and its MomentEvent later swaps it or marks it failed. Changes set saveFlag, and onPause or
 * onSaveInstanceState then write the first rows back to the cache.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.adapter.ArticleContentAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CardMsgEvent;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentEvent;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.UploadService;
import com.norribex.setting.GlobalUserInfo;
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

public class ArticleActivity extends BaseNetActivity implements ArticleContentAdapter.LeyuCircleItemListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Filled in initArticleData from the global user info and sent with every card upload, both
	 * first sends and resends.
	 */
	String user_id;
	@Override
	protected void onRestart() {
		super.onRestart();
		checkLayout();
	}

	/**
	 * Closes a pull gesture that is still running before the screen is left or covered: state 2 is
	 * closed as a refresh and state 4 as a load, both with code 1. Any other state is left alone.
	 */
	private void checkLayout(){
		if(mRefreshLayout.mCurrentState==2) {
			mRefreshLayout.refreshFinished(1);
		}else if(mRefreshLayout.mCurrentState==4){
			mRefreshLayout.loadFinihsed(1,false);
		}
	}

	ArticleContentAdapter adapter;
	String circle_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_circle_artcle_layout);
		// Must run before initArticleData, because the cache path calls
		// adapter.notifyDataSetChanged and the network path closes mRefreshLayout.
		initView();
		initArticleData();
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}
	
	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		checkLayout();
		Intent intent = new Intent(ArticleActivity.this,EditCardActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * 初始化文章数据
	 */
	private void initArticleData() {
		circle_id = getIntent().getStringExtra("circle_id");
		user_id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		setActionBarTitle(getIntent().getStringExtra("title"));
		// Cache type 3 is keyed by the circle. saveArticleInfo stores the pictures and the user as
		// JSON strings, so each row is parsed back into objects before it is shown.
		List<MomentBean> dbBeans = LeyuDB.getInstance().getCacheMoment(3, circle_id);
		if(ToolUtil.checkList(dbBeans)){
			for (MomentBean momentBean : dbBeans) {
				if(ToolUtil.checkString(momentBean.getPic_url_content())){
					String pics=momentBean.getPic_url_content();
					List<ListImage_object> maps=GsonUtils.gsonToList(pics,ListImage_object.class);
					momentBean.setPhotoPic(maps);
				}
				momentBean.setUser(GsonUtils.gsonToBean(momentBean.getUser_content(), UserBean.class));
				NetInfoHandle.getInstance().handleBabyInfo(momentBean);
			}
			beans.addAll(dbBeans);
			adapter.notifyDataSetChanged();
		}
		// The first request asks with time 0. A non-empty answer replaces the cached rows and sets
		// saveFlag so the fresh page is cached later. An empty answer keeps the cache rows. The
		// spinner closes with 0 on success and with 1 on failure or when offline.
		if(NetWorkUtil.isNetworkAvailable(ArticleActivity.this)){
			NetInfoHandle.getInstance().selectLeyuCircleContent(ArticleActivity.this, circle_id, 0, new NetInfoHandle.OnMultiNetWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T t1, T t2, T t3) {
					if((Boolean)t1){
						// t3 tells whether a further page exists, and onLoading reads it.
						nextPageFlag= (Boolean) t3;
						List<MomentBean> resultBeans = (List<MomentBean>)t2;
						if(ToolUtil.checkList(resultBeans)){
							saveFlag=true;
							beans.clear();
							beans.addAll(resultBeans);
							adapter.notifyDataSetChanged();
						}
						mRefreshLayout.refreshFinished(0);
					}else {
						mRefreshLayout.refreshFinished(1);
					}
				}
			});
		}else{
			mRefreshLayout.refreshFinished(1);
		}
	}
	
	
	private void initView() {
		setShowActionBarLeft(true,R.drawable.top_left_back);
		setShowActionBarRigth(true,R.drawable.community_card);
		lv=(RefreshListview) findViewById(R.id.id_article_lv);
		mRefreshLayout=(PullToRefreshLayout) findViewById(R.id.pulltorefresh);
		mRefreshLayout.setOnRefreshListener(this);
		// beans is handed to the adapter here. Later code edits it in place and then calls
		// notifyDataSetChanged.
		beans= new ArrayList<MomentBean>();
		adapter = new ArticleContentAdapter(ArticleActivity.this, beans, lv);
		adapter.setLeyuListener(this);
		lv.setAdapter(adapter);
	}

	/**
	 * 评论返回监听函数
	 * @param msg
	 */
	public void onEventMainThread(CommentMsgEvent msg) {
		// Only events of type "detail_artical", the type that startComment puts in the
		// DetailActivity bundle, are applied. Their index is the row position passed there.
		if(msg!=null&&msg.getType().equals("detail_artical")){
			adapter.updateItem(msg.getIndex(), msg.getEventType(), msg.getNum());
		}
	}
	
	/**
	 * 文章返回监听函数
	 */
	public void onEventMainThread(CardMsgEvent msg) {
		if(msg!=null){
			LogUtil.e("CardMsgEvent结果", "结果为："+msg.toString());
			// The placeholder row starts with zero likes and comments and has the current user as
			// author. Each local picture path is wrapped in a ListImage_object.
			MomentBean bean = new MomentBean();
			bean.setCared(false);
			bean.setCares_count(0);
			bean.setComments_count(0);
			bean.setTitle(msg.getTitle());
			bean.setText(msg.getText());
			bean.setUser(GlobalUserInfo.getInstance().getUserInfo());
			LogUtil.e("msg.getPics", "msg.getPics="+msg.getPics());
			if(msg.getPics()!=null&&msg.getPics().size()>0){
				List<ListImage_object> paths = new ArrayList<ListImage_object>();
				for (int i = 0; i < msg.getPics().size(); i++) {
					String path=msg.getPics().get(i);
					ListImage_object obj = new ListImage_object(2,path,2,path);
					paths.add(obj);
				}
				bean.setPhotoPic(paths);
			}
			bean.setCreate_date(System.currentTimeMillis()/1000+5000);
			// The current counter tags both the row and the upload, and then the counter moves on.
			// So each card posted here gets its own tag: 1, 2, 3 and so on. MomentEvent and
			// onReUploadCallback find the row by this tag.
			bean.setInSuccessNum(inSuccessNum);
			bean.setUploadingState(true);
			adapter.addData(bean);
			UploadService.startCardUpLoading(ArticleActivity.this, msg.getTitle(), msg.getText(), msg.getPics(), user_id, circle_id,inSuccessNum);
			inSuccessNum++;
		}
	}

	/**
	 * Starts at 1, so local rows always carry a positive tag. praiseCallback relies on this to
	 * tell them from rows with tag 0 or less.
	 */
	private int inSuccessNum=1;
	/**
	 * 成长记录返回刷新
	 * @param msg
	 */
	public void onEventMainThread(MomentEvent msg) {
		if(msg!=null){
			boolean flag = false;
			for (int i = 0; i < beans.size(); i++) {
				// The first row with the same tag is the placeholder. On success it is swapped at
				// the same index (publishCard has counted the article); on failure it only
				// leaves the uploading state so it can be sent again. With no match the event's
				// bean is appended at the end.
				if(beans.get(i).getInSuccessNum()==msg.getInSuccessNum()){
					flag = true;
					if (msg.isFlag()) {
						beans.remove(i);
						beans.add(i, msg.getBean());
						saveFlag=true;
					} else {
						beans.get(i).setUploadingState(false);
					}
					break;
				}
			}
			if(flag){
				adapter.notifyDataSetChanged();
			}else{
				beans.add(msg.getBean());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public void onDeleteCallback(int position, MomentBean bean) {
		// Removes by the adapter's position, which must be in range. With an empty list nothing
		// changes.
		if(beans!=null){
			if(beans.size()>0){
				beans.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onReUploadCallback(int position, MomentBean bean) {
		// Reuses the row's own tag, so the result event updates this same placeholder instead of
		// appending a new row. The picture paths are rebuilt from each image's big image path.
		bean.setUploadingState(true);
		adapter.updateItemState(position);
		ArrayList<String> paths = new ArrayList<String>();
		if(bean.getPhotoPic()!=null&&bean.getPhotoPic().size()>0){
			for (int i = 0; i < bean.getPhotoPic().size(); i++) {
				paths.add(bean.getPhotoPic().get(i).getBigimagePath());
			}
			LogUtil.e("paths", "paths="+paths.toString());
		}
		UploadService.startCardUpLoading(ArticleActivity.this, bean.getTitle(), bean.getText(), paths, user_id, circle_id,bean.getInSuccessNum());
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	private List<MomentBean> beans;
	private boolean nextPageFlag;
	/**
	 * Stays true until the first successful load. This lets the first pull-up reach the server
	 * even though no answer has set nextPageFlag yet.
	 */
	private boolean firstLoading=true;

	@Override
	public void headCallback(int position, MomentBean bean) {
		checkLayout();
		UserBean uBean = bean.getUser();
		Bundle bundle= new Bundle();  
		bundle.putSerializable("info", uBean);
		Intent intent =new Intent(ArticleActivity.this,GrowingTimeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void praiseCallback(final int position, final MomentBean bean) {
		// Only rows with tag 0 or less can be liked. A row that is not yet liked sends a care
		// request: on success updateItem adds 1 to its CARE count, and on failure
		// updateFailItemPraise reverts it. A row that is already liked opens the detail screen. A
		// positive tag means a local card, which only gets a toast saying it is still uploading or
		// that it failed.
		if(bean.getInSuccessNum()<=0){
			if(!bean.isCared()){
				NetInfoHandle.getInstance().sendCareComment(ArticleActivity.this, bean.getMoment_id(), bean.getInner_type(), true, new NetInfoHandle.OnUserNetWorkListener() {
					@Override
					public <T> void handleResult(boolean t1, T t2) {
						if(t1){
							adapter.updateItem(position,ToolUtil.CARE,1);
						}else{
							adapter.updateFailItemPraise(position);
							Toast.makeText(ArticleActivity.this, "点赞失败，请重试！", 0).show();
						}
					}
				});
			}else {
				startComment(bean, position,false);
			}
		}else{
			if(bean.isUploadingState()){
				Toast.makeText(ArticleActivity.this, "数据正在上传，请稍候！", Toast.LENGTH_SHORT).show(); 
			}else{
				Toast.makeText(ArticleActivity.this, "数据上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void commentCallback(int position, MomentBean bean) {
		startComment(bean, position,true);
	}

	@Override
	public void itemCallback(int position, MomentBean bean) {
		startComment(bean, position,false);
	}

	@Override
	public void blankCallback(int position, MomentBean bean) {
		startComment(bean, position,false);
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		if(NetWorkUtil.isNetworkAvailable(ArticleActivity.this)){
			// Works like the first fetch with time 0, but hands the rows to
			// adapter.newClearAndAddData instead of editing beans directly.
			NetInfoHandle.getInstance().selectLeyuCircleContent(ArticleActivity.this, circle_id, 0, new NetInfoHandle.OnMultiNetWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(T t1, T t2, T t3) {
					if((Boolean)t1){
						nextPageFlag= (Boolean) t3;
						List<MomentBean> resultBeans = (List<MomentBean>)t2;
						if(ToolUtil.checkList(resultBeans)){
							saveFlag=true;
							adapter.newClearAndAddData(resultBeans);
							adapter.notifyDataSetChanged();
						}
						mRefreshLayout.refreshFinished(0);
					}else {
						mRefreshLayout.refreshFinished(1);
					}
				}
			});
		}else{
			mRefreshLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		// With no further page and at least one load done, the load closes at once with code 0 and
		// no request is sent.
		if(!nextPageFlag&&!firstLoading){
			mRefreshLayout.loadFinihsed(0,true);
		}else{
			if(NetWorkUtil.isNetworkAvailable(ArticleActivity.this)){
				// The paging cursor is the last row's create date. For example, a last row dated
				// 1500 sends 1500, and an empty list sends 0, the same value a refresh uses.
				long time=0;
				if(adapter!=null&&adapter.getCount()>0){
					time=adapter.getItem(adapter.getCount()-1).getCreate_date();
				}
				LogUtil.e("下拉刷新时间", "时间为 ："+time);
				NetInfoHandle.getInstance().selectLeyuCircleContent(ArticleActivity.this, circle_id, time, new NetInfoHandle.OnMultiNetWorkListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void handleResult(T t1, T t2, T t3) {
						if((Boolean)t1){
							nextPageFlag= (Boolean) t3;
							List<MomentBean> resultBeans = (List<MomentBean>)t2;
							if(ToolUtil.checkList(resultBeans)){
								// Only the very first load into an empty list marks the cache for
								// saving. Later pages are appended without saving.
								if(firstLoading&&beans.size()==0){
									saveFlag=true;
								}
								beans.addAll(resultBeans);
								adapter.notifyDataSetChanged();
							}
							firstLoading=false;
							mRefreshLayout.loadFinihsed(1,true);
						}else {
							mRefreshLayout.loadFinihsed(1,false);
						}
					}
				});
			}else{
				mRefreshLayout.loadFinihsed(1,false);
			}
		}
	}

	private boolean saveFlag=false;
	private RefreshListview lv;
	private PullToRefreshLayout mRefreshLayout;
	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared before saving, so onPause followed by onSaveInstanceState after the
		// same change writes only once.
		if(saveFlag){
			saveFlag=false;
			saveArticleInfo();
		}
	}
	
	private void saveArticleInfo(){
		final List<MomentBean> tmpBeans = new ArrayList<MomentBean>();
		// The limit i<=5 saves at most six rows: with 10 rows, indices 0 to 5 are saved, and with
		// 3 rows all three are. The JSON strings are written onto the live beans, in the form that
		// initArticleData parses back.
		for (int i = 0; i <beans.size()&&i<=5; i++) {
			MomentBean bean=beans.get(i);
			if(bean.getPhotoPic()!=null&&bean.getPhotoPic().size()>0){
				List<ListImage_object> objs = bean.getPhotoPic();
				String str=GsonUtils.gsonString(objs);
				bean.setPic_url_content(str);
			}
			bean.setUser_content(GsonUtils.gsonString(bean.getUser()));
			tmpBeans.add(bean);
		}
		// The database write runs on a new background thread. tmpBeans holds the same bean objects
		// that stay in beans.
		new Thread(){
		public void run() {
			LeyuDB.getInstance().saveCacheMoment(tmpBeans, 3 , circle_id);
		};
		}.start();
	}
	
	/**
	 * Opens DetailActivity with the row, its position and the type "detail_artical", so a returned
	 * CommentMsgEvent is routed back to this row. isShow is true only when the call comes from
	 * commentCallback.
	 */
	public void startComment(MomentBean bean,int index,boolean isShow){
		checkLayout();
		Bundle bundle= new Bundle();
		bundle.putSerializable("item", bean);
		bundle.putInt("position", index);
		bundle.putString("type", "detail_artical");
		bundle.putBoolean("isShow", isShow);
		Intent intent =new Intent(ArticleActivity.this,DetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping also closes any running pull, as onRestart does on return.
		checkLayout();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(saveFlag){
			saveFlag=false;
			saveArticleInfo();
		}
	}
}
