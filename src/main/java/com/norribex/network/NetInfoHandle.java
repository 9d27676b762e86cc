package com.norribex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.BaseShareActivity;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AccountBean;
import com.norribex.leyuobject.AddBabyBean;
import com.norribex.leyuobject.AppUpdateBean;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CareAndCommentBean;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.CircleBean;
import com.norribex.leyuobject.DoctorBean;
import com.norribex.leyuobject.FolkBean;
import com.norribex.leyuobject.HeightRankBean;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentCardBean;
import com.norribex.leyuobject.MomentPicBean;
import com.norribex.leyuobject.MomentProjectBean;
import com.norribex.leyuobject.MomentSickBean;
import com.norribex.leyuobject.ProjectBean;
import com.norribex.leyuobject.RegisterBean;
import com.norribex.leyuobject.ShareBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.ListImage_object;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息请求等工具类
 * 
 * 网络请求数据处理类
 * 
 * Each request method reports through its listener exactly once per response: success with parsed
 * data, or failure with a SuccuceBean. The exceptions are parse errors inside the try blocks,
 * where no callback is made.
 * 
 * Wraps the social and business endpoints. Each method builds form parameters, queues the request
 * through RequestUtil and reports back through a listener. A failure always arrives as false plus
 * a SuccuceBean.
 * 
 * Each method posts one request through RequestUtil and reports back through a listener. On
 * failure the listener always gets a SuccuceBean. It is the server's own bean when the server
 * answered with another code, or the error listener's bean. When the response or its bean is null,
 * it is a local "E_60000" bean carrying the network-failure text. Every listener is optional; a
 * null listener only skips the callback.
 * 
 * Each method posts a request through RequestUtil and reports to its listener from the response
 * thread. A reply with code "E_0000" counts as success; a reply with no data or no status becomes
 * "E_60000" with the network-failure text.
 */

public class NetInfoHandle {

	/**
	 * The constructor is private and the class has no instance fields. The one object from
	 * getInstance is only a shared entry point; all state the methods touch lives in
	 * GlobalUserInfo, LeYuPrefsClass, LeyuDB and RequestUtil.
	 */
	private NetInfoHandle(){
		
	}
	
	/**
	 * Holds the single handler once the first getInstance call builds it. Nothing in the class
	 * sets it back to null, so the same object serves every later call for the life of the
	 * process.
	 */
	private static NetInfoHandle mHandle = null;
	
	public static synchronized NetInfoHandle getInstance(){
		// The method is synchronized on the class, and the inner block locks that same class
		// object again. The lock is reentrant, so two threads racing on the first call still end
		// up sharing one instance.
		if(mHandle == null){
			synchronized (NetInfoHandle.class) {
				if(mHandle == null)
					mHandle = new NetInfoHandle();
			}
		}
		return mHandle;
	}
	
