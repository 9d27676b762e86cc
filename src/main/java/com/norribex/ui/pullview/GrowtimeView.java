/*
 * Shows the current baby's timeline of moments in a pull-to-refresh list with pinned headers, plus
 * an input box for posting text and opening structured record screens. Moments are cached per baby
 * id in itemArrays: loadData pages them in from the local database, handleModifyMoment merges
 * server changes on pull-down, and handleEarlyMoment appends older server pages on pull-up.
 * showMoment copies the cached list, filtered by the baby's selected type, into the adapter. New
 * posts go into the cache at once with a positive inSuccessNum and are handed to UploadService;
 * updateMoment later swaps in the server result, or clears the uploading flag, for the matching
 * number. Successful network responses finish the refresh layout and redraw the list through
 * messages 1 to 4 on MyHanler.
 */
package com.norribex.ui.pullview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.DetailActivity;
import com.norribex.leyubaby.HeighTimeActivity;
import com.norribex.leyubaby.LocalAlbumActivity;
import com.norribex.leyubaby.SickRecordTimeActivity;
import com.norribex.leyubaby.TempTimeActivity;
import com.norribex.leyubaby.VaccineTimeActivity;
import com.norribex.leyubaby.adapter.UserMomentAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentEvent;
import com.norribex.leyuobject.TempBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.UploadService;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.msgbox.MessageInputToolBox;
import com.norribex.ui.msgbox.OnOperationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the refresh listener of its PullToRefreshLayout and as the row callback of its
 * UserMomentAdapter, so pull gestures and taps on list items both come back into this view.
 */
public class GrowtimeView extends RelativeLayout implements PullToRefreshLayout.OnRefreshListener, UserMomentAdapter.OnDataAdapterCallback{

	private View view;
	
	private Context mContext;
	
	protected FrameLayout photoFramLayout;//没有数据时，显示的背景图
	private RelativeLayout item3_content;
	
	private MessageInputToolBox msgBox;
	
	public PullToRefreshLayout refreshLayout;
	
	private UserMomentAdapter adapter;
	
	/**
	 * List handed to the adapter when it is built. updateMoment searches it by inSuccessNum to
	 * find a pending post that is on screen.
	 */
	private List<MomentBean> beans;
	
	private PinnedHeaderListView lv;
	
	/**
	 * Progress dialog shown while startComment prepares the detail screen.
	 */
	private MomentDialog momentDialog;
	
	/**
	 * Privacy flag for the next post: 0 after privateItem(true), 1 after privateItem(false). It is
	 * copied into each new bean and into the upload call.
	 */
	private int privacy = 0;
	
	/**
	 * Local sequence number for posts from this view. It starts at 1 and is incremented after
	 * every upload start, so each pending post gets its own positive number, which updateMoment
	 * later uses to match the upload result.
	 */
	private int inSuccessNum = 1;
		
	/**
	 * Full cache of moments per baby id. It holds every type, and showMoment filters it for
	 * display.
	 */
	private Map<String,List<MomentBean>> itemArrays;
	
	/**
	 * Records which baby ids have already had their first automatic refresh, so firstRefreshMoment
	 * triggers it only once per baby.
	 */
	private Map<String,Boolean> firstLoading;
	
	/**
	 * Baby id that the last load, refresh or post was made for. The handler messages and the
	 * network result handlers read this field, not the current global id.
	 */
	private String curBabyId = null;
	
	/**
	 * Set to true for a baby once a database page returns fewer than 10 rows or none, so paging
	 * then moves on to the server.
	 */
	private Map<String,Boolean> loadingDbComplete;
	
	/**
	 * Set to true for a baby when the server reports no next page. After that onLoading stops at
	 * once.
	 */
	private Map<String,Boolean> loadingNetComplete;
	
	/**
	 * Type filter per baby: 0 to 5 show a single moment type and 6 shows all. loadView starts
	 * every known baby at 6.
	 */
	private Map<String,Integer> showItemType;
	
