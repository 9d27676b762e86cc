/*
 * Shows a pull-to-refresh list of moments and opens detail or profile screens when a row is
 * tapped. The list is first filled from a local cache and then from a network fetch. initdataview
 * builds the lists, adapter and dialog, decodes the cached rows' JSON fields into items, then
 * starts the first fetch. onRefreshing merges the newest page into items through
 * handleResultMoment, and onLoading appends older pages using the last row's create date as the
 * cursor. The adapter and the network callbacks share items, nextPageFlag and firstLoading.
 * saveInfo writes the first six rows back to the cache, but only after a fetch has returned rows.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.GrowingTimeActivity;
import com.norribex.leyubaby.adapter.ShowBabyAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered both as the pull layout's refresh listener and as the adapter's row callback, so taps
 * on a row arrive at the on*Callback methods below.
 */
public class ShowBabyFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,ShowBabyAdapter.OnBabyDataAdapterCallback {
    private View contactsLayout;
	private  MomentDialog momentDialog;
	private List<MomentBean> items;
	private ShowBabyAdapter adapter;
	private Context mContext;
	private PullToRefreshLayout pullRefreshLayout;
	private RefreshListview lv;
    private String user_id;
    /**
     * Set from the server's nextPage value after each successful fetch; together with firstLoading
     * it decides whether onLoading sends a request or ends at once as the last page.
     */
    private boolean nextPageFlag = false;
    /**
     * Cleared in onDestroyView, so a view created again is initialised again, with new lists and
     * an adapter bound to the new layout.
     */
    boolean flag = false;
	/**
	 * Stays true until the first successful load-more, so the first pull-up sends a request even
	 * while nextPageFlag is still false, e.g. when the initial fetch failed or has not returned.
	 */
	private boolean firstLoading = true;
	/**
	 * Set when a fetch returned rows; saveInfo writes the cache only while it is set and then
	 * clears it, so an unchanged list is not saved again.
	 */
	private boolean mRefreshFlag = false;
	private LeyuDB mLeyuDB;
	private List<MomentBean> aSaveBeans;
	private List<MomentBean> pSaveBeans;
	/**
	 * Holds the fragment through MyHandler's weak reference, so a queued message cannot keep a
	 * destroyed fragment alive.
	 */
	MyHandler handler = new MyHandler(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
         contactsLayout = inflater.inflate(R.layout.showbaby_layout,
                container, false);
         if (!flag) {
        	 initdataview();
			flag = true;
		}
        return contactsLayout;
    }
    private void initdataview() {
    	 aSaveBeans = new ArrayList<MomentBean>();
    	 pSaveBeans = new ArrayList<MomentBean>();
    	mContext = getActivity();
    	mLeyuDB = LeyuDB.getInstance();
    	user_id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
    	items = new ArrayList<MomentBean>();
    	lv = (RefreshListview) contactsLayout.findViewById(R.id.pinnedListView);
    	adapter = new ShowBabyAdapter(mContext, items,lv);
    	adapter.setOnBabyDataAdapterCallback(this);
    	lv.setAdapter(adapter);
    	pullRefreshLayout = (PullToRefreshLayout) contactsLayout.findViewById(R.id.pulltorefresh);
    	pullRefreshLayout.setType(2);
    	pullRefreshLayout.setOnRefreshListener(this);
    	momentDialog = new MomentDialog(mContext);
    	// 读取缓存数据
    	List<MomentBean> sBeans = LeyuDB.getInstance().getCacheMoment(1,null);
    	// Cached rows carry pictures, temperatures and user as JSON strings; each is decoded into
    	// its object field and the string set to null, the reverse of saveBabyFragamentInfo.
    	// Pictures are decoded for type 1, and for type 5 only when the string is non-empty.
    	if (ToolUtil.checkList(sBeans)) {
			for (int i = 0; i < sBeans.size(); i++) {
				MomentBean bean = sBeans.get(i);
				if (bean.getType() == 1 || (bean.getType() == 5 && ToolUtil.checkString(bean.getPic_url_content()))) {
					String pics = bean.getPic_url_content();
					List<ListImage_object> maps = GsonUtils.gsonToList(pics, ListImage_object.class);
					bean.setPhotoPic(maps);
					bean.setPic_url_content(null);
				}
				if (ToolUtil.checkString(bean.getTemperatures_content())) {
					String temp = bean.getTemperatures_content();
					TempBean[] tBeans = GsonUtils.gsonToBean(temp, TempBean[].class);
					bean.setTemperatures(tBeans);
					bean.setTemperatures_content(null);
				}
				bean.setUser(GsonUtils.gsonToBean(bean.getUser_content(),
						UserBean.class));
				NetInfoHandle.getInstance().handleBabyInfo(bean);
				items.add(bean);
			}
			adapter.notifyDataSetChanged();
		}
    	// 开启一个网络
    	if (NetWorkUtil.isNetworkAvailable(mContext)) {
    		LogUtil.e("当前handler所在的线程222", "线程id为："
					+ Thread.currentThread().getId());
    		// The first fetch uses 0 as the time cursor and replaces the cached rows wholesale,
    		// unlike onRefreshing, which merges; an empty result leaves the cached rows on screen.
    		NetInfoHandle.getInstance().getAllBabyMoment(mContext, 0, new NetInfoHandle.OnMultiNetWorkListener() {
				@Override
				public <T> void handleResult(T success, T results, T nextPage) {
					if ((Boolean) success) {
						List<MomentBean> resultBeans = (List<MomentBean>) results;
						nextPageFlag = (Boolean) nextPage;
						if (ToolUtil.checkList(resultBeans)) {
							// 处理成功状态，通知adapter数据改变
							mRefreshFlag = true;
							items.clear();
							items.addAll(resultBeans);
							adapter.notifyDataSetChanged();
						}
						// Code 0 ends the refresh on success even when the page was empty; the
						// failure and no-network paths use 1.
						pullRefreshLayout.refreshFinished(0);
					}else {
						pullRefreshLayout.refreshFinished(1);
					}
				}
			});
    	}else {
    		pullRefreshLayout.refreshFinished(1);
    	}
	}
    /**
     * Forwards an event's row index, type and count to the adapter; a null event is ignored.
     */
    public void updateListView(CommentMsgEvent msg) {
    	if (msg != null) {
			adapter.updateItem(msg.getIndex(), msg.getEventType(), msg.getNum());
		}
    }
    /**
     * Ends whatever the pull layout is doing before another screen opens: state 2 finishes the
     * refresh and state 4 finishes the load, both with code 1 as the failure paths use.
     */
    public void checkLayout(){
    	if (pullRefreshLayout.mCurrentState == 2) {
			pullRefreshLayout.refreshFinished(1);
		}else if (pullRefreshLayout.mCurrentState == 4) {
			pullRefreshLayout.loadFinihsed(1,false);
		}
    }
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		flag = false;
	}
    public void handleResultMoment(List<MomentBean> tmpObjs) {
		// 获得当前数据最后一个的时间戳
		long tmpCreateTime = tmpObjs.get(tmpObjs.size() - 1).getCreate_date();
		// 对比当前的数据 是否存在  如果存在 就将之前存在的数据删除
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getCreate_date() < tmpCreateTime) {
				index = i;
				break;
			}
		}
		// 如果index 大于0 就要删除item中之前的数据
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				items.remove(0);
			}
		}else {
			items.clear();
		}
		items.addAll(tmpObjs);
		// Re-sorted by MomentBean's natural order, so the page and the kept rows are placed by
		// that order and not by insertion.
		Collections.sort(items);
		adapter.notifyDataSetChanged();
	}
   
    @Override
	public void onRefreshing(final PullToRefreshLayout pullToRefreshLayout) {
		// 通过网络请求数据，同时更新当前数据列表
    	if (NetWorkUtil.isNetworkAvailable(mContext)) {
    		// Pull-down asks for the newest page (cursor 0) and merges it through
    		// handleResultMoment instead of replacing items.
    		NetInfoHandle.getInstance().getAllBabyMoment(mContext,0, new NetInfoHandle.OnMultiNetWorkListener() {
				@Override
				public <T> void handleResult(T success, T results, T nextPage) {
					if ((Boolean) success) {
						nextPageFlag = (Boolean) nextPage;
						List<MomentBean> resultBeans = (List<MomentBean>) results;
						if (ToolUtil.checkList(resultBeans)) {
							// 处理成功状态，通知adapter数据改变
							mRefreshFlag = true;
							handleResultMoment(resultBeans);
						}
						pullRefreshLayout.refreshFinished(0);
					}else {
						pullRefreshLayout.refreshFinished(1);
					}
				}
			});
		}else {
			Toast.makeText(mContext, R.string.load_finish, Toast.LENGTH_SHORT).show();
			pullToRefreshLayout.refreshFinished(1);
		}
	}
    @Override
	public void onLoading(final PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// After the first successful load-more, a missing next page ends the load at once with
			// the no-more flag set and sends no request.
			if (!nextPageFlag && !firstLoading) {
				pullToRefreshLayout.loadFinihsed(0, true);
			}else {
				// The create date of the last row is the cursor for older rows; with an empty
				// adapter it stays 0, the same cursor as a fresh fetch.
				long createTime = 0;
				if (adapter != null && adapter.getCount() > 0) {
					MomentBean obj = adapter.getItem(adapter.getCount() - 1);
					createTime = obj.getCreate_date();
				}
				LogUtil.e("当前的刷新时间", "时间为：" + createTime);
				long curTime = createTime;
				NetInfoHandle.getInstance().getAllBabyMoment(mContext, curTime,new NetInfoHandle.OnMultiNetWorkListener() {
					@Override
					public <T> void handleResult(T success, T results, T nextPage) {
						if ((Boolean) success) {
							firstLoading = false;
							nextPageFlag = (Boolean) nextPage;
							List<MomentBean> resultBeans = (List<MomentBean>) results;
							if (ToolUtil.checkList(resultBeans)) {
								// 处理成功状态，通知adapter数据改变
								items.addAll(resultBeans);
								// Sorted again so the appended rows take their place by
								// MomentBean's order.
								Collections.sort(items);
								adapter.notifyDataSetChanged();
							}
							// The second argument is true only when the server reports no next
							// page.
							if (nextPageFlag) {
								pullRefreshLayout.loadFinihsed(1,false);
							}else {
								pullRefreshLayout.loadFinihsed(1,true);
							}
						}else {
							pullRefreshLayout.loadFinihsed(1,false);
						}
					}
				});
			}
		}else {
			pullToRefreshLayout.loadFinihsed(1,false);
		}
	}
	
	public void startComment(MomentBean itemObj,int index,boolean isShow) {
		// Any pull still running is ended before this screen is left.
		checkLayout();
		momentDialog.show();
		MomentBean obj = itemObj;
		Bundle bundle = new Bundle();
		// More than 400 readings go to Leyu/tempBean/<moment_id>.txt, not into the bundle. An
		// existing file is reused. Once the file is in place, the array is nulled and inSuccessNum
		// set to -5 on this same bean, which is still in the list.
		if (obj.getTemperatures() != null && obj.getTemperatures().length > 400) {
			String dir = BitmapUtil.getRealDirPath("Leyu/tempBean");
			String path = dir + File.separator + itemObj.getMoment_id()+ ".txt";
			Log.e("温度存取路径", "path = " + path);
			boolean saved = new File(path).exists();
			if (!saved) {
				Log.e("温度存取路径", "1111111111111111");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(obj.getTemperatures());
					oos.close();
					saved = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// A failed write can leave a partial file; it is deleted because the exists check
				// above would otherwise reuse it next time.
				if (!saved) {
					new File(path).delete();
				}
			}
			if (saved) {
				obj.setTemperatures(null);
				obj.setInSuccessNum(-5);
			}
		}
		// The bean is passed as a Serializable under "item"; isShow is true only when the detail
		// screen is opened from onMessageCallback.
		bundle.putSerializable("item", obj);
		bundle.putInt("position", index);
		bundle.putString("type", "detail_communicaty");
		bundle.putBoolean("isShow", isShow);
		Intent intent = new Intent(mContext,DetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		momentDialog.dismiss();
	}
	@Override
	public void onHeadCallback(MomentBean dataobj, int index){
		checkLayout();
						UserBean uBean = dataobj.getUser();
						Bundle b = new Bundle(); 
						b.putSerializable("info", uBean);
	                    Intent intent = new Intent(mContext,GrowingTimeActivity.class); 
	                    intent.putExtras(b);
	                    startActivity(intent); 
	}

	@Override
	public void onPraiseCallback(final MomentBean dataobj,final int index){
		// For a row not yet cared for, the care request is sent; on success the adapter count
		// rises by one, and on failure updateFailItemPraise is called and a toast shown. A row
		// already cared for opens the detail screen instead.
		if (!dataobj.isCared()) {
			// 发起云端请求
			NetInfoHandle.getInstance().sendCareComment(mContext,
					dataobj.getMoment_id(), dataobj.getInner_type(), true,
					new NetInfoHandle.OnUserNetWorkListener() {
						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								adapter.updateItem(index, ToolUtil.CARE,1);
							}else {
								adapter.updateFailItemPraise(index);
								Toast.makeText(mContext, "点赞失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}else {
			// 点击评论
			startComment(dataobj, index,false);
		}
	}

	@Override
	public void onMessageCallback(MomentBean dataobj, int index){  // 点击评论
		startComment(dataobj, index,true);
	}

	@Override
	public void onItemBlankCallback(MomentBean dataObj, int index) {
		startComment(dataObj, index,false);
	}
	
	@Override
	public void onContentCallback(MomentBean dataobj, int index) {
		startComment(dataobj, index,false);
	}
	
	@Override
	public void onItemCallback(MomentBean dataobj, int index) {
		startComment(dataobj, index,false);
	}
	@Override
    public void onPause() {
    	super.onPause();
    	LogUtil.e("111111111111", "111111111111111111");
    	}
	/**
	 * Writes the cache only after a fetch brought rows, and clears the flag first so a second call
	 * does nothing.
	 */
	public void saveInfo() {
		if (mRefreshFlag) {
			LogUtil.e("22222222222", "2222222222222222222222222");
			mRefreshFlag = false;
			saveBabyFragamentInfo();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Stores at most the first six rows under cache id 1, the id initdataview reads. Before
	 * storing, pictures (type 1, or type 5 with pictures), temperatures (type 4) and user are
	 * turned back into JSON strings. The strings are set on the same beans that stay in items.
	 */
	private void saveBabyFragamentInfo() {
		if (ToolUtil.checkList(items)) {
			List<MomentBean> saveBeans = new ArrayList<MomentBean>();
			if (items.size() > 0) {
				// 最多缓存前6条
				for (int i = 0; i < 6 && i < items.size(); i++) {
					MomentBean bean = items.get(i);
					if (bean.getType() == 1
							|| (bean.getType() == 5 && bean.getPhotoPic() != null && bean.getPhotoPic().size() > 0)) {
						List<ListImage_object> objs = bean.getPhotoPic();
						String str = GsonUtils.gsonString(objs);
						bean.setPic_url_content(str);
					} else if (bean.getType() == 4) {
						bean.setTemperatures_content(GsonUtils.gsonString(bean.getTemperatures()));
					}
					bean.setUser_content(GsonUtils.gsonString(bean.getUser()));
					saveBeans.add(bean);
				}
			}
			LeyuDB.getInstance().saveCacheMoment(saveBeans, 1, "");
			mRefreshFlag = false;
		}
	}
	/**
	 * Handles what codes 1 to 4. Code 1 ends the refresh with 0 and sets the load state from arg1,
	 * and code 2 sets the load state only; for both, arg2 == 1 also redraws the list. Codes 3 and
	 * 4 end the refresh or the load with 1. Messages for a fragment already collected are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ShowBabyFragment> mReference;

		public MyHandler(ShowBabyFragment mFragment) {
			mReference = new WeakReference<ShowBabyFragment>(mFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShowBabyFragment fragment = mReference.get();
			if (fragment != null) {
				switch (msg.what) {
				case 1:
					fragment.pullRefreshLayout.refreshFinished(0);
					// 更新界面
					if (msg.arg1 == 1) {
						fragment.pullRefreshLayout.loadFinihsed(0, true);
					}else if (msg.arg1 == 2) {
						fragment.pullRefreshLayout.loadFinihsed(0, false);
					}
					// 如果需要跟新列表
					if (msg.arg2 == 1) {
						fragment.adapter.notifyDataSetChanged();
					}
					break;
				case 2 :
					// 加载更多
					if (msg.arg1 == 1) {
						fragment.pullRefreshLayout.loadFinihsed(0, false);
					}else if (msg.arg1 == 2) {
						fragment.pullRefreshLayout.loadFinihsed(0, true);
					}
					// 如果需要跟新列表
					if (msg.arg2 == 1) {
						fragment.adapter.notifyDataSetChanged();
					}
					break;
				case 3:
					fragment.pullRefreshLayout.refreshFinished(1);
					break;
				case 4:
					fragment.pullRefreshLayout.loadFinihsed(1,false);
					break;
				default:
					break;
				}
			}
		}
	}
}