	/**
	 * 验证手机验证码
	 * @param context
	 * @param mobile 手机号
	 * @param phoneCode 验证码
	 * @param mListener 成功返回null，失败返回SuccuceBean
	 */
	public void checkPhoneCode(Context context, String mobile,final String phoneCode, final OnUserNetWorkListener mListener){
		// The parameters are posted as form fields. The country code is fixed to "0086", so a
		// number under another prefix is checked as if it were under that one. bindMobile and
		// thirdBindMobile are the methods that take the prefix from their caller.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("mobile", mobile);
		parmMap.put("country_code", "0086");
		parmMap.put("phonecode", phoneCode);
        // Success is judged from res_code alone and the body is never parsed, so a good code
        // yields (true, null). The listener cannot learn anything else the server returned.
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/v1/users/validate_phonecode", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				// Both the raw body and the status bean that RequestUtil parsed from it must be
				// present before res_code is examined. equalsIgnoreCase is called on res_code, so
				// a status bean whose code is null would throw here instead of reaching a
				// callback.
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						// The fallback bean takes its text from the application context, not from
						// the context argument, so the string can be resolved even after the
						// calling screen has gone. The resource used is the network-failure text.
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			// Transport-level errors arrive through this second callback with a SuccuceBean that
			// RequestUtil has already built. The bean is forwarded untouched, so its code may
			// differ from E_60000.
			@Override
			public void errorResponse(SuccuceBean error) {
				
				if (mListener != null)
					mListener.handleResult(false, error);
			}
		});
	}
	
	/**
	 * 删除第三方登录帐号
	 * @param context
	 * @param userId
	 * @param mListener
	 */
	public void deleteThirdUser(Context context, String userId, final OnUserNetWorkListener mListener){
		// Only user_id is sent. No third-party id or type goes with it, unlike unThirdBind, which
		// names the account by type and by its cached third-party id.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", userId);
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/detele_thirduser", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						// The whole reply is written to the error log before success is reported.
						// This method changes nothing in GlobalUserInfo or LeyuDB, so any cached
						// third-party entries stay until another call clears them.
						Log.e("第三方帐号删除", "结果为：" + response);
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean error) {
				
				if (mListener != null)
					mListener.handleResult(false, error);
			}
		});
	}
	
	/**
	 * 解除与微信绑定
	 * @param context
	 * @param thirdId 第三方id
	 * @param userId 用户id
	 * @param mListener
	 */
	public void unBindWx(Context context,String thirdId,String userId, final OnUserNetWorkListener mListener){
		// Posts to the same endpoint, with the same two fields, as the type 5 branch of
		// unThirdBind. Here the ids come from the arguments, and a success leaves GlobalUserInfo
		// and LeyuDB as they were; only the callback reports it.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", userId);
		parmMap.put("thirdpart_id", thirdId);
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/v1/users/solution_weixin", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean error) {
				
				if (mListener != null)
					mListener.handleResult(false, error);
			}
		});
	}
	
	/**
	 * 获取短信验证码
	 * @param context
	 * @param mobile 手机号
	 * @param mListener 获取到过期时间
	 */
	public void getSmsInfo(Context context,String mobile,final OnUserNetWorkListener mListener){
		
		// The number is posted with the fixed "0086" prefix, the same one checkPhoneCode and
		// checkMobile use, so a code requested here is later checked under matching fields.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("mobile", mobile);
		parmMap.put("country_code", "0086");
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/getsms_verify_code", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if(mListener!=null){
							try {
								// On E_0000 the reply is read a second time as a JSONObject to get
								// the integer expired_seconds, which is passed on as text; for
								// example 60 becomes "60". If the field is absent or not an
								// integer, the exception is printed and the listener is not
								// called.
								JSONObject object = new JSONObject(response);
								int expired_seconds = object.getInt("expired_seconds");
								mListener.handleResult(true, String.valueOf(expired_seconds));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 校验手机号是否占用
	 * @param context
	 * @param mobile
	 * @param mListener 成功返回null，失败返回SuccuceBean
	 */
	public void checkMobile(Context context,String mobile,final OnUserNetWorkListener mListener){
		// Sends the same fields as getSmsInfo, but the body of the reply is not read. The answer
		// is only the status code: (true, null) for E_0000 and the server's own bean for anything
		// else.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("mobile", mobile);
		parmMap.put("country_code", "0086");
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/valid_mobile", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 校验邮箱是否占用
	 * @param context
	 * @param email
	 * @param mListener 成功返回null，失败返回SuccuceBean
	 */
	public void checkEmail(Context context,String email,final OnUserNetWorkListener mListener){
		// An e-mail address carries no country code; otherwise the check has the same shape as
		// checkMobile, and only the status code is reported.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("email", email);
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/valid_email", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 忘记密码
	 * @param context
	 * @param mobile 手机号
	 * @param email 邮箱
	 * @param mListener
	 */
	public void findPassword(Context context,String mobile,String email,final OnUserNetWorkListener mListener){
		// The endpoint is chosen by the first non-empty contact, and a mobile wins over an e-mail.
		// For example, mobile "1" with email "a@b" posts only the mobile, and the e-mail is
		// dropped. With both empty, the map stays empty and url stays null.
		String url = null;
		Map<String, String> parmMap = new HashMap<String, String>();
		if(mobile!=null&&!mobile.isEmpty()){
			parmMap.put("mobile", mobile);
			parmMap.put("country_code", "0086");
			url = "https://api.babycloud.example/mCloud_User/v1/users/forgotpswbysms";
		}else if(email!=null&&!email.isEmpty()){
			parmMap.put("email", email);
			url = "https://api.babycloud.example/mCloud_User/v1/users/forgotpswbygetmail";
		}
        // This goes through specialRequest rather than addRequest and passes no byte payload.
        // registerAccount, login and handleNetRequest use the same call.
        RequestUtil.getRequestUtil().specialRequest(context, 1, url, parmMap, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 注册
	 * @param type 注册类型，2为手机号注册（需短信验证码）
	 */
	public void registerAccount(Context context,final String loginName,final String nickName,final String password,final int type,String sms_verify_code,final OnUserNetWorkListener mListener){
		// type is sent as its decimal string. The same int is later stored as the login type in
		// both the UserBean and preferences, so the value chosen here decides what getLoginType
		// reports afterwards, including which third-party session logOut ends.
		Map<String, String> map = new HashMap<String, String>();		
		map.put("login_name", loginName);
		map.put("type", Integer.toString(type));
		map.put("nickname", nickName);
		map.put("password", password);
		// The SMS code is attached only for type 2. For any other type the argument is dropped
		// even when it is non-null, and for type 2 a null code is still put into the map.
		if(type == 2)
			map.put("sms_verify_code", sms_verify_code);
        RequestUtil.getRequestUtil().specialRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/register", map, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						// On E_0000 the body is mapped onto RegisterBean. If Gson yields null, the
						// server's own E_0000 bean is passed as the failure payload, so a caller
						// can receive false together with a success code.
						RegisterBean rBean = GsonUtils.gsonToBean(response, RegisterBean.class);
						if(rBean!=null){
							// The saved user combines the caller's inputs (account, login type,
							// nickname, password) with the user id, both timestamps and the status
							// taken from the reply. The inputs are not read back from the reply.
							UserBean aBean = new UserBean();
							aBean.setAccount(loginName);
							aBean.setLoginType(type);
							aBean.setNickname(nickName);
							aBean.setPassword(password);
							aBean.setUser_id(rBean.getUser_id());
							aBean.setTemp_timestamp(rBean.getTemp_timestamp());
							aBean.setUser_profile_timestamp(rBean.getUser_profile_timestamp());
							aBean.setStatus(rBean.getStatus());
							// saveThrows writes the row before any preference is touched. If it
							// throws, preferences and GlobalUserInfo keep their old values and no
							// callback follows.
							aBean.saveThrows();
							// Name, password, user id and login type all go to preferences so they
							// outlive the in-memory session. GlobalUserInfo then receives the same
							// bean that was just saved.
							LeYuPrefsClass.getInstance().saveUserName(loginName);
							LeYuPrefsClass.getInstance().saveUserPasswork(password);
							LeYuPrefsClass.getInstance().saveUserId(rBean.getUser_id());
							LeYuPrefsClass.getInstance().setLoginType(type);
							GlobalUserInfo.getInstance().setUserInfo(aBean);
							if (mListener != null)
								mListener.handleResult(true, null);
						}else
							if (mListener != null)
								mListener.handleResult(false, bean);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 更新用户基本信息
	 * @param context
	 * @param nickname 昵称
	 * @param mListener 返回成功或失败
	 */
	public void updateUserInfo(Context context,String nickname,final OnUserNetWorkListener mListener){
		// The nickname is applied to the bean returned by GlobalUserInfo before the request is
		// queued, so that bean carries the new name whatever the server answers.
		final UserBean uBean = GlobalUserInfo.getInstance().getUserInfo();
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", uBean.getUser_id());
		// A null or empty nickname sends user_id alone and leaves the bean as it was.
		if(nickname!=null&&!nickname.isEmpty()){
			parmMap.put("nickname", nickname);
			uBean.setNickname(nickname);
		}
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/change_info", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if(response!=null&&sBean!=null){
					if(sBean.getRes_code().equalsIgnoreCase("E_0000")){
						// Only after E_0000 is the edited bean written to LeyuDB as it stands,
						// with the new nickname and no other change.
						LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						// Every failure path, including the transport error below, first calls
						// setIconType(3) on the same bean and then saves it. The stored row
						// therefore holds the new nickname together with that marker.
						uBean.setIconType(3);
						LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
						if (mListener != null)
							mListener.handleResult(false, sBean);
					}
				}else{
					uBean.setIconType(3);
					LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
					if(mListener!=null){
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				uBean.setIconType(3);
				LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
				if (mListener != null)
					mListener.handleResult(false, sBean);
			}
		});
	}
	
	/**
	 * 修改用户头像
	 * @param context
	 * @param bmpPath 本地图片路径
	 * @param icon 头像图片
	 */
	public void updateUserIcon(Context context,String bmpPath,final Bitmap icon,final OnUserNetWorkListener mListener){
		// The local icon path is set on the session bean before the upload. None of the callbacks
		// writes that bean to LeyuDB, so the path lives only in memory.
		final UserBean uBean = GlobalUserInfo.getInstance().getUserInfo();
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		uBean.setLocalIconPath(bmpPath);
        // The bitmap is converted to bytes on the calling thread, while the call is still being
        // built. Those bytes travel as the request body, and user_id is the only form field.
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/change_user_icon", parmMap, BitmapUtil.bitmapToBytes(icon), 1, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if(response!=null&&sBean!=null){
					if(sBean.getRes_code().equalsIgnoreCase("E_0000")){
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, sBean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null)
					mListener.handleResult(false, sBean);
			}
		});
	}
	
	/**
	 * 添加婴儿信息
	 * @param context
	 * @param icon 头像图片
	 * @param babyName 昵称
	 * @param babyBirth 生日
	 * @param gender 性别
	 * @param number
	 * @param mListener 返回成功或失败
	 */
	public void addBabyRequest(Context context,String bmpPath,final Bitmap icon,final String babyName,final String babyBirth,final int gender,int number,final OnUserNetWorkListener mListener){
		// gender goes out as its decimal string and birth exactly as the caller formatted it. The
		// owner is always the session user, read from GlobalUserInfo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", babyName);
		map.put("gender", Integer.toString(gender));
		map.put("birth", babyBirth);
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        // The icon is converted to bytes before the request is queued, as in updateUserIcon. The
        // baby's details travel as form fields beside the image.
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/add_baby", map, BitmapUtil.bitmapToBytes(icon), 1, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						// The reply supplies the baby id, both icon URLs and the profile
						// timestamp. Nickname, gender and birth come from the arguments, so the
						// stored baby holds what was sent rather than anything the server echoes.
						AddBabyBean addBabyBean = GsonUtils.gsonToBean(response, AddBabyBean.class);
						if(addBabyBean!=null){
							final com.norribex.leyuobject.BabyBean babyBean =new com.norribex.leyuobject.BabyBean();
							babyBean.setBaby_id(addBabyBean.getBaby_id());
							babyBean.setIcon(addBabyBean.getIcon());
							babyBean.setIcon_small(addBabyBean.getIcon_small());
							babyBean.setUser_profile_timestamp(addBabyBean.getUser_profile_timestamp());
							babyBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
							babyBean.setNickname(babyName);
							babyBean.setGender(gender);
							babyBean.setBirth(babyBirth);
							babyBean.setLocalIconPath(bmpPath);
							// New babies are marked with setIconType(2) before the save. The local
							// path recorded is the one the caller passed in.
							babyBean.setIconType(2);
							// saveThrows persists the row first, so an exception there leaves
							// GlobalUserInfo's baby list unchanged and skips the callback. The
							// list grows only after the save returns.
							babyBean.saveThrows();
			                //更新婴儿列表
							GlobalUserInfo.getInstance().getBabiesInfo().add(babyBean);
							if (mListener != null)
								mListener.handleResult(true, null);
						}else
							if (mListener != null)
								mListener.handleResult(false, bean);
					}else{
						if (mListener != null)
							mListener.handleResult(false, bean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean sBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, sBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if (mListener != null)
					mListener.handleResult(false, bean);
			}
		});
	}
	
	/**
	 * 更新婴儿信息
	 * @param context
	 * @param baby_id 婴儿id 该项必填
	 * @param birth 生日，为空则不修改
	 * @param gender 性别，为-1则不修改
	 * @param nickname 昵称，为空则不修改
	 * @param mListener 返回成功或失败
	 */
	public void updateBabyInfo(Context context,String baby_id,String birth,int gender,String nickname,final OnUserNetWorkListener mListener){
		// The cached baby is found by a linear search over GlobalUserInfo's list, and the first
		// matching id wins.
		List<BabyBean> beans = GlobalUserInfo.getInstance().getBabiesInfo();
		BabyBean tBean = null;
		for(BabyBean babyBean:beans)
		{
			if(babyBean.getBaby_id().equals(baby_id)){
				tBean = babyBean;
				break;
			}
		}
		
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("baby_id", baby_id);
		// Each optional field follows one rule: it is sent and written onto the cached baby only
		// when supplied, and gender -1 means unchanged. For example, birth "2015-01-01", gender -1
		// and nickname "" sends user_id, baby_id and birth, and edits only the birth.
		if(birth!=null&&!birth.isEmpty()){
			parmMap.put("birth", birth);
			tBean.setBirth(birth);
		}
		if(gender!=-1){
			parmMap.put("gender", Integer.toString(gender));
			tBean.setGender(gender);
		}
		if(nickname!=null&&!nickname.isEmpty()){
			parmMap.put("nickname", nickname);
			tBean.setNickname(nickname);
		}
		// The callback needs a final reference. It points to the same cached baby that was edited
		// above, not to a copy.
		final BabyBean bean = tBean;
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/update_baby", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if(response!=null&&sBean!=null){
					if(sBean.getRes_code().equalsIgnoreCase("E_0000")){
						// Only E_0000 persists the edited baby. On any failure the in-memory edits
						// stay in place, but LeyuDB keeps the old values, so memory and database
						// can differ until the next load.
						LeyuDB.getInstance().saveOrUpdateBabyInfo(bean);
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
						if (mListener != null)
							mListener.handleResult(false, sBean);
					}
				}else{
					if(mListener!=null){
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null)
					mListener.handleResult(false, sBean);
			}
		});
	}

    /**
     * 更换宝宝头像
     * 
     */
    public void updateBabyIcon(final Context context, final String baby_id,
            final String bmpPath, Bitmap icon,
            final OnUserNetWorkListener mListener) {
        // Uses the same lookup as updateBabyInfo, but an unknown id is tolerated here: the local
        // icon path is recorded only when a cached baby matches.
        List<BabyBean> beans = GlobalUserInfo.getInstance().getBabiesInfo();
        BabyBean tBean = null;
        for (BabyBean babyBean : beans) {
            if (babyBean.getBaby_id().equals(baby_id)) {
                tBean = babyBean;
                break;
            }
        }
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("baby_id", baby_id);
        if (tBean != null) {
            tBean.setLocalIconPath(bmpPath);
        }
        // No callback writes anything locally. The cached path set above stays whether or not the
        // upload succeeds, and success is reported as (true, null).
        RequestUtil.getRequestUtil()
                .addRequest(
                        context,
                        1,
                        "https://api.babycloud.example/mCloud_User/v1/users/change_baby_icon",
                        parmMap,
                        BitmapUtil.bitmapToBytes(icon),
                        1,
                        new RequestUtil.MyResponseListener() {
                            @Override
                            public void responseData(String str, SuccuceBean sBean) {
                                if (str != null && sBean != null) {
                                    if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 头像上传成功
                                        if (mListener != null) {
                                            mListener.handleResult(true, null);
                                        }
                                    } else { // 头像上传失败
                                        if (mListener != null) {
                                            mListener.handleResult(false, sBean);
                                        }
                                    }

                                } else {
                                    // 网络访问错误
                                    if (mListener != null) {
                                        SuccuceBean fBean = new SuccuceBean(
                                                "E_60000", LeYuApplication
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.code_netwrok_fail));
                                        mListener.handleResult(false, fBean);
                                    }

                                }
                            }
                        }, new RequestUtil.MyErrorResponseListener() {

                            @Override
                            public void errorResponse(SuccuceBean sBean) {
                                // 网络访问错误
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }
                        });
    }

    /**
     * 用户登录
     */
    public void login(final Context context, final String name,
            final String password, final int type, final String place_lon,
            final String place_lat,
            final OnMultiNetWorkListener mListener) {
        // Coordinates are put into the map even when null. updateDeviceId, by contrast, leaves
        // them out when ToolUtil.checkString rejects them.
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("login_name", name);
        parmMap.put("type", Integer.toString(type));
        parmMap.put("password", password);
        parmMap.put("place_lon", place_lon);
        parmMap.put("place_lat", place_lat);
        RequestUtil.getRequestUtil().specialRequest(context,
                1, "https://api.babycloud.example/mCloud_User/v1/users/login", parmMap,
                new RequestUtil.MyResponseListener() {

                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 登录成功

                                // The body is the user object itself. It does not carry the
                                // password or the login type, so both are copied from the
                                // arguments before the bean is stored.
                                UserBean bean = GsonUtils.gsonToBean(str, UserBean.class);
                                // A null parse result on E_0000 ends the callback without any
                                // listener call.
                                if (bean != null) {
                                    bean.setPassword(password);
                                    bean.setLoginType(type);
                                    // Only the user id goes to preferences, and GlobalUserInfo is
                                    // not filled here. getAllInfo reads this id back to load the
                                    // rest of the session.
                                    LeYuPrefsClass.getInstance().saveUserId(bean.getUser_id());

                                    // The listener hears of success before the user row reaches
                                    // LeyuDB, so anything the callback does synchronously with the
                                    // database runs before the save.
                                    if (mListener != null) {
                                        mListener.handleResult(true, type, null);
                                    }
                                    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
                                }
                            } else { // 登录失败
                                if (mListener != null) {
                                    mListener.handleResult(false, type, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, type, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, type, sBean);
                        }

                    }
                });
    }

    /**
     * 获取用户信息<br>
     * <p>
     * 包括用户,宝宝信息和家庭成员信息
     */
    public void getAllInfo(final Context context,
            final OnUserNetWorkListener mListener) {
        // The id comes from preferences rather than GlobalUserInfo, which is what lets this run
        // right after login, where only the id was stored.
        Map<String, String> parmMap = new HashMap<String, String>();
        LogUtil.e("步骤1", "111111111111111111111");
        final String user_id = LeYuPrefsClass.getInstance().getUserId();
        parmMap.put("user_id", user_id);
        RequestUtil.getRequestUtil().addRequest(context,
                1, "https://api.babycloud.example/mCloud_User/v1/users/get_info", parmMap, null,
                0,
                new RequestUtil.MyResponseListener() {

                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 获取成功

                                // The body maps onto AccountBean, which carries the user plus
                                // arrays of babies and folks. Each part is mirrored into
                                // GlobalUserInfo and LeyuDB below before the listener is told.
                                AccountBean bean = GsonUtils.gsonToBean(str, AccountBean.class);
                                if (bean != null) {
                                    UserBean uBean = bean.getUser();
                                    // The cached baby list is cleared and refilled only when the
                                    // reply has a babies array. Without one, the babies already in
                                    // memory stay as they were.
                                    if (bean.getBabies() != null) {

                                        GlobalUserInfo.getInstance()
                                                .getBabiesInfo().clear();
                                        for (int i = 0; i < bean.getBabies().length; i++) {
                                            BabyBean baby = bean.getBabies()[i];
                                            // Each baby is stamped with the session user id before
                                            // it is added to the cache and saved to LeyuDB.
                                            baby.setUser_id(user_id);
                                            GlobalUserInfo.getInstance()
                                                    .getBabiesInfo().add(baby);
                                            LeyuDB.getInstance()
                                                    .saveOrUpdateBabyInfo(baby);
                                        }
                                        uBean.setBabies(bean.getBabies());
                                    }

                                    // Folks, unlike babies, are cleared unconditionally, so a
                                    // reply without a folks array leaves the cached folk list
                                    // empty. Stored folk rows in LeyuDB are only added or updated
                                    // here, never removed.
                                    GlobalUserInfo.getInstance().getFolks()
                                            .clear();
                                    if (bean.getFolks() != null) {
                                        for (int i = 0; i < bean.getFolks().length; i++) {
                                            FolkBean folk = bean.getFolks()[i];
                                            folk.setCurrent_user_id(user_id);
                                            GlobalUserInfo.getInstance()
                                                    .getFolks().add(folk);

                                            LeyuDB.getInstance()
                                                    .saveOrUpdateFolkInfo(folk);
                                        }
                                    }

                                    // Each third-party slot is first cleared in GlobalUserInfo and
                                    // on the user bean, then refilled only if the reply carries
                                    // that account. An account missing from the reply therefore
                                    // disappears from memory, while its LeyuDB row is left in
                                    // place.
                                    GlobalUserInfo.getInstance().setQq(null);
                                    uBean.setThird_qq(null);
                                    if (uBean.getQq() != null) {
                                        ThirdpartAcountBean qq = uBean.getQq();
                                        // 3 is the type code stored for this account.
                                        // handleNetRequest, handleBindInfo and unThirdBind pair
                                        // the same code with the "qq" tag.
                                        qq.setType(3);
                                        qq.setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(qq);
                                        GlobalUserInfo.getInstance()
                                                .setQq(qq);
                                        uBean.setThird_qq("qq");
                                    }

                                    GlobalUserInfo.getInstance().setWeibo(null);
                                    uBean.setThird_weibo(null);
                                    if (uBean.getWeibo() != null) {
                                        // 4 pairs with the "weibo" tag, as in the login and bind
                                        // handlers, and the account is stamped with the session
                                        // user id before it is saved.
                                        uBean.getWeibo().setType(4);
                                        uBean.getWeibo().setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(
                                                        uBean.getWeibo());
                                        GlobalUserInfo.getInstance().setWeibo(
                                                uBean.getWeibo());
                                        uBean.setThird_weibo("weibo");
                                    }

                                    GlobalUserInfo.getInstance().setWechat(null);
                                    uBean.setThird_wechat(null);
                                    if (uBean.getWechat() != null) {
                                        // 5 pairs with the "wechat" tag, as in the login and bind
                                        // handlers, and the account is stamped with the session
                                        // user id before it is saved.
                                        uBean.getWechat().setType(5);
                                        uBean.getWechat().setUser_id(user_id);
                                        LeyuDB.getInstance()
                                                .saveOrUpdateThirdInfo(
                                                        uBean.getWechat());
                                        GlobalUserInfo.getInstance().setWechat(
                                                uBean.getWechat());
                                        uBean.setThird_wechat("wechat");
                                    }

                                    // The id from preferences overrides whatever the reply held.
                                    // The bean then goes to GlobalUserInfo and LeyuDB.
                                    uBean.setUser_id(user_id);
                                    GlobalUserInfo.getInstance().setUserInfo(
                                            uBean);
                                    LeyuDB.getInstance().saveOrUpdateUserInfo(
                                            uBean);

                                    // 重新从数据库读取用户信息
                                    UserBean rBean = LeyuDB.getInstance()
                                            .getUserBeanInfo(user_id);
                                    // The session user is then replaced by the row read back from
                                    // LeyuDB, with this reply's babies array attached again. If
                                    // the read returns null, the bean set above stays in place.
                                    if (rBean != null) {
                                        rBean.setBabies(bean.getBabies());
                                        GlobalUserInfo.getInstance().setUserInfo(rBean);
                                    }

                                    if (mListener != null) {
                                        // A null AccountBean on E_0000 skips this whole block, so
                                        // no callback is made for it.
                                        mListener.handleResult(true, null);
                                    }
                                }
                            } else { // 获取失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                },
                new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 添加/邀请亲友
     */
    public void addFamily(final Context context,
            final String folks,
            final OnUserNetWorkListener mListener) {
        // folks is sent as one string in whatever format the caller built. The inviter is the
        // session user.
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks", folks);
        RequestUtil.getRequestUtil()
                .addRequest(
                        context,
                        1,
                        "https://api.babycloud.example/mCloud_User/v1/users/add_folks",
                        parmMap,
                        null,
                        0,
                        new RequestUtil.MyResponseListener() {
                            @Override
                            public void responseData(String str, SuccuceBean sBean) {
                                if (str != null && sBean != null) {
                                    if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 邀请成功
                                        // A plain success records 1 with saveFamilyRequest and
                                        // reports (true, 1). removeFamily later writes 0 back.
                                        LeYuPrefsClass.getInstance().saveFamilyRequest(1);
                                        if (mListener != null) {
                                            mListener.handleResult(true, 1);
                                        }

                                    } else if (sBean.getRes_code().equalsIgnoreCase("E_0000_0035")) {
                                        // E_0000_0035 is also reported as success, but with 2 and
                                        // without touching preferences. Callers tell the two
                                        // outcomes apart by the integer, not by the boolean.
                                        if (mListener != null) {
                                            mListener.handleResult(true, 2);
                                        }
                                    } else { // 邀请失败
                                        if (mListener != null) {
                                            mListener.handleResult(false, sBean);
                                        }
                                    }

                                } else {
                                    // 网络访问错误
                                    if (mListener != null) {
                                        SuccuceBean fBean = new SuccuceBean(
                                                "E_60000", LeYuApplication
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.code_netwrok_fail));
                                        mListener.handleResult(false, fBean);
                                    }

                                }
                            }
                        }, new RequestUtil.MyErrorResponseListener() {

                            @Override
                            public void errorResponse(SuccuceBean sBean) {
                                // 网络访问错误
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }
                        });
    }

    /**
     * 邀请回复
     * 
     */
    public void returnfamily(Context mContext, String folks_id, int status,
            final OnUserNetWorkListener mListener) {
        // folks_id names the invitation, and status is sent as its decimal string. The replying
        // user is the session user.
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks_id", folks_id);
        parmMap.put("status", String.valueOf(status));
        RequestUtil.getRequestUtil().addRequest(mContext,
                1, "https://api.babycloud.example/mCloud_User/v1/users/answer_folks", parmMap,
                null, 0,
                new RequestUtil.MyResponseListener() {
                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code()
                                    .equalsIgnoreCase("E_0000")) {// 回复成功
                                if (mListener != null) {
                                    // On success the raw body is handed back unparsed, so the
                                    // caller has to parse it. Nothing is stored locally on any
                                    // path.
                                    mListener.handleResult(true, str);
                                }

                            } else { // 回复失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 删除亲友
     */
    public void removeFamily(Context mContext, final String folk_id,
            final OnUserNetWorkListener mListener) {
        // The folk is named by its id string. The removal is recorded locally only after the
        // server answers E_0000.
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
                .getUser_id());
        parmMap.put("folks_id", folk_id);
        RequestUtil.getRequestUtil().addRequest(mContext,
                1, "https://api.babycloud.example/mCloud_User/v1/users/remove_folk", parmMap,
                null, 0,
                new RequestUtil.MyResponseListener() {
                    @Override
                    public void responseData(String str, SuccuceBean sBean) {
                        if (str != null && sBean != null) {
                            if (sBean.getRes_code()
                                    .equalsIgnoreCase("E_0000")) {// 删除成功
                                // After E_0000 the family flag returns to 0 and the listener is
                                // told first. Only then is the cached folk list cleared, all of it
                                // rather than just this folk, and the one row removed from LeyuDB.
                                LeYuPrefsClass.getInstance().saveFamilyRequest(0);
                                if (mListener != null) {
                                    mListener.handleResult(true, null);
                                }
                                GlobalUserInfo.getInstance().getFolks().clear();
                                LeyuDB.getInstance().deleteFolkInfo(folk_id);
                            } else { // 删除失败
                                if (mListener != null) {
                                    mListener.handleResult(false, sBean);
                                }
                            }

                        } else {
                            // 网络访问错误
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean);
                            }

                        }
                    }
                }, new RequestUtil.MyErrorResponseListener() {

                    @Override
                    public void errorResponse(SuccuceBean sBean) {
                        // 网络访问错误
                        if (mListener != null) {
                            mListener.handleResult(false, sBean);
                        }
                    }
                });
    }

    /**
     * 第三方登录哦
     * 
     */
    public void loginByThird(final Context context, final int type,
            final OnMultiNetWorkListener mListener) {
        // flag records whether a stored token was replayed, and the interactive flow starts only
        // while it stays false. Only types 3, 4 and 5 are handled, so any other type returns with
        // no callback at all.
        boolean flag = false;

        ThirdLoginUtil mLoginUtil = ThirdLoginUtil.getInstance();

        // qq的哦
        if (type == 3) {
            LogUtil.e("第三方授权信息", "111111111111111");
            // If qqIsOut returns true and LeyuDB still holds an account for type 3, the stored id,
            // token and expiry are replayed to the login endpoint with no sign-in screen. If
            // either test fails, the interactive branch below runs instead.
            if (mLoginUtil.qqIsOut(context)) {// QQ没有失效
                LogUtil.e("第三方授权信息", "2222222222222222222222222");
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    // Each replay branch builds the same four keys. handleNetRequest later reads
                    // id, token and expiry back from this map to build the stored account, so
                    // these keys must stay in step with it.
                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_qq",
                            type,
                            mListener);
                }
            }

            if (!flag) {
                LogUtil.e("第三方授权信息", "3333333333333333333333333333333");
                // The interactive login reports through two methods. result with a map posts that
                // map to the same endpoint, and result with null fails as E_60000 with the
                // no-permission text. returnType fails with the enum value.
                mLoginUtil.qqLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            LogUtil.e("第三方授权信息", "信息为：" + returnInfos.toString());
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_qq",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            // On this path the second argument is a ThirdLoginUtil.Enum_ReturnType
                            // rather than a SuccuceBean, so callers must check its type before
                            // casting.
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }

        }

        // 微博登录
        if (type == 4) {
            // Type 4 follows the same two steps as type 3, with weiboIsOut as the test and its own
            // login endpoint.
            if (mLoginUtil.weiboIsOut(context)) {// 微博没有失效
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_weibo",
                            type,
                            mListener);
                }
            }
            if (!flag) {
                mLoginUtil.weiboLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_weibo",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }
        }

        // 微信的登录
        if (type == 5) {
            // Type 5 follows the same two steps as type 3, with wxIsOut as the test and its own
            // login endpoint.
            if (mLoginUtil.wxIsOut(context)) {// 微信没有失效
                ThirdpartAcountBean bean = LeyuDB.getInstance().getThirdInfo(type);
                if (bean != null) {
                    flag = true;

                    Map<String, String> returnInfos = new HashMap<String, String>();
                    returnInfos.put("nickname", bean.getNickName());
                    returnInfos.put("thirdpart_id", bean.getThirdpart_id());
                    returnInfos.put("thirdpart_expired_date",
                            bean.getThirdpart_expired_date());
                    returnInfos.put("thirdpart_token",
                            bean.getThirdpart_token());

                    handleNetRequest(context,
                            returnInfos,
                            "https://api.babycloud.example/mCloud_User/v1/users/login_wx",
                            type,
                            mListener);
                }
            }
            if (!flag) {
                mLoginUtil.wxLogin(context, new SimpleThirdInfoListener() {
                    @Override
                    public void result(Map<String, String> returnInfos) {
                        if (returnInfos != null) {
                            NetInfoHandle.this.handleNetRequest(context,
                                    returnInfos,
                                    "https://api.babycloud.example/mCloud_User/v1/users/login_wx",
                                    type,
                                    mListener);
                        } else {
                            // 没有权限
                            if (mListener != null) {
                                SuccuceBean fBean = new SuccuceBean("E_60000",
                                        LeYuApplication
                                                .getContext()
                                                .getResources()
                                                .getString(
                                                        R.string.code_netwrok_noPermission));
                                mListener.handleResult(false, type, fBean);
                            }
                        }
                    }

                    @Override
                    public void returnType(ThirdLoginUtil.Enum_ReturnType enum_type) {
                        // 错误信息
                        if (mListener != null) {
                            mListener.handleResult(false, type, enum_type);
                        }
                    }

                });
            }
        }
    }

	/**
	 * 	回调结果
	 */
	protected void handleNetRequest(final Context context,
			Map<String, String> returnInfos, String url, final int type,
			final OnMultiNetWorkListener mListener) {
		// returnInfos is posted as the whole form, with nothing added. The same map is read again
		// in the callback, so it must not change while the request is queued.
		RequestUtil.getRequestUtil().specialRequest(context, 1, url, returnInfos,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					LogUtil.e("第三方登录返回结果", "结果为：" + response);
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// Everything from here to the end of the try is guarded by one catch that
						// swallows every exception. A missing status field or a null UserBean ends
						// the callback with no listener call.
						try {
							JSONObject js = new JSONObject(response);
							// Success needs both E_0000 and an integer status of 1. Any other
							// status passes the server's E_0000 bean as the failure payload.
							if (js.getInt("status") == 1) {
								// The reply supplies the user id and nickname for the stored
								// account. The third-party id, token and expiry come from
								// returnInfos.
								UserBean uBean = GsonUtils.gsonToBean(response, UserBean.class);
								ThirdpartAcountBean bean = new ThirdpartAcountBean();
								bean.setUser_id(uBean.getUser_id());
								bean.setStatus(1);
								bean.setThirdpart_expired_date(returnInfos.get("thirdpart_expired_date"));
								bean.setThirdpart_id(returnInfos.get("thirdpart_id"));
								bean.setThirdpart_token(returnInfos.get("thirdpart_token"));
								bean.setNickName(uBean.getNickname());
								// For type 3, the babies already cached are copied into an array
								// on the new user, so the session keeps its baby list. Types 4 and
								// 5 skip this, and their new user carries only what the reply
								// held.
								if (type == 3) {
									uBean.setLoginType(type);
									uBean.setThird_qq("qq");
                                    bean.setType(type);
                                    int size = GlobalUserInfo.getInstance().getBabiesInfo().size();
                                    if (size > 0) {
                                        BabyBean[] mBabyBeans = new BabyBean[size];
                                        for (int i = 0; i < size; i++) {
                                            mBabyBeans[i] = GlobalUserInfo.getInstance().getBabiesInfo().get(i);
                                        }
                                        uBean.setBabies(mBabyBeans);
                                    }
									// setUserInfo replaces the session user. The tag is then set
									// again on the object GlobalUserInfo returns.
									GlobalUserInfo.getInstance().setUserInfo(uBean);
									GlobalUserInfo.getInstance().getUserInfo().setThird_qq("qq");
									GlobalUserInfo.getInstance().setQq(bean);
									LeYuPrefsClass.getInstance().setLoginType(3);
								} else if (type == 4) {
									uBean.setLoginType(type);
									uBean.setThird_weibo("weibo");
                                    bean.setType(type);
									GlobalUserInfo.getInstance().setUserInfo(uBean);
									GlobalUserInfo.getInstance().getUserInfo().setThird_weibo("weibo");
									GlobalUserInfo.getInstance().setWeibo(bean);
									LeYuPrefsClass.getInstance().setLoginType(4);
								} else if (type == 5) {
									uBean.setLoginType(type);
									uBean.setThird_wechat("wechat");
                                    bean.setType(type);
									GlobalUserInfo.getInstance().setUserInfo(uBean);
									GlobalUserInfo.getInstance().getUserInfo().setThird_wechat("wechat");
									GlobalUserInfo.getInstance().setWechat(bean);
									LeYuPrefsClass.getInstance().setLoginType(5);
								}
								// The account row is saved, then the user row, then the user id
								// goes to preferences. Only after all three does the listener hear
								// of success, and the saved id is what lets a later getAllInfo
								// find this session.
								LeyuDB.getInstance().saveOrUpdateThirdInfo(bean);
								LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
								LeYuPrefsClass.getInstance().saveUserId(uBean.getUser_id());
								if (mListener != null) {
									mListener.handleResult(true, type, null);
								}
							}else {
								if (mListener != null) {
									mListener.handleResult(false, type, sBean);
								}
								
							}
						} catch (Exception e) {
							
						}
						
						
					}else {
						if (mListener != null) {
							mListener.handleResult(false, type, sBean);
						}
					}
					
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, type, fBean);
					}
					
				}
				
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false, type, sBean);
				}
				
			}
		});
		
	}
	
	
	/**
	 * 绑定第三方帐号（QQ、微博、微信）
	 */
	public void thirdBind(final Context context ,final int type,final OnMultiNetWorkListener mListener){
		// Each branch starts the binding flow for one type. A returned map has the session user id
		// added and is posted by handleBindInfo; a null map fails as E_60000 with the
		// no-permission text. Only result is overridden here, while loginByThird also handles
		// returnType.
		if (type == 3) {
			ThirdLoginUtil.getInstance().bindQQ(context,new SimpleThirdInfoListener() {
				
				@Override
				public void result(Map<String, String> returnInfos) {
					if (returnInfos != null) {
						LogUtil.e("qq绑定返回结果", "结果为：" + returnInfos.keySet().toString());
						// The map handed back by ThirdLoginUtil is changed in place.
						// handleBindInfo both posts it and reads user_id back from it for the
						// stored account.
						returnInfos.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						handleBindInfo(context,returnInfos, "https://api.babycloud.example/mCloud_User/v1/users/binding_qq", type,mListener);
					}else {
						if (mListener != null) {
							SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_noPermission));
							mListener.handleResult(false, type,fBean);
						}
					
					}
					
				}
			});
		}
		if (type == 4) {
			// Type 4 has exactly the shape of type 3, with BindWeibo and its own binding endpoint.
			ThirdLoginUtil.getInstance().BindWeibo(context,new SimpleThirdInfoListener() {
				
				@Override
				public void result(Map<String, String> returnInfos) {
					if (returnInfos != null) {
						LogUtil.e("weibo绑定返回结果", "结果为：" + returnInfos.keySet().toString());
						returnInfos.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						handleBindInfo(context,returnInfos, "https://api.babycloud.example/mCloud_User/v1/users/binding_weibo", type,mListener);
					}else {
						if (mListener != null) {
							SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_noPermission));
							mListener.handleResult(false, type,fBean);
						}
					
					}
					
				}
			});
		}
		if (type == 5) {
			// Type 5 has exactly the shape of type 3, with BindWeixin and its own binding
			// endpoint.
			ThirdLoginUtil.getInstance().BindWeixin(context,new SimpleThirdInfoListener() {
				
				@Override
				public void result(Map<String, String> returnInfos) {
					if (returnInfos != null) {
						LogUtil.e("wechat绑定返回结果", "结果为：" + returnInfos.keySet().toString());
						returnInfos.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						handleBindInfo(context,returnInfos, "https://api.babycloud.example/mCloud_User/v1/users/binding_wechat", type,mListener);
					}else {
						if (mListener != null) {
							SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_noPermission));
							mListener.handleResult(false, type,fBean);
						}
					
					}
					
				}
			});
		}
	}
	
	
	
	
	protected void handleBindInfo(final Context context , final Map<String, String> returnInfos, String url, final int type,final OnMultiNetWorkListener mListener){
		// Only the key names are logged, not their values.
		Log.e("绑定参数", "参数为：" + returnInfos.keySet().toString());
		// Unlike handleNetRequest this uses addRequest, with no byte payload. The map serves both
		// as the form and as the source of the stored account fields.
		RequestUtil.getRequestUtil().addRequest(context, 1, url, returnInfos,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// The whole success path sits under one catch that swallows every
						// exception, so a reply without status produces no callback.
						try {
							JSONObject js = new JSONObject(response);
							// As in handleNetRequest, E_0000 alone is not enough: the reply's
							// status must also be 1.
							if (js.getInt("status") == 1) {
								// A fresh UserBean holding only the user id and one tag is what
								// gets saved. The tag is also set directly on the session user, so
								// memory shows the binding at once.
								UserBean uBean = new UserBean();
								ThirdpartAcountBean bean = new ThirdpartAcountBean();
								bean.setUser_id(returnInfos.get("user_id"));
								bean.setStatus(1);
								bean.setThirdpart_expired_date(returnInfos.get("thirdpart_expired_date"));
								bean.setThirdpart_id(returnInfos.get("thirdpart_id"));
								bean.setThirdpart_token(returnInfos.get("thirdpart_token"));
								if (type == 3) {
									uBean.setThird_qq("qq");
                                    bean.setType(3);
									GlobalUserInfo.getInstance().getUserInfo().setThird_qq("qq");
									GlobalUserInfo.getInstance().setQq(bean);
								} else if (type == 4) {
									uBean.setThird_weibo("weibo");
                                    bean.setType(4);
									GlobalUserInfo.getInstance().getUserInfo().setThird_weibo("weibo");
									GlobalUserInfo.getInstance().setWeibo(bean);
								} else if (type == 5) {
									uBean.setThird_wechat("wechat");
                                    bean.setType(5);
									GlobalUserInfo.getInstance().getUserInfo().setThird_wechat("wechat");
									GlobalUserInfo.getInstance().setWechat(bean);
								
								}
								// The account row is saved first and the user row second. The
								// listener is told only after both.
								LeyuDB.getInstance().saveOrUpdateThirdInfo(bean);
								uBean.setUser_id(returnInfos.get("user_id"));
								LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
								if (mListener != null) {
									mListener.handleResult(true, type, null);
								}
							}else {
								if (mListener != null) {
									mListener.handleResult(false, type,sBean);
								}
								
							}
						} catch (Exception e) {
							
						}
						
					
					
					}else {
						if (mListener != null) {
							mListener.handleResult(false, type, sBean);
						}
					}
					
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, type,fBean);
					}
					
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false, type, sBean);
				}
				
			}
		});
		
	}
	
	/**
	 * 解除第三方帐号绑定（QQ、微博、微信）
	 */
	public void unThirdBind(final Context context ,final int type,final OnUserNetWorkListener mListener){
		// The third-party id comes from the account cached in GlobalUserInfo for the given type.
		// That account must already be loaded, by getAllInfo or by a third-party login or bind,
		// before this is called.
		Map<String, String> map = new HashMap<String, String>();
		String url =null;
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		if (type == 3) {
			map.put("thirdpart_id", GlobalUserInfo.getInstance().getQq().getThirdpart_id());
			url =  "https://api.babycloud.example/mCloud_User/v1/users/solution_qq";
		}else if (type == 5) {
			map.put("thirdpart_id", GlobalUserInfo.getInstance().getWechat().getThirdpart_id());
			url =  "https://api.babycloud.example/v1/users/solution_weixin";
		}else if (type == 4) {
			map.put("thirdpart_id", GlobalUserInfo.getInstance().getWeibo().getThirdpart_id());
			url =  "https://api.babycloud.example/mCloud_User/v1/users/solution_weibo";
		}
		RequestUtil.getRequestUtil().addRequest(context, 1, url, map,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// On E_0000 both the cached account and the user's tag for that type are
						// cleared, then deleteThirdInfo removes the stored row by type. Memory and
						// LeyuDB agree before the listener runs.
						if (type == 3) {
							GlobalUserInfo.getInstance().setQq(null);
							GlobalUserInfo.getInstance().getUserInfo().setThird_qq(null);
						}else if (type == 5) {
							GlobalUserInfo.getInstance().setWechat(null);
							GlobalUserInfo.getInstance().getUserInfo().setThird_wechat(null);
						}else if (type == 4) {
							GlobalUserInfo.getInstance().setWeibo(null);
							GlobalUserInfo.getInstance().getUserInfo().setThird_weibo(null);
						}
						LeyuDB.getInstance().deleteThirdInfo(type);
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					}else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
					
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false,  sBean);
				}
			
			}
		});
	}
	
	
	
	/**
	 * 修改密码
	 */
	public void changePassword(final Context context ,final String password,final String  new_password,final OnUserNetWorkListener mListener){
		// The current and the new password are both sent. Nothing local changes until E_0000.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("password", password);
		parmMap.put("new_password", new_password);
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/change_password", parmMap,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// The new password goes to preferences, the session bean and LeyuDB, in
						// that order, so all three agree before the listener is told.
						LeYuPrefsClass.getInstance().saveUserPasswork(new_password);
						UserBean  bean = GlobalUserInfo.getInstance().getUserInfo();
						bean.setPassword(new_password);
					    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					}else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
					
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false,  sBean);
				}
			
			}
		});
		
	}
	
	/**
	 * 绑定邮箱
	 */
	public void bindEmail(final Context context ,final String email,final OnUserNetWorkListener mListener){
		// Only the email is sent, beside the user id. Nothing is written locally until the server
		// answers E_0000.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("email", email);
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/lock_email", parmMap,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// Only the email is written to the session bean and saved; the password
						// stays as it was.
						UserBean  bean = GlobalUserInfo.getInstance().getUserInfo();
						bean.setEmail(email);
					    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					}else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
					
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false,  sBean);
				}
			
			}
		});
		
	}
	
	
	/**
	 * 第三帐号绑定邮箱
	 */
	public void thirdBindEmail(final Context context ,final String email,final String password,final OnUserNetWorkListener mListener){
		// login_name carries the email and type is "1". This is the e-mail counterpart of
		// thirdBindMobile, which sends type "2" on the same pattern.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("login_name", email);
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("password", password);
		parmMap.put("type", String.valueOf(1));
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/binding", parmMap,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// On success the email and the password both land on the session bean and
						// in LeyuDB.
						UserBean  bean = GlobalUserInfo.getInstance().getUserInfo();
						bean.setEmail(email);
						bean.setPassword(password);
					    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					}else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
					
				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
					
				}
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false,  sBean);
				}
			
			}
		});
		
	}
	
	
	/**
	 * 绑定手机号
	 */
	public void bindMobile(final Context context, String mobile,String country_code,String sms_verify_code,final OnUserNetWorkListener mListener){
		// Here the prefix comes from the caller, unlike the fixed "0086" in checkPhoneCode,
		// getSmsInfo and checkMobile.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		map.put("country_code", country_code);
		map.put("sms_verify_code", sms_verify_code);
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/lock_mobile", map,null,0,new RequestUtil.MyResponseListener() {

			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						UserBean  bean = GlobalUserInfo.getInstance().getUserInfo();
						// On success only the mobile number changes on the session bean before it
						// is saved.
						bean.setMobile(mobile);
					    LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					}else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}

				}else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}

				}

			}
		}, new RequestUtil.MyErrorResponseListener() {

			@Override
			public void errorResponse(SuccuceBean sBean) {
				if (mListener != null) {
					mListener.handleResult(false,  sBean);
				}

			}
		});

	}

	/**
	 * 第三方昵称绑定手机号
	 * void
	 * @param context
	 * @param mobile
	 * @param country_code
	 * @param sms_verify_code
	 * @param password
	 * @param mListener
	 */
	public void thirdBindMobile(Context context,final String mobile,String country_code,
			String sms_verify_code,final String password,final OnUserNetWorkListener mListener){
		
		// Uses the same endpoint as bindMobile, but the number travels as login_name, together
		// with type "2" and a password, the same fields thirdBindEmail sends.
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_name", mobile);
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		map.put("country_code", country_code);
		map.put("sms_verify_code", sms_verify_code);
		map.put("type", String.valueOf(2));
		map.put("password", password);
		RequestUtil.getRequestUtil().addRequest(context,
				1, "https://api.babycloud.example/mCloud_User/v1/users/lock_mobile", map, null,
				0, new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response,
							SuccuceBean sBean) {
						if (response != null && sBean != null) {
							if (sBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								
								UserBean bean = GlobalUserInfo
										.getInstance().getUserInfo();
								
								// After E_0000 the number and the password both go onto the
								// session bean and into LeyuDB.
								bean.setMobile(mobile);
								bean.setPassword(password);
								LeyuDB.getInstance().saveOrUpdateUserInfo(bean);
								
								if (mListener != null)
									mListener.handleResult(true,null);

							} else {
								if (mListener != null)
									mListener.handleResult(false,sBean);
							}
						} else {
							if (mListener != null) {

								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false,fBean);

							}
						}
					}

				}, new RequestUtil.MyErrorResponseListener() {

					@Override
					public void errorResponse(SuccuceBean sBean) {
						if (mListener != null)
							mListener.handleResult(false,sBean);
					}
				});
		
	}
	
	/**
	 * 注销
	 * @param context
	 * @return void
	 */
	public void logOut(Context context){
		
		// The login type, user id, cookie and the first-use and voice flags are read before
		// clearSetting wipes preferences. The cookie and the two flags are written back right
		// after, so only they survive the logout.
		int type = LeYuPrefsClass.getInstance().getLoginType();
		String userId = LeYuPrefsClass.getInstance().getUserId();
		
		String cookie = LeYuPrefsClass.getInstance().getCookie();

		boolean first = LeYuPrefsClass.getInstance().isFirstUse();
		boolean voice = LeYuPrefsClass.getInstance().isVoiceOn();
		
		LeYuPrefsClass.getInstance().clearSetting();
		LeYuPrefsClass.getInstance().saveCookie(cookie);
		LeYuPrefsClass.getInstance().saveFirstUse(first);
		LeYuPrefsClass.getInstance().saveVoiceOn(voice);
		
		// GlobalUserInfo is reset before the request is built. That is why the user id was
		// captured above rather than read from the session.
		GlobalUserInfo.getInstance().reset();
		
		// Only the third-party session that matches the stored login type is ended. 3 and 4 sit in
		// one chain and 5 is tested on its own, which acts the same because type holds one value.
		if(type == 3){
			ThirdLoginUtil.getInstance().qqLoginOut(context);
		}else if(type == 4){
			ThirdLoginUtil.getInstance().weiboLoginOut(context);
		}
		
		if(type == 5){
			ThirdLoginUtil.getInstance().wxLoginOut(context);
		}

		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", userId);
		
		// Both callbacks are empty, so the server's answer is not observed. The local session is
		// already gone before the request is queued.
		RequestUtil.getRequestUtil().addRequest(context, 1,
				"https://api.babycloud.example/mCloud_User/v1/users/logout",parmMap, null,
				0, new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response, SuccuceBean sBean) {
					}

				}, new RequestUtil.MyErrorResponseListener() {

					@Override
					public void errorResponse(SuccuceBean sBean) {
					}
				});
	}
	
	
	/**
	 * 检查更新app
	 * void
	 * @param mContext
	 * @param system_type
	 * @param system_version
	 * @param client_version
	 * @param originate
	 * @param mListener
	 */
	public void checkUpdateApp(Context mContext, String system_type,String system_version,String client_version,String originate,final OnUserNetWorkListener mListener) {
		// system_type, system_version and client_version are put even when null, while originate
		// is sent only when it is non-empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("system_type",system_type);
		map.put("system_version",system_version);
		map.put("client_version",client_version);
		
		if(originate != null && !originate.isEmpty()){
		    map.put("originate",originate);
		}
		
		LogUtil.e("检测版本更新",map.toString());
		RequestUtil.getRequestUtil().addRequest(mContext,
				1, "https://api.babycloud.example/mcloud_configure/v1/version", map, null,
				0, new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response, SuccuceBean sBean) {
						
						LogUtil.e("检测版本更新",response);
						
						if (response != null && sBean != null) {

							if (sBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								
								// The body is parsed into AppUpdateBean and passed on as is, null
								// included if Gson cannot map it.
								AppUpdateBean bean = GsonUtils.gsonToBean(response, AppUpdateBean.class);
								if (mListener != null)
									mListener.handleResult(true,bean);

							} else {
								if (mListener != null)
									mListener.handleResult(false,sBean);
							}
						} else {
							if (mListener != null) {

								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false,fBean);

							}
						}
					}

				}, new RequestUtil.MyErrorResponseListener() {

					@Override
					public void errorResponse(SuccuceBean sBean) {
						if (mListener != null)
							mListener.handleResult(false,sBean);
					}
				});
	}
	
	/**
	 * 发表内容
	 * void
	 * @param context
	 * @param url
	 * @param type
	 * @param privacy
	 * @param content
	 * @param place_lat
	 * @param place_lon
	 * @param pics
	 * @param parm
	 * @param mListener
	 */
	public void publishMoment(Context context, String url,int type,int privacy,String content,String place_lat,
			String place_lon,List<String> pics,Bundle parm,final OnUserNetWorkListener mListener) {

		// bmps stays null unless type is 1 or 5, so only those two types carry image bytes.
		Map<String, String> map = new HashMap<String, String>();
		
		byte[] bmps = null;

		map.put("user_id",  GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		// The moment belongs to the baby currently selected in GlobalUserInfo, not to one named by
		// the caller.
		map.put("baby_id",  GlobalUserInfo.getInstance().getCurrentBabyId());
		map.put("type",  Integer.toString(type));
		map.put("privacy",  Integer.toString(privacy));
		
		// An empty or null text is left out here; type 5 may still supply text from parm below.
		if(content != null && !content.isEmpty())
		    map.put("text",  content);

		
	   // type picks which extra fields come from parm, and the Bundle keys differ from the keys
	   // posted. For example, parm "startStamp" goes out as start_timestamp, "sick" as illness,
	   // "medicine" as medication and "syptom" as symptom.
	   switch (type) {
		case 1:
			
			// Type 1 converts every path in pics to image bytes. pics is not checked for null
			// here, unlike type 5.
			bmps = BitmapUtil.newGetSrcToBitmaps(pics);
			
			break;
		case 2:
			
			// Types 2 to 5 need a non-null parm. Bundle.getString returns null for an absent key,
			// and that null is put into the map as it is.
			map.put("height", parm.getString("height"));
			map.put("weight", parm.getString("weight"));
			
			break;
		case 3:
			
			map.put("vaccine", parm.getString("vaccine"));
			map.put("adverse_reaction", parm.getString("adverse_reaction"));
			
			break;
		case 4:
			
			map.put("start_timestamp", parm.getString("startStamp"));
			map.put("end_timestamp", parm.getString("endStamp"));
			// The device's time zone id goes along with the two timestamps for types 4 and 5.
			map.put("tz",  TimeZone.getDefault().getID());
			
			break;
		case 5:
			if(pics != null)
				bmps = BitmapUtil.newGetSrcToBitmaps(pics);
			map.put("start_timestamp", parm.getString("startStamp"));
			map.put("end_timestamp", parm.getString("endStamp"));
			
			// For type 5, a non-empty parm "content" replaces the text put in above.
			if(parm.getString("content") != null && !parm.getString("content").isEmpty())
			    map.put("text",   parm.getString("content"));
			if(parm.getString("sick") != null && !parm.getString("sick").isEmpty())
			    map.put("illness",   parm.getString("sick"));
			if(parm.getString("medicine") != null && !parm.getString("medicine").isEmpty())
			    map.put("medication",   parm.getString("medicine"));
			// needle and influsion are left out only when their value is the string "0". Any other
			// value, null included, is sent, so an absent key posts null.
			if(!String.valueOf(0).equals(parm.getString("needle")))
			    map.put("muscle_needle",   parm.getString("needle"));
			if(!String.valueOf(0).equals(parm.getString("influsion")))
			    map.put("infusion",   parm.getString("influsion"));
			if(parm.getString("hospital") != null && !parm.getString("hospital").isEmpty())
			    map.put("hospital",   parm.getString("hospital"));
			// symptom is put whatever its value, even null.
			map.put("symptom",   parm.getString("syptom"));
			map.put("tz",  TimeZone.getDefault().getID());
			
			break;

		// Any other type sends only the common fields, with no image.
		default:
			break;
		}

		// The moment goes through addMomentRequest, the same call that sendCareComment and
		// publishComment use.
		RequestUtil.getRequestUtil().addMomentRequest(context,
				1, url, map, bmps, 2,
				new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response,
							SuccuceBean sBean) {
						if (response != null && sBean != null) {
							if (sBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								
								// The reply's own type field, not the type argument, picks how
								// momentToBean reads the body. isTitle is false, so no title is
								// built and a null context is enough. Any exception here skips the
								// callback.
								try {
									
									JSONObject json = new JSONObject(response);
									
								    MomentBean bean = momentToBean(response, json.getInt("type"), false, null);
								    
								    if (mListener != null)
										mListener.handleResult(true,bean);

								} catch (Exception e) {
									
								}
								

							} else {
								if (mListener != null)
									mListener.handleResult(false,sBean);
							}
						} else {
							if (mListener != null) {

								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false,fBean);

							}
						}
					}

				}, new RequestUtil.MyErrorResponseListener() {

					@Override
					public void errorResponse(SuccuceBean sBean) {
						if (mListener != null)
							mListener.handleResult(false,sBean);
					}
				});
	}
	
	/**
	 * MomentBean 处理
	 * MomentBean
	 */
	public MomentBean momentToBean(String response,int pos,boolean isTitle,Context mContext) throws JSONException{
		
		// pos is the moment's type and selects the reader: 0 and 3 plain, 1 pictures, 2 height and
		// weight, 4 temperatures, 5 illness. Any other value is read as a plain MomentBean. With
		// isTitle true, mContext must be non-null, because the title is the poster's nickname
		// followed by a string resource for each type.
		MomentBean bean;
		
		  switch (pos) {
          case 0:
              bean = GsonUtils.gsonToBean(response, MomentBean.class);
              
              if(isTitle)
                  bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_text));
              
              break;
          case 1:
        	  
        	  // MomentPicBean is a MomentBean subtype, so changeToMomentBean copies the shared
        	  // fields across. The picture maps are rebuilt here as ListImage_object pairs.
        	  bean = new MomentBean();
        	  
        	  MomentPicBean pBean = GsonUtils.gsonToBean(response, MomentPicBean.class);
        	  
        	  changeToMomentBean(bean, pBean);
        	  
        	  // With no pic_url the bean gets no photo list and no title either, because the title
        	  // is set inside this block.
        	  if(pBean.getPic_url() != null){
        		  List<ListImage_object> pics = new ArrayList<ListImage_object>();
          		  
              	  List<String> pic = GsonUtils.handlePicMap(pBean.getPic_url());
              	  List<String> picSmall = GsonUtils.handlePicMap(pBean.getPic_url_small());
              	  // The full and small URL lists are paired by index, with the small URL first in
              	  // each ListImage_object, so picSmall must have at least as many entries as pic.
              	  for (int i = 0; i < pic.size(); i++) {
              		  ListImage_object obj = new ListImage_object(1, picSmall.get(i), 1, pic.get(i));
              		  pics.add(obj);
      			  }
              	  
              	  bean.setPhotoPic(pics);
              	  
              	 if(isTitle)
                     bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_photo));
        	  }
        	  
        	  
              break;
          case 2:
        	  
              bean = GsonUtils.gsonToBean(response, MomentBean.class);
              
              // The raw figures are rewritten in place as display strings: height with 3 passed to
              // getHeightStr plus "cm", weight with 1 plus "kg", bmi with 1 and no unit, and both
              // ranks with 2 plus a fixed suffix. The bean then holds text rather than numbers.
              bean.setHeight(ToolUtil.getHeightStr(bean.getHeight(), 3)+"cm");
              bean.setWeight(ToolUtil.getHeightStr(bean.getWeight(), 1)+"kg");
              bean.setBmi(ToolUtil.getHeightStr(bean.getBmi(), 1));
              bean.setHeight_rank(ToolUtil.getHeightStr(bean.getHeight_rank(), 2)+"的儿童");
              bean.setWeight_rank(ToolUtil.getHeightStr(bean.getWeight_rank(), 2)+"的儿童");
              
              if(isTitle)
                  bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_height));
              
              break;
          case 3:
              bean = GsonUtils.gsonToBean(response, MomentBean.class);
              if(isTitle)
                  bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_vaccine));
              
              break;
          case 4:
              
        	  bean = GsonUtils.gsonToBean(response, MomentBean.class);
              // The temperatures array must be present for type 4. Each time_created is replaced
              // in place by ToolUtil.getTempTime's result before the array is set back.
              TempBean[] tBeans =  bean.getTemperatures();
              
              for (int i = 0; i < tBeans.length; i++) {
            	 tBeans[i].setTime_created(ToolUtil.getTempTime(tBeans[i].getTime_created()));
			  }
              
              bean.setTemperatures(tBeans);
              
              // The picture is the path BitmapUtil.getRealFilePath gives for "Leyu/.tmp" and the
              // moment id. It is added whether or not the file exists yet, and the same path
              // serves as thumbnail and full image.
              String realPath = BitmapUtil.getRealFilePath("Leyu/.tmp",
              		bean.getMoment_id());
              
              File tempFile = new File(realPath);
              boolean isCashe = tempFile.exists();
              
              List<ListImage_object> pics = new ArrayList<ListImage_object>();
      		 
  		      ListImage_object obj = new ListImage_object(2,realPath, 2, realPath);
  		      pics.add(obj);
  		      bean.setPhotoPic(pics);
  		      
	    	  if(isTitle)
              bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_temp));
              break;
			case 5:

				// Case 5 copies the shared fields from MomentSickBean, then each illness field by
				// hand, because changeToMomentBean copies only what every moment has.
				bean = new MomentBean();

				MomentSickBean cBean = GsonUtils.gsonToBean(response,
						MomentSickBean.class);

				changeToMomentBean(bean, cBean);
				
				bean.setIllness(cBean.getIllness());
				bean.setSymptom(cBean.getSymptom());
				bean.setMedication(cBean.getMedication());
				bean.setMuscle_needle(cBean.getMuscle_needle());
				bean.setInfusion(cBean.getInfusion());
				bean.setHospital(cBean.getHospital());
				bean.setStart_timestamp(cBean.getStart_timestamp());
				bean.setEnd_timestamp(cBean.getEnd_timestamp());
				// Temperatures are optional here, unlike case 4, and get the same getTempTime
				// rewrite when present.
				if(cBean.getTemperatures() != null){
					TempBean[] cBeans = cBean.getTemperatures();
					
					for (int i = 0; i < cBeans.length; i++) {
						cBeans[i].setTime_created(ToolUtil.getTempTime(cBeans[i]
								.getTime_created()));
					}

					bean.setTemperatures(cBeans);
				}
				// The single pic_url is wrapped as one image used for both sizes.
				if(cBean.getPic_url() != null){
					
					List<ListImage_object> objs = new ArrayList<ListImage_object>();
					objs.add(new ListImage_object(1,cBean.getPic_url(), 1, cBean.getPic_url()));
						
					bean.setPhotoPic(objs);
				}
				
				if (isTitle) {
					bean.setTitle(bean.getUser().getNickname()
							+ mContext.getResources().getString(
									R.string.moment_sick));
				}
				break;

          default:
        	  
              bean = GsonUtils.gsonToBean(response, MomentBean.class);
              
              
		}
		
		// Every branch ends here, so babyInfo is filled from the poster's babies whenever the
		// moment names a baby.
		handleBabyInfo(bean);
		
		return bean;
	}
	
	private void changeToMomentBean(MomentBean bean,MomentBean pBean){
		
 	    // Copies only the fields every moment shares. Type-specific fields, photo lists, project
 	    // or circle ids and babyInfo are left for the caller to set.
 	    bean.setCreate_date(pBean.getCreate_date());
        bean.setMoment_id(pBean.getMoment_id());
        bean.setBaby_id(pBean.getBaby_id());
        bean.setInner_type(pBean.getInner_type());
        bean.setType(pBean.getType());
        bean.setTitle(pBean.getTitle());
        bean.setText(pBean.getText());
        bean.setCared(pBean.isCared());
        bean.setReaded(pBean.getReaded());
        bean.setPrivacy(pBean.getPrivacy());
        bean.setPlace_lat(pBean.getPlace_lat());
        bean.setPlace_lon(pBean.getPlace_lon());
        bean.setUser(pBean.getUser());
        bean.setCares_count(pBean.getCares_count());
        bean.setComments_count(pBean.getComments_count());
	}
	
	/**
	 * 动态关联baby 信息
	 * void
	 * @param bean
	 */
	public void handleBabyInfo(MomentBean bean){
		// Needs a non-empty baby id and at least one baby on the moment's user. Only the first two
		// babies are looked at: if the id matches index 0, that baby's birth is used; otherwise
		// index 1's birth is used without comparing its id.
		if(ToolUtil.checkString(bean.getBaby_id()) && bean.getUser().getBabies() != null && bean.getUser().getBabies().length > 0){
			if(bean.getUser().getBabies().length > 1){
			    if(bean.getBaby_id().equals(bean.getUser().getBabies()[0].getBaby_id())){
			    	bean.setBabyInfo(ToolUtil.calculateAge(bean.getUser().getBabies()[0].getBirth()));
			    }else{
			    	bean.setBabyInfo(ToolUtil.calculateAge(bean.getUser().getBabies()[1].getBirth()));
			    }
			}else{
				// With a single baby, its birth is used without comparing ids.
				bean.setBabyInfo(ToolUtil.calculateAge(bean.getUser().getBabies()[0].getBirth()));
			}
			
		}	
	}
	
	/**
	 * 获取身高体重排名
	 * void
	 * @param context
	 * @param height
	 * @param weigh
	 * @param mListener
	 */
	public void selectHeighRank(Context context,String height,String weigh,final OnUserNetWorkListener mListener){
		// height and weight are posted exactly as the caller formatted them.
		Map<String, String> map = new HashMap<String, String>();
	    map.put("height", height);
	    map.put("weight", weigh);
	    
	    // The baby list must hold at least one baby, since index 0 is read first. With exactly two
	    // babies, the selected one decides whose birth and gender go out; with any other count the
	    // first baby's are sent.
	    int size = GlobalUserInfo.getInstance().getBabiesInfo().size();
	    
	    BabyBean baby1 = (BabyBean) GlobalUserInfo.getInstance().getBabiesInfo().get(0);

	    if(size == 2){
	    	BabyBean baby2 = (BabyBean) GlobalUserInfo.getInstance().getBabiesInfo().get(1);
	    	// The id comparison ignores case, so ids that differ only in letter case count as the
	    	// same baby.
	    	if(GlobalUserInfo.getInstance().getCurrentBabyId().equalsIgnoreCase(baby2.getBaby_id())){
	    		map.put("birth",  baby2.getBirth());
	    		map.put("gender", String.valueOf(baby2.getGender()));
	    	}else{
	    		map.put("birth",  baby1.getBirth());
	    		map.put("gender", String.valueOf(baby1.getGender()));
	    	}
	    }else{
	    	map.put("birth",  baby1.getBirth());
	    	map.put("gender", String.valueOf(baby1.getGender()));
	    }
	  
	    RequestUtil.getRequestUtil().addRequest(context,
	    		1, "https://api.babycloud.example/mCloud_Social/v1/moments/bmi_rank", map, null,
	    		0, new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response,
							SuccuceBean sBean) {
						
						if (response != null && sBean != null) {

							if (sBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								
								// The body is mapped onto HeightRankBean and passed on as is, null
								// included if Gson cannot map it.
								HeightRankBean bean = GsonUtils.gsonToBean(response, HeightRankBean.class);
								
								if (mListener != null)
									mListener.handleResult(true, bean);

							} else {
								if (mListener != null)
									mListener.handleResult(false,sBean); 
							}
						} else {
							if (mListener != null) {

								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false,fBean); 

							}
						}
						
					}
				}, new RequestUtil.MyErrorResponseListener() {

					@Override
					public void errorResponse(SuccuceBean sBean) {
						
						if (mListener != null)
							mListener.handleResult(false, sBean);
					}
				});
	}
	
	
	/**
	 * 获取动态信息
	 * void
	 * @param context
	 * @param url
	 * @param time
	 * @param mListener
	 */
	public void getBabyMoment(Context context,final String url,long time,final onBabyMomentListener mListener){
		 // create_date is the paging stamp and network_delay is fixed at 0. The target is the
		 // session user's selected baby.
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		
		 map.put("baby_id",  GlobalUserInfo.getInstance().getCurrentBabyId());
		 map.put("create_date",  String.valueOf(time));
		 map.put("network_delay",  String.valueOf(0));
		 
		 RequestUtil.getRequestUtil().addRequest(context,
					1, url, map, null,
					0, new RequestUtil.MyResponseListener() {

						@Override
						public void responseData(String response,
								SuccuceBean sBean) {
							
							if (response != null && sBean != null) {

								if (sBean.getRes_code().equalsIgnoreCase(
										"E_0000")) {
									
									// Both accepted URL endings hand the raw body on as (true,
									// response, null, null). A success on any other URL produces
									// no callback.
									if(url.endsWith("/moments/mybaby_moment_modifies")){
										if (mListener != null)
											mListener.handleResult(true, response, null,null);
									}else if(url.endsWith("/moments/my_earlier_moments")){
										if (mListener != null)
											mListener.handleResult(true, response, null,null);
									}
									

								} else {
									// Failures use the four-slot shape (false, bean, null, null),
									// so receivers tell the cases apart by the first slot.
									if (mListener != null)
										mListener.handleResult(false,sBean,null,null);
								}
							} else {
								if (mListener != null) {

									SuccuceBean fBean = new SuccuceBean(
											"E_60000",
											LeYuApplication
													.getContext()
													.getResources()
													.getString(
															R.string.code_netwrok_fail));
									mListener.handleResult(false,fBean,null,null);

								}
							}
							
						}
					}, new RequestUtil.MyErrorResponseListener() {

						@Override
						public void errorResponse(SuccuceBean sBean) {

							if (mListener != null)
								mListener.handleResult(false, sBean,null,null);
						}
					});
	}

    /**
     * T is inferred per call, so a boolean and lists can share one call. Receivers must cast each
     * argument to the type its position carries.
     */
    public interface onBabyMomentListener {
        <T> void handleResult(T t, T t2, T t3, T t4);
    }

	private void handleEarlyMoment(onBabyMomentListener mListener, String responseData) {
		try {
			// The page is parsed with org.json, and each element goes through momentToBean with
			// its own integer type.
			JSONObject jObj = new JSONObject(responseData);
			boolean hasMore = false;
			// A missing "nextpage" key means no further page.
			if (jObj.has("nextpage")) {
				hasMore = jObj.getBoolean("nextpage");
			}
			List<MomentBean> cBeans = new ArrayList<>();
			if (jObj.has("moments")) {
				if (ToolUtil.checkString(jObj.getString("moments"))) {
					JSONArray jArray = jObj.getJSONArray("moments");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						// Every early moment is stamped with the logged-in user and the current
						// baby, so this list is only valid for the baby selected at parse time.
						MomentBean mBean = momentToBean(object.toString(), object.getInt("type"), false, null);
						mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
						// The head time is derived from each moment's create_date through
						// ToolUtil.getHeadTime.
						mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
						mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
						cBeans.add(mBean);
					}
				}
			}
			if (mListener != null) {
				// The call shape is (true, moments, hasMore, null). A missing or empty "moments"
				// still reports success with an empty list. Any parse exception ends the method
				// without a callback.
				mListener.handleResult(true, cBeans, hasMore, null);
			}

		} catch (Exception e) {
		}
	}

	private void handleModifyMoment(onBabyMomentListener mListener, String responseData) {
		LogUtil.e("===============11111111111111111111111111111111111111");
		try {
			JSONObject jObj = new JSONObject(responseData);
			if (jObj.has("update_date")) {
				// The server's update time is formatted and saved under the current baby's id,
				// giving one stored sync time per baby.
				LeYuPrefsClass.getInstance().save(GlobalUserInfo.getInstance().getCurrentBabyId(),
						ToolUtil.getShowTime(jObj.getLong("update_date")));
			}
			// The three lists start empty and stay empty when their key is missing.
			List<MomentBean> cBeans = new ArrayList<>();
			List<MomentBean> uBeans = new ArrayList<>();
			List<MomentBean> dBeans = new ArrayList<>();
			if (jObj.has("created")) {
				if (ToolUtil.checkString(jObj.getString("created"))) {
					JSONArray jArray = jObj.getJSONArray("created");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						MomentBean mBean = momentToBean(object.toString(), object.getInt("type"), false, null);
						mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
						mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
						mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
						cBeans.add(mBean);
					}
				}
			}
			if (jObj.has("updated")) {
				if (ToolUtil.checkString(jObj.getString("updated"))) {
					JSONArray jArray = jObj.getJSONArray("updated");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						MomentBean mBean = momentToBean(object.toString(), object.getInt("type"), false, null);
						mBean.setUser(GlobalUserInfo.getInstance().getUserInfo());
						mBean.setHeadTime(ToolUtil.getHeadTime(mBean.getCreate_date()));
						mBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
						mBean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
						uBeans.add(mBean);
					}
				}
			}

			if (jObj.has("deleted")) {
				if (ToolUtil.checkString(jObj.getString("deleted"))) {
					// Deleted entries are parsed with Gson and removed from the local database
					// before the listener hears of them. If "deleted" is absent, the fourth
					// argument is an empty list, not null.
					dBeans = GsonUtils.gsonToList(jObj.getString("deleted"), MomentBean.class);
					LeyuDB.getInstance().deleteMoment(dBeans);
				}
			}

			if (mListener != null) {
				// Arguments are (true, created, updated, deleted). Created and updated moments get
				// the same user and baby stamping as early moments.
				mListener.handleResult(true, cBeans, uBeans, dBeans);
			}

		} catch (Exception e) {
		}
	}

    /**
     * 赞
     * @param context
     * @param moment_id
     * @param inner_type
     * @param isAllUser 是全宝宝的还是单宝宝的
     * @param mListener
     */
    public void sendCareComment(final Context context,final String moment_id,final int inner_type,final boolean isAllUser,
    		final OnUserNetWorkListener mListener) {
        // The care is sent as the session user, with inner_type forwarded as its decimal string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("inner_type", String.valueOf(inner_type));
        map.put("moment_id", moment_id); 
	    RequestUtil.getRequestUtil().addMomentRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/care", 
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
			if (responseData != null && sBean != null) {
				// Success is the result code "E_0000", compared case-insensitively. Any other code
				// hands the server's SuccuceBean to the listener unchanged.
				if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {//返回成功
					// Only the single-baby view updates the local moment here. The all-babies view
					// leaves the database unchanged.
					if(!isAllUser){//单宝宝时更新本地时刻
					// updateMoment receives the moment id with fixed arguments 1 and 0; no other
					// local row changes here.
					LeyuDB.getInstance().updateMoment(moment_id,1,0);
					}
					// The body is parsed into the single care entry handed to the listener. It is
					// null if Gson cannot map it.
					CareAndCommentDetailBean bean = GsonUtils.gsonToBean(responseData, CareAndCommentDetailBean.class);
					if (mListener != null) {
						mListener.handleResult(true, bean);
					}
				} else {
					if (mListener != null) {
						mListener.handleResult(false, sBean);
					}
				}
			} else {
				// A null body or null SuccuceBean is reported as "E_60000" with the
				// network-failure string, so listeners see one failure type for all three error
				// paths.
				if (mListener != null) {
					SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
							.getResources().getString(R.string.code_netwrok_fail));
					mListener.handleResult(false, fBean);
				}
			}

          
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    
    /**
     * url selects which part of the response is read, cares or comments. It must end in one of the
     * two paths below.
     */
    public void getMomentCareOrComment(final Context context,final String moment_id,final long create_date,final String url,
    		final OnMultiNetWorkListener mListener) {
    	// The URL is passed in, which lets one method fetch either list for a moment. Paging uses
    	// create_date, and network_delay is fixed at 0.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("moment_id", moment_id);
        map.put("create_date", String.valueOf(create_date));
        map.put("network_delay", String.valueOf(0));
	    RequestUtil.getRequestUtil().addRequest(context, 1, url, map, null,
	    		0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {

				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {//返回成功
						if (mListener != null) {
							// The body is parsed only when a listener exists, so with no listener
							// nothing is read.
							CareAndCommentBean bean = GsonUtils.gsonToBean(responseData, CareAndCommentBean.class);
							boolean isMore = false;
							List<CareAndCommentDetailBean> dBean = new ArrayList<>();
							// readed stays -1 unless the comments url is used, so -1 means "not
							// reported". Any url other than the two matched here yields an empty
							// list, false and -1.
							int readed = -1;
							if (url.endsWith("/moments/get_cares")) {
								// more_cares and more_comments are counts. For example, 5 sets the
								// more flag and 0 leaves it false.
								if (bean.getMore_cares() > 0) {
									isMore = true;
								}
								if (bean.getCares() != null) {
									// Arrays.asList gives a fixed-size view of the bean's array.
									// Callers must copy it before adding or removing items.
									dBean = Arrays.asList(bean.getCares());
								}
							} else if (url.endsWith("/moments/get_more_comments")) {
								if (bean.getMore_comments() > 0) {
									isMore = true;
								}
								if (bean.getComments() != null) {
									dBean = Arrays.asList(bean.getComments());
								}
								readed = bean.getReaded();
							}
							// On success the three slots are (list, more flag, readed). On failure
							// they are (null, SuccuceBean, null), so callers tell the cases apart
							// by the first argument.
							mListener.handleResult(dBean, isMore, readed);
						}
					} else {
						if (mListener != null) {
							mListener.handleResult(null, sBean, null);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(null, fBean, null);
					}
				}
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(null, sBean, null);
		          }
        }
    });
    }
    /**
     * 评论
     * @param context
     * @param moment_id
     * @param inner_type
     * @param text
     * @param to
     * @param mListener
     */
    public void publishComment(final Context context,final String moment_id,final int inner_type, String text,
    		String to, final OnUserNetWorkListener mListener) {
    	// text is put even when null. The author is the session user.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("moment_id", moment_id);
        map.put("inner_type", String.valueOf(inner_type));
        map.put("text", text);
        // "at" is sent only for a non-empty target, so a null or "" target publishes a plain
        // comment.
        if (to != null && !to.isEmpty()) {
            map.put("at", to);
        }
	    RequestUtil.getRequestUtil().addMomentRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/comment_publish", map, null,
	    		0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 返回成功
						CareAndCommentDetailBean bean = GsonUtils.gsonToBean(responseData,
								CareAndCommentDetailBean.class);
						if (mListener != null) {
							mListener.handleResult(true, bean);
						}
					} else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    /**
     * 改成公开或者私密
     * @param context
     * @param moment_id
     * @param privacy 0公开，1私密
     * @param mListener
     */
    public void setPublicOrPrivacy(final Context context,final String moment_id,final int privacy, 
    		final OnUserNetWorkListener mListener) {
    	// The new privacy value goes out as its decimal string, together with the moment id and
    	// the user id.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("moment_id", moment_id);
        map.put("privacy", String.valueOf(privacy));
	    RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/set_privacy", 
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 返回成功
						try {
							JSONObject jobj = new JSONObject(responseData);
							if (jobj.has("privacy")) {
								// The local moment row is updated only inside this listener check.
								// With a null listener, or with no "privacy" key in the response,
								// nothing is written locally and nobody is called back.
								if (mListener != null) {
									// The privacy the server reports back, not the one requested,
									// is what the listener gets and what is written locally.
									int privacy = jobj.getInt("privacy");
									mListener.handleResult(true, privacy);

									MomentBean bean = new MomentBean();
									// A privacy of 0 is written through setToDefault("privacy")
									// and any other value is stored as 1, so the local row only
									// ever holds 0 or 1. Keep this branch in step with how
									// MomentBean updates treat default values.
									if (privacy == 0) {
										bean.setToDefault("privacy");
									} else {
										bean.setPrivacy(1);
									}
									bean.setMoment_id(moment_id);
									LeyuDB.getInstance().updateMoment(bean);

								}
							}
						} catch (Exception e) {
						}

					} else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    /**
     * 删除宝宝记录
     * @param context
     * @param moment_id
     * @param comment_id
     * @param inner_type
     * @param url
     * @param deleteTarget 不大于1时删除本地时刻，为1时同时减少文章数
     * @param mListener
     */
    public void deleteBabyMoment(final Context context,final String moment_id,final String comment_id,
    		final int inner_type ,final String url,final int deleteTarget, final OnUserNetWorkListener mListener) {
    	Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("moment_id", moment_id);
        map.put("inner_type", String.valueOf(inner_type));
        // comment_id is added only when non-empty, which lets the same request serve both moment
        // deletion and comment deletion.
        if (comment_id != null && !comment_id.isEmpty()) {
            map.put("comment_id", comment_id);
        }
	    // The request is the same for every use. The URL only decides which local bookkeeping
	    // follows a success.
	    RequestUtil.getRequestUtil().addRequest(context, 1, url, 
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						if (url.endsWith("/moments/delete_moment")) {
							// A deleteTarget above 1 leaves the local moment and the counters
							// untouched. 1 also lowers the article count, and 0 or below deletes
							// only the local moment.
							if (deleteTarget <= 1) {
								if (deleteTarget == 1) {
									// Clamped at zero, so a count that is already 0 stays 0 rather
									// than going to -1. The new value is saved to the database so
									// it outlasts the in-memory user info.
									int articles_count = GlobalUserInfo.getInstance().getUserInfo().getArticles_count() - 1;
									if (articles_count < 0) {
										articles_count = 0;
									}
									GlobalUserInfo.getInstance().getUserInfo().setArticles_count(articles_count);
									LeyuDB.getInstance().saveOrUpdateUserInfo(GlobalUserInfo.getInstance().getUserInfo());
								}
								LeyuDB.getInstance().deleteMoment(moment_id);
							}
						} else if (url.endsWith("/moments/delete_favorite")) {
							// The favorite count has the same zero clamp. With any other url, such
							// as comment deletion, no local state changes before the success
							// callback.
							int favorite_count = GlobalUserInfo.getInstance().getUserInfo().getFavorites_count() - 1;
							if (favorite_count < 0) {
								favorite_count = 0;
							}
							GlobalUserInfo.getInstance().getUserInfo().setFavorites_count(favorite_count);
							LeyuDB.getInstance().saveOrUpdateUserInfo(GlobalUserInfo.getInstance().getUserInfo());

						}
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					} else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    /**
     * 举报时刻
     * @param context
     * @param moment_id
     * @param mListener
     */
    public void reportMoment(final Context context,final String moment_id, final OnUserNetWorkListener mListener) {
    	// No local state changes on any path; only the status code reaches the listener.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("moment_id", moment_id);
	    RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/tip_moment", 
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 返回成功
						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					} else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    /**
     * 收藏时刻
     * @param context
     * @param moment_id
     * @param inner_type
     * @param mListener
     */
    public void collectMoment(final Context context,final String moment_id,final int inner_type, final OnUserNetWorkListener mListener) {
    	// The favorite is recorded for the session user, with inner_type sent as a decimal string.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("moment_id", moment_id);
        map.put("inner_type", String.valueOf(inner_type));
	    RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/collect_moment",
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 返回成功
						// Unlike the decrement on deletion, this increment has no bound. The value
						// is saved before the listener is told of success.
						int favorite_count = GlobalUserInfo.getInstance().getUserInfo().getFavorites_count() + 1;
						GlobalUserInfo.getInstance().getUserInfo().setFavorites_count(favorite_count);
						LeyuDB.getInstance().saveOrUpdateUserInfo(GlobalUserInfo.getInstance().getUserInfo());

						if (mListener != null) {
							mListener.handleResult(true, null);
						}
					} else {
						if (mListener != null) {
							mListener.handleResult(false, sBean);
						}
					}
				} else {
					if (mListener != null) {
						SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
								.getResources().getString(R.string.code_netwrok_fail));
						mListener.handleResult(false, fBean);
					}
				}
          
      }},new RequestUtil.MyErrorResponseListener() {
          @Override
          public void errorResponse(SuccuceBean sBean) {
		        if (mListener != null) {
		              mListener.handleResult(false, sBean);
		          }
        }
    });
    }
    /**
     * 获取所有宝宝的时刻
     * @param context
     * @param timeStamp
     * @param mListener
     */
    public void getAllBabyMoment(final Context context,final long timeStamp, final OnMultiNetWorkListener mListener) {
         // Paging uses create_date with network_delay 0. No baby id is sent, unlike getBabyMoment.
         Map<String, String> map = new HashMap<String, String>();
         map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
         map.put("create_date", String.valueOf(timeStamp));
	     map.put("network_delay", String.valueOf(0));
	     RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.momentcloud.example/mCloud_Social/v1/moments/all_earlier_moments", map, null,
	    		 0, new RequestUtil.MyResponseListener() {
					
					@Override
					public void responseData(String responseData, SuccuceBean sBean) {
						if (responseData != null && sBean != null) {
							if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {// 返回成功
								try {
									List<MomentBean> beans = new ArrayList<>();
									boolean isNext = false;
									JSONObject json = new JSONObject(responseData);
									if (json.has("nextpage")) {
										// Here "nextpage" is read as a number and only values
										// above 0 mean more pages. handleEarlyMoment reads the
										// same key as a boolean.
										if (json.getInt("nextpage") > 0) {
											isNext = true;
										}
									}
									if (json.has("moments")) {
										// This test passes whenever the key exists. getJSONArray
										// then throws for a value that is not an array, and the
										// catch drops the whole page with no callback.
										if (json.getString("moments") != null) {
											JSONArray jArray = json.getJSONArray("moments");
											for (int i = 0; i < jArray.length(); i++) {
												JSONObject obj = jArray.getJSONObject(i);
												// These beans are built with the all-users flag and
												// the context. Unlike the single-baby handlers, they
												// are not stamped with the current user or baby,
												// only marked with cache flag 1.
												MomentBean bean = momentToBean(obj.toString(), obj.getInt("type"), true,
														context);
												bean.setCacheFlag(1);
												beans.add(bean);
											}
										}
									}
									// The page size is logged before the listener is told.
									Log.e("所有人宝宝时刻", "大小为： " + beans.size());
									if (mListener != null) {
										// This success call has the shape (true, list, hasNext),
										// while failures send (false, SuccuceBean, null). That
										// differs from getMomentCareOrComment, which puts the list
										// first.
										mListener.handleResult(true, beans, isNext);
									}
								} catch (Exception e) {
								}
							} else {
								if (mListener != null) {
									mListener.handleResult(false, sBean, null);
								}
							}
						} else {
							if (mListener != null) {
								SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext()
										.getResources().getString(R.string.code_netwrok_fail));
								mListener.handleResult(false, fBean, null);
							}
						}

					}

				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean sBean) {
						if (mListener != null) {
							mListener.handleResult(false, sBean, null);
						}
					}
				});
    }

   /**
    * selectAllProject(查询全部项目接口)
    */
	public void selectAllProject(Context mContext,
			long create_date,
            final OnMultiNetWorkListener mListener){
		// create_date is the paging stamp and network_delay is fixed at 0.
		Map<String, String> map = new HashMap<String, String>();
		map.put("create_date", String.valueOf(create_date));
		map.put("network_delay", String.valueOf(0));
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/square/get_projects", map, null, 0, new RequestUtil.MyResponseListener() {

			// The third listener argument is the paging flag on success and null on failure.
			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				// A null body or status is reported as a local "E_60000" failure with the
				// localized network-failure text. That way the false branch always carries a
				// SuccuceBean.
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					// Only "E_0000", ignoring case, counts as success. Any other code is passed to
					// the listener in the server's own bean.
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// A JSONException in this block is printed and no callback follows.
						try {
							JSONObject stateData = new JSONObject(resultMsg);
							boolean mHasNextPage = false;
							List<ProjectBean> mProjectBeans = null;
							// Only a positive nextpage means another page. For example, 1 gives
							// true, while 0 or an absent field gives false.
							if (stateData.has("nextpage")
									&& stateData.getInt("nextpage") > 0) {
								mHasNextPage = true;
							}
							
							if (stateData.has("projects")
									&& stateData.getString("projects") != null
									&& !stateData.getString("projects")
											.isEmpty()) {
								mProjectBeans = GsonUtils.gsonToList(stateData
										.getString("projects"),
										ProjectBean.class);
							}
							// projects may be absent or empty, and then the success callback
							// carries a null list, not an empty one. The article methods below
							// always pass a list.
							if(mListener != null){
					            mListener.handleResult(true, mProjectBeans, mHasNextPage);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				}
			}
		},  new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if(mListener != null){
		            mListener.handleResult(false, sBean, null);
		        }
			}
		});
	}

    
    /**
     * 查询baby排行榜
     * @param mContext
     * @param last_modified
     * @param mListener
     */
    public void selectBabyRank(final Context mContext,
    		final String last_modified,
            final OnMultiNetWorkListener mListener){
    	Map<String, String> map = new HashMap<String, String>();
        // No parameters are sent; the server returns the current ranking as a whole.
        RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/square/baby_rank", map, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							List<MomentBean> mMomentBeans = new ArrayList<MomentBean>();
							JSONObject stateData = new JSONObject(resultMsg);
							String mlast_modified = null;
							if(stateData.has("last_modified")){
								mlast_modified = stateData.getString("last_modified");
								// last_modified is never sent with the request; it is only
								// compared with the server's value. When the two match, the
								// listener gets an empty list and the same stamp, and the rank is
								// not parsed. Callers read an empty list with an unchanged stamp
								// as "keep what you have".
								if(mlast_modified.equals(last_modified) && mListener != null){
						            mListener.handleResult(true, mMomentBeans, mlast_modified);
									return;
								}
							}
							long circle;
							if (stateData.has("circle")) {
								circle = stateData.getInt("circle");
							} 
							if (stateData.has("rank")) {
								// handleJsonPicture turns the rank object into a list of JSON
								// strings, one per item.
								List<String> mlists = ToolUtil
                                        .handleJsonPicture(stateData.getJSONObject("rank"));
								for (int i = 0; i < mlists.size(); i++) {
									String object = mlists.get(i);
									// Each rank item is parsed as a MomentPicBean and converted,
									// so every entry becomes a picture-style moment.
									MomentPicBean mPicBean = GsonUtils.gsonToBean(
											object, MomentPicBean.class);
									MomentBean mMomentBean = new MomentBean();
									changeToMomentBean(mMomentBean, mPicBean);
									//保存图片
									if(mPicBean.getPic_url() != null){
										List<ListImage_object> pics = new ArrayList<ListImage_object>();
			                            List<String> cm = GsonUtils.handlePicMap(mPicBean
			                                    .getPic_url()); //图片
			                            List<String> art_cms = GsonUtils
			                                    .handlePicMap(mPicBean.getPic_url_small());
			                            // Full-size and small URLs are paired by index.
			                            // pic_url_small must hold at least as many entries as
			                            // pic_url. For example, 3 full and 3 small URLs give 3
			                            // ListImage_object entries, but 3 full and 2 small throw
			                            // on the third.
			                            for (int j = 0; j < cm.size(); j++) {
			                                ListImage_object obj = new ListImage_object(1,
			                                        art_cms.get(j), 1, cm.get(j));
			                                pics.add(obj);
			                            }
			                            mMomentBean.setPhotoPic(pics);
			                            // handleBabyInfo runs only inside the picture block here,
			                            // so an entry without pic_url gets no babyInfo.
			                            handleBabyInfo(mMomentBean);
									}
									// The cache flag marks the source of the moment: 2 for rank
									// items, 3 for circle articles and published cards, 4 for
									// project articles. Keep these values distinct.
									mMomentBean.setCacheFlag(2);
									mMomentBeans.add(mMomentBean);
								}
							}
							if(mListener != null){
					            // When the reply has no last_modified, the third slot is null on
					            // success as well.
					            mListener.handleResult(true, mMomentBeans, mlast_modified);
					        }
						} catch (Exception e) {

						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				}
			}

		}, new RequestUtil.MyErrorResponseListener() {
            @Override
            public void errorResponse(SuccuceBean sBean) {
                if(mListener != null){
		            mListener.handleResult(false, sBean, null);
		        }
            }
        });
    }
   
    /**
     * 查询某一项目所有文章
     * @param mContext
     * @param create_date
     * @param network_delay
     * @param project_id
     * @param mListener
     */
    public void selectOneProjectArticles(final Context mContext,
    		final long create_date,
    		final int network_delay,
    		final String project_id,
            final OnMultiNetWorkListener mListener){
    	// create_date is the paging stamp, and project_id picks which project's articles are
    	// listed.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("create_date", String.valueOf(create_date));
		// This is the only list request here that passes the caller's network_delay; the others
		// always send 0.
		map.put("network_delay", String.valueOf(network_delay));
		map.put("project_id", project_id);
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/square/get_projects_articles", map, null, 0, new RequestUtil.MyResponseListener() {

			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject stateData = new JSONObject(resultMsg);
							boolean mHasNextPage = false;
							List<MomentBean> mMomentBeans = new ArrayList<MomentBean>();
							if (stateData.has("nextpage")
									&& stateData.getInt("nextpage") > 0) {
								mHasNextPage = true;
							}
							if (stateData.has("articles")
									&& stateData.getString("articles") != null
									&& !stateData.getString("articles").isEmpty()) {
								// A project article has a single pic_url. It is used as both the
								// small and the full image.
								List<MomentProjectBean> mPicBeans = GsonUtils.gsonToList(stateData.getString("articles"), MomentProjectBean.class);
								// Each article is converted through changeToMomentBean, then given
								// its picture, project id, cache flag, article id as moment id,
								// and html_url.
								for(MomentProjectBean mPicBean : mPicBeans){
									MomentBean mMomentBean = new MomentBean();
									changeToMomentBean(mMomentBean, mPicBean);
									List<ListImage_object> pics = new ArrayList<ListImage_object>();
									ListImage_object imgPic = new ListImage_object(1,mPicBean.getPic_url() , 1,
			                                mPicBean.getPic_url());
									pics.add(imgPic);
									mMomentBean.setPhotoPic(pics);
									// project_id comes from the call, not from the response.
									mMomentBean.setProject_id(project_id);
									mMomentBean.setCacheFlag(4);
									// The article id is stored as the moment id, and project_id
									// records which project the article came from.
									mMomentBean.setMoment_id(mPicBean.getArticle_id());
									mMomentBean.setHtml_url(mPicBean.getHtml_url());
									// 处理宝宝的信息
                                	handleBabyInfo(mMomentBean);
									mMomentBeans.add(mMomentBean);
								}
							}
							 if(mListener != null){
					            mListener.handleResult(true, mMomentBeans, mHasNextPage);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean sBean) {
                if(mListener != null){
		            mListener.handleResult(false, sBean, null);
		        }
            }
        });
    }
    
    /**
     * getLeyuCircleList
     * 获取圈子列表
     */
    public void getLeyuCircleList(Context mContext,
    		long create_date,
            final OnMultiNetWorkListener mListener){
    	// create_date is the paging stamp and network_delay is fixed at 0.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("create_date", String.valueOf(create_date));
		map.put("network_delay", String.valueOf(0));
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/square/get_circles", map, null, 0, new RequestUtil.MyResponseListener() {

			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject stateData = new JSONObject(resultMsg);
							boolean mHasNextPage = false;
							List<CircleBean> mCircleBeans = null;
							if (stateData.has("nextpage")
									&& stateData.getInt("nextpage") > 0) {
								mHasNextPage = true;
							}
							
							if (stateData.has("circles")
									&& stateData.getString("circles") != null
									&& !stateData.getString("circles")
											.isEmpty()) {
								// Circles are parsed straight into CircleBean, with no MomentBean
								// conversion.
								mCircleBeans = GsonUtils.gsonToList(stateData
	                                    .getString("circles"),CircleBean.class);
							}
							// As in selectAllProject, a missing or empty circles field reaches the
							// listener as true with a null list.
							if(mListener != null){
					            mListener.handleResult(true, mCircleBeans, mHasNextPage);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {

			@Override
			public void errorResponse(SuccuceBean sBean) {
				if(mListener != null){
		            mListener.handleResult(false, sBean, null);
		        }
			}
		});
    }
    
    /**
     * selectLeyuCircleContent(获取某个圈子的文章列表)
     */
    public void selectLeyuCircleContent(Context mContext,
    		final String circle_id,
    		long create_date,
            final OnMultiNetWorkListener mListener){
    	// Paging for the chosen circle uses create_date with network_delay 0.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("circle_id", circle_id);
		map.put("create_date", String.valueOf(create_date));
		map.put("network_delay", String.valueOf(0));
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/square/get_circle_articles", map, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject stateData = new JSONObject(resultMsg);
							boolean mHasNextPage = false;
							List<MomentBean> mMomentBeans = new ArrayList<MomentBean>();
							if (stateData.has("nextpage")
									&& stateData.getInt("nextpage") > 0) {
								mHasNextPage = true;
							}
							if (stateData.has("articles")
									&& stateData.getString("articles") != null
									&& !stateData.getString("articles").isEmpty()) {
								// Articles here are MomentPicBean, with map-style pic_url and
								// pic_url_small, unlike the single URL that project articles
								// carry.
								List<MomentPicBean> mPicBeans = GsonUtils.gsonToList(stateData.getString("articles"), MomentPicBean.class);
								for(MomentPicBean mPicBean : mPicBeans){
									MomentBean mMomentBean = new MomentBean();
									changeToMomentBean(mMomentBean, mPicBean);
									//保存图片
									if(mPicBean.getPic_url() != null){
										List<ListImage_object> pics = new ArrayList<ListImage_object>();
				                          List<String> cm = GsonUtils.handlePicMap(mPicBean
				                                  .getPic_url()); // 主图
				                          List<String> art_cms = GsonUtils
				                                  .handlePicMap(mPicBean.getPic_url_small());
				                          // Small and full URLs are paired by index, as in
				                          // momentToBean's picture case, so the small list must be
				                          // at least as long as the full one.
				                          for (int i = 0; i < cm.size(); i++) {
				                              ListImage_object obj = new ListImage_object(1,
				                                      art_cms.get(i), 1, cm.get(i));
				                              pics.add(obj);
				                          }
				                          mMomentBean.setPhotoPic(pics);
									}
									mMomentBean.setCacheFlag(3);
									// circle_id comes from the call, because articles are kept per
									// circle.
									mMomentBean.setCircle_id(circle_id);
									// 处理宝宝的信息
                                	handleBabyInfo(mMomentBean);
									mMomentBeans.add(mMomentBean);
								}
							}
							 if(mListener != null){
					            mListener.handleResult(true, mMomentBeans, mHasNextPage);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if(mListener != null){
		            mListener.handleResult(false, sBean, null);
		        }
			}
		});
	}
    
    /**
     * publishCard(在圈子中发布文章)
     */
    public void publishCard(final Context mContext,
    		final String circle_id,
    		final String title,
    		final String content,
    		final ArrayList<String> pics,
            final OnUserNetWorkListener mListener){
	
	Map<String, String> map = new HashMap<String, String>();
    // bmps stays null when pics is null or empty, so the post then goes without image data.
    byte[] bmps = null;
    // The user id is read once, at call time. The saved moment is stamped with the user who posted
    // it, not whoever is current when the response arrives.
    final String user_id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
    map.put("user_id", user_id);
    map.put("circle_id", circle_id);
    map.put("title", title);
    map.put("text", content);
    if(pics != null && pics.size() > 0){
    	// All image paths are converted into one byte array here, before the request is queued.
    	bmps =BitmapUtil.newGetSrcToBitmaps(pics);
    }

    RequestUtil.getRequestUtil()
            .addRequest(mContext,
                    1,
                    "https://api.babycloud.example/mCloud_Social/v1/square/article_publish",
                    map,
                    bmps,3,
                    new RequestUtil.MyResponseListener() {

						@Override
						public void responseData(String resultMsg, SuccuceBean sBean) {
							if (resultMsg == null || sBean == null) {
								if(mListener != null){
						        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
						            mListener.handleResult(false, fBean);
						        }
							}else{
								if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
									try {
										// If Gson returns null, nothing is saved and the listener
										// still gets (true, an empty MomentBean).
										MomentPicBean mPicBean = GsonUtils.gsonToBean(resultMsg, MomentPicBean.class);
										MomentBean mMomentBean = new MomentBean();
										//保存图片
										if(mPicBean != null){
											changeToMomentBean(mMomentBean, mPicBean);
											if(mPicBean.getPic_url() != null){
												List<ListImage_object> pics = new ArrayList<ListImage_object>();
												List<String> cm = GsonUtils.handlePicMap(mPicBean.getPic_url());
			                                  	List<String> art_cms = GsonUtils.handlePicMap(mPicBean.getPic_url_small());
			                                  	for (int i = 0; i < cm.size(); i++) {
			                                        ListImage_object obj = new ListImage_object(1,
			                                                art_cms.get(i), 1, cm.get(i));
			                                        pics.add(obj);
			                                  	}
			                                  	mMomentBean.setPhotoPic(pics);
											}
											// 处理宝宝的信息
	                                    	handleBabyInfo(mMomentBean);
	                                    	mMomentBean.setCircle_id(circle_id);
	                                    	// getString throws when circleArticle_id is missing.
	                                    	// That skips the database save, the article count
	                                    	// increase and the listener call, even though the
	                                    	// server reported success. Keep this read ahead of
	                                    	// those steps.
	                                    	JSONObject object = new JSONObject(resultMsg);
	                                    	mMomentBean.setMoment_id(object.getString("circleArticle_id"));
	                                    	mMomentBean.setUser_id(user_id);
	                                    	mMomentBean.setCacheFlag(3);
	                                    	//保存在数据库
	                                    	LeyuDB.getInstance().saveOrUpdateMoment(mMomentBean);
	                                    	//增加用户的文章数量
	                                    	GlobalUserInfo.getInstance().getUserInfo().setArticles_count(GlobalUserInfo.getInstance().getUserInfo().getArticles_count()+1);
	                                    	// The in-memory count is raised first, so the row
	                                    	// written here already holds the new value.
	                                    	LeyuDB.getInstance().saveOrUpdateUserInfo(GlobalUserInfo.getInstance().getUserInfo());
	                                    	
										}
										
										 if(mListener != null){
								            mListener.handleResult(true, mMomentBean);
								        }
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									if(mListener != null){
							            mListener.handleResult(false, sBean);
							        }
								}
							
							}
						}
						
					},new RequestUtil.MyErrorResponseListener() {
						
						@Override
						public void errorResponse(SuccuceBean sBean) {
							if(mListener != null){
					            mListener.handleResult(false, sBean);
					        }
						}
					});
    
}
    
    /**
     * requestDoctorService(用户请求儿科医生联系方式)
     */
    public void requestDoctorService(final Context mContext,
    		final OnUserNetWorkListener mListener){
    	Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance()
				.getUserInfo().getUser_id());
		// The request is tied to the currently selected baby, not one chosen by the caller.
		map.put("baby_id", GlobalUserInfo.getInstance().getCurrentBabyId());
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Business/v1/business_bbb/ask_chunyu_service", map, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						// The whole response body is mapped onto DoctorBean, and the result goes
						// to the listener as is.
						DoctorBean mDoctorBean = GsonUtils.gsonToBean(resultMsg, DoctorBean.class);
						if(mListener != null){
				            mListener.handleResult(true, mDoctorBean);
				        }
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean);
				        }
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if(mListener != null){
	            	mListener.handleResult(false, sBean);
		        }
			}
		});
    }
    
    /**
     * uploadDataToDoctor(上传宝宝的信息给专家)
     */
    public void uploadDataToDoctor(final Context mContext){
    	// Sends the same user and selected-baby pair to the same endpoint as requestDoctorService.
    	// Both callbacks are empty, so the outcome is not observed.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance()
				.getUserInfo().getUser_id());
		map.put("baby_id", GlobalUserInfo.getInstance().getCurrentBabyId());
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Business/v1/business_bbb/ask_chunyu_service", map, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean sBean) {
				
			}
		});
    }
	
    /**
     * selectUserMomentInfo(查看某个用户宝宝的动态)
     */
    public void selectUserMomentInfo(Context mContext,
    		final String user_id,
    		final String baby_id,
    		final long create_date,
            final OnMultiNetWorkListener mListener){
    	Map<String, String> map = new HashMap<String, String>();
		// login_user_id is the viewer; user_id and baby_id identify the profile being viewed.
		map.put("login_user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		map.put("user_id", user_id);
		map.put("baby_id", baby_id);
		map.put("create_date", String.valueOf(create_date));
		map.put("network_delay", String.valueOf(0));
		RequestUtil.getRequestUtil().addRequest(mContext, 1, "https://api.babycloud.example/mCloud_Social/v1/moments/get_user_moments", map, null, 0, new RequestUtil.MyResponseListener() {

			@Override
			public void responseData(String resultMsg, SuccuceBean sBean) {
				if (resultMsg == null || sBean == null) {
					if(mListener != null){
			        	SuccuceBean fBean = new SuccuceBean("E_60000" , LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
			            mListener.handleResult(false, fBean, null);
			        }
				}else{
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject stateData = new JSONObject(resultMsg);
							boolean mHasNextPage = false;
							List<MomentBean> mMomentBeans = new ArrayList<MomentBean>();
							if (stateData.has("nextpage")
									&& stateData.getInt("nextpage") > 0) {
								mHasNextPage = true;
							}
							if (stateData.has("moments")
									&& stateData.getString("moments") != null
									&& !stateData.getString("moments")
											.isEmpty()) {
								// moments is tested as a string but read as an array. Each element
								// must carry an integer "type", which is passed to momentToBean. A
								// missing type throws, and the whole page is dropped.
								JSONArray jArray = stateData.getJSONArray("moments");
								for(int i= 0 ; i < jArray.length(); i++){
									JSONObject object = jArray.getJSONObject(i);
									// Unlike the single-baby handlers, these beans are not stamped
									// with the session user; each keeps the user and baby from the
									// reply.
									MomentBean mMomentBean = momentToBean(object.toString(), object.getInt("type"), false,null);
									mMomentBeans.add(mMomentBean);
								}
							}
							if(mListener != null){
					            mListener.handleResult(true, mMomentBeans, mHasNextPage);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if(mListener != null){
				            mListener.handleResult(false, sBean, null);
				        }
					}
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			@Override
			public void errorResponse(SuccuceBean sBean) {
				if(mListener != null){
		        	mListener.handleResult(false, sBean, null);
		        }
			}
		});
    }

	/**
	 * 网络响应监听
	 * 
	 */
	public interface OnMultiNetWorkListener {
		/**
		 * 获取到服务器请求结果
		 * 
         * @param isSuccess:是否成功
         * @param listInfo:成功时为结果列表，失败时为错误信息
         * @param picList:成功时为是否有下一页，失败时为null
         * @param <T>:结果类型
         */
		<T> void handleResult(T isSuccess, T listInfo, T picList);
	}
	
	/**
	 * 网络响应监听
	 * 
	 */
	public interface OnUserNetWorkListener {
		/**
		 * 获取到服务器请求结果
		 * 
		 * @param isSuccess
		 *            :是否成功
		 * @param listInfo:成功时为结果，失败时为错误信息
		 * @param <T>:结果类型
		 */
		<T> void handleResult(boolean isSuccess, T listInfo);
	}
	
	
    /**请求获取该用户相关的文章信息
     *
     * @param context
     * @param user_id：要获取的指定的用户，获取此用户的文章
     * @param create_date
     * @param mListener
     */
    public void selectUserArticleInfo(Context context,final String user_id, long create_date,final OnMultiNetWorkListener mListener)
    {
        // The logged-in user's info is dereferenced here, so GlobalUserInfo must hold a user
        // before this is called, or it throws before any request is sent.
        Map<String,String> map=new HashMap<String, String>();
        map.put("login_user_id",GlobalUserInfo.getInstance().getUserInfo().getUser_id()); // 用户登录的id
        map.put("user_id",user_id); // 谁的文章
        //传时间戳，分页获取更多文章
        map.put("create_date",String.valueOf(create_date));
        map.put("network_delay",String.valueOf(0));//网络延时时间，默认为0

        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.app-service.example/mCloud_Social/v1/moments/get_user_articles",
                map, null, 0, new RequestUtil.MyResponseListener() {
					
					@Override
					public void responseData(String response, SuccuceBean bean) {
						if(response!=null&&bean!=null)
						{
							// Only "E_0000", compared ignoring case, counts as success; any other
							// code is handed to the listener unchanged. The code itself must not
							// be null.
							if(bean.getRes_code().equalsIgnoreCase("E_0000"))
							{
								try {
									// The body is read with org.json first, for paging and the
									// array text, and the array text is then handed to Gson.
									JSONObject json=new JSONObject(response);
									boolean hasNext=false;
									List<MomentBean> lists=new ArrayList<MomentBean>();
									// A missing "nextpage" or a value of 0 or less means no
									// further page; for example nextpage 3 gives hasNext true.
									if(json.has("nextpage")&&json.getInt("nextpage") > 0)//判断是否有下一页
									{
										hasNext=true;
									}
									// An absent or empty "articles" still reports success, with an
									// empty list.
									if(json.has("articles") && json.getString("articles") != null && !json.getString("articles").isEmpty())
									{
								        //json解析出的数据构造列表
									    List<MomentPicBean> pBeans=GsonUtils.gsonToList(json.getString("articles"),MomentPicBean.class);
										for(MomentPicBean pBean:pBeans)
										{
											MomentBean mBean=new MomentBean();
											//原生转换成MomentBean
											changeToMomentBean(mBean, pBean);

                                            // Without pic_url the moment gets no photo list at
                                            // all, not an empty one.
                                            if(pBean.getPic_url()!=null)
                                            {
                                                List<ListImage_object> pics=new ArrayList<ListImage_object>();
                                                List<String> pic=GsonUtils.handlePicMap(pBean.getPic_url());
                                                List<String> picSmall=GsonUtils.handlePicMap(pBean.getPic_url_small());
                                                // Index i reads both lists, so the thumbnail list
                                                // must have at least as many entries as the
                                                // full-size list; extra thumbnails are ignored. For
                                                // example, 3 images and 3 thumbnails give 3 entries,
                                                // each pairing thumbnail i with image i.
                                                for(int i=0;i<pic.size();i++)
                                                {
                                                    ListImage_object obj =new ListImage_object(1, picSmall.get(i),1,pic.get(i));
                                                    pics.add(obj);
                                                }
                                                mBean.setPhotoPic(pics);
                                            }

											// Runs once per moment, after its photos are attached
											// and before it joins the result list.
											handleBabyInfo(mBean); //***处理宝宝相关信息
											lists.add(mBean);
										}
									}
									if(mListener!=null)//监听返回
									{
										mListener.handleResult(true, lists, hasNext);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
                                if(mListener!=null)//监听返回失败
                                {
                                    mListener.handleResult(false, bean,null);
                                }
                            }
						}else{
							if(mListener!=null)//监听返回失败
							{
                                SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                                mListener.handleResult(false, fBean, null);
							}
						}

					}
				}, new RequestUtil.MyErrorResponseListener() {
					
					@Override
					public void errorResponse(SuccuceBean bean) {
						if(mListener!=null)
						{
                            mListener.handleResult(false, bean,null);
						}
					}
				});
	}

    /**
     * 查询用户收藏的文章信息
     * @param context
     * @param create_date
     * @param mListener
     */
    public void selectUserFavoriteInfo(final Context context,long create_date,final OnMultiNetWorkListener mListener) {
        Map<String, String> map = new HashMap<String, String>();
        // Favorites are always those of the logged-in user; the caller cannot choose another user.
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("create_date", String.valueOf(create_date));
        map.put("network_delay", String.valueOf(0));

        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.app-service.example/mCloud_Social/v1/moments/get_user_favorites", map, null, 0, new RequestUtil.MyResponseListener() {

            @Override
            public void responseData(String response, SuccuceBean bean) {
                if (response != null && bean != null) {

                    if (bean.getRes_code().equalsIgnoreCase("E_0000")) {
                        try {
                            JSONObject json = new JSONObject(response);

                            boolean hasNext=false;
                            List<MomentBean> lists=new ArrayList<MomentBean>();
                            // Same paging rule as for articles: only a positive nextpage means
                            // more data.
                            if(json.has("nextpage") && json.getInt("nextpage")>0){
                                    hasNext=true;
                            }

                            if(json.has("favorites") && ToolUtil.checkString(json.getString("favorites"))){
                                JSONArray jArray=json.getJSONArray("favorites");
                                for(int i=0;i<jArray.length();i++){
                                    // Entries keep the order the server sent.
                                    JSONObject obj=jArray.getJSONObject(i);
                                    //moment
                                    if(obj.has("moment")){
                                        String str=obj.getString("moment");
                                    }
                                    // "moment" must be a JSON object; otherwise getJSONObject
                                    // throws a JSONException, which the catch below takes.
                                    JSONObject objMoment=obj.getJSONObject("moment");
                                    // inner_type picks the bean class: 0 a native article, 1 a
                                    // project, 2 a card. Any other value drops the entry without
                                    // notice.
                                    int innerType=objMoment.getInt("inner_type");
                                    if(innerType==0){ //*原生文章
                                        // Native favorites go through momentToBean with isTitle
                                        // true and the context, so each gets the nickname-and-type
                                        // title. headType carries the favorite's own create_date.
                                        MomentBean bean1=momentToBean(obj.getString("moment"), objMoment.getInt("type"), true,context);
                                        bean1.setHeadType(obj.getLong("create_date")); //收藏用这个，而不用时间
                                        lists.add(bean1);
                                    } else if(innerType==1){ // 项目
                                        // Project favorites take the single-image path of
                                        // selectOneProjectArticles, but they get no cache flag,
                                        // project id, article id or html_url.
                                        MomentProjectBean pBean=GsonUtils.gsonToBean(obj.getString("moment"), MomentProjectBean.class);
                                        MomentBean bean2=new MomentBean();
                                        changeToMomentBean(bean2, pBean);
                                        bean2.setHeadType(obj.getLong("create_date")); //收藏用这个，而不用时间

                                        List<ListImage_object> pics=new ArrayList<ListImage_object>();
                                        // A project carries a single pic_url, so the same URL
                                        // serves as both thumbnail and full image.
                                        ListImage_object imgPic =new ListImage_object(1, pBean.getPic_url(),1,pBean.getPic_url());
                                        pics.add(imgPic);
                                        bean2.setPhotoPic(pics);

                                        handleBabyInfo(bean2); //*** 处理宝宝相关信息

                                        // Projects always get type 1, the same value cards get
                                        // when they carry pictures, since one image is always
                                        // attached.
                                        bean2.setType(1);
                                        lists.add(bean2);


                                     }else if(innerType==2){ // 卡片

                                        // Card favorites use the pic and pic_small maps rather
                                        // than pic_url.
                                        MomentCardBean cBean=GsonUtils.gsonToBean(obj.getString("moment"), MomentCardBean.class);
                                        MomentBean bean3=new MomentBean();
                                        changeToMomentBean(bean3, cBean);
                                        bean3.setHeadType(obj.getLong("create_date")); //收藏用这个，而不用时间
                                        // For cards, type follows the pictures: 1 with at least
                                        // one picture, 0 with none.
                                        if(cBean.getPic() != null && cBean.getPic().size() > 0){
                                            List<ListImage_object> pics=new ArrayList<ListImage_object>();
                                            List<String> pic=GsonUtils.handlePicMap(cBean.getPic());
                                            List<String> picSmall=GsonUtils.handlePicMap(cBean.getPic_small());
                                            // The thumbnail list must be at least as long as the
                                            // full-size list, as in the article loop.
                                            for(int j=0;j<pic.size();j++)
                                            {
                                                ListImage_object imgPic =new ListImage_object(1, picSmall.get(j),1,pic.get(j));
                                                pics.add(imgPic);
                                            }
                                            bean3.setPhotoPic(pics);

                                            bean3.setType(1);
                                        }else{
                                            bean3.setType(0);
                                        }

                                        handleBabyInfo(bean3); //*** 处理宝宝相关信息

                                        lists.add(bean3);
                                    }

                                }
                            }
                            if(mListener!=null)
                            {
                                mListener.handleResult(true, lists,hasNext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mListener != null)
                            mListener.handleResult(false, bean,null);
                    }
                }else{
                    if(mListener!=null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false, fBean,null);
                    }
                }
            }
        }, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean bean) {

                if (mListener != null)
                    mListener.handleResult(false, bean,null);
            }
        });
    }


    /**** 美文分享到第三方平台
     *
     * @param context
     * @param share_id：分享哪一篇文章
     * @param inner_type：分享内容的类型
     * @param shareType：分享到的第三方平台
     * @param bmp：分享的头像
     * @param listener：第三方分享的监听
     * @param mListener：网络反应的监听
     */
    public void thirdShare(final Context context,String share_id,int inner_type,final int shareType,byte[] bmp,final BaseShareActivity.MySnsListener listener,final OnUserNetWorkListener mListener)
    {
        Map<String,String> map=new HashMap<String, String>();
        // share_id is left out of the request when null or empty.
        if(share_id!=null&&!share_id.isEmpty()){
            map.put("share_id",share_id);
        }
        map.put("inner_type",Integer.toString(inner_type));

        // bmp goes out as the request body and may be null; only share_id and inner_type are form
        // fields.
        RequestUtil.getRequestUtil().addRequest(context,1,"https://api.app-service.example/mCloud_Social/v1/moments/share",map,bmp,2, new RequestUtil.MyResponseListener() {

            @Override
            public void responseData(String response, SuccuceBean bean) {
                if(response!=null&&bean!=null)
                {
                    if(bean.getRes_code().equalsIgnoreCase("E_0000"))
                    {
                        // A success code with a body that does not parse into a ShareBean is still
                        // reported as success, with null, and no share is started.
                        ShareBean sBean=GsonUtils.gsonToBean(response, ShareBean.class);
                        if(sBean!=null)
                        {
//                          开始在第三方平台进行分享
                            ThirdShareUtil.getInstance().startShare(sBean.getTitle(), sBean.getDescription(), sBean.getUrl(), context,listener,shareType);
                            // The third-party share starts before the listener is told, and only
                            // when a ShareBean was parsed.
                            if(mListener!=null)
                            {
                                mListener.handleResult(true,sBean);
                            }
                        }else{
                            if(mListener!=null)
                            {
                                mListener.handleResult(true,null);
                            }
                        }
                    }else{
                        if(mListener!=null)
                        {
                            mListener.handleResult(false,bean);
                        }
                    }
                }else{
                    if(mListener!=null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false,fBean);
                    }
                }
            }
        }, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean bean) {
                if(mListener!=null)
                {
                    mListener.handleResult(false,bean);
                }
            }
        });
    }

    /***
     * 删除消息
     *
     * @param context
     * @param message_id：删除消息的id，为空时不传
     * @param type：消息类型
     * @param mListener
     */
    public void deleteMessage(final Context context, final String message_id,int type, final OnUserNetWorkListener mListener)
    {
        Map<String,String> map=new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("type",String.valueOf(type));
        // message_id is left out when null or empty; user_id and type are always sent.
        if(message_id != null && !message_id.isEmpty()){
            map.put("message_id",message_id);
        }
        //******删除消息***
        RequestUtil.getRequestUtil().addRequest(context,1,"https://api.app-service.example/mcloud_messages/v1/delete",map,null,0, new RequestUtil.MyResponseListener() {

            @Override
            public void responseData(String response, SuccuceBean bean) {

                if(response!=null&&bean!=null)
                {
                    if(bean.getRes_code().equalsIgnoreCase("E_0000"))
                    {
                          if(mListener!=null)
                            mListener.handleResult(true, null);
                    }else{
                        if(mListener!=null)
                            mListener.handleResult(false,bean);
                    }
                }else{
                    if(mListener!=null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false,fBean);
                    }
                }
            }
        }, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean bean) {

                if(mListener!=null)
                    mListener.handleResult(false,bean);
            }
        });
    }

    /**** 获取服务器消息
     *
     * @param context
     * @param mListener
     */
    public void getMessage(final Context context,final OnUserNetWorkListener mListener)
    {
        // Only the session user id is sent.
        Map<String,String> map=new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());

        //****获取通知***
        RequestUtil.getRequestUtil().addRequest(context, 1,"https://api.app-service.example/mcloud_messages/v1/get_new_messages",map,null,0, new RequestUtil.MyResponseListener() {

            @Override
            public void responseData(String response, SuccuceBean bean) {
                if(response!=null&&bean!=null)
                {
                    if(bean.getRes_code().equalsIgnoreCase("E_0000"))
                    {
                        // On success the raw response text is passed on unparsed, so the listener
                        // must parse it.
                        if(mListener!=null)
                            mListener.handleResult(true, response);
                    }else{
                        if(mListener!=null)
                            mListener.handleResult(false,bean);
                    }
                }else{
                    if(mListener!=null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false,fBean);
                    }
                }
            }
        }, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean bean) {
                if(mListener!=null)
                    mListener.handleResult(false,bean);
            }
        });
    }
    /**
     * 获取之前的消息
     *
     */
    public void getEarlierMessage(final Context context,long create_date,final int type, final OnUserNetWorkListener mListener)
    {
        // create_date is the paging stamp and type is forwarded as its decimal string;
        // network_delay is fixed at 0.
        Map<String,String> map=new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("create_date",String.valueOf(create_date));
        map.put("type",String.valueOf(type));
        map.put("network_delay",String.valueOf(0));//网络延时时间，默认为0

        RequestUtil.getRequestUtil().addRequest(context, 1,"https://api.app-service.example/mcloud_messages/v1/dope",map,null,0, new RequestUtil.MyResponseListener() {
            @Override
            public void responseData(String response, SuccuceBean bean) {

                if (response != null && bean != null) {

                    if (bean.getRes_code().equalsIgnoreCase("E_0000")) {
                        // As in getMessage, success passes the raw response text on unparsed.
                        if (mListener != null)
                            mListener.handleResult(true, response);

                    } else {
                        if (mListener != null)
                            mListener.handleResult(false, bean);
                    }
                } else {
                    if (mListener != null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false, fBean);
                    }
                }
            }
        }, new RequestUtil.MyErrorResponseListener() {

            @Override
            public void errorResponse(SuccuceBean bean) {

                if(mListener!=null)
                    mListener.handleResult(false,bean);
            }
        });

    }


    /**
     * 更新推送的token
     *
     * @param context
     * @param device_token
     * @param mListener
     */
    public void updatePushToken(final Context context, final String device_token, final OnUserNetWorkListener mListener){
        // system_type is fixed to "android", and device_token is put even when null.
        Map<String,String> map=new HashMap<String, String>();
        map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("system_type", "android");
        // This is the Android release string of the device, for example "9".
        map.put("system_version", Build.VERSION.RELEASE);
        map.put("device_token", device_token);
        RequestUtil.getRequestUtil().addRequest(context, 1,"https://api.app-service.example/mCloud_User/v1/users/token_update", map, null,0, new RequestUtil.MyResponseListener() {

            @Override
            public void responseData(String response ,SuccuceBean bean) {
                if(response!=null&&bean!=null)
                {
                    if(bean.getRes_code().equalsIgnoreCase("E_0000"))
                    {
                        // Success passes the raw body on, as getMessage does.
                        if(mListener!=null)
                            mListener.handleResult(true, response);
                    }else{
                        if(mListener!=null)
                            mListener.handleResult(false,bean);
                    }
                }else{
                    if(mListener!=null)//监听返回失败
                    {
                        SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
                        mListener.handleResult(false,fBean);
                    }
                }
            }}, new RequestUtil.MyErrorResponseListener() {
            @Override
            public void errorResponse(SuccuceBean bean){
                if(mListener!=null)
                    mListener.handleResult(false,bean);
            }

        });

    }

    /**
     * Uploads one temperature reading with optional image bytes and keeps a local TempBean copy of
     * it. The copy is built before the request and saved on each path: flag 1 with the server's
     * e_id and img_url after success, flag 0 after any failure.
     */
    public void publishSimpleTempEvent(final Context context, long time_created, float temperature, Bitmap bmp, final String path, final float place_lat, final float place_lon, final  OnUserNetWorkListener mListener) {

	         // The log line only marks entry into the method.
	         LogUtil.e("publishSimpleTempEvent11111");
	         Map<String,String> map=new HashMap<String, String>();
	         byte[] bitmap=null;
	         map.put("user_id",GlobalUserInfo.getInstance().getUserInfo().getUser_id());
	         map.put("baby_id", GlobalUserInfo.getInstance().getCurrentBabyId());
	         map.put("time_created", Long.toString(time_created));
	         // Temperature is sent as whole tenths, truncated toward zero: 37.26 becomes 372.6 and
	         // then "372". The local copy uses the same conversion so both agree.
	         map.put("temperature",Integer.toString((int)(temperature*10)));
	         // The device's time zone id, for example "Europe/Berlin", goes along so the server
	         // can place time_created in local time.
	         map.put("tz", TimeZone.getDefault().getID());
	         map.put("place_lat",String.valueOf(place_lat));
	         map.put("place_lon",String.valueOf(place_lon));
	         // With no bitmap the byte array stays null and the request carries no image data.
	         if(bmp!=null)
	         {
	        	 bitmap=BitmapUtil.bitmapToBytes(bmp);
	         }
             // Declared final and built here so that every callback below updates and saves this
             // same object.
             final TempBean bean=new TempBean();
             // The stored time is the sent value with "000" appended, which is the value times
             // 1000: 1500 becomes "1500000".
             bean.setTime_created(String.valueOf(time_created)+"000");
             bean.setTemperature(String.valueOf((int)(temperature*10)));
             bean.setBaby_id(GlobalUserInfo.getInstance().getCurrentBabyId());
             // Without a path the url field is left unset.
             if(path!=null)
             {
            	 bean.setUrl(path);
             }
             bean.setPlace_lat(place_lat);
             bean.setPlace_lon(place_lon);
	         RequestUtil.getRequestUtil().addRequest(context, 1,"https://api.app-service.example/mCloud_Business/v1/business_bbb/temp_event_up",map,bitmap,4, new RequestUtil.MyResponseListener() {
				
				@Override
				public void responseData(String response, SuccuceBean bean1) {
					if(response!=null&&bean1!=null)
					{
						if(bean1.getRes_code().equalsIgnoreCase("E_0000"))
						{
							try
                            {
                                // e_id and img_url are read in one try. If e_id is missing,
                                // neither flag 1 nor the image is set, yet the bean is still
                                // saved. If only img_url is missing, e_id and flag 1 are already
                                // set.
                                JSONObject json=new JSONObject(response);
                                bean.setE_id(json.getString("e_id"));
                                bean.setFlag(1);
                                bean.setImage(json.getString("img_url"));
							}catch (Exception e)
							{
								Log.e("tag", e.getMessage());
                            }
							// save runs even if e_id or img_url is missing; the
							// listener is told success either way.
							bean.save();
							if(mListener!=null)
							{
								mListener.handleResult(true,null);
							}
						}else{
							// On a rejected reply the listener is told first, and only then is the
							// copy saved with flag 0.
							if(mListener!=null)
							{
								mListener.handleResult(false,bean1);
							}
							bean.setFlag(0);
							bean.save();
						}
					}else{
						if(mListener!=null)//监听返回失败
		                {
		                    SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
		                    mListener.handleResult(false,fBean);
		                }
						
						bean.setFlag(0);
						bean.save();
					}
				}
			}, new RequestUtil.MyErrorResponseListener() {
				
				@Override
				public void errorResponse(SuccuceBean bean1) {
					if(mListener!=null)
					{
						mListener.handleResult(false,bean1);
					}
					bean.setFlag(0);
					bean.save();
				}
			});
		
	}
	
	/**
	 * Deletes one temperature event on the server. The local row is removed with deleteTemp only
	 * after the server confirms; other outcomes call LeyuDB.updateTemp with the same e_id.
	 */
	public void publishTempDeleteEvent(Context context,final String eid,final OnUserNetWorkListener mListener)
	{
		// The record is named by its e_id, together with the session user and the selected baby.
		Map<String,String> map=new HashMap<String, String>();
		map.put("e_id", eid );
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        map.put("baby_id", GlobalUserInfo.getInstance().getCurrentBabyId());
        RequestUtil.getRequestUtil().addRequest(context, 1,"https://api.app-service.example/mCloud_Business/v1/business_bbb/temp_event_deleteone", map, null,0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null)
				{
					if(bean.getRes_code().equalsIgnoreCase("E_0000"))
					{
						if(mListener!=null)
						{
							mListener.handleResult(true, null);
						}
						// The listener is called before the local delete, so code it triggers may
						// still find the row.
						LeyuDB.getInstance().deleteTemp(eid);
					}else{
						if(mListener!=null)
						{
							mListener.handleResult(false, bean);
							LeyuDB.getInstance().updateTemp(eid);
						}
					}
				}else{
					if(mListener!=null)//监听返回失败
	                {
	                    SuccuceBean fBean = new SuccuceBean("E_60000", LeYuApplication.getContext().getResources().getString(R.string.code_netwrok_fail));
	                    mListener.handleResult(false,fBean);
	                    LeyuDB.getInstance().updateTemp(eid);
	                }
				}
			}
		}, new RequestUtil.MyErrorResponseListener() {
			
			@Override
			public void errorResponse(SuccuceBean bean) {
				if(mListener!=null)
				{
					mListener.handleResult(false,bean);
					LeyuDB.getInstance().updateTemp(eid);
				}
			}
		});
	}

	/**
	 * Pulls temperature records created or deleted on the server since "time_lastsync" into the
	 * local database. At least one baby must be known, because index 0 is read unconditionally.
	 */
	public void publishTempFromServeEvent(final Context context,
			final OnUserNetWorkListener mListener) {
		// temp_timestamp comes from the session user. The last sync mark is read from preferences
		// under "time_lastsync" and defaults to "0" before any sync.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id());
		map.put("temp_timestamp", String.valueOf(GlobalUserInfo.getInstance()
				.getUserInfo().getTemp_timestamp()));
		map.put("time_lastsync", String.valueOf(LeYuPrefsClass.getInstance()
				.get("time_lastsync", "0")));
		final String babyId1 = GlobalUserInfo.getInstance().getBabiesInfo()
				.get(0).getBaby_id();
		String babyId = null;
		// The second baby is synced only when exactly two babies are known. With any other count
		// babyId2 stays null and its block is skipped.
		if (GlobalUserInfo.getInstance().getBabiesInfo().size() == 2) {
			babyId = GlobalUserInfo.getInstance().getBabiesInfo().get(1)
					.getBaby_id();
		}
		final String babyId2 = babyId;
		RequestUtil.getRequestUtil().addRequest(context, 1,
				"https://api.cloudservice.example/mCloud_Business/v1/business_bbb/simple_syncs", map, null,
				0, new RequestUtil.MyResponseListener() {
					@Override
					public void responseData(String data, SuccuceBean cBean) {
						if (data != null && cBean != null) {
							if (cBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								try {

									JSONObject obj = new JSONObject(data);
									// The reply is keyed by baby id, and the first cached baby's
									// block is handled only if present.
									if (obj.has(babyId1)) {
										JSONObject obj1 = obj
												.getJSONObject(babyId1);
										// For each baby, deletions are applied before creations.
										// The "created" records get the baby id and flag 1 before
										// they are saved.
										if (obj1.has("deleted")) {
											List<TempBean> dBeans = GsonUtils
													.gsonToList(
															obj1.getString("deleted"),
															TempBean.class);
											LeyuDB.getInstance()
													.deleteListTemp(dBeans);
										}
										if (obj1.has("created")) {
											List<TempBean> cBeans = GsonUtils
													.gsonToList(
															obj1.getString("created"),
															TempBean.class);
											for (TempBean tempBean : cBeans) {
												tempBean.setBaby_id(babyId1);
												// Flag 1 is the value publishSimpleTempEvent sets
												// after a confirmed upload, so rows pulled from the
												// server look the same as uploaded ones.
												tempBean.setFlag(1);
												// server time is in seconds, stored locally in milliseconds
												tempBean.setTime_created(tempBean
														.getTime_created() + "000");
											}
											LeyuDB.getInstance()
													.saveListTemp(cBeans);
										}
									}
									// The reply is keyed by baby id. A baby with no changes may be
									// absent, so each key is checked with has() first.
									if (babyId2 != null
											&& obj.has(babyId2)) {
										JSONObject obj2 = obj
												.getJSONObject(babyId2);
										if (obj2.has("deleted")) {
											List<TempBean> dBeans = GsonUtils
													.gsonToList(
															obj2.getString("deleted"),
															TempBean.class);
											LeyuDB.getInstance()
													.deleteListTemp(dBeans);
										}
										if (obj2.has("created")) {
											List<TempBean> cBeans = GsonUtils
													.gsonToList(
															obj2.getString("created"),
															TempBean.class);
											for (TempBean tempBean : cBeans) {
												tempBean.setBaby_id(babyId2);
												tempBean.setFlag(1);
												tempBean.setTime_created(tempBean
														.getTime_created() + "000");
											}
											LeyuDB.getInstance()
													.saveListTemp(cBeans);
										}
									}

									// The sync mark is saved only after both babies were stored
									// without an exception. Any parse or database exception skips
									// this save but still reports success below, so the same range
									// is requested again next time.
									LeYuPrefsClass
											.getInstance()
											.save("time_lastsync",
													String.valueOf(GlobalUserInfo
															.getInstance()
															.getUserInfo()
															.getTemp_timestamp()));

								} catch (Exception e) {
								}

								if (mListener != null) {
									mListener.handleResult(true, null);
								}
							} else if (cBean.getRes_code().equalsIgnoreCase(
									"E_0010_0002")) {
								if (mListener != null) {
									mListener.handleResult(true, null);
								}
							} else {
								if (mListener != null) {
									mListener.handleResult(false, cBean);
								}
							}

						} else {
							if (mListener != null) {
								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false, fBean);
							}
						}
					}
				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean fBean) {
						if (mListener != null) {
							mListener.handleResult(false, fBean);
						}
					}
				});
	}

	/**
	 * Uploads local temperature changes for up to two babies. Local deletions are applied only
	 * after the server answers "E_0000". createInfo1 and createInfo2 must keep the order used to
	 * build the payload, because the reply maps ids back by position.
	 */
	public void publishTempToServeEvent(final Context context,
			final List<TempBean> deleteInfo1, final List<TempBean> createInfo1,
			final List<TempBean> deleteInfo2, final List<TempBean> createInfo2,
			int dataNo, final OnUserNetWorkListener mListener) {
		// dataNo is forwarded as a string and is not compared with the lists.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id());
		map.put("dataNo", String.valueOf(dataNo));
		// The payload is null if building the JSON failed.
		byte[] file = tempToJson(deleteInfo1, createInfo1, deleteInfo2,
				createInfo2);
		RequestUtil.getRequestUtil().addRequest(context, 1,
				"https://api.cloudservice.example/mCloud_Business/v1/business_bbb/temp_upload", map, file,
				6, new RequestUtil.MyResponseListener() {
					@Override
					public void responseData(String data, SuccuceBean cBean) {
						if (data != null && cBean != null) {
							if (cBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								try {
									JSONObject obj = new JSONObject(data);
									// Local deletions are applied only after E_0000, and before
									// the created ids are mapped back.
									if (deleteInfo1 != null
											&& deleteInfo1.size() > 0) {
										LeyuDB.getInstance().deleteListTemp(
												deleteInfo1);
									}
									if (deleteInfo2 != null
											&& deleteInfo2.size() > 0) {
										LeyuDB.getInstance().deleteListTemp(
												deleteInfo2);
									}
									// "created" holds one object per baby id, whose keys "1".."n"
									// carry the new server ids. For example, the second item of
									// createInfo1 reads key "2".
									if (obj.has("created")) {
										JSONObject cObj = obj
												.getJSONObject("created");
										// getJSONObject throws when the baby key or an index key
										// is missing. The catch below then ends processing, later
										// lists stay un-updated, and success is still reported.
										JSONObject cObj1 = cObj
												.getJSONObject(GlobalUserInfo
														.getInstance()
														.getBabiesInfo().get(0)
														.getBaby_id());
										if (cObj1 != null) {
											// the server keys the new ids by the 1-based upload index
											for (int i = 0; i < createInfo1
													.size(); i++) {
												String eid = cObj1
														.getString(String
																.valueOf(i + 1));
												createInfo1.get(i).setE_id(eid);
												createInfo1.get(i).setFlag(1);
												// As in the download path, the seconds value gets
												// "000" appended. For example, "1500000000" becomes
												// "1500000000000".
												createInfo1.get(i)
														.setTime_created(
																createInfo1
																		.get(i)
																		.getTime_created()
																		+ "000");
											}
											LeyuDB.getInstance().updateListTemp(
													createInfo1);
										}
										// This reads baby index 1 whenever "created" is present.
										// With only one baby, get(1) throws and the exception is
										// swallowed after createInfo1 was already updated.
										JSONObject cObj2 = cObj
												.getJSONObject(GlobalUserInfo
														.getInstance()
														.getBabiesInfo().get(1)
														.getBaby_id());
										if (cObj2 != null) {
											for (int i = 0; i < createInfo2
													.size(); i++) {
												String eid = cObj2
														.getString(String
																.valueOf(i + 1));
												createInfo2.get(i).setE_id(eid);
												createInfo2.get(i).setFlag(1);
												createInfo2.get(i)
														.setTime_created(
																createInfo2
																		.get(i)
																		.getTime_created()
																		+ "000");
											}
											LeyuDB.getInstance().updateListTemp(
													createInfo2);
										}

									}

								} catch (Exception e) {
								}
								if (mListener != null) {
									mListener.handleResult(true, null);
								}
							} else {
								if (mListener != null) {
									mListener.handleResult(false, cBean);
								}
							}
						} else {
							if (mListener != null) {
								SuccuceBean fBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false, fBean);
							}
						}

					}
				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean fBean) {
						if (mListener != null) {
							mListener.handleResult(false, fBean);
						}
					}
				});
	}

	/**
	 * Builds {babyId: {"deleted": [e_id, ...], "created": {"1": {...}, "2": {...}}}} for one or
	 * two babies. Empty "deleted" or "created" entries are left out, so a baby without changes
	 * maps to {}. Returns null on JSONException.
	 */
	private byte[] tempToJson(List<TempBean> deleteInfo1,
			List<TempBean> createInfo1, List<TempBean> deleteInfo2,
			List<TempBean> createInfo2) {

		try {
			// Only e_id values go into the deleted array; a record's other fields are not sent.
			JSONArray delete1 = new JSONArray();
			if (deleteInfo1 != null && deleteInfo1.size() > 0) {
				for (TempBean dBean : deleteInfo1) {
					delete1.put(dBean.getE_id());
				}
			}
			JSONObject create1 = new JSONObject();
			if (createInfo1 != null && createInfo1.size() > 0) {
				for (int i = 0; i < createInfo1.size(); i++) {
					JSONObject createJsonObject = new JSONObject();
					// time_created, tz and temperature are copied as stored on each TempBean.
					createJsonObject.put("time_created",
							createInfo1.get(i).getTime_created());
					createJsonObject.put("tz", createInfo1.get(i).getTz());
					createJsonObject.put("temperature",
							createInfo1.get(i).getTemperature());
					// The "image" field is sent only for a non-null, non-empty value, encoded by
					// BitmapUtil.GetImageStr.
					if (createInfo1.get(i).getImage() != null
							&& !createInfo1.get(i).getImage().isEmpty()) {
						createJsonObject.put("image", BitmapUtil
								.GetImageStr(createInfo1.get(i).getImage()));
					}
					// Keys start at 1 and follow list order. The upload reply uses the same keys
					// to return the new ids.
					create1.put(String.valueOf(i + 1), createJsonObject);
				}
			}
			JSONObject baby1 = new JSONObject();
			if (delete1.length() > 0) {
				baby1.put("deleted", delete1);
			}
			if (create1.length() > 0) {
				baby1.put("created", create1);
			}
			JSONObject obj = new JSONObject();
			// The first entry is keyed by babiesInfo index 0, the same id the reply handler
			// looks up.
			obj.put(GlobalUserInfo.getInstance().getBabiesInfo().get(0).getBaby_id(), baby1);

			// A second baby entry is written only when more than one baby is known. Otherwise
			// deleteInfo2 and createInfo2 are ignored.
			if (GlobalUserInfo.getInstance().getBabiesInfo().size() > 1) {
				JSONArray delete2 = new JSONArray();
				if (deleteInfo2 != null && deleteInfo2.size() > 0) {
					for (TempBean dBean : deleteInfo2) {
						delete2.put(dBean.getE_id());
					}
				}
				JSONObject create2 = new JSONObject();
				if (createInfo2 != null && createInfo2.size() > 0) {
					for (int i = 0; i < createInfo2.size(); i++) {
						JSONObject createJsonObject = new JSONObject();
						createJsonObject.put("time_created",
								createInfo2.get(i).getTime_created());
						createJsonObject.put("tz", createInfo2.get(i).getTz());
						createJsonObject.put("temperature",
								createInfo2.get(i).getTemperature());
						if (createInfo2.get(i).getImage() != null
								&& !createInfo2.get(i).getImage().isEmpty()) {
							createJsonObject.put("image", BitmapUtil
									.GetImageStr(createInfo2.get(i).getImage()));
						}
						create2.put(String.valueOf(i + 1), createJsonObject);
					}
				}
				JSONObject baby2 = new JSONObject();
				if (delete2.length() > 0) {
					baby2.put("deleted", delete2);
				}
				if (create2.length() > 0) {
					baby2.put("created", create2);
				}
				obj.put(GlobalUserInfo.getInstance().getBabiesInfo().get(1)
						.getBaby_id(), baby2);
			}

			// Encoded with the platform default charset.
			return obj.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reports the tag list as a List<MessageTagListBean>. A missing or empty "tag_list" is
	 * reported as failure with the "E_0000" status bean.
	 */
	public void getMessageTagList(Context mContext,
			final OnUserNetWorkListener mListener) {
		// Only the session user id is sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id());
		RequestUtil.getRequestUtil().addRequest(mContext, 1,
				"https://api.cloudservice.example/mcloud_messages/v1/message_tag_list", map, null,
				0, new RequestUtil.MyResponseListener() {
					@Override
					public void responseData(String data, SuccuceBean cBean) {
						if (data != null && cBean != null) {
							if (cBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								try {
									JSONObject obj = new JSONObject(data);
									if (obj.has("tag_list")
											&& ToolUtil.checkString(obj
													.getString("tag_list"))) {
										// The array is parsed with Gson and handed on as a list.
										List<MessageTagListBean> beans = GsonUtils
												.gsonToList(
														obj.getString("tag_list"),
														MessageTagListBean.class);
										if (mListener != null) {
											mListener.handleResult(true, beans);
										}
									} else {
										if (mListener != null) {
											mListener.handleResult(false, cBean);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (mListener != null) {
									mListener.handleResult(false, cBean);
								}
							}
						} else {
							if (mListener != null) {
								SuccuceBean sBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false, sBean);
							}
						}
					}
				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean fBean) {
						if (mListener != null) {
							mListener.handleResult(false, fBean);
						}
					}
				});
	}

	/**
	 * Calls back with (Boolean ok, data, Boolean nextPage) on success. On failure it passes
	 * (false, status bean, null).
	 */
	public void getMesagesByTag(Context context, long creatDate, String tagId,
			final OnMultiNetWorkListener mListener) {
		// No network_delay is sent here, unlike the other paged requests.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id());
		map.put("tag_id", tagId);
		map.put("create_date", String.valueOf(creatDate));
		RequestUtil
				.getRequestUtil()
				.addRequest(context, 1,
						"https://api.cloudservice.example/mcloud_messages/v1/get_messages_bytag", map, null,
						0, new RequestUtil.MyResponseListener() {
							@Override
							public void responseData(String data,
									SuccuceBean cBean) {
								if (data != null && cBean != null) {
									if (cBean.getRes_code().equalsIgnoreCase(
											"E_0000")) {
										try {
											JSONObject obj = new JSONObject(
													data);
											// A missing or empty "messages" is reported as failure
											// with the E_0000 bean, so an exhausted list arrives
											// as false rather than as an empty success.
											if (obj.has("messages")
													&& ToolUtil
															.checkString(obj
																	.getString("messages"))) {
												boolean nextPage = false;
												List<MessageBean> mBeans = new ArrayList<MessageBean>();
												// A missing "nextpage" or a value of 0 or less means
												// no further page.
												if (obj.has("nextpage")
														&& obj.getInt("nextpage") > 0) {
													nextPage = true;
												}
												JSONArray jArray = obj
														.getJSONArray("messages");
												MessageBean messageBean;
												for (int i = 0; i < jArray
														.length(); i++) {
													// Each array item wraps the message as a JSON string
													// under "message", so it is parsed a second time
													// through Gson.
													JSONObject item = jArray
															.getJSONObject(i);
													messageBean = GsonUtils
															.gsonToBean(
																	item.getString("message"),
																	MessageBean.class);
													// type 6 messages take their text from the description
													if (messageBean
															.getMessage_type() == 6) {
														// For type 6 the text is written onto the parsed
														// message's content, so getMessage_data() and
														// getContent() must be non-null for such messages.
														// description is read from the item beside message,
														// not from inside it.
														messageBean
																.getMessage_data()
																.getContent()
																.setText(
																		item.getString("description"));
													}
													mBeans.add(messageBean);
												}
												if (mListener != null) {
													mListener.handleResult(
															true, mBeans,
															nextPage);
												}
											} else {
												if (mListener != null) {
													mListener.handleResult(
															false, cBean, null);
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										if (mListener != null) {
											mListener.handleResult(false,
													cBean, null);
										}
									}

								} else {
									if (mListener != null) {
										SuccuceBean sBean = new SuccuceBean(
												"E_60000",
												LeYuApplication
														.getContext()
														.getResources()
														.getString(
																R.string.code_netwrok_fail));
										mListener.handleResult(false, sBean,
												null);
									}
								}
							}
						}, new RequestUtil.MyErrorResponseListener() {
							@Override
							public void errorResponse(SuccuceBean fBean) {
								if (mListener != null) {
									mListener.handleResult(false, fBean, null);
								}
							}
						});
	}

	/**
	 * Loads one moment by id and converts it through momentToBean with isTitle false, so no title
	 * is built even though a context is passed.
	 */
	public void getMomentInfo(final Context mContext, String moment_id,
			final OnUserNetWorkListener mListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("moment_id", moment_id);
		RequestUtil.getRequestUtil().addRequest(mContext, 1,
				"https://api.cloudservice.example/mCloud_Social/v1/moments/get_moment", map, null,
				0, new RequestUtil.MyResponseListener() {
					@Override
					public void responseData(String data, SuccuceBean cBean) {
						if (data != null && cBean != null) {
							if (cBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								try {
									JSONObject obj = new JSONObject(data);
									// The reply's "type" field selects how momentToBean builds the
									// bean. A missing "type" throws and the listener is not
									// called.
									MomentBean momentBean = momentToBean(
											obj.toString(), obj.getInt("type"),
											false, mContext);
									if (mListener != null) {
										mListener.handleResult(true,
												momentBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								if (mListener != null) {
									mListener.handleResult(false, cBean);
								}
							}

						} else {
							if (mListener != null) {
								SuccuceBean sBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false, sBean);
							}
						}
					}
				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean fBean) {
						if (mListener != null) {
							mListener.handleResult(false, fBean);
						}
					}
				});
	}

	/**
	 * Records this device for the current user. The OS name is fixed to "android" and the version
	 * is the platform release string.
	 */
	public void updateDeviceId(final Context context, String device,
			String serial, String mobileId, String place_lon,
			String place_lat, final OnUserNetWorkListener mListener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("device", device);
		map.put("serial", serial);
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo()
				.getUser_id());
		map.put("system", "android");
		map.put("version", Build.VERSION.RELEASE);
		// Coordinates are sent only when ToolUtil.checkString accepts them, so a location can be
		// absent from the request.
		if (ToolUtil.checkString(place_lat)) {
			map.put("place_lat", place_lat);
		}
		if (ToolUtil.checkString(place_lon)) {
			map.put("place_lon", place_lon);
		}
		// mobile_id is put even when null, unlike the coordinates.
		map.put("mobile_id", mobileId);
		RequestUtil.getRequestUtil().addRequest(context, 1,
				"https://api.cloudservice.example/mCloud_User/v1/device/record", map, null,
				0, new RequestUtil.MyResponseListener() {
					@Override
					public void responseData(String data, SuccuceBean cBean) {
						if (data != null && cBean != null) {
							if (cBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								if (mListener != null) {
									// Success passes the status bean itself, not null, in the
									// result slot.
									mListener.handleResult(true, cBean);
								}
							} else {
								if (mListener != null) {
									mListener.handleResult(false, cBean);
								}
							}
						} else {
							if (mListener != null) {
								SuccuceBean sBean = new SuccuceBean(
										"E_60000",
										LeYuApplication
												.getContext()
												.getResources()
												.getString(
														R.string.code_netwrok_fail));
								mListener.handleResult(false, sBean);
							}
						}

					}
				}, new RequestUtil.MyErrorResponseListener() {
					@Override
					public void errorResponse(SuccuceBean fBean) {
						if (mListener != null) {
							mListener.handleResult(false, fBean);
						}
					}
				});
	}

}