	public GrowtimeView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public GrowtimeView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initView();
	}
	
	/**
	 * Shrinks the refresh layout so it ends above the message box. Example: content 1200 px and
	 * box 150 px give a list height of 1050. Nothing changes until both views have been measured,
	 * because before that either height is 0.
	 */
	public void caculateMsgbox() {
		int msgboxHeight = msgBox.getMeasuredHeight();
		int contentHeight = item3_content.getMeasuredHeight();
		
		if(contentHeight > 0 && msgboxHeight > 0) {
			LayoutParams cLp = (LayoutParams) refreshLayout.getLayoutParams();
			cLp.height = contentHeight - msgboxHeight;
			
			refreshLayout.setLayoutParams(cLp);
		}
	}
	
	public void showMsgbox() {
		msgBox.showFaceDialog();
	}
	
	public MessageInputToolBox getMsgbox(){
		return msgBox;
	}
	
	/**
	 * MessageInputToolBox.isKeyboard is a static flag, so it is shared with every box. It is
	 * cleared here so that a second call does nothing.
	 */
	public void hideInputBox() {
		if(MessageInputToolBox.isKeyboard) {
			InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
            mInputMethodManager.hideSoftInputFromWindow(msgBox.getWindowToken(),0);  
            
            MessageInputToolBox.isKeyboard = false;  
		}
	}
	
	/**
	 * Starts the layout's first-entrance loading only the first time a baby id is shown. The id is
	 * marked before any result arrives, so a failed first load is not retried here.
	 */
	public void firstRefreshMoment() {
		
		if(!firstLoading.containsKey(GlobalUserInfo.getInstance().getCurrentBabyId())) {
			refreshLayout.firstEntranceLoaing();
			firstLoading.put(GlobalUserInfo.getInstance().getCurrentBabyId(), true);
		}
	}
	
	/**
	 * Order matters: loadView must create the maps and set each baby's filter before loadData
	 * writes to itemArrays and reads showItemType. The handler field already exists here, because
	 * field initializers run before the constructor body. The -1, -1 arguments are MATCH_PARENT
	 * for both sizes.
	 */
	private void initView(){
		view = LayoutInflater.from(mContext).inflate(R.layout.main_growtime, null);
		loadView();
		addView(view, -1,-1);
		
		initListener();
		loadData(0);		
		momentDialog = new MomentDialog(mContext);
	}
	
	/**
	 * Reads up to 10 moments from the database, with time as the paging cursor (0 on the first
	 * call). It returns true only if rows were found and appended to the current baby's cache. A
	 * short page or an empty result marks the database as used up for this baby. Example: 7 rows
	 * are appended and complete is set; 0 rows append nothing and also set complete.
	 */
	private boolean loadData(long time) {
		boolean isSuccess = false;
		
		curBabyId = GlobalUserInfo.getInstance().getCurrentBabyId();
		
		if(ToolUtil.checkString(curBabyId)) {
			List<MomentBean> dBeans = LeyuDB.getInstance().getMoments(
					10, time, 0);
			
			if(ToolUtil.checkList(dBeans)) {
				if(dBeans.size() < 10){
					loadingDbComplete.put(curBabyId, true);
				}
				for (int i = 0; i < dBeans.size(); i++) {
					MomentBean bean = dBeans.get(i);
					
					// Photo posts, and sickness posts that have stored pictures, keep their image
					// list as a JSON string column. Here it becomes the object list again, and the
					// string is cleared so it is not mistaken for fresh data; saveInfo converts it
					// back before writing.
					if(bean.getType() == 1 || (bean.getType() == 5 && ToolUtil.checkString(bean.getPic_url_content()))) {
						String pics = bean.getPic_url_content();
						
						if(ToolUtil.checkString(pics)) {
							List<ListImage_object> maps = GsonUtils.gsonToList(pics, ListImage_object.class);
							
							bean.setPhotoPic(maps);
							bean.setPic_url_content(null);
						}
					}
					
					// Temperature arrays are stored as JSON too, and are rebuilt into TempBean
					// objects the same way.
					if(ToolUtil.checkString(bean.getTemperatures_content())) {
						
						String temp = bean.getTemperatures_content();
						
						TempBean[] tBeans = GsonUtils.gsonToBean(temp,TempBean[].class);
						
						bean.setTemperatures(tBeans);
						bean.setTemperatures_content(null);
					}
					
					bean.setUser(GlobalUserInfo.getInstance().getUserInfo());
					// Rows from the database carry no user object or header label, so both are
					// filled in from the logged-in user and the creation time.
					bean.setHeadTime(ToolUtil.getHeadTime(bean.getCreate_date()));
				}
				
				if (itemArrays.get(curBabyId) == null)
					itemArrays.put(curBabyId, new ArrayList<MomentBean>());
				itemArrays.get(curBabyId).addAll(dBeans);
				
				isSuccess = true;
				
				// Redraws the list with the baby's current filter so the new page appears.
				handlePos(showItemType.get(curBabyId));
			}else {
				loadingDbComplete.put(curBabyId, true);
			}
		}
		
		return isSuccess;
	}
	
	private void initListener(){
		msgBox.setOnOperationListener(new OnOperationListener() {
			
			// Posts a text moment at once: it goes to the top of the cache with uploading set and
			// this view's inSuccessNum, and only then is the upload started. The number is
			// incremented last, so the bean and the upload share one value.
			@Override
			public void send(String content) {
				
				curBabyId =  GlobalUserInfo.getInstance().getCurrentBabyId();
				
				if(adapter.getCount() == 0) {
					photoFramLayout.setVisibility(View.GONE);
				}
				
				MomentBean bean = new MomentBean();
				bean.setText(content);
				bean.setType(0);
				bean.setRunPraise(false);
				bean.setCared(false);
				bean.setCares_count(0);
				bean.setComments_count(0);
				bean.setPrivacy(privacy);
				// Creation time in seconds, set 5000 seconds ahead of now. Example: now 1,000,000
				// s gives 1,005,000.
				bean.setCreate_date(System.currentTimeMillis() / 1000 + 5000);
				bean.setInSuccessNum(inSuccessNum);
				bean.setUploadingState(true);
				bean.setHeadTime(ToolUtil.getHeadTime(bean.getCreate_date()));
				bean.setUser(GlobalUserInfo.getInstance().getUserInfo());
				
				itemArrays.get(curBabyId).add(0, bean);
				// With a single-type filter the view switches to the text list (0) so the new post
				// is visible, but showItemType keeps its old value. With the all filter (6) it
				// stays on all.
				if(showItemType.get(curBabyId) != 6)
					handlePos(0);
				else
					handlePos(6);
				lv.setSelection(0);
				
				UploadService.startUploading(mContext, null, content, null,GlobalUserInfo.getInstance().getUserInfo().getUser_id(),curBabyId,
						privacy, inSuccessNum, 0);
				inSuccessNum++;
			}
			
			// Handles the tool box menu. Every branch casts the context to FragmentActivity, so
			// this view must live in one, and the results come back to that activity under the
			// matching Content request code.
			@Override
			public void selectedItem(int index) {
				switch(index){
				case 1:
					Intent intent = new Intent(mContext, TempTimeActivity.class);
					
					// The temperature screen gets a temp-folder picture path named after the
					// current inSuccessNum, so the picture lines up with the number the coming
					// post will use.
					String realPath = BitmapUtil.getRealFilePath(mContext, "Leyu/.tmp", inSuccessNum + ".png");	
					intent.putExtra("curPath", realPath);
					
					((FragmentActivity)mContext).startActivityForResult(intent, Content.temp);
					break;
				
				case 2:
					Intent intentPhoto = new Intent(mContext, LocalAlbumActivity.class);

					((FragmentActivity) mContext).startActivityForResult(intentPhoto,
							Content.photo);
					break;
					
				case 3:
					// The camera target is a timestamp-named jpg. It is kept in BmpSourcePath so
					// the activity can read it back through getPhotoPath when the camera returns.
					long time = Calendar.getInstance().getTimeInMillis();
					BmpSourcePath = BitmapUtil.getRealFilePath(mContext, "Leyu/.tmp",Long.toString(time) + ".jpg");
					
					ToolUtil.takePhotos(mContext, BmpSourcePath);
					
					break;
					
				case 4:
					Intent intentHeigh = new Intent(mContext, HeighTimeActivity.class);
					
					((FragmentActivity) mContext).startActivityForResult(intentHeigh,
							Content.heigh);					
					break;
					
				case 5:
					Intent intentVaccine = new Intent(mContext, VaccineTimeActivity.class);
					
					((FragmentActivity) mContext).startActivityForResult(intentVaccine,
							Content.vaccine);
					break;
					
				case 6:
					Intent intentSick = new Intent(mContext, SickRecordTimeActivity.class);
					
					((FragmentActivity) mContext).startActivityForResult(intentSick,
							Content.sick);
					break;
				}
				
			}

			@Override
			public void selectedFace(String content) {
				
			}

			@Override
			public void selectedFuncation(int index) {
				
			}

			@Override
			public void privateItem(boolean openBoolean) {
				if(openBoolean)
					privacy = 0;
				else
					privacy = 1;
			}
			
		});
	}
	
	/**
	 * Binds the views, wires the adapter as both list adapter and scroll listener, and seeds the
	 * per-baby maps for every known baby: an empty list, both completion flags false, and filter
	 * 6.
	 */
	private void loadView() {
		photoFramLayout = (FrameLayout) view.findViewById(R.id.id_item3);
		item3_content = (RelativeLayout) view.findViewById(R.id.item3_content);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pulltorefresh);
		refreshLayout.setType(1);
		refreshLayout.setOnRefreshListener(this);
		
		lv = (PinnedHeaderListView) view.findViewById(R.id.pinnedListView);
		
		beans = new ArrayList<>();
		adapter = new UserMomentAdapter(mContext, beans, lv);
		adapter.setOnDataAdapterCallback(this);
		
		lv.setAdapter(adapter);
		lv.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(
				R.layout.showdata_separation_item, lv, false));
		lv.setOnScrollListener(adapter);
		
		itemArrays = new HashMap<>();
		loadingDbComplete = new HashMap<>();
		loadingNetComplete = new HashMap<>();
		firstLoading = new HashMap<>();
		showItemType = new HashMap<>();
		
		if(GlobalUserInfo.getInstance().getBabiesInfo().size() > 0) {	
			for(int i = 0;i < GlobalUserInfo.getInstance().getBabiesInfo().size();i ++) {
				List<MomentBean> bBeans = new ArrayList<>();
				itemArrays.put(GlobalUserInfo.getInstance().getBabiesInfo().get(i).getBaby_id(), bBeans);
				loadingDbComplete.put(GlobalUserInfo.getInstance().getBabiesInfo().get(i).getBaby_id(), false);
				loadingNetComplete.put(GlobalUserInfo.getInstance().getBabiesInfo().get(i).getBaby_id(), false);
				showItemType.put(GlobalUserInfo.getInstance().getBabiesInfo().get(i).getBaby_id(), 6);
			}
		}
		
		msgBox = (MessageInputToolBox) view.findViewById(R.id.messageInputToolBox);
		// Gives the refresh layout a reference to the message box.
		refreshLayout.setBox(msgBox);
	}

	@Override
	public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {
		long time = 0;
		
		curBabyId = GlobalUserInfo.getInstance().getCurrentBabyId();
		
		String str = LeYuPrefsClass.getInstance().get(curBabyId);
		if(ToolUtil.checkString(str))
			time = ToolUtil.getLongHeadTime(str);
		if(adapter.getCount() > 1 && time <= adapter.getItem(1).getCreate_date())
			time = adapter.getItem(1).getCreate_date();
		final long curTime = time;
		if(NetWorkUtil.isNetworkAvailable(mContext)) {
			NetInfoHandle.getInstance().getBabyMoment(mContext,"https://api.babygrowth.example/mCloud_Social/v1/moments/mybaby_moment_modifies",curTime,
					new NetInfoHandle.onBabyMomentListener(){
	
				@Override
				public <T> void handleResult(T flag, T resultBeans,T param1,T param2) {
					
					if((Boolean)flag) {
						LogUtil.e("===============22222222222222222222222222222222222222222");
						final String str = (String) resultBeans;
						// The response is applied on the UI thread through hanler, where the cache
						// is changed. UI changes go back through hanler as messages 1 and 2.
						hanler.post(new Runnable() {
							
							@Override
							public void run() {
								handleModifyMoment(str);
							}
						});
					}else {
						refreshLayout.refreshFinished(1);
					}
				}
				
			});
		}else {
			refreshLayout.refreshFinished(1);
		}
	}

	@Override
	public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
		long loadingtime = 0;
		
		curBabyId = GlobalUserInfo.getInstance().getCurrentBabyId();
		
		// A baby missing from the map, such as one added after loadView, gets a false flag here,
		// so the later get does not return null.
		if(!loadingNetComplete.containsKey(curBabyId))
			loadingNetComplete.put(curBabyId, false);
		else if(loadingNetComplete.get(curBabyId)) {
			refreshLayout.loadFinihsed(0, true);
			return;
		}
		
		if(adapter.getCount() > 0) {
			long time = adapter.getItem(adapter.getCount() - 1).getCreate_date();
			
			// loadingtime starts at 0, so this keeps the last item's creation time whenever it is
			// positive.
			loadingtime = loadingtime > time ? loadingtime : time;
		}
		
		boolean success = false;
		// The if on the next line runs whether or not loadData was called; success is still false
		// when it was skipped.
		if(loadingtime != 0 && !loadingDbComplete.get(curBabyId))
			success = loadData(loadingtime);
			if(success) {
				refreshLayout.loadFinihsed(1,false);
			}
		
		// Example: the database page comes back empty. loadData sets complete, success stays
		// false, and the server is asked in the same call. A short page of 5 rows instead succeeds
		// now, and the next pull goes straight to the server.
		if(loadingtime == 0 || (!success && loadingDbComplete.get(curBabyId))) {
			if(!loadingNetComplete.get(curBabyId)) {
				if(NetWorkUtil.isNetworkAvailable(mContext)){
				NetInfoHandle.getInstance().getBabyMoment(mContext,
						"https://api.babygrowth.example/mCloud_Social/v1/moments/my_earlier_moments",
						loadingtime, new NetInfoHandle.onBabyMomentListener() {
	
							@Override 
							public <T> void handleResult(T flag, T resultBeans,T nextPage,T none) {
								if((Boolean)flag) {
									String str = (String) resultBeans;
									
									// Called directly from the network callback; that method posts
									// its own messages to the handler for the UI work.
									handleEarlyMoment(str);
								}else {
									refreshLayout.loadFinihsed(1,false);
								}
							}

					
				});
				}else {
	
					refreshLayout.loadFinihsed(1,false);
				}
			}else {
	
				refreshLayout.loadFinihsed(1,true);
			}
		}
	}
	
	/**
	 * Ends an open refresh (state 2) or load (state 4) so the layout does not stay waiting while
	 * the detail screen is open.
	 */
	public void checkLayout() {
		if(refreshLayout.mCurrentState == 2) {
			refreshLayout.refreshFinished(1);
		}else if(refreshLayout.mCurrentState == 4) {
			refreshLayout.loadFinihsed(1, false);
		}
	}

	/**
	 * Opens DetailActivity for a moment whose inSuccessNum is 0 or below. Pending local posts
	 * carry positive numbers, so taps on them do nothing.
	 */
	public void startComment(MomentBean itemObj,int index,boolean isShow) {
		if(itemObj.getInSuccessNum() <= 0) {
			checkLayout();
			
			msgBox.hideGrowDialog();
			
			hideInputBox();
			momentDialog.show();
			MomentBean obj = itemObj;
			Bundle bundle = new Bundle();
			
			// An array of more than 400 temperatures is not put in the bundle. It is written once
			// to Leyu/tempBean/<moment_id>.txt, skipped if that file exists, and then cleared on
			// the bean. Since obj is the same object as itemObj, the cached list item loses the
			// array too and keeps the -5 number, which still passes the check above.
			if(obj.getTemperatures() != null && obj.getTemperatures().length > 400) {
				String dir = BitmapUtil.getRealDirPath("Leyu/tempBean");
				
				String path = dir + File.separator + itemObj.getMoment_id() + ".txt";

						if(!new File(path).exists()) {
							try {
									ObjectOutputStream oos =new ObjectOutputStream(new FileOutputStream(path));
						
									oos.writeObject(obj.getTemperatures());
						
									oos.close();
							} catch (Exception e) {
									e.printStackTrace();
							} 
						}
				
				obj.setTemperatures(null);
				
				obj.setInSuccessNum(-5);
				
			}
			
			bundle.putSerializable("item", obj);
			bundle.putInt("position", index);
			bundle.putString("type", "detail_main");
			// isShow is true only when the message icon was tapped.
			bundle.putBoolean("isShow", isShow);
			
			Intent intent = new Intent(mContext,DetailActivity.class);
			intent.putExtras(bundle);
			
			mContext.startActivity(intent);

			momentDialog.dismiss();
		}
		
	}
	
	@Override
	public void onHeadCallback(MomentBean dataobj, int index) {
	}

	@Override
	public void onPraiseCallback(final MomentBean dataobj, final int index) {
		if(!dataobj.isCared()) {

			NetInfoHandle.getInstance().sendCareComment(mContext, dataobj.getMoment_id(),dataobj.getInner_type() ,false, new NetInfoHandle.OnUserNetWorkListener(){

				@Override
				public <T> void handleResult(boolean flag, T str) {
					if(Boolean.valueOf(flag)) {
						adapter.updateItem(index, ToolUtil.CARE,1);
					}else {
						adapter.updateFailItemPraise(index);
						
						Toast.makeText(mContext, "点赞失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else {
			startComment(dataobj, index, false);
		}
	}

	@Override
	public void onMessageCallback(MomentBean dataobj, int index) {

		startComment(dataobj, index, true);
	}

	@Override
	public void onContentCallback(MomentBean dataobj, int index) {
		
		startComment(dataobj, index, false);
	}

	@Override
	public void onItemCallback(MomentBean dataobj, int index) {

		startComment(dataobj, index, false);
	}
	
	@Override
	public void onItemBlankCallback(MomentBean dataobj, int index) {
		
		startComment(dataobj, index, false);
	}
	

	@Override
	public void onReUploadCallback(MomentBean dataObj, int index) {
		
		dataObj.setUploadingState(true);
		adapter.updateItemState(index);
		
		Bundle b = new Bundle(); 
		ArrayList<String> paths = new ArrayList<>();
		
		if(dataObj.getPhotoPic() != null && dataObj.getPhotoPic().size() > 0) {
			for(int i = 0;i < dataObj.getPhotoPic().size();i ++) {
				paths.add(dataObj.getPhotoPic().get(i).getBigimagePath());
			}
			
		
			b.putStringArrayList("path", paths);
		}	
		
		if(dataObj.getType() == 3) {
			b.putString("vaccine", dataObj.getVaccine());
			b.putString("adverse_reaction", dataObj.getAdverse_reaction());
			b.putString("text", dataObj.getText());
		}
		if(dataObj.getType() == 2) {
			b.putString("height", dataObj.getHeight());
			b.putString("weight", dataObj.getWeight());
			b.putString("text", dataObj.getText());
		}
		
		if(dataObj.getType() == 4) {
			b.putString("content", dataObj.getText());
			b.putString("startStamp", String.valueOf(dataObj.getStart_timestamp()));
			b.putString("endStamp", String.valueOf(dataObj.getEnd_timestamp()));
		}else if(dataObj.getType() == 5) {
			b.putString("sick", dataObj.getIllness());
			b.putString("syptom", dataObj.getSymptom());
			b.putString("medicine", dataObj.getMedication());
			b.putString("needle", String.valueOf(dataObj.getMuscle_needle()));
			b.putString("influsion", String.valueOf(dataObj.getInfusion()));
			b.putString("hospital", dataObj.getHospital());
			b.putString("startStamp", String.valueOf(dataObj.getStart_timestamp()));
			b.putString("endStamp", String.valueOf(dataObj.getEnd_timestamp()));
			b.putString("content", dataObj.getText());
			
			// Sickness records send only their first picture, under pictures.
			if(dataObj.getPhotoPic() != null && dataObj.getPhotoPic().size() > 0)
				b.putString("pictures", dataObj.getPhotoPic().get(0).getBigimagePath());
		}
		
		UploadService.startUploading(mContext, paths, dataObj.getText(), b,GlobalUserInfo.getInstance().getUserInfo().getUser_id(),GlobalUserInfo.getInstance().getCurrentBabyId(),
				dataObj.getPrivacy(), dataObj.getInSuccessNum(), dataObj.getType());
	}

	@Override
	public void onDeleteCallback(MomentBean dataObj, int index) {
		
		adapter.deleteData(index);
	}
	
	/**
	 * Sorts the given list in place, then turns photo lists and temperature arrays into the JSON
	 * string columns that loadData reads back, and saves all beans in one call. An empty list
	 * still reaches the database call.
	 */
	private void saveInfo(List<MomentBean> dBeans) {
		List<MomentBean> saveBeans = new ArrayList<>();
		Collections.sort(dBeans);
		
		if(dBeans.size() > 0) {
			for(int i = 0;i < dBeans.size();i ++) {
				MomentBean bean = dBeans.get(i);
				
				if(bean.getType() == 1 || (bean.getType() == 5 && bean.getPhotoPic() != null && bean.getPhotoPic().size() > 0)) {
					List<ListImage_object> objs = bean.getPhotoPic();
					String str = GsonUtils.gsonString(objs);
					
					bean.setPic_url_content(str);
				}
				
				if(bean.getType() == 4) {
					bean.setTemperatures_content(GsonUtils.gsonString(bean.getTemperatures()));
				}
				
				saveBeans.add(bean);
			}
		}
		
		LeyuDB.getInstance().saveOrUpdateMoment(saveBeans);
	}
	
	/**
	 * Single-bean version of the conversion above, used when an upload result replaces a pending
	 * post.
	 */
	private void saveInfo(MomentBean bean) {
		if(bean.getType() == 1 || (bean.getType() == 5 && bean.getPhotoPic() != null && bean.getPhotoPic().size() > 0)) {
			List<ListImage_object> objs = bean.getPhotoPic();
			String str = GsonUtils.gsonString(objs);
			
			bean.setPic_url_content(str);
		}
		
		if(bean.getType() == 4) {
			bean.setTemperatures_content(GsonUtils.gsonString(bean.getTemperatures()));
		}
		
		LeyuDB.getInstance().saveOrUpdateMoment(bean);
	}
		
	/**
	 * Applies an upload result to the pending post with the same inSuccessNum. On success the
	 * server bean takes its place and inherits the user and header label. For a temperature post,
	 * the local picture file is renamed to the path given in the result. The bean and the user
	 * info are then saved. On failure only the uploading flag is cleared. The cache list is
	 * updated only when a match was found in the adapter's list.
	 */
	public void updateMoment(MomentEvent event) {
		boolean flag = false;
		for(int i = 0;i < beans.size();i ++) {
			if(beans.get(i).getInSuccessNum() == event.getInSuccessNum()) {
				flag = true;
				MomentBean tmpBean = beans.get(i);
				if (event.isFlag()) {
					MomentBean resultBean = (MomentBean) event.getBean();
					
					beans.remove(i);
					resultBean.setUser(tmpBean.getUser());
					resultBean.setHeadTime(tmpBean.getHeadTime());
					// 体温记录的图片按 moment_id 缓存（momentToBean 从那里读）
					if(resultBean.getType() == 4 && tmpBean.getPhotoPic() != null && resultBean.getPhotoPic() != null)
						new File(tmpBean.getPhotoPic().get(0).getBigimagePath()).renameTo(
								new File(resultBean.getPhotoPic().get(0).getBigimagePath()));
					beans.add(i, resultBean);
					
					saveInfo(resultBean);
					LeyuDB.getInstance().saveOrUpdateUserInfo(GlobalUserInfo.getInstance().getUserInfo());
				}else {
					beans.get(i).setUploadingState(false);
				}
				break;
			}
		}
		
		if(flag) {
			// The cache is searched separately and gets the same result bean object; the method
			// returns after the first match.
			List<MomentBean> tmpBeans = itemArrays.get(curBabyId);
			adapter.notifyDataSetChanged();
			
			for(int i = 0;i < tmpBeans.size();i ++) {
				if(tmpBeans.get(i).getInSuccessNum() == event.getInSuccessNum()) {
					if (event.isFlag()) {
						tmpBeans.remove(i);
						tmpBeans.add(i, (MomentBean) event.getBean());
					}else {
						tmpBeans.get(i).setUploadingState(false);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Passes the comment event's count change to the adapter together with the current baby's
	 * cache, so both can be updated.
	 */
	public void updateList(CommentMsgEvent event){
		adapter.updateItem(event.getIndex(),event.getEventType(),event.getNum(),itemArrays.get(GlobalUserInfo.getInstance().getCurrentBabyId()));
	}
	
	/**
	 * Finds the shown item whose moment_id matches the bundle, updates its count using the named
	 * baby's cache, and scrolls to it. Only the first match is used, and null ids never match.
	 */
	public void updateLoopInfo(Bundle b){
		if(b != null){
			String momentId = b.getString("moment_id");
			String baby_id = b.getString("baby_id");
			int type = b.getInt("type");
			int num = b.getInt("num");
			if(adapter.getCount()>0){
				for(int i = 0;i<adapter.getCount();i++){
					MomentBean lBean = adapter.getItem(i);
					if(lBean.getMoment_id()!=null&&momentId!=null&&lBean.getMoment_id().equals(momentId)){
						adapter.updateItem(i,type,num,itemArrays.get(baby_id));
						lv.setSelection(i);
						break;
					}
				}
			}
		}	
	}
		
	/**
	 * Local counterpart of send for structured posts. Type 1 turns the chosen paths into photo
	 * entries, type 2 stores height and weight with empty BMI and rank fields, and type 3 stores
	 * vaccine data, type 4 the temperature picture and period.
	 */
	public void publishMoment(Bundle b,int type) {
		MomentBean bean = new MomentBean();
		
		curBabyId = GlobalUserInfo.getInstance().getCurrentBabyId();
		
		if(adapter.getCount() == 0) {
			photoFramLayout.setVisibility(View.GONE);
		}
		
		
		if(ToolUtil.checkString(b.getString("text")))
			bean.setText(b.getString("text"));
		
		switch(type) {
		case 1:
			ArrayList<String> paths = b.getStringArrayList("path");
			
			if(paths != null && paths.size() > 0) {
				List<ListImage_object> photos = new ArrayList<>();
				
				for(int i = 0;i < paths.size();i ++) {
					ListImage_object photo = new ListImage_object(2, paths.get(i), 2, paths.get(i));
					photos.add(photo);
				}
				
				bean.setPhotoPic(photos);
			}
			break;
			
		case 2:
			bean.setHeight(b.getString("height"));
			bean.setWeight(b.getString("weight"));		
			bean.setBmi("");
			bean.setWeight_rank("");
			bean.setHeight_rank("");
			break;
		case 3:
			bean.setVaccine(b.getString("vaccine"));
			bean.setAdverse_reaction(b.getString("adverse_reaction"));

			break;
		case 4:
			// 体温记录：当天体温的图片和时间段（秒）
			if(ToolUtil.checkString(b.getString("path"))) {
				List<ListImage_object> curve = new ArrayList<>();
				curve.add(new ListImage_object(2, b.getString("path"), 2, b.getString("path")));
				bean.setPhotoPic(curve);
			}
			// Both stamps must be present and numeric, because parseLong throws on null or
			// non-numeric text.
			bean.setStart_timestamp(Long.parseLong(b.getString("startStamp")));
			bean.setEnd_timestamp(Long.parseLong(b.getString("endStamp")));
			break;
		}
		
		bean.setType(type);
		bean.setRunPraise(false);
		bean.setCared(false);
		bean.setCares_count(0);
		bean.setComments_count(0);
		bean.setPrivacy(privacy);
		bean.setCreate_date(System.currentTimeMillis() / 1000 + 5000);
		bean.setInSuccessNum(inSuccessNum);
		bean.setUploadingState(true);
		bean.setHeadTime(ToolUtil.getHeadTime(bean.getCreate_date()));
		bean.setUser(GlobalUserInfo.getInstance().getUserInfo());
		
		itemArrays.get(curBabyId).add(0, bean);	
		// With a single-type filter the view switches to the new post's type, again without
		// changing showItemType.
		if(showItemType.get(curBabyId) != 6)
			handlePos(type);
		else
			handlePos(6);
		lv.setSelection(0);
		
		// The bundle itself goes to the upload, so its keys must match what UploadService reads
		// for this type.
		UploadService.startUploading(mContext, null, null, b,GlobalUserInfo.getInstance().getUserInfo().getUser_id(),curBabyId,
				privacy, inSuccessNum, type);
		inSuccessNum++;
	}
	
	private String BmpSourcePath = null;
	
	public String getPhotoPath() {
		return BmpSourcePath;
	}
	
	public void setPhotoPath(String path) {
		BmpSourcePath = path;
	}

	/**
	 * Stores the chosen filter for the current baby and redraws at once.
	 */
	public void setItemTypeChange(int position) {
		showItemType.put(GlobalUserInfo.getInstance().getCurrentBabyId(), position);
		handlePos(position);

	}
	
	/**
	 * Chooses the empty-state picture for a filter: types 0 to 5 have their own drawables, while 6
	 * and any other value keep the general one.
	 */
	private void handlePos(int pos) {
		
		int resId = R.drawable.img_norec;
			
				
				switch(pos) {
				
				case 0:
					resId = R.drawable.img_norec_text;
					
					
					break;
					
				case 1:
					resId = R.drawable.img_norec_photo;

					
					
					break;
					
				case 2:
					resId = R.drawable.img_norec_wh;
					
					
					break;
					
				case 3:
					resId = R.drawable.img_norec_yimiao;

					
					
					break;
					
				case 4:
					resId = R.drawable.img_norec_temp;
					
					
					break;
					
				case 5:
					resId = R.drawable.img_norec_ill;
					
					break;
				}

		
		showMoment(pos, resId);
	}
	
	/**
	 * Fills the adapter from the current baby's cache: one type when pos is below 6, otherwise
	 * everything. Example: a cache with types 0, 2 and 2 under pos 2 shows two items. An empty
	 * result clears the adapter and shows the picture for the filter instead.
	 */
	private void showMoment(int pos,int resId) {
		
		List<MomentBean> tmpBeans = itemArrays.get(GlobalUserInfo.getInstance().getCurrentBabyId());
		
		adapter.setFilterType(pos);
		
		if(ToolUtil.checkList(tmpBeans)) {

			List<MomentBean> resultBeans = new ArrayList<>();
			
			if(pos < 6) {
				
				for (MomentBean momentBean : tmpBeans) {
					if(momentBean.getType() == pos)
						resultBeans.add(momentBean);
				}
			}else {
				resultBeans.addAll(tmpBeans);
			}
			
			if(ToolUtil.checkList(resultBeans)) {
				photoFramLayout.setVisibility(View.GONE);
				adapter.clearAndAddData(resultBeans);
			}else {
				adapter.clearAllData();
				photoFramLayout.setBackgroundResource(resId);
				photoFramLayout.setVisibility(View.VISIBLE);
			}

		}else {
			adapter.clearAllData();
			photoFramLayout.setBackgroundResource(resId);
			photoFramLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the view only weakly, so queued messages do not keep it from being garbage collected;
	 * messages that arrive after it is gone are dropped.
	 */
	static class MyHanler extends Handler{
		
		private WeakReference<GrowtimeView> mWeakReference;

	    public MyHanler(GrowtimeView view){
	        mWeakReference = new WeakReference<GrowtimeView>(view);
	    }
		
		@Override
		public void handleMessage(Message msg) {
			
			GrowtimeView mGrowtimeView = mWeakReference.get();
			if(mGrowtimeView != null) {
				switch(msg.what) {
				
				// 1: refresh merged changes, so the refresh ends and the list is redrawn. 2:
				// refresh with nothing to apply, or a parse error; only the refresh ends.
				case 1:
					mGrowtimeView.refreshLayout.refreshFinished(0);
	
					mGrowtimeView.handlePos(mGrowtimeView.showItemType.get(mGrowtimeView.curBabyId));
					break;
					
				case 2:
					mGrowtimeView.refreshLayout.refreshFinished(0);

					break;
					
				// 3: an older page was added, so loading ends and the list is redrawn; the flag
				// tells the layout whether the server has more. 4: no rows or an error; loading
				// ends without a redraw.
				case 3:
					boolean flag = mGrowtimeView.loadingNetComplete.get(mGrowtimeView.curBabyId);
					if(flag)
						mGrowtimeView.refreshLayout.loadFinihsed(1,true);
					else
						mGrowtimeView.refreshLayout.loadFinihsed(1,false);

					mGrowtimeView.handlePos(mGrowtimeView.showItemType.get(mGrowtimeView.curBabyId));
					break;
					
				case 4:
					boolean flagC = mGrowtimeView.loadingNetComplete.get(mGrowtimeView.curBabyId);
					if(flagC)
						mGrowtimeView.refreshLayout.loadFinihsed(1,true);
					else
						mGrowtimeView.refreshLayout.loadFinihsed(1,false);
	
					break;
				}
			}
		}
	}
	
	MyHanler hanler = new MyHanler(this);
	
	/**
	 * Merges a change set into the cache of curBabyId. Created moments are appended; each updated
	 * moment drops the first cached entry with its moment_id and is appended again; deleted ids
	 * are removed from the database and then from the cache. The list is then sorted. Only created
	 * and updated beans are saved again.
	 */
	private void handleModifyMoment(final String str) {
		
		try {
			JSONObject jObj = new JSONObject(str);
			
			List<MomentBean> cBeans = new ArrayList<>();
			List<MomentBean> uBeans = new ArrayList<>();
			List<MomentBean> dBeans = new ArrayList<>();
			
			MomentBean mBean;
			JSONObject object;
			if(jObj.has("created") && ToolUtil.checkString(jObj.getString("created"))) {
				
				JSONArray jArray = jObj.getJSONArray("created");
				
				for(int i = 0;i < jArray.length();i ++) {
					object = jArray.getJSONObject(i);
					
					// Every parsed bean is stamped with the logged-in user and the global current
					// baby id before use.
					mBean = NetInfoHandle.getInstance().momentToBean(object.toString(), object.getInt("type"), false, null);
					mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
					mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
					mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
					mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
					
					cBeans.add(mBean);
				}
			}
			
			if(jObj.has("updated") && ToolUtil.checkString(jObj.getString("updated"))) {
				
				JSONArray jArray = jObj.getJSONArray("updated");
				
				for(int i = 0;i < jArray.length();i ++) {
					object = jArray.getJSONObject(i);
					
					mBean = NetInfoHandle.getInstance().momentToBean(object.toString(), object.getInt("type"), false, null);
					mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
					mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
					mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
					mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
					
					uBeans.add(mBean);
				}
			}
			
			if(jObj.has("deleted") && ToolUtil.checkString(jObj.getString("deleted"))) {
								
				// Deleted entries are read as MomentBean objects, and only moment_id is compared
				// when matching them.
				dBeans  = GsonUtils.gsonToList(jObj.getString("deleted"), MomentBean.class);

				LeyuDB.getInstance().deleteMoment(dBeans);
			}
			
			boolean isRefresh = false;
			List<MomentBean> tmpBeans = new ArrayList<>();
			
			List<MomentBean> currentBeans = itemArrays.get(curBabyId);
			
			if(ToolUtil.checkList(cBeans)) {
				isRefresh = true;
				
				currentBeans.addAll(cBeans);
				
				tmpBeans.addAll(cBeans);
			}
			
			if(ToolUtil.checkList(uBeans)) {
				isRefresh = true;
				
				for (MomentBean momentBean : uBeans) {
					for(int i = 0;i < currentBeans.size();i ++) {
						if(momentBean.getMoment_id().equals(currentBeans.get(i).getMoment_id())) {
							currentBeans.remove(i);
							break;
						}
					}
				}
				
				tmpBeans.addAll(uBeans);
				
				currentBeans.addAll(uBeans);
			}
			
			if(ToolUtil.checkList(dBeans)) {
				isRefresh = true;
				
				for (MomentBean momentBean : dBeans) {
					for(int i = 0;i < currentBeans.size();i ++) {
						if(momentBean.getMoment_id().equals(currentBeans.get(i).getMoment_id())) {
							currentBeans.remove(i);
							break;
						}
					}
				}
			}
			
			if(isRefresh) {
				Collections.sort(currentBeans);
				itemArrays.put(curBabyId, currentBeans);
				
				Message msg = Message.obtain();
				msg.what = 1;
				hanler.sendMessage(msg);
				
				if(ToolUtil.checkList(tmpBeans))
					saveInfo(tmpBeans);
			}else {
				Message msg = Message.obtain();
				msg.what = 2;
				hanler.sendMessage(msg);
			}
			
			if(jObj.has("update_date")) {
				// Stores the new sync cursor once the lists are applied, so the next refresh
				// starts from update_date.
				LeYuPrefsClass.getInstance().save(GlobalUserInfo.getInstance().getCurrentBabyId(),
						ToolUtil.getShowTime(jObj.getLong("update_date")));
			}
		} catch (Exception e) {
			// A parse error still ends the refresh through message 2; the sync time is not saved
			// in that case.
			hanler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Appends one older server page to the cache of curBabyId, then tells the handler whether to
	 * redraw. A missing nextpage counts as false, so the server is then marked used up for this
	 * baby.
	 */
	private void handleEarlyMoment(final String str) {
		
		try {
			JSONObject jObj = new JSONObject(str);
			
					boolean nextPage = false;
					
					if(jObj.has("nextpage")) {
						nextPage = jObj.getBoolean("nextpage");
					}
					
					List<MomentBean> cBeans = new ArrayList<>();
					
					MomentBean mBean;
					JSONObject object;
					if(jObj.has("moments") && ToolUtil.checkString(jObj.getString("moments"))) {
						JSONArray jArray = jObj.getJSONArray("moments");
						
						for(int i = 0;i < jArray.length();i ++) {
							object = jArray.getJSONObject(i);
							
							
							mBean = NetInfoHandle.getInstance().momentToBean(object.toString(), object.getInt("type"), false, null);
							mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
							mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
							mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
							mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
							cBeans.add(mBean);
						}
					}
					
					loadingNetComplete.put(curBabyId, !nextPage ? true : false);
					
					Message message = Message.obtain();
					
					if(ToolUtil.checkList(cBeans)) {
						// The message is sent before saveInfo runs, so the redraw does not wait
						// for the database write.
						itemArrays.get(curBabyId).addAll(cBeans);
						message.what = 3;
						hanler.sendMessage(message);
						
						saveInfo(cBeans);
					}else {
						message.what = 4;
						hanler.sendMessage(message);
					}
				
		} catch (Exception e) {
			hanler.sendEmptyMessage(4);
		}
	}
}
