/*
 * A lazily created shared facade that forwards login, registration, password, temperature-sync,
 * sharing and account-binding requests to the NetInfoHandle singleton, passing the stored Context
 * and a per-operation listener. Callers must call InitLoginClass before any request. They must
 * also register the matching listener through its setter before starting the operation. Several
 * operations do nothing when their listener is unset, while others forward a null listener
 * unchanged. Each listener field holds one slot, so a later setter call replaces the earlier
 * listener for all following requests.
 */
package com.norribex.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.norribex.leyubaby.BaseShareActivity;
import com.norribex.leyuobject.TempBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.NetInfoHandle.OnMultiNetWorkListener;
import com.norribex.network.NetInfoHandle.OnUserNetWorkListener;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;

public class LeYuLogin {
	/**
	 * Created on the first getInstance call and reused after that; the public constructor still
	 * allows separate instances, and each instance has its own listeners and context.
	 */
	private static LeYuLogin login;
	private NetInfoHandle netclass;
	/**
	 * Null until InitLoginClass runs, and used by every request; initQQ casts it to Activity, so
	 * that path needs an Activity here.
	 */
	private Context context;
	private OnUserNetWorkListener checkUserCallback;
	private OnUserNetWorkListener userInfoCallback;
	private OnUserNetWorkListener registercallback;
	private OnUserNetWorkListener syncUserData;
	private OnUserNetWorkListener pushTempCallback;
	private OnUserNetWorkListener pushSystemIdCallback;
	private OnUserNetWorkListener findPasswordCallback;
	private OnUserNetWorkListener sendUserDataCallback;
	private OnUserNetWorkListener deleteTempCallback;
	private OnUserNetWorkListener sendSmsCallback;
	private OnUserNetWorkListener shareDataCallback;
	private OnMultiNetWorkListener callback;
	private OnUserNetWorkListener changePasswordCallback;
	private OnMultiNetWorkListener thirdBindCallback;
	private OnUserNetWorkListener addFamilyCallback;
	private OnUserNetWorkListener bindEmailCallback;
	private OnUserNetWorkListener bindMobileCallback;
	/**
	 * Each flag stays true once its handler is registered, so each handler is added to the social
	 * SDK at most once per instance.
	 */
	private boolean initQQ, initWX;

	public static LeYuLogin getInstance() {
		if (login == null) {
			login = new LeYuLogin();
		}
		return login;
	}

	// 构造函数
	public LeYuLogin() {
		netclass = NetInfoHandle.getInstance();
	}

	/**
	 * Must run before any request method; a later call replaces the context for all subsequent
	 * requests.
	 */
	public void InitLoginClass(Context context) {
		this.context = context;
	}


