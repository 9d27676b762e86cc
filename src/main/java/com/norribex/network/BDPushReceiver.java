/*
 * Handles Baidu push SDK callbacks. A successful bind stores the channel id and reports it to the
 * server, and a failed bind retries after two seconds when the network is up. onMessage parses the
 * JSON payload into a PushBean and suppresses rapid repeats of low-type messages. It posts a
 * notification only for the logged-in user, choosing the target screen from whether the app task
 * is running and from the message type. Throttle time and notification ids are shared through
 * static ToolUtil fields.
 */
package com.norribex.network;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.norribex.leyubaby.LoadingActivity;
import com.norribex.leyubaby.MainActivity;
import com.norribex.leyubaby.MessageTagListActivity;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.PushBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;

import java.util.List;

public class BDPushReceiver extends PushMessageReceiver {
	/**
	 * Built on the first message that qualifies and then reused, with its content updated for each
	 * later notification.
	 */
	private Notification mNotification;
	private NotificationManager mManager;
	/**
	 * Reset to true at the start of every message and cleared when the throttle suppresses it.
	 */
	private boolean flag;

	@Override
	public void onBind(final Context mContext, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Zero takes the bind-success path; every other code goes to the retry branch.
		switch (errorCode) {
		case 0: {
			if(channelId!=null){
				// Saved only when non-null, but updatePushToken is still called with the value
				// either way.
				LeYuPrefsClass.getInstance().save("bd_channel_id", channelId);
			}
			NetInfoHandle.getInstance().updatePushToken(mContext, channelId, new NetInfoHandle.OnUserNetWorkListener() {
				
				@Override
				public <T> void handleResult(boolean successConnected, T returnInfo) {
					// Logs the server reply only when the call succeeded and returned a non-null
					// string.
					if(successConnected && ((String)returnInfo) !=null){
						LogUtil.e("返回信息", (String)returnInfo);
					}
				}
			});
		}
			break;
		default: {
			// 绑定失败时在网络可用的情况下延迟重新启动推送
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// Restarts push work after 2000 ms with the application context; nothing is
				// retried while offline, and each further failed bind schedules one more attempt.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						PushManager.startWork(mContext.getApplicationContext(),
								0,
								"YOUR_BAIDU_PUSH_API_KEY");
					}
				}, 2000);
			}

		}
			break;
		}

	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context mContext, String message, String customContentString) {
		LogUtil.e("onMessage", "message=" + message);
		// 自定义内容的json串
		LogUtil.e("onMessage", "customContentString=" + customContentString);
		flag = true;
		if (message != null) {
			PushBean bean = GsonUtils.gsonToBean(message, PushBean.class);
			// The first message only records the time. For example, a type 2 message 15 s after
			// the previous one gives 15 < 20, so it is suppressed; at 25 s it shows. Types above 3
			// are never suppressed. The timestamp updates even for suppressed messages, so a
			// message every 10 s keeps being suppressed.
			if(ToolUtil.lastPushTime == 0){
				ToolUtil.lastPushTime = System.currentTimeMillis();
			}else{
				Log.e("时间信息", "当前时间："+System.currentTimeMillis()+"  ;lastpushTime="+ToolUtil.lastPushTime);
				if(((System.currentTimeMillis() - ToolUtil.lastPushTime)/1000 <20) && (bean.getType() <=3)){
					flag = false;
				}
				ToolUtil.lastPushTime = System.currentTimeMillis();
			}
			 // Notifies only when the payload's user_id matches the logged-in user and the
			 // throttle allowed it.
			 if(bean.getUser_id()!=null &&bean.getUser_id().equals(GlobalUserInfo.getInstance().getUserInfo().getUser_id()) && flag){
				if (mNotification == null) {
					mNotification = new Notification(R.drawable.ic_launcher, "",
							System.currentTimeMillis());
					mNotification.defaults |= Notification.DEFAULT_SOUND;
					mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 设置自动清除
				}
				if (mManager == null) {
					mManager = (NotificationManager) mContext
							.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				}
				ActivityManager manager = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// The app counts as running only if one of the first 20 tasks has both its top and
				// base activity in the app package.
				List<RunningTaskInfo> list = manager.getRunningTasks(20);
				boolean isAppRunning = false;
				for (RunningTaskInfo info : list) {
					if (info.topActivity.getPackageName().equals(
							"com.norribex.leyubaby")
							&& info.baseActivity.getPackageName().equals(
									"com.norribex.leyubaby")) {
						isAppRunning = true;
						break;
					}
				}
				Intent intent = null;

				if (isAppRunning) {// app已经运行
					LogUtil.e("app已经运行", "111111111111111111111");
					// Types 1 and 2 open the message list and type 3 opens MainActivity with a
					// type marker. Any other type leaves the intent null, so no notification is
					// posted.
					if (bean.getType() == 1
							|| bean.getType() == 2) {
						LogUtil.e("app已经运行", "sssssssssssssssssssss");
						intent = new Intent(mContext.getApplicationContext(),
								MessageTagListActivity.class);
					} else if (bean.getType() == 3) {
						intent = new Intent(mContext.getApplicationContext(),
								MainActivity.class);
						intent.setType("push_tempture_type");
					}
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				} else {
					// When the app is not running, every type opens LoadingActivity.
					intent = new Intent(mContext.getApplicationContext(),
							LoadingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				if (intent != null) {
					PendingIntent pIntent = PendingIntent.getActivity(
							mContext.getApplicationContext(), 0, intent, 0);
					mNotification.setLatestEventInfo(
							mContext.getApplicationContext(), bean.getTitle(),
							bean.getDescription(), pIntent);
					Log.e("当前的id信息", "id为： "+ToolUtil.id);
					// The shared counter is incremented after each post, so each notification gets
					// its own id instead of replacing the previous one.
					mManager.notify(ToolUtil.id++, mNotification);
				}
			}

		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String content,
			String customJson) {
		// Only logs; the SDK-displayed notification needs no further handling here.
		LogUtil.e("onNotificationArrived", "title=" + title);
		// 明文的内容
		LogUtil.e("onNotificationArrived", "content=" + content);
		// 自定义内容
		LogUtil.e("onNotificationArrived", "customJson=" + customJson);
	}

	@Override
	public void onNotificationClicked(Context mContext, String title,
			String content, String customcontentString) {
		LogUtil.e("onNotificationClicked", "title=" + title);
		LogUtil.e("onNotificationClicked", "content=" + content);
		LogUtil.e("onNotificationClicked", "customJson="
				+ customcontentString);
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Uses the same running check as onMessage but scans only the first 10 tasks.
		List<RunningTaskInfo> list = manager.getRunningTasks(10);
		boolean isAppRunning = false;
		for (RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals("com.norribex.leyubaby")
					&& info.baseActivity.getPackageName().equals(
							"com.norribex.leyubaby")) {
				isAppRunning = true;
				break;
			}
		}
		Intent intent;
		if (isAppRunning) {// app已经运行
			LogUtil.e("app已经运行", "111111111111111111111");
			// Content holding the new-temperature-data text opens MainActivity; anything else
			// opens the message list.
			if (content.contains("新的体温数据")) {
				intent = new Intent(mContext.getApplicationContext(),
						MainActivity.class);
			} else {
				intent = new Intent(mContext.getApplicationContext(),
						MessageTagListActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		} else {
			intent = new Intent(mContext.getApplicationContext(),
					LoadingActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
			// context rather than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}

	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	/**
	 * Unbind results, like the tag callbacks, are ignored.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

}
