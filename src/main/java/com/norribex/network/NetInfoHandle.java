package com.norribex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AddBabyBean;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.RegisterBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息请求等工具类
 */

public class NetInfoHandle {

	private NetInfoHandle(){
		
	}
	
	private static NetInfoHandle mHandle = null;
	
	public static synchronized NetInfoHandle getInstance(){
		if(mHandle == null){
			synchronized (NetInfoHandle.class) {
				if(mHandle == null)
					mHandle = new NetInfoHandle();
			}
		}
		return mHandle;
	}
	
	public interface OnUserNetWorkListener{
		public<T> void handleResult(boolean isSuccuce , T reBean);
	}
	
	/**
	 * 验证手机验证码
	 * @param context
	 * @param mobile 手机号
	 * @param phoneCode 验证码
	 * @param mListener 成功返回null，失败返回SuccuceBean
	 */
	public void checkPhoneCode(Context context, String mobile,final String phoneCode, final OnUserNetWorkListener mListener){
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("mobile", mobile);
		parmMap.put("country_code", "0086");
		parmMap.put("phonecode", phoneCode);
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/v1/users/validate_phonecode", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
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
	 * 删除第三方登录帐号
	 * @param context
	 * @param userId
	 * @param mListener
	 */
	public void deleteThirdUser(Context context, String userId, final OnUserNetWorkListener mListener){
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", userId);
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/detele_thirduser", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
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
		Map<String, String> map = new HashMap<String, String>();		
		map.put("login_name", loginName);
		map.put("type", Integer.toString(type));
		map.put("nickname", nickName);
		map.put("password", password);
		if(type == 2)
			map.put("sms_verify_code", sms_verify_code);
        RequestUtil.getRequestUtil().specialRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/register", map, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
						RegisterBean rBean = GsonUtils.gsonToBean(response, RegisterBean.class);
						if(rBean!=null){
							UserBean aBean = new UserBean();
							aBean.setAccount(loginName);
							aBean.setLoginType(type);
							aBean.setNickname(nickName);
							aBean.setPassword(password);
							aBean.setUser_id(rBean.getUser_id());
							aBean.setTemp_timestamp(rBean.getTemp_timestamp());
							aBean.setUser_profile_timestamp(rBean.getUser_profile_timestamp());
							aBean.setStatus(rBean.getStatus());
							aBean.saveThrows();
							LeYuPrefsClass.getInstance().saveUserName(loginName);
							LeYuPrefsClass.getInstance().saveUserPasswork(password);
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
		final UserBean uBean = GlobalUserInfo.getInstance().getUserInfo();
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", uBean.getUser_id());
		if(nickname!=null&&!nickname.isEmpty()){
			parmMap.put("nickname", nickname);
			uBean.setNickname(nickname);
		}
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/change_info", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if(response!=null&&sBean!=null){
					if(sBean.getRes_code().equalsIgnoreCase("E_0000")){
						LeyuDB.getInstance().saveOrUpdateUserInfo(uBean);
						if (mListener != null)
							mListener.handleResult(true, null);
					}else{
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
		final UserBean uBean = GlobalUserInfo.getInstance().getUserInfo();
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		uBean.setLocalIconPath(bmpPath);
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
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", babyName);
		map.put("gender", Integer.toString(gender));
		map.put("birth", babyBirth);
		map.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/add_baby", map, BitmapUtil.bitmapToBytes(icon), 1, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean bean) {
				if(response!=null&&bean!=null){
					if(bean.getRes_code().equalsIgnoreCase("E_0000")){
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
							babyBean.setIconType(2);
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
		final BabyBean bean = tBean;
        RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/update_baby", parmMap, null, 0, new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if(response!=null&&bean!=null){
					if(sBean.getRes_code().equalsIgnoreCase("E_0000")){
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
	
}
