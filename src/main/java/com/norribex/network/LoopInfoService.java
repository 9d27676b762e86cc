/*
 * Polls the server for the signed-in user's messages on a java.util.Timer, first 2 seconds after a
 * start and then every 5 minutes, and turns the replies into notifications, events and local
 * database changes. Each tick runs getNetWorkInfo, which checks the login and the network, asks
 * NetInfoHandle for messages and parses the messages array in two passes. The first pass handles
 * family-link messages and counts unread ones; handleMessgeInfo then posts at most one
 * notification per message group and updates moment counts. Bound clients reach the instance
 * through LoopBinder to poll at once with directLoop or to register the callback used by
 * savePushTemp.
 */
package com.norribex.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.MainActivity;
import com.norribex.leyubaby.MessageTagListActivity;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.FamilyRequestEvent;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageContentBean;
import com.norribex.leyuobject.MessageMomentBean;
import com.norribex.leyuobject.MessageSenderBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询操作
 * 
 */
public class LoopInfoService extends Service {

	private Timer mTimer;
	private LooperTimeTask mTask;
    private NotificationManager mManager;
    private Notification mNotification;
    
    /**
     * Notification id, starting at 1 and incremented after each post, so every alert gets its own
     * slot instead of replacing the previous one; moment alerts also use it as the PendingIntent
     * request code.
     */
    private int id = 1;
    
	/** 后台服务的执行方式  2秒后第一次执行，之后每隔5分钟再次触发一次 */
	private long delayTime = 1000 * 60 * 5;
	private long startTime = 2000;
	/** 登入用户的ID */
	private String user_id = null;
	
	// 收到新消息进行标示 一个循环内只推送一次
	private boolean newMomentMessage = false;   //关于评论和点赞的那条信息
	private boolean newOtherMessage = false;	//其他信息
	private boolean newTempMessage = false;		//体温信息
	private boolean newFamilyMessage = false;	//关联家人信息
	
	//同个循环内只回显第一条数据
	public boolean PraiseAndCommentFlag = true; //false 表示循环内已经推送过一次
	public boolean otherFlag = true;	//false 表示循环内已经推送过一次
	public boolean temptureFlag = true;
	/** 定义binder 服务 */
	private IBinder mBinder = new LoopBinder();
	/**
	 * Returned from onBind, so a component bound in the same process gets this service instance
	 * itself and can call its public methods such as directLoop.
	 */
	public class LoopBinder extends android.os.Binder {
		public LoopInfoService getService() {
            return  LoopInfoService.this;
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One Notification object is built here and reused: each posting method overwrites its
		// text and PendingIntent before notify. The user id is read only once, so later checks
		// against user_id compare with the login present at creation.
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(R.drawable.ic_launcher,"您有新的信息", System.currentTimeMillis());
        mNotification.defaults|=Notification.DEFAULT_SOUND;
        mNotification.flags =Notification.FLAG_AUTO_CANCEL;
        user_id = GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start replaces both the timer and the task, because a cancelled Timer accepts no
		// new tasks and a TimerTask can be scheduled only once; reusing either would make schedule
		// throw IllegalStateException.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = new LooperTimeTask();

		if (mTimer != null)
			mTimer.schedule(mTask, startTime, delayTime);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTask!=null){
			mTask.cancel();
			mTask = null;
		}
		if(mManager!=null){
			mManager.cancelAll();
			mManager = null;
		}
		super.onDestroy();
	}

	/**
	 * 定时轮询任务
	 * 
	 */
	class LooperTimeTask extends TimerTask {
		@Override
		public void run() {
			getNetWorkInfo();
		}
	}
	
