/*
 * Checks the server for a newer app and, by the returned level, hands the result to UpdateManager
 * to either ask the user or go straight to updating. Updata sends the Android release, the channel
 * from application meta-data and the installed version name through NetInfoHandle. The callback
 * removes any old updata.apk under UpdateManager.filedir before building the manager.
 * UpdateManager.filedir must be set first, or the check returns without doing anything.
 */
package com.norribex.ui.updataapp;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AppUpdateBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.LogUtil;

import java.io.File;

public class AppUdata_Dialog extends Dialog {

	/**
	 * Field initialisers run after super(context) returns, so getContext() here yields the context
	 * the Dialog set up.
	 */
	private Context context = getContext();

	public AppUdata_Dialog(Context context) {
		super(context);
		
	}
	
	/**
	 * The result of delete() is ignored, and a missing file is simply skipped.
	 */
	private void delFile(String path){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}

	public void Updata() {
		Updata(false);
	}
	
	
	
	public void Updata(boolean showvalue){
		// Without a download directory there is nowhere to clear or store the package, so no
		// request is sent.
		if (UpdateManager.filedir == null) {
			return;
		}
		
		LogUtil.e("=====>", "开始检查更新信息");
		// 获取当前系统版本
		String system_version = Build.VERSION.RELEASE;
		
		// 获取当前渠道
		String originate = null;
		// If the package lookup throws, originate stays null and is passed on as null.
		try {
			originate = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 检查更新
		NetInfoHandle.getInstance().checkUpdateApp(context, "android", system_version, 
				getappInfo().versionName,originate,
				new NetInfoHandle.OnUserNetWorkListener() {
					@Override public <T> void handleResult(boolean isSucceed, T obj){
						if(isSucceed){
							AppUpdateBean Abj = (AppUpdateBean) obj;
							// A level of 0 or below means no update; 1 shows the update info and 2
							// starts updateApp directly.
							if (Abj.getLevel() > 0) {
								delFile(UpdateManager.filedir.toString() + "/updata.apk");
								UpdateManager mUpdateManager = new UpdateManager(
										context, R.layout.updata_app,
										new int[] { R.id.progress, R.id.ProgressBartext });
								if (Abj.getLevel() == 1) {
									mUpdateManager.checkUpdateInfo(Abj);
								} else if (Abj.getLevel() == 2) {
									mUpdateManager.updateApp(Abj);
								}
							}
						}
					}
				});
	}

	
	// 获取App当前版本信息
	private PackageInfo getappInfo() {
		// Returns null when the package lookup fails.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

}
