/*
 * Base screen for the app's activities. On KitKat and later, onCreate makes the status bar
 * translucent and tints it. It also registers each instance with EventBus and AppManager, and
 * onDestroy undoes both registrations. A posted FamilyRequestEvent reaches onEventMainThread,
 * which acts only when this activity's class is on top of the running task. Request 1 stores the
 * event in mEvent and shows the FamilyDialog. Request 2 shows a relogin dialog. The FamilyDialog
 * reports the user's choice to handle(type), which reads the stored mEvent, records a pending
 * state in prefs and then sends the reply to the server.
 */
package com.norribex.leyubaby;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.FamilyRequestEvent;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.AppManager;
import com.norribex.ui.dialog.FamilyDialog;
import com.norribex.ui.dialog.FamilyReloginDialog;
import com.norribex.ui.pullview.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseActivity extends FragmentActivity implements
		FamilyDialog.onFamilyListener {

	/**
	 * Set by onEventMainThread for request 1; handle() reads its fork user id, so it must be
	 * filled before the family dialog reports a choice.
	 */
	public FamilyRequestEvent mEvent = null;
	public FamilyDialog mFamilyDialog = null;// 添加家人

	// 是否改变通知栏
	protected boolean isStatusBarChange = false;

	/**
	 * Read in onCreate before the tint is applied, so a subclass must set it before super.onCreate
	 * runs, for example in a field initializer.
	 */
	protected boolean isShowStatusColor = true;

	/**
	 * 添加状态栏透明
	 * 
	 * @param on
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is ORed in or masked out, so any other window flags keep
		// their values.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		// The window flag and tint are applied before super.onCreate, ahead of any content view a
		// subclass sets; isStatusBarChange becomes true only when the tint was actually applied on
		// API 19 or later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 设置通知栏颜色
			setTranslucentStatus(true);
			if (isShowStatusColor) {
				SystemBarTintManager tintManager = new SystemBarTintManager(
						this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.color.top_bar_color);// 通知栏所需颜色
																			// 颜色和ab主题一样
				isStatusBarChange = true;
			}
		}
		super.onCreate(arg0);

		// The dialog reports its result back to this activity through handle().
		mFamilyDialog = new FamilyDialog(this);
		mFamilyDialog.setFamilyListener(this);
		// Every registered activity receives each FamilyRequestEvent, which is why
		// onEventMainThread checks for the foreground first.
		EventBus.getDefault().register(this);
		
		// The tracking lets the relogin path call finishOtherAllActivity to close the other
		// registered screens.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		AppManager.getInstance().delActivity(this);
	}

	/**
	 * 
	 * 判断指定的页面是否处于前台展示状态
	 * 
	 * @param c
	 *            上下文对象
	 * @param activityName
	 *            页面类名
	 * @return true----表示该页面处于栈顶 ; false-----表示该页面不在栈顶
	 */
	public boolean isForeground(Context c, String activityName) {
		boolean isForeground = false;
		if (c != null && !TextUtils.isEmpty(activityName)) {
			// 获取activity管理对象
			ActivityManager am = (ActivityManager) c
					.getSystemService(ACTIVITY_SERVICE);
			// Only the most recent task is requested; its top activity's class name is compared
			// with activityName, and the result is false for a null context, an empty name or an
			// empty task list.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			// 获取栈顶activity 如果栈顶是指定的页面 就返回true
			if (list != null && list.size() > 0) {
				ComponentName cpn = list.get(0).topActivity;
				if (activityName.equals(cpn.getClassName())) {
					isForeground = true;
					return isForeground;
				}
			}
		}
		return isForeground;
	}

	/**
	 * 子项重载
	 * 
	 * @param event
	 */
	public void onEventMainThread(FamilyRequestEvent event) {
		// With several activities registered, only the one on top of the task shows a dialog for
		// the event.
		if (!isForeground(this, this.getClass().getCanonicalName())) {
			return;
		}
		if (event == null)
			return;

		if (event.getRequest() == 1) {
			mEvent = event;
			Log.e("当前类名", "类名为：" + this.getClass().getCanonicalName()
					+ "  ;event=" + event.toString());
			String text = event.getName() + "请求添加你为家人，一起关注宝宝的健康";
			mFamilyDialog.setText(text);
			mFamilyDialog.show();

		} else if (event.getRequest() == 2) {
			final FamilyReloginDialog mReloginDialog = new FamilyReloginDialog(
					this);// 请重新登录
			mReloginDialog.setTitle("添加家人已成功");
			String information = event.getName()
					+ "已经通过了您的关联家人请求,添加家人成功后需要您重新登录!"; // 提示用户重新登录
			mReloginDialog.setContent(information);
			// The relogin button logs out, stops push work, finishes the other tracked activities,
			// opens EntranceActivity and finishes this one.
			mReloginDialog.relogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mReloginDialog.dismiss();
					NetInfoHandle.getInstance().logOut(BaseActivity.this); // 退出登录
					PushManager.stopWork(getApplicationContext());// 停止百度云推送
					AppManager.getInstance().finishOtherAllActivity(); // finish掉其他页面
					Intent intent = new Intent(BaseActivity.this,
							EntranceActivity.class);
					startActivity(intent);
					finish();
				}
			});
			mReloginDialog.show();
		}

	}

	/**
	 * 处理家人请求对话框的选择结果
	 */
	@Override
	public void handle(int type) {

		if (type == 0) {

			// 先保存用户是需要操作的，然后再调用接口请求服务器
			LeYuPrefsClass.getInstance().saveFamilyRequest(-1);
			// The pending state (-1 here, 2 in the other branch) and the requester id are saved
			// before the network call. If the call reports failure, they stay as saved.
			LeYuPrefsClass.getInstance().saveFamilyRequestId(mEvent.getFork_user_id());
			// This branch sends reply code 2; the other branch sends 1.
			NetInfoHandle.getInstance().returnfamily(this, mEvent.getFork_user_id(), 2,
					new NetInfoHandle.OnUserNetWorkListener() {

						@Override
						public <T> void handleResult(boolean flag,
								T str) {
							// On success, the saved request state goes back to 0 and the
							// "leyu_family_id" key is removed.
							if (flag) {
								LeYuPrefsClass.getInstance().saveFamilyRequest(0);
								LeYuPrefsClass.getInstance().removeKey("leyu_family_id");
							}
						}
					});
			
		} else {

			// 先保存用户是需要操作的，然后再调用接口请求服务器
			LeYuPrefsClass.getInstance().saveFamilyRequest(2);
			LeYuPrefsClass.getInstance().saveFamilyRequestId(mEvent.getFork_user_id());
			NetInfoHandle.getInstance().returnfamily(this, mEvent.getFork_user_id(), 1,
					new NetInfoHandle.OnUserNetWorkListener() {

						@Override
						public <T> void handleResult(boolean flag,
								T str) {
							// Only a successful reply to code 1 leads to the relogin dialog, which
							// runs the same logout sequence as the request-2 case.
							if (flag) {
								LeYuPrefsClass.getInstance().saveFamilyRequest(0);
								LeYuPrefsClass.getInstance().removeKey("leyu_family_id");
								final FamilyReloginDialog mReloginDialog = new FamilyReloginDialog(
										BaseActivity.this);// 请重新登录
								mReloginDialog
										.setTitle("请重新登录");
								mReloginDialog
										.setContent("添加家人成功后需要重新登录!"); // 提示用户重新登录
								mReloginDialog.relogin
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mReloginDialog.dismiss();
												NetInfoHandle.getInstance().logOut(BaseActivity.this);
							                    PushManager.stopWork(getApplicationContext()); //停止百度云推送
												AppManager.getInstance().finishOtherAllActivity(); //finish掉其他页面
												Intent intent = new Intent(
														BaseActivity.this,
														EntranceActivity.class);
												startActivity(intent);
												finish();
											}
										});
								mReloginDialog.show();
							}
						}
					});
		}
	}
}
