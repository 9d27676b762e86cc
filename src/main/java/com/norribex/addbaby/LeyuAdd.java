/*
 * Lazily created singleton that passes an add-baby request, with the context and listener it
 * holds, to NetInfoHandle. addBaby uses whatever context and listener are stored when it runs, so
 * initAddClass and setOnAddListener have to come first. The listener then receives NetInfoHandle's
 * result.
 */
package com.norribex.addbaby;

import android.content.Context;
import android.graphics.Bitmap;

import com.norribex.network.NetInfoHandle;

/**
 * 添加宝宝：单例，先 initAddClass 和 setOnAddListener，再 addBaby
 */
public class LeyuAdd {

	private static LeyuAdd addClass;
	//网络应用层实例
	private NetInfoHandle netclass = NetInfoHandle.getInstance();

	private Context context;
	private NetInfoHandle.OnUserNetWorkListener addListener;

	public static LeyuAdd getInstance() {
		if (addClass == null) {
			addClass = new LeyuAdd();
		}
		return addClass;
	}

	public void initAddClass(Context context) {
		this.context = context;
	}

	public void setOnAddListener(NetInfoHandle.OnUserNetWorkListener addListener) {
		this.addListener = addListener;
	}

	/**
	 * 上传宝宝信息和头像；成功后宝宝存入本地并加入当前用户的宝宝列表
	 */
	public void addBaby(String iconPath, Bitmap icon, String name, String birth, int sex, int number) {
		// Nothing is checked here: a null context or listener is handed on unchanged.
		netclass.addBabyRequest(context, iconPath, icon, name, birth, sex, number, addListener);
	}
}