	// qq 登录
	private void initQQ() {
		if (!initQQ) {
			// Throws ClassCastException if the stored context is not an Activity.
			UMQQSsoHandler qqHandler = new UMQQSsoHandler((Activity) context,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqHandler.addToSocialSDK();
			initQQ = true;
		}
	}

	private void initWX() {
		if (!initWX) {
			UMWXHandler wxHandler = new UMWXHandler(context,
					"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
			wxHandler.addToSocialSDK();
			initWX = true;
		}
	}

	
    public void shareTempData(int type,int no,byte[] bmp,BaseShareActivity.MySnsListener mListener){
    	// Passes an empty string as the second argument and reports through the listener from
    	// setOnShareDataCallback, alongside the caller's mListener.
    	netclass.thirdShare(context, "", type, no, bmp, mListener, shareDataCallback);
    }
    
	public void setOnShareDataCallback(
			NetInfoHandle.OnUserNetWorkListener shareDataCallback) {
		this.shareDataCallback = shareDataCallback;
	}

	/**
	 * 登录
	 * 
	 * @param loginType
	 *            小于等于2为自己账号登录，否则为第三方登录
	 */
	public void Login(int loginType, String userName, String password) {
		// Delegates with null coordinates.
		Login(loginType, userName, password, null, null);
	}

	/**
	 * 登录
	 * 
	 * @param loginType
	 *            小于等于2为自己账号登录，否则为第三方登录
	 */
	public void Login(int loginType, String userName, String password,
			String place_lon, String place_lat) {
		// For example, loginType 1 or 2 sends the name, password and optional coordinates to
		// login, while 3 goes to loginByThird and ignores userName and password. Both report to
		// the listener from setMultiNetWorkListener.
		if (loginType <= 2) { // 自己账号登录
			netclass.login(context, userName, password, loginType, place_lon,
					place_lat, callback);
		} else { // 第三方登录
			netclass.loginByThird(context, loginType, callback);
		}
	}

	public void setMultiNetWorkListener(OnMultiNetWorkListener callback) {
		this.callback = callback;
	}

	// 获取用户信息
	public GlobalUserInfo getUserInfo() {
		// Reads the global user singleton; no network request is made.
		return GlobalUserInfo.getInstance();
	}

	// 检测用户名合法性，1 为邮箱，2 为手机号
	public void CheckUserName(String userName, int type) {
		// Any type other than 1 or 2 sends nothing, so checkUserCallback never fires.
		switch (type) {
		case 1: {
			netclass.checkEmail(context, userName, checkUserCallback);
		}
			break;
		case 2: {
			netclass.checkMobile(context, userName, checkUserCallback);
		}
			break;
		}
	}

	// 设置用户名合法性检测返回结果
	public void setCheckUserNameListener(OnUserNetWorkListener callback) {
		this.checkUserCallback = callback;
	}

	// 获取用户信息列表
	public void setUserInfoListener(OnUserNetWorkListener callback) {
		this.userInfoCallback = callback;
	}

	// 获取全部用户信息
	public void getAllInfo() {
		netclass.getAllInfo(context, userInfoCallback);
	}

	// 设置注册监听回掉
	public void setOnRegisterListener(OnUserNetWorkListener callback) {
		this.registercallback = callback;
	}

	// 设置获取sms回调
	public void setOnSendSmsListener(OnUserNetWorkListener callback) {
		this.sendSmsCallback = callback;
	}

	/**
	 * @param email
	 *            邮箱
	 * @param pwd
	 *            密码
	 * @param nickName
	 *            昵称
	 */
	public void registeLeYu(String email, String nickName, String pwd) {
		registeLeYu(email, nickName, pwd, null);
	}

	/**
	 * 验证码为空时为邮箱方式注册(1)，否则为手机方式注册(2)
	 * 
	 * @param userName
	 *            邮箱或手机号码
	 * @param pwd
	 *            密码，在此处进行md5加密
	 * @param nickName
	 *            呢称
	 * @param sms_verify_code
	 *            获取的验证码
	 */
	public void registeLeYu(String userName, String nickName, String pwd,
			String sms_verify_code) {
		// The request is silently dropped unless setOnRegisterListener was called. For example, a
		// code of null or "" gives type 1 (email), and "123456" gives type 2 (mobile). The
		// password is MD5-encoded before it is sent.
		if (netclass != null) {
			if (registercallback != null) {
				int type;
				if (sms_verify_code == null || sms_verify_code.equals("")) {
					type = 1;
				} else {
					type = 2;
				}
				netclass.registerAccount(context, userName, nickName,
						ToolUtil.md5Encode(pwd), type, sms_verify_code,
						registercallback);
			}
		}
	}

	// 获取验证码
	public void getIdentifyingCode(String mobile) {
		if (netclass != null) {
			// Skipped entirely when no SMS listener is set.
			if (sendSmsCallback != null) {
				netclass.getSmsInfo(context, mobile, sendSmsCallback);
			}
		}
	}

	// 获取用户的体温数据
	public void syncUserTempFromServe() {
		// No listener check here, so syncUserData is forwarded even when it is null.
		netclass.publishTempFromServeEvent(context, syncUserData);
	}

	public void setsyncUserDataListener(OnUserNetWorkListener callback) {
		this.syncUserData = callback;
	}

	/**
	 * 
	 * @param deleteInfo1
	 *            表示删除的时间信息
	 * @param createInfo1
	 *            表示添加的时间信息
	 * @param deleteInfo2
	 *            表示包含数据之后删除的时间信息
	 * @param createInfo2
	 *            表示包含数据之后添加的时间信息
	 * @param dataNo
	 *            表示需要处理的数据条数
	 */
	public void syncUserTempToServe(List<TempBean> deleteInfo1,
			List<TempBean> createInfo1, List<TempBean> deleteInfo2,
			List<TempBean> createInfo2, int dataNo) {
		if (netclass != null) {
			// Skipped unless setSendUserDataCallback was called; the four lists and the count are
			// passed through unchanged.
			if (sendUserDataCallback != null) {
				netclass.publishTempToServeEvent(context, deleteInfo1,
						createInfo1, deleteInfo2, createInfo2, dataNo,
						sendUserDataCallback);
			}
		}
	}

	public void setSendUserDataCallback(OnUserNetWorkListener callback) {
		this.sendUserDataCallback = callback;
	}

	/**
	 * 用户删除数据
	 * 
	 * @param id
	 *            表示选中的id 多个用,隔开
	 */
	public void syncUserDeleteToServe(String id) {
		if (netclass != null) {
			// The id string may hold several ids separated by commas; nothing is sent without a
			// delete listener.
			if (deleteTempCallback != null) {
				netclass.publishTempDeleteEvent(context, id,
						deleteTempCallback);
			}
		}
	}

	public void setDeleteTempCallback(OnUserNetWorkListener callback) {
		this.deleteTempCallback = callback;
	}

	// 测量数据上传到服务器
	public void pushSimpleTempToServe(long time_created, float temperature,
			Bitmap snapshot, String thumbnail, float place_lat, float place_lon) {
		if (netclass != null) {
			if (pushTempCallback != null) {
				LogUtil.e("pushSimpleTempToServe11111");
				netclass.publishSimpleTempEvent(context, time_created,
						temperature, snapshot, thumbnail, place_lat, place_lon,
						pushTempCallback);
			}
		}
	}

	public void setPushTempListener(OnUserNetWorkListener callback) {
		this.pushTempCallback = callback;
	}

	// 设备号传输到服务器
	public void postSystemIdToServer(String manufacturer, String name,
			String place_lon, String place_lat) {
		if (netclass != null) {
			if (pushSystemIdCallback != null) {
				// The device id is read from TelephonyManager on each call, so the context must
				// already be set.
				TelephonyManager phoneMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				netclass.updateDeviceId(context, manufacturer, name,
						phoneMgr.getDeviceId(), place_lon, place_lat,
						pushSystemIdCallback);
			}
		}
	}

	public void setPostSystemIdListener(OnUserNetWorkListener callback) {
		this.pushSystemIdCallback = callback;
	}

	// 找回密码，1 为邮箱，2 为手机号
	public void findPassword(String userName, int type) {
		String email = null;
		String mobile = null;
		switch (type) {
		case 1: {
			email = userName;
		}
			break;
		case 2: {
			mobile = userName;
		}
			break;
		}
		netclass.findPassword(context, mobile, email, findPasswordCallback);
	}

	public void setFindPassworkListener(OnUserNetWorkListener findPasswordCallback) {
		this.findPasswordCallback = findPasswordCallback;
	}

	// 退出登录
	public void loginOut() {
		// Fire-and-forget; no listener is involved.
		netclass.logOut(context);
	}

	public void setChangePasswordCallback(
			OnUserNetWorkListener changePasswordCallback) {
		this.changePasswordCallback = changePasswordCallback;
	}

	public void setThirdBindCallback(OnMultiNetWorkListener thirdBindCallback) {
		this.thirdBindCallback = thirdBindCallback;
	}

	public void setAddFamilyCallback(OnUserNetWorkListener addFamilyCallback) {
		this.addFamilyCallback = addFamilyCallback;
	}

	public void setBindEmailCallback(OnUserNetWorkListener bindEmailCallback) {
		this.bindEmailCallback = bindEmailCallback;
	}

	public void setBindMobileCallback(OnUserNetWorkListener bindMobileCallback) {
		this.bindMobileCallback = bindMobileCallback;
	}

	/**
	 * This method and the ones below forward without checking their listener, so an unset setter
	 * means a null listener is passed.
	 */
	public void thirdBind(int socailType) {
		netclass.thirdBind(context, socailType, thirdBindCallback);
	}

	public void changePassword(String oldPassword, String newPassword) {
		// Passwords are forwarded as given, without the MD5 step that registeLeYu applies.
		netclass.changePassword(context, oldPassword, newPassword,
				changePasswordCallback);
	}

	public void bindEmal(String email) {
		netclass.bindEmail(context, email, bindEmailCallback);
	}

	public void bindMobile(String mobile, String country_code, String sms_verify_code) {
		netclass.bindMobile(context, mobile, country_code, sms_verify_code,
				bindMobileCallback);
	}

	public void addFamily(String identity_code) {
		netclass.addFamily(context, identity_code, addFamilyCallback);
	}
}