	/**
	 * 获取用户消息列表
	 */
	public void getNetWorkInfo(){
		// When user info exists but ToolUtil.checkString rejects its user id, the service tears
		// down its timer, task and notifications and stops itself instead of polling.
		if(GlobalUserInfo.getInstance().getUserInfo() != null 
				&& !ToolUtil.checkString(GlobalUserInfo.getInstance().getUserInfo().getUser_id())){
			if(mTimer!=null){
				mTimer.cancel();
				mTimer = null;
			}
			if(mTask!=null){
				mTask.cancel();
				mTask = null;
			}
			if(mManager!=null){
				mManager.cancelAll();
				mManager = null;
			}
			stopSelf();
			return ;
		}
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			return;
		}
		NetInfoHandle.getInstance().getMessage(this, new NetInfoHandle.OnUserNetWorkListener() {
			@Override
			public <T> void handleResult(boolean flag, T result) {
				try {
					// First pass over the reply: only a successful, non-null result whose messages
					// field is present and non-empty is converted to MessageBean objects.
					if (flag && null != result) {
						Log.e("轮询得到的信息", "信息为：" + result);
						JSONObject obj = new JSONObject((String)result);
						if (obj.has("messages") && !obj.getString("messages").isEmpty()) {
							List<MessageBean> allBeans = GsonUtils.gsonToList(obj.getString("messages"), MessageBean.class);
							if(allBeans.size()>0){
								// Counts unread messages of types 0, 3, 4 and 6; family messages
								// (type 5) are not counted. For example, two system messages and
								// one comment give num 3.
								int num = 0;
								MessageSenderBean send;
								for (MessageBean bean : allBeans) {
									switch (bean.getMessage_type()) {
									// 关联家人
									case 5:
										send = bean.getMessage_data().getSender();
										// Subtype 0 forwards an incoming family request through
										// EventBus. For subtype 1, result 1 resets the stored
										// request state to 0 and shows a toast, any other result
										// stores 2 and posts an event. Subtype 3 resets the state,
										// clears the family list and deletes that sender locally.
										if(bean.getMessage_subtype() == 0){
											EventBus.getDefault().post(new FamilyRequestEvent(1, send.getNickname(),send.getUser_id()));
										}else if(bean.getMessage_subtype() == 1){
											if(bean.getMessage_data().getResult() == 1){
												LeYuPrefsClass.getInstance().saveFamilyRequest(0); //被拒绝 则重置
												Toast.makeText(LoopInfoService.this, send.getNickname()+"拒绝了你关联家人的请求！", Toast.LENGTH_SHORT).show();
											}else{
												LeYuPrefsClass.getInstance().saveFamilyRequest(2); //同意 则更改
												EventBus.getDefault().post(new FamilyRequestEvent(2, send.getNickname()));
											}
										}else if(bean.getMessage_subtype() == 3){
											LeYuPrefsClass.getInstance().saveFamilyRequest(0);
											GlobalUserInfo.getInstance().getFolks().clear();
											LeyuDB.getInstance().deleteFolkInfo(send.getUser_id());
											// 家人解除绑定 无需图标提示
										}
										break;
									case 0:	//系统消息 只记录消息数
										num++;
										break;
									case 6:	//@消息 跟系统一样
										num++;
										break;
									case 4:		//关心和评论消息
									case 3:
										num++;
										break;
									}
								}
								// The count is stored as a string preference and one generic
								// notification opens the message list; nothing is saved or shown
								// when num is 0.
								if(num>0){
									LeYuPrefsClass.getInstance().save("leyu_unread_info", String.valueOf(num));
									createMessage();
								}
							}
						}
					}
					// The same result string is parsed again by handleMessgeInfo; it runs even
					// when the first pass found nothing, since it checks flag and result itself.
					handleMessgeInfo(flag, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Request code 0 with no flags, so repeated calls share one PendingIntent for the message list
	 * activity.
	 */
	protected void createMessage(){
		Intent intent = new Intent(this,MessageTagListActivity.class);	
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		mNotification.setLatestEventInfo(this, "新的消息", "你有新的消息,点击查看！", pIntent);
		mManager.notify(id++, mNotification);		
	}
	
	protected void createAndShowMessage(MessageBean bean) {
		MessageContentBean contentBean = bean.getMessage_data();
		MessageMomentBean momentBean = contentBean.getContent();
		int type = bean.getMessage_type();
		int sub = bean.getMessage_subtype();
		
		// Comment (type 3) and like (type 4) alerts carry the baby id, moment id, kind and count.
		// newMomentMessage is cleared first, so a later call shows nothing until handleMessgeInfo
		// sets it again.
		if (type == 3 || type == 4) {
			if (newMomentMessage) {
				newMomentMessage = false;
				Intent intent = new Intent(this,MainActivity.class);	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("loop_moment"); //通过intent的TYPE判断该intent是否动态消息提醒
				Bundle bundle = new Bundle();
				bundle.putString("baby_id", momentBean.getBaby_id());
				bundle.putString("moment_id", momentBean.getMoment_id());
				// Subtype 0 passes the count as is and any other subtype negates it: a removed
				// comment with a count of 2 sends num -2.
				if(type == 3) {
					bundle.putInt("type", ToolUtil.COMMENT);
					if(sub == 0)
						bundle.putInt("num", momentBean.getComents_count());
					else bundle.putInt("num", -momentBean.getComents_count());	
				}else if(type == 4) {
					bundle.putInt("type", ToolUtil.CARE);
					if(sub == 0) 
						bundle.putInt("num", momentBean.getCares_count());
					else bundle.putInt("num", -momentBean.getCares_count());
				}
				intent.putExtras(bundle);
				// Extras do not take part in PendingIntent matching, so the notification id is
				// used as request code and the extras are updated.
				PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if(type == 3) {
					mNotification.setLatestEventInfo(this, "评论消息", contentBean.getSender().getNickname() + "评论了你: "+contentBean.getContent().getText(), pIntent);
				}else if(type == 4) {
					mNotification.setLatestEventInfo(this, "点赞消息", contentBean.getSender().getNickname() + "送了你一颗心", pIntent);
				}
				mManager.notify(id++, mNotification);		
			}
		} else if (type == 0 || type == 6) {
			if (newOtherMessage) {
				Intent intent = new Intent(this,MessageTagListActivity.class);	
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
				if(type == 0)
					mNotification.setLatestEventInfo(this, "系统消息", "新的系统消息！", pIntent);
				else if(type == 6)
					mNotification.setLatestEventInfo(this, "@消息", contentBean.getSender().getNickname() + "提到了你", pIntent);
				mManager.notify(id++, mNotification);
			}
		}
	}
	
	private void savePraiseOrCommentInfo(MessageBean bean) {
		
	}
	
	public OnTempPushCallBack onTempPushCallBack;
	
	public void setOnTempPushCallBack(OnTempPushCallBack onTempPushCallBack){
		this.onTempPushCallBack = onTempPushCallBack;
	}
	
	/**
	 * 用户获取了体温测试信息
	 * @param bean 包括新添加和删除的体温id以及测量时间和添加标志
	 */
	public void savePushTemp(MessageBean bean,String result){
		// message_data is a JSON object keyed by baby id, each value a temperature record string.
		// Only accounts with one or two babies are handled; other counts do nothing.
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject temObj = obj.getJSONObject("message_data");
			// With one baby the current baby id is read with getString, which throws JSONException
			// when the key is absent; the exception is caught and logged below.
			if(GlobalUserInfo.getInstance().getBabiesInfo().size()==1){
				String str = temObj.getString(GlobalUserInfo.getInstance().getCurrentBabyId());
				handleTemp(bean,GlobalUserInfo.getInstance().getCurrentBabyId(),str);
			}else if(GlobalUserInfo.getInstance().getBabiesInfo().size()==2){
				String babyOneID = GlobalUserInfo.getInstance().getBabiesInfo().get(0).getBaby_id();
				String babyTwoID = GlobalUserInfo.getInstance().getBabiesInfo().get(1).getBaby_id();
				if(temObj.has(babyOneID)&&temObj.getString(babyOneID)!=null){
					handleTemp(bean,babyOneID,temObj.getString(babyOneID));
				}
				if(temObj.has(babyTwoID)&&temObj.getString(babyTwoID)!=null){
					handleTemp(bean,babyTwoID,temObj.getString(babyTwoID));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subtype 0 stamps the baby id onto the record, saves it and passes it on; subtype 1 deletes
	 * by e_id. Both call onTempPushCallBack directly, so it must be registered before temperature
	 * messages arrive.
	 */
	private void handleTemp(MessageBean bean,String babyId,String result){
		TempBean tBean = GsonUtils.gsonToBean(result, TempBean.class);
		if(bean.getMessage_subtype() == 0){		//添加
			tBean.setBaby_id(babyId);
			LeyuDB.getInstance().saveTemp(tBean);
			onTempPushCallBack.onSaveTemp(tBean);
		}else if(bean.getMessage_subtype() == 1){//删除
			LeyuDB.getInstance().deleteTemp(tBean.getE_id());
			onTempPushCallBack.onDeleteTemp(tBean.getE_id(),tBean);
		}
	}
	/**
	 * 体温消息处理
	 */
	protected void createTempShowMessage(){
		if(newMomentMessage){
			newMomentMessage = false;
			Intent intent = new Intent(this,MainActivity.class);	
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
			mNotification.setLatestEventInfo(this, "体温消息", "家人有测量最新体温!!!", pIntent);
			mManager.notify(id++, mNotification);
		}
	}
	
	/**
	 * 启动轮询并立刻请求一次
	 */
	public void directLoop(){
		// Restarts polling at once with zero delay, reusing the timer or creating one if a
		// teardown set it to null; the notification manager is refetched for the same reason.
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mTask = new LooperTimeTask();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mManager == null) {
			mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mTimer.schedule(mTask, 0, delayTime);
	}
	/**
	 * 轮询得到的本地信息 
	 * 
	 *  
	 */
	private <T> void handleMessgeInfo(boolean flag, T result) {
		try {
			if (flag && null != result) {
				Log.e("轮询得到的信息", "信息为：" + result);
				JSONObject obj = new JSONObject((String)result);
				if (obj.has("messages") && !obj.getString("messages").isEmpty()) {
					List<MessageBean> allBeans = GsonUtils.gsonToList(obj.getString("messages"), MessageBean.class);
					if(allBeans.size()>0){
						// Within one batch only the first qualifying message of each group (types
						// 3/4, types 0/6) sets its flag and notifies; the flags are reset after
						// the loop. Two comments and a like from others yield one notification,
						// for the first comment.
						for (MessageBean bean : allBeans) {
							switch (bean.getMessage_type()) {
							// 关联家人
							case 5:
								bean.getMessage_data().getSender();
								break;
							case 0:	//系统消息
								if(otherFlag){
									otherFlag = false;
									newOtherMessage = true;
									createAndShowMessage(bean);
									 
								}
								break;
							case 6:	//@消息 跟系统一样
								if(!bean.getMessage_data().getReceiver().getUser_id().equals(user_id)&&otherFlag){
									otherFlag = false;
									newOtherMessage = true;
									createAndShowMessage(bean);
								}
								break;
							case 4:		//关心和评论消息
							case 3:
								MessageMomentBean momentBean = bean.getMessage_data().getContent();
								// 有新消息 且类型不同的 只显示一条消息
								if(!bean.getMessage_data().getSender().getUser_id().equals(user_id)&&PraiseAndCommentFlag){
									PraiseAndCommentFlag = false;
									newMomentMessage = true;
									createAndShowMessage(bean);
								}
								// Subtype 0 passes the cares and comments counts unchanged; any
								// other subtype passes both negated, e.g. cares 1 and comments 0
								// become -1 and 0.
								if(bean.getMessage_subtype() == 0){  
									savePraiseOrCommentInfo(bean);
									LeyuDB.getInstance().updateMoment(momentBean.getMoment_id(), momentBean.getCares_count(), momentBean.getComents_count());
								}else{	//删除评论
									LeyuDB.getInstance().updateMoment(momentBean.getMoment_id(), -momentBean.getCares_count(), -momentBean.getComents_count());
								}
								break;
							}
						}
						
						// 轮询一次时 重置标志位 同一次轮询内只推送一条信息
						PraiseAndCommentFlag = true;
						otherFlag = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public interface OnTempPushCallBack{
		//体温点上传／删除回调
		public void onSaveTemp(TempBean tempBean);
		public void onDeleteTemp(String eid,TempBean tempBean);
	}
}
