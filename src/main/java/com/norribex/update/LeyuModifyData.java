/*
 * Lazily created singleton that sends profile edits (user name, baby data, user icon and two baby
 * icons) to NetInfoHandle. Each edit has its own stored listener. initModifyClass must supply the
 * Context, and the matching setter must supply the listener, before a modify call. Both are read
 * when the request is made.
 */
package com.norribex.update;

import android.content.Context;
import android.graphics.Bitmap;

import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;

public class LeyuModifyData {
	
	private static LeyuModifyData modifyData;
	//网络应用层实例
	private NetInfoHandle netclass = NetInfoHandle.getInstance();
	
	private Context context;
	private NetInfoHandle.OnUserNetWorkListener modifyUserName,modifyBabyData,modifyUserIcon,modifyBabyOneIcon,modifyBabyTwoIcon;
	
	/**
	 * Creates the instance on the first call without locking, and later calls return that same
	 * object.
	 */
	public static LeyuModifyData getInstance(){
		if(modifyData == null){
			modifyData = new LeyuModifyData();
		}
		return modifyData;
	}
	
	public void initModifyClass(Context context){
		// Held for the life of the singleton and passed to every request; it is null until this is
		// called.
		this.context = context;
	}
	
	public void setModifyUserName(NetInfoHandle.OnUserNetWorkListener modifyUserName){
		this.modifyUserName = modifyUserName;
	}
	
	public void modifyUserData(String newName){
		// The listener is read when the request is made, so a later setter call affects only later
		// requests.
		this.netclass.updateUserInfo(context, newName,this.modifyUserName);
	}
	
	public void setModifyBabyData(NetInfoHandle.OnUserNetWorkListener modifyBabyData){
		this.modifyBabyData = modifyBabyData;
	}
	
	public void modifyBabyData(String id,String newBirthday,int newGender,String newBabyName){
		this.netclass.updateBabyInfo(context, id, newBirthday, newGender, newBabyName, this.modifyBabyData);
	}
	
	public void setModifyUserIcon(NetInfoHandle.OnUserNetWorkListener modifyUserIcon){
		this.modifyUserIcon = modifyUserIcon;
	}
	
	public void modifyUserIcon(String iconPath,Bitmap newImg){
		this.netclass.updateUserIcon(context, iconPath, newImg, this.modifyUserIcon);
	}
	
	public void setModifyBabyOneIcon(NetInfoHandle.OnUserNetWorkListener modifyBabyIcon){
		this.modifyBabyOneIcon = modifyBabyIcon;
	}
	
	/**
	 * Shares updateBabyIcon with modifyBabyTwoIcon and differs only in the listener, so each baby
	 * slot reports to its own callback.
	 */
	public void modifyBabyOneIcon(String babyId,String iconPath,Bitmap newIcon){
		this.netclass.updateBabyIcon(context, babyId, iconPath, newIcon, this.modifyBabyOneIcon);
	}
	
	public void setModifyBabyTwoIcon(NetInfoHandle.OnUserNetWorkListener modifyBabyIcon){
		this.modifyBabyTwoIcon = modifyBabyIcon;
	}
	
	public void modifyBabyTwoIcon(String babyId,String iconPath,Bitmap newIcon){
		this.netclass.updateBabyIcon(context, babyId, iconPath, newIcon, this.modifyBabyTwoIcon);
	}
	
	/**
	 * Returns the global GlobalUserInfo singleton rather than state held here.
	 */
	public GlobalUserInfo getUserInfo(){
		return GlobalUserInfo.getInstance();
	}
	
}
