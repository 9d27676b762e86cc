/*
 * Holds the signed-in account's data in memory: the user record, the baby and family lists, the
 * linked QQ, Weibo and WeChat accounts, a baby count and the selected baby id. The single instance
 * calls the database account loader when it is created, and getBabyNumber and getCurrentBabyId
 * call that loader again when their values are missing.
 */
package com.norribex.setting;

import com.norribex.database.LeyuDB;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.FolkBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalUserInfo {

	private static GlobalUserInfo instance;
	
	private UserBean userInfo = new UserBean();              //用户信息


	private List <BabyBean> babiesInfo = new ArrayList<BabyBean>();      //孩子资料
	private List <FolkBean> folks = new ArrayList<FolkBean>();    
	      //家人资料

	private ThirdpartAcountBean qq;                      //QQ账号
	private ThirdpartAcountBean weibo;                      //微博账号
	private ThirdpartAcountBean wechat;                      //微信账号
	
	
	private int babyNumber = 1;
	private String currentBabyId = null;
	
	public static synchronized GlobalUserInfo getInstance() {
		if (instance == null) {
			synchronized (GlobalUserInfo.class) {
				if (instance == null) {
					// The instance is stored before getAccountInfo runs, so a getInstance call
					// made during loading returns this object instead of creating a second one;
					// the lock is reentrant, so the same thread does not block.
					instance = new GlobalUserInfo();
					LeyuDB.getInstance().getAccountInfo();
				}
			}
		}
		return instance;
	}
	public void reset(){
		// Set to null rather than to a new UserBean, so getUserInfo returns null until setUserInfo
		// is called.
		userInfo = null;
		// Clears the list in place, so a list a caller passed to setBabiesInfo or setFolks is
		// emptied too.
		babiesInfo.clear();
		folks.clear();
		qq = null;
		weibo=null;
		wechat=null;
		babyNumber = 1;
		currentBabyId = null;
	}
	public UserBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}
	public List<BabyBean> getBabiesInfo() {
		return babiesInfo;
	}
	public void setBabiesInfo(List<BabyBean> babiesInfo) {
		this.babiesInfo = babiesInfo;
	}


	public List<FolkBean> getFolks() {
		return folks;
	}
	public void setFolks(List<FolkBean> folks) {
		this.folks = folks;
	}

	public ThirdpartAcountBean getQq() {
		return qq;
	}
	public void setQq(ThirdpartAcountBean qq) {
		this.qq = qq;
	}
	public ThirdpartAcountBean getWeibo() {
		return weibo;
	}
	public void setWeibo(ThirdpartAcountBean weibo) {
		this.weibo = weibo;
	}
	public ThirdpartAcountBean getWechat() {
		return wechat;
	}
	public void setWechat(ThirdpartAcountBean wechat) {
		this.wechat = wechat;
	}
	public int getBabyNumber() {
		// Zero counts as not loaded and triggers a reload; the field starts at 1 and reset
		// restores 1.
		if(babyNumber==0){
			LeyuDB.getInstance().getAccountInfo();
		}
		return babyNumber;
	}
	public void setBabyNumber(int babyNumber) {
		this.babyNumber = babyNumber;
	}
	public String getCurrentBabyId() {
		// Lookup order is the id saved in LeYuPrefsClass, then the first baby in babiesInfo, then
		// a database reload; after the reload the method returns whatever currentBabyId holds,
		// which can still be null.
		if(currentBabyId==null){
			if(ToolUtil.checkString(LeYuPrefsClass.getInstance().getCurrentBabyId())){
				currentBabyId = LeYuPrefsClass.getInstance().getCurrentBabyId();
			}else{
				if(babiesInfo.size()>0){
		            currentBabyId = babiesInfo.get(0).getBaby_id();
				}else{
					LeyuDB.getInstance().getAccountInfo();
					}
			}
		}
		
		return currentBabyId;
	}
	public void setCurrentBabyId(String currentBabyId) {
		this.currentBabyId = currentBabyId;
	}
	private GlobalUserInfo(){}


	

}
