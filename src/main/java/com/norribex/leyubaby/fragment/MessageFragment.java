/*
 * Shows comment and care messages as a pull-to-refresh list that is filled only from the local
 * message table. The list beans is shared with the adapter, and each change to it is followed by
 * notifyDataSetChanged. Server replies pass through saveMessages into the table, and
 * getInfoFromDatabase then reloads beans from that table. Refresh asks from time 0 and load-more
 * asks from the oldest shown message. nextPage, set by each parsed reply, decides whether
 * load-more sends a request at all.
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
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.MessageCenterActivity;
import com.norribex.leyubaby.adapter.MessageAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageContentBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论和关心消息（message_type 3、4）：存在本地消息表，点击打开对应的时刻，左滑删除
 */
public class MessageFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, MessageAdapter.OnDeleteListener {
	/** 本地消息表中这些消息的标签 */
	private static final String TAG_ID = MessageCenterActivity.FRAGMENT_MESSAGE;
	private Context mContext;
	private RefreshListview lv;
	private PullToRefreshLayout mLayout;
	private MessageAdapter adapter;
	/**
	 * Same list object the adapter holds, so it is cleared and refilled, never replaced.
	 */
	private List<MessageBean> beans = new ArrayList<MessageBean>();
	/**
	 * Starts true so the first load-more sends a request; a JSON error in a reply leaves it
	 * unchanged.
	 */
	private boolean nextPage = true;
	private MomentDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(R.layout.message_layout, container, false);
		mContext = getActivity();
		lv = (RefreshListview) contactsLayout.findViewById(R.id.id_message_lv);
		mLayout = (PullToRefreshLayout) contactsLayout.findViewById(R.id.message_pulltorefresh);
		mLayout.setOnRefreshListener(this);
		mLayout.setType(2);
		mLayout.setRefreshListview(lv);
		// The adapter must exist before getInfoFromDatabase runs, because that method calls
		// notifyDataSetChanged.
		adapter = new MessageAdapter(mContext, beans, R.layout.message_item_layout);
		adapter.setOnDeleteListener(this);
		lv.setType(1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		mDialog = new MomentDialog(mContext);
		getInfoFromDatabase();
		onRefreshing(mLayout);
		return contactsLayout;
	}

	/**
	 * 从本地消息表重新读取列表（新的在前）
	 */
	public void getInfoFromDatabase() {
		beans.clear();
		List<MessageBean> dBeans = LeyuDB.getInstance().getTagMessage(TAG_ID);
		if (dBeans != null) {
			for (MessageBean bean : dBeans) {
				// The table keeps message_data only as JSON in message_content, so it is parsed
				// back here; onItemClick reads it.
				bean.setMessage_data(GsonUtils.gsonToBean(bean.getMessage_content(), MessageContentBean.class));
			}
			beans.addAll(dBeans);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清空：本地和服务器上的消息都删除
	 */
	public void deleteAllMessage() {
		for (MessageBean bean : beans) {
			LeyuDB.getInstance().deleteTagMessage(bean.getMessage_id());
		}
		beans.clear();
		adapter.notifyDataSetChanged();
		// When offline, only the local rows are deleted; messages still on the server can be saved
		// again by a later refresh.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().deleteMessage(mContext, null, 1, null);
		}
	}

	@Override
	public void handle(int position) {
		// position must be a valid index into beans; the row leaves the list before the database
		// and network work.
		String message_id = beans.remove(position).getMessage_id();
		adapter.notifyDataSetChanged();
		LeyuDB.getInstance().deleteTagMessage(message_id);
		closeOpenView();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().deleteMessage(mContext, message_id, 1, null);
		}
	}

	/**
	 * Returns true only when a row was slid open; that row is scrolled back and forgotten, so
	 * onItemClick spends the tap closing it.
	 */
	private boolean closeOpenView() {
		if (lv.mOpenView == null) {
			return false;
		}
		lv.mOpenView.scrollTo(0, 0);
		lv.mOpenView = null;
		return true;
	}

	/**
	 * 从服务器取 time 之前的一页消息，评论和关心消息存入本地后重新读取
	 */
	private void requestMessages(long time, final boolean loading) {
		NetInfoHandle.getInstance().getEarlierMessage(mContext, time, 1, new NetInfoHandle.OnUserNetWorkListener() {
			@Override
			public <T> void handleResult(boolean flag, T str) {
				if (flag) {
					// Saving first means nextPage below already reflects this reply.
					saveMessages((String) str);
				}
				if (loading) {
					// The second argument is true only when the request succeeded and the reply
					// reported no next page.
					mLayout.loadFinihsed(0, flag && !nextPage);
				} else {
					// Passes 0 on success and 1 on failure, the same 1 that an offline refresh
					// passes.
					mLayout.refreshFinished(flag ? 0 : 1);
				}
			}
		});
	}

	private void saveMessages(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			nextPage = obj.optBoolean("nextpage", false);
			List<MessageBean> tmpBeans = new ArrayList<MessageBean>();
			for (MessageBean bean : GsonUtils.gsonToList(obj.optString("messages"), MessageBean.class)) {
				// Other types are dropped; a page with no type 3 or 4 messages saves nothing, and
				// the list is not reloaded.
				if (bean.getMessage_type() == 3 || bean.getMessage_type() == 4) {
					bean.setMessage_content(GsonUtils.gsonString(bean.getMessage_data()));
					bean.setTag_id(TAG_ID);
					tmpBeans.add(bean);
				}
			}
			if (tmpBeans.size() > 0) {
				LeyuDB.getInstance().saveOrUpdateTagMessage(tmpBeans);
				getInfoFromDatabase();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the caller still finishes the layout.
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			requestMessages(0, false);
		} else {
			mLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		if (!nextPage) {
			mLayout.loadFinihsed(0, true);
		} else if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// The last item is the oldest because the list is newest first. For example, an oldest
			// created_time of 1500 asks for messages before 1500; an empty list asks from 0.
			requestMessages(beans.isEmpty() ? 0 : beans.get(beans.size() - 1).getCreated_time(), true);
		} else {
			mLayout.loadFinihsed(0, false);
		}
	}

	/**
	 * 先收起已滑开的条目；否则从服务器取该消息的时刻并打开详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (closeOpenView()) {
			return;
		}
		String moment_id = beans.get(position).getMessage_data().getContent().getMoment_id();
		if (!ToolUtil.checkString(moment_id)) {
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.code_no_netwrok, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both branches of the reply dismiss the dialog, including the failure branch.
		mDialog.show();
		NetInfoHandle.getInstance().getMomentInfo(mContext, moment_id, new NetInfoHandle.OnUserNetWorkListener() {
			@Override
			public <T> void handleResult(boolean flag, T result) {
				mDialog.dismiss();
				if (flag) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", (MomentBean) result);
					bundle.putString("type", ToolUtil.DETAIL_MESSAGE);
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "时刻不存在", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
