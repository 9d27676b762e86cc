/*
 * Shows a pull-to-refresh list of messages fetched from the network, keeping only entries whose
 * message type is 0. initData, onRefreshing and onLoading each request data and hand the response
 * text to handleMessage with a code (0 first load, 2 refresh, 1 older page). handleMessage parses
 * the text on a new thread and reports back through mHandler. The list change is posted before the
 * status message on the same handler, so beans is sorted before the adapter is notified and the
 * pull layout is finished. nextPage and firstLoading decide whether onLoading asks for more.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.adapter.MessageAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.NetWorkUtil;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private View contactsLayout;
	private RefreshListview lv;
	private MessageAdapter adapter;
	private List<MessageBean> beans;
	private Context mContext;
	private PullToRefreshLayout mLayout;
	private String userId;
	/**
	 * Starts true and is changed only by load-more responses that contain "nextpage"; once it is
	 * false and a load-more has succeeded, onLoading stops requesting.
	 */
	private boolean nextPage = true;
	private boolean firstLoading = true;
	private long time;
	LeyuDB mLeyuDB;
	private List<MessageBean> saveBeans;
	private boolean saveFlag = false;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
         contactsLayout = inflater.inflate(R.layout.message_layout,
                container, false);
         mContext = getActivity();
         initView();
    	 initData();
        return contactsLayout;
    }

	/**
	 * The first fetch passes code 0 to handleMessage; on failure or with no network, the refresh
	 * is ended with 1.
	 */
	private void initData() {
		userId = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		mLeyuDB = LeyuDB.getInstance();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().getMessage(mContext, new NetInfoHandle.OnUserNetWorkListener() {
				@Override
				public <T> void handleResult(boolean flag, T str) {
					if (flag) {
						handleMessage((String)str,0);
					}else {
						mLayout.refreshFinished(1);
					}
				}
			});
		}else {
			mLayout.refreshFinished(1);
		}
    }
	
	@SuppressWarnings("unchecked")
	protected void handleMessage(final String str,final int result) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				boolean flag = false;
				try {
					JSONObject obj = new JSONObject(str);
					// Only a load-more response may change nextPage; refresh responses leave it as
					// it is.
					if (result == 1 && obj.has("nextpage")) {
						nextPage = obj.getBoolean("nextpage");
					}
					if (obj.has("messages") && !obj.getString("messages").isEmpty()) {
						List<MessageBean> allBeans = GsonUtils.gsonToList(obj.getString("messages"), MessageBean.class);
						final List<MessageBean> newBeans = new ArrayList<MessageBean>();
						for (MessageBean bean : allBeans) {
							// Only entries with message type 0 are kept; a response with none
							// leaves beans untouched and arg2 at 0, so the adapter is not
							// notified.
							if (bean.getMessage_type() == 0) {
								flag = true;  // 当前的查询的数据中存在新的信息
								newBeans.add(bean);
							}
						}
						// 表示当前的数据中存在新的信息
						if (flag) {
							saveFlag = true;
							// The lists are changed on the handler's thread, not on this worker
							// thread; the post is queued before sendMessage below, so beans is
							// sorted before arg2 triggers notifyDataSetChanged.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									saveBeans.addAll(newBeans);
									beans.addAll(newBeans);
									Collections.sort(beans);
								}
							});
							msg.arg2 = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when parsing throws, so the pull layout is still finished: code 0
					// or 2 becomes what 1, and code 1 becomes what 2 with arg1 1 when more pages
					// exist and 2 when not.
					if (result == 0 || result == 2) {
						msg.what = 1;
						msg.arg1 = 1;
					}else if (result == 1) {
						msg.what = 2;
						if (nextPage) {
							msg.arg1 = 1;
						}else {
							msg.arg1 = 2;
						}
					}
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void initView() {
		lv = (RefreshListview) contactsLayout.findViewById(R.id.id_message_lv);
		mLayout = (PullToRefreshLayout) contactsLayout.findViewById(R.id.message_pulltorefresh);
		mLayout.setOnRefreshListener(this);
		mLayout.setType(2);
		beans = new ArrayList<MessageBean>();
		saveBeans = new ArrayList<MessageBean>();
		adapter = new MessageAdapter(mContext, beans, R.layout.message_item_layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onRefreshing(final PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().getMessage(mContext, new NetInfoHandle.OnUserNetWorkListener() {
				@Override
				public <T> void handleResult(boolean flag, T str) {
					if (flag) {
						handleMessage((String)str,2);
					}else {
						mLayout.refreshFinished(1);
					}
				}
			});
		}else {
			mLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(final PullToRefreshLayout pullToRefreshLayout) {
		// The created time of the last message is the cursor for earlier messages; with an empty
		// list it stays 0.
		MessageBean bean = null;
		long time = 0;
		if (beans != null && beans.size() > 0) {
			bean = beans.get(beans.size() - 1);
			time = bean.getCreated_time();
		}
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// After the first successful load-more, a missing next page ends the load with the
			// no-more flag and sends no request.
			if (!nextPage&&!firstLoading) {
				mLayout.loadFinihsed(0, true);
			}else {
				NetInfoHandle.getInstance().getEarlierMessage(mContext, time, 1, new NetInfoHandle.OnUserNetWorkListener() {
					@Override
					public <T> void handleResult(boolean flag, T str) {
						if (flag) {
							firstLoading = false;
							handleMessage((String)str,1);
						}else{
							mLayout.loadFinihsed(0,false);
						}
					}
				});	
			}
		}else {
			mLayout.loadFinihsed(0, false);
		}
	}
	
	/**
	 * Created along with the fragment, so it is bound to the looper of the thread that builds the
	 * fragment; the weak reference drops messages that arrive after the fragment is collected.
	 */
	MyHandler mHandler = new MyHandler(this);
	static class MyHandler extends Handler {
		WeakReference<SystemMessageFragment> mReference;

		public MyHandler(SystemMessageFragment mFragment) {
			mReference = new WeakReference<SystemMessageFragment>(mFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SystemMessageFragment fragment = mReference.get();
			if (fragment != null) {
				switch (msg.what) {
				case 1:// 下拉更新结束
					// arg1 1 ends the load with more pages left and 2 with none; case 1 then also
					// ends the refresh with 0.
					if (msg.arg1 == 1) {
						fragment.mLayout.loadFinihsed(0, false);
					}else if (msg.arg1 == 2) {
						fragment.mLayout.loadFinihsed(0, true);
					}
					fragment.mLayout.refreshFinished(0);
					break;
				case 2:// 加载更多结束
					if (msg.arg1 == 1) {
						fragment.mLayout.loadFinihsed(0, false);
					}else if (msg.arg1 == 2) {
						fragment.mLayout.loadFinihsed(0, true);
					}
					break;
				case 3:
					fragment.mLayout.refreshFinished(1);
					break;
				case 4:
					fragment.mLayout.loadFinihsed(1,false);
					break;
				default:
					break;
				}
				// 更新列表 最后执行
				if (msg.arg2 == 1) {
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
