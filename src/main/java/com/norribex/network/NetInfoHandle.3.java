package com.norribex.network;

import android.content.Context;
import android.util.Log;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class NetInfoHandle {
	
	public interface OnMultiNetWorkListener{
		public <T> void handleResult(T t, T t2, T t3);
	}
	
	public interface OnUserNetWorkListener{
		public <T> void handleResult(boolean isSuccess , T t);
	}
	/**
	 * 	回调结果
	 */
	protected void handleNetRequest(final Context context,
			Map<String, String> returnInfos, String url, final int type,
			final OnMultiNetWorkListener mListener) {
		RequestUtil.getRequestUtil().specialRequest(context, 1, url, returnInfos,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					LogUtil.e("第三方登录返回结果", "结果为：" + response);
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject js = new JSONObject(response);
							if (js.getInt("status") == 1) {
								UserBean uBean = GsonUtils.gsonToBean(response, UserBean.class);
								ThirdpartAcountBean bean = new ThirdpartAcountBean();
								bean.setUser_id(uBean.getUser_id());
								bean.setStatus(1);
								bean.setThirdpart_expired_date(returnInfos.get("thirdpart_expired_date"));
								bean.setThirdpart_id(returnInfos.get("thirdpart_id"));
								bean.setThirdpart_token(returnInfos.get("thirdpart_token"));
								bean.setNickName(uBean.getNickname());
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
		if (type == 3) {
			ThirdLoginUtil.getInstance().bindQQ(context,new SimpleThirdInfoListener() {
				
				@Override
				public void result(Map<String, String> returnInfos) {
					if (returnInfos != null) {
						LogUtil.e("qq绑定返回结果", "结果为：" + returnInfos.keySet().toString());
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
		Log.e("绑定参数", "参数为：" + returnInfos.keySet().toString());
		RequestUtil.getRequestUtil().addRequest(context, 1, url, returnInfos,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						try {
							JSONObject js = new JSONObject(response);
							if (js.getInt("status") == 1) {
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
						if (mListener != null) {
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
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("password", password);
		parmMap.put("new_password", new_password);
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/change_password", parmMap,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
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
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("user_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		parmMap.put("email", email);
		RequestUtil.getRequestUtil().addRequest(context, 1, "https://api.babycloud.example/mCloud_User/v1/users/lock_email", parmMap,null,0,new RequestUtil.MyResponseListener() {
			
			@Override
			public void responseData(String response, SuccuceBean sBean) {
				if (response != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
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
}
