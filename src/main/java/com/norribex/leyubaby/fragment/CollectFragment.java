/*
 * Shows the user's favourited moments in a list that the pull-to-refresh layout pages through, and
 * opens a detail screen when an item is tapped or an item callback fires. The list is created once
 * per view. loadDatas fills it first with cursor 0, and onLoading extends it using a value read
 * from the last item, stopping once the server reports no next page. Nearly every item action goes
 * through startComment, which ends any running refresh or load, packs the bean into a bundle
 * (spilling large temperature arrays to a file) and starts the detail activity. Praising an item
 * not yet cared for sends a network request instead.
 */
package com.norribex.leyubaby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.GrowingTimeActivity;
import com.norribex.leyubaby.adapter.CollectAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 *
 */
public class CollectFragment extends Fragment implements CollectAdapter.OnBabyDataAdapterCallback, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	public static final String TITLE = "title";
	/**
	 * Backing list shared with the adapter. Items are only ever appended, so callbacks that index
	 * it by position line up with the adapter rows.
	 */
	private List<MomentBean> mBeans;
	private String mTitle = "Defaut Value";
	private Context mContext;
	private CollectAdapter adapter;
	private UserBean info;
	private long mFragmentType;

	private MomentDialog dialog;
	
	public RefreshListview lv;
	private PullToRefreshLayout mRefreshLayout;
	
	/**
	 * Set from the server's next-page answer after each successful page. It is false until the
	 * first page arrives, so onLoading ends at once before then.
	 */
	private Boolean nextPageFlag = false;
	private String login_user_id;
	
	private void loadDatas(){
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			// Cursor 0 requests the first page. Success appends any items and finishes the refresh
			// with code 0, even for an empty list. Failure finishes with code 1. When offline, the
			// code is also 0, so the spinner closes without an error code.
			NetInfoHandle.getInstance().selectUserFavoriteInfo(mContext,0L, new NetInfoHandle.OnMultiNetWorkListener() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void handleResult(T flag, T resultBeans, T nextFlag) {
							if ((Boolean)flag) {
								nextPageFlag = (Boolean)nextFlag;
								List<MomentBean> tempBeans = (List<MomentBean>) resultBeans;
								if (ToolUtil.checkList(tempBeans)) {
									mBeans.addAll(tempBeans);
									adapter.notifyDataSetChanged();
								}
								mRefreshLayout.refreshFinished(0);
							}else{
								mRefreshLayout.refreshFinished(1);
							}
						}
					});
		}else{
			mRefreshLayout.refreshFinished(0);
		}
	}
	
	
	/**
	 * Stores the inputs as arguments under "title", "type" and "info" so that onCreate can read
	 * them back, including when the fragment is recreated.
	 */
	public static CollectFragment newInstance(String title,UserBean tmpInfo,long mType) {
		CollectFragment collectFragment = new CollectFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putLong("type", mType);
		bundle.putSerializable("info", tmpInfo);
		collectFragment.setArguments(bundle);

		return collectFragment;
	}
	
	public View getMyView() {
		return lv;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the default title and type 0 remain, and info stays null.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
			mFragmentType = getArguments().getLong("type");
			info= (UserBean) getArguments().getSerializable("info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context must be set before initGrowTimeView, because the adapter, the first data
		// load and the dialog are all built from it.
		mContext = getActivity();
		login_user_id =  GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		View v = inflater.inflate(R.layout.fragment_userinfo_listview_collect,
				container, false);
		
		initGrowTimeView(v);
		
		// 将列表交给吸顶布局处理滑动
		if(null != GrowingTimeActivity.mStickyNavLayout){
			// This runs after initGrowTimeView, so lv is already assigned when it is handed to the
			// sticky layout.
			GrowingTimeActivity.mStickyNavLayout.setView(lv);
		}
		return v;

	}
	
	/**
	 * 成长时间view
	 */
    private void initGrowTimeView(View v){
    	mRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.id_stickynavlayout_viewpager);
    	//设置下拉刷新监听器
    	mRefreshLayout.setOnRefreshListener(this);
    	// 从布局文件中获取名为id_stickynavlayout_innerscrollview的listview
    	lv = (RefreshListview) v
    			.findViewById(R.id.id_stickynavlayout_innerscrollview);
    	
    	lv.setPullDown(false);
    	mBeans = new ArrayList<MomentBean>();
    	adapter = new CollectAdapter(mContext, mBeans, lv);
    	adapter.setOnBabyDataAdapterCallback(this);
    	lv.setAdapter(adapter);
    	lv.setOnItemClickListener(this);
    	// The load starts only after mBeans and the adapter exist, because its callback writes to
    	// both.
    	loadDatas();
    	
    	dialog = new MomentDialog(mContext);
    	
    }
    
    /**
     * Passes the event's index, event type and count straight to the adapter's updateItem.
     */
    public void updateListView(CommentMsgEvent msg){
		adapter.updateItem(msg.getIndex(),msg.getEventType(),msg.getNum());
    }

	/**
	 * @desc 列表点击事件，开始进行评论
	 */
	public void startComment(MomentBean itemObj,int index,boolean isShow){
		// Ends any refresh (state 2) or load (state 4) still in progress before leaving for the
		// detail screen.
		checkLayout();
		
		dialog.show();
		// obj is the same object as the caller's bean. For row clicks that is the element held in
		// mBeans, so clearing its temperatures below also clears them on the row.
		MomentBean obj = itemObj;
		/** 
		 * 温度值过多时存放到本地文件，不随对象传递
		 */
		Bundle bundle = new Bundle();
		// Only arrays longer than 400 go to disk. For example, 401 values for moment 123 are
		// written to dir/123.txt, while 400 values travel inside the bundle.
		if(null != obj.getTemperatures() && obj.getTemperatures().length > 400){
			String dir =  BitmapUtil.getRealDirPath("Leyu/tempBean");
			String path = dir + File.separator + itemObj.getMoment_id() + ".txt"; 
			Log.e("温度存取路径", "path = " + path);
			File file = new File(path);
			// An existing file for this moment is reused without being rewritten.
			if(!file.exists()){
				Log.e("温度存取路径", "1111111111111111");
				FileOutputStream fos = null;
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos = new FileOutputStream(path));
					oos.writeObject(obj.getTemperatures());
					// 写入目标文件
					oos.close(); // 关闭输出流
				} catch (Exception e) {
					// A failed write is printed and the partial file removed; the temperatures are then kept.
					e.printStackTrace();
					file.delete();
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (Exception ignored) { }
					}
				}
			}
			// The array is dropped and the in-success number set to -5 only when a file is on
			// disk, whether just written or left from before. If the write failed and the file was
			// deleted, the bean is sent unchanged.
			if (file.exists()) {
				obj.setTemperatures(null);
				obj.setInSuccessNum(-5);
			}
		}
		bundle.putSerializable("item",obj);
		bundle.putInt("position", index);
		bundle.putString("type", "detail_growtime_collect");
		bundle.putBoolean("isShow",isShow);
		Intent intent = new Intent(mContext,DetailActivity.class);
		intent.putExtras(bundle);

		startActivity(intent);
		dialog.dismiss();
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		// Paging continues only while the last page said more exist. Otherwise loadFinihsed(0,
		// true) ends the load.
		if (nextPageFlag) {
        	if(NetWorkUtil.isNetworkAvailable(mContext)){
        		long time = 0;
				if(null != adapter && adapter.getCount() > 0){
					// The cursor is the head type of the last loaded item, or 0 when the list is
					// empty.
					time = adapter.getItem(adapter.getCount() - 1).getHeadType();
				} 
            	NetInfoHandle.getInstance().selectUserFavoriteInfo(mContext, time,new NetInfoHandle.OnMultiNetWorkListener() {

							@SuppressWarnings("unchecked")
							@Override
							public <T> void handleResult(T flag, T resultBeans, T nextFlag) {
								if ((Boolean)flag) {
									nextPageFlag = (Boolean)nextFlag;
									List<MomentBean> tempBeans = (List<MomentBean>) resultBeans;
									if (ToolUtil.checkList(tempBeans)) {
										mBeans.addAll(tempBeans);
										adapter.notifyDataSetChanged();
									}
									// Code 1 with true finishes the load even if no new items
									// came. Failure and being offline both use 1 with false.
									mRefreshLayout.loadFinihsed(1,true);
								}else{
									mRefreshLayout.loadFinihsed(1,false);
								}
								
							}
						});
			} else {
				mRefreshLayout.loadFinihsed(1,false);
			}
		}else{
			mRefreshLayout.loadFinihsed(0,true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is added to lv, so the position indexes mBeans directly.
		startComment(mBeans.get(position),position,false);
	}

	public void checkLayout(){
		if(mRefreshLayout.mCurrentState == 2){
			mRefreshLayout.refreshFinished(1);
		}else if(mRefreshLayout.mCurrentState == 4){
			mRefreshLayout.loadFinihsed(1,false);
		}
	}

	@Override
	public void onHeadCallback(MomentBean dataobj, int index) {
		
	}

	@Override
	public void onPraiseCallback(MomentBean bean, final int position) {
		// Only a moment not yet cared for sends a care request. One already cared for opens its
		// detail instead.
		if(!bean.isCared()){
			NetInfoHandle.getInstance().sendCareComment(mContext,bean
			.getMoment_id(), bean.getInner_type(),true,
					new NetInfoHandle.OnUserNetWorkListener() {
						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (Boolean.valueOf(flag)) {
								// On success the row is updated with ToolUtil.CARE and 1. On
								// failure the adapter restores the row's praise state and a toast
								// asks the user to retry.
								adapter.updateItem(position,ToolUtil.CARE,1);
							} else {
								adapter.updateFailItemPraise(position);
								Toast.makeText(mContext, "点赞失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}else{
			startComment(bean,position,false);
		}
	}

	@Override
	public void onMessageCallback(MomentBean dataobj, int index) {
		// This is the only callback that opens the detail with isShow set to true.
		startComment(dataobj,index,true);
	}

	@Override
	public void onContentCallback(MomentBean dataobj, int index) {
		startComment(dataobj,index,false);
	}
	
	@Override
	public void onItemCallback(MomentBean dataobj, int index) {
		startComment(dataobj,index,false);
	}
	
	@Override
	public void onItemBlankCallback(MomentBean dataObj, int index) {
		startComment(dataObj,index,false);
	}
}
