package com.norribex.network;

import android.content.Context;
import android.os.Bundle;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.AppUpdateBean;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.HeightRankBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentPicBean;
import com.norribex.leyuobject.MomentSickBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据处理类
 * 
 */
public class NetInfoHandle {
	
	public interface OnUserNetWorkListener {
		
		public <T> void  handleResult(boolean isSucess,T info);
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
		
		int type = LeYuPrefsClass.getInstance().getLoginType();
		String userId = LeYuPrefsClass.getInstance().getUserId();
		
		String cookie = LeYuPrefsClass.getInstance().getCookie();

		boolean first = LeYuPrefsClass.getInstance().isFirstUse();
		boolean voice = LeYuPrefsClass.getInstance().isVoiceOn();
		
		LeYuPrefsClass.getInstance().clearSetting();
		LeYuPrefsClass.getInstance().saveCookie(cookie);
		LeYuPrefsClass.getInstance().saveFirstUse(first);
		LeYuPrefsClass.getInstance().saveVoiceOn(voice);
		
		GlobalUserInfo.getInstance().reset();
		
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

		Map<String, String> map = new HashMap<String, String>();
		
		byte[] bmps = null;

		map.put("user_id",  GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		map.put("baby_id",  GlobalUserInfo.getInstance().getCurrentBabyId());
		map.put("type",  Integer.toString(type));
		map.put("privacy",  Integer.toString(privacy));
		
		if(content != null && !content.isEmpty())
		    map.put("text",  content);

		
	   switch (type) {
		case 1:
			
			bmps = BitmapUtil.newGetSrcToBitmaps(pics);
			
			break;
		case 2:
			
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
			map.put("tz",  TimeZone.getDefault().getID());
			
			break;
		case 5:
			map.put("start_timestamp", parm.getString("startStamp"));
			map.put("end_timestamp", parm.getString("endStamp"));
			
			if(parm.getString("content") != null && !parm.getString("content").isEmpty())
			    map.put("text",   parm.getString("content"));
			if(parm.getString("sick") != null && !parm.getString("sick").isEmpty())
			    map.put("illness",   parm.getString("sick"));
			if(parm.getString("medicine") != null && !parm.getString("medicine").isEmpty())
			    map.put("medication",   parm.getString("medicine"));
			if(!String.valueOf(0).equals(parm.getString("needle")))
			    map.put("muscle_needle",   parm.getString("needle"));
			if(!String.valueOf(0).equals(parm.getString("influsion")))
			    map.put("infusion",   parm.getString("influsion"));
			if(parm.getString("hospital") != null && !parm.getString("hospital").isEmpty())
			    map.put("hospital",   parm.getString("hospital"));
			map.put("symptom",   parm.getString("syptom"));
			map.put("tz",  TimeZone.getDefault().getID());
			
			break;

		default:
			break;
		}

		RequestUtil.getRequestUtil().addMomentRequest(context,
				1, url, map, bmps, 2,
				new RequestUtil.MyResponseListener() {

					@Override
					public void responseData(String response,
							SuccuceBean sBean) {
						if (response != null && sBean != null) {
							if (sBean.getRes_code().equalsIgnoreCase(
									"E_0000")) {
								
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
		
		MomentBean bean;
		
		  switch (pos) {
          case 0:
              bean = GsonUtils.gsonToBean(response, MomentBean.class);
              
              if(isTitle)
                  bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_text));
              
              break;
          case 1:
        	  
        	  bean = new MomentBean();
        	  
        	  MomentPicBean pBean = GsonUtils.gsonToBean(response, MomentPicBean.class);
        	  
        	  changeToMomentBean(bean, pBean);
        	  
        	  if(pBean.getPic_url() != null){
        		  List<ListImage_object> pics = new ArrayList<ListImage_object>();
          		  
              	  List<String> pic = GsonUtils.handlePicMap(pBean.getPic_url());
              	  List<String> picSmall = GsonUtils.handlePicMap(pBean.getPic_url_small());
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
              TempBean[] tBeans =  bean.getTemperatures();
              
              for (int i = 0; i < tBeans.length; i++) {
            	 tBeans[i].setTime_created(ToolUtil.getTempTime(tBeans[i].getTime_created()));
			  }
              
              bean.setTemperatures(tBeans);
              
              String realPath = BitmapUtil.getRealFilePath("Leyu/.tmp",
              		bean.getMoment_id());
              
              File tempFile = new File(realPath);
              boolean isCashe = tempFile.exists();
              
              List<ListImage_object> pics = new ArrayList<ListImage_object>();
      		 
  		      ListImage_object obj = new ListImage_object(2,realPath, 2, realPath);
  		      pics.add(obj);
  		      
	    	  if(isTitle)
              bean.setTitle(bean.getUser().getNickname()+mContext.getResources().getString(R.string.moment_temp));
              break;
			case 5:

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
				if(bean.getTemperatures() != null){
					TempBean[] cBeans = bean.getTemperatures();
					
					for (int i = 0; i < cBeans.length; i++) {
						cBeans[i].setTime_created(ToolUtil.getTempTime(cBeans[i]
								.getTime_created()));
					}

					bean.setTemperatures(cBeans);
				}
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
		
		handleBabyInfo(bean);
		
		return bean;
	}
	
	private void changeToMomentBean(MomentBean bean,MomentBean pBean){
		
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
		if(ToolUtil.checkString(bean.getBaby_id()) && bean.getUser().getBabies() != null){
			if(bean.getUser().getBabies().length > 1){
			    if(bean.getBaby_id().equals(bean.getUser().getBabies()[0].getBaby_id())){
			    	bean.setBabyInfo(ToolUtil.calculateAge(bean.getUser().getBabies()[0].getBirth()));
			    }else{
			    	bean.setBabyInfo(ToolUtil.calculateAge(bean.getUser().getBabies()[1].getBirth()));
			    }
			}else{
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
		Map<String, String> map = new HashMap<String, String>();
	    map.put("height", height);
	    map.put("weight", weigh);
	    
	    int size = GlobalUserInfo.getInstance().getBabiesInfo().size();
	    
	    BabyBean baby1 = (BabyBean) GlobalUserInfo.getInstance().getBabiesInfo().get(0);

	    if(size == 2){
	    	BabyBean baby2 = (BabyBean) GlobalUserInfo.getInstance().getBabiesInfo().get(1);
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
	
	public interface onBabyMomentListener {
		
		public <T> void  handleResult(T isSucess,T info,T oldInfo,T hasNew);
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
									
									if(url.equals("https://api.babycloud.example/mCloud_Social/v1/moments/mybaby_moment_modifies")){
										if (mListener != null)
											mListener.handleResult(true, response, null,null);
									}else if(url.equals("https://api.babycloud.example/mCloud_Social/v1/moments/my_earlier_moments")){
										if (mListener != null)
											mListener.handleResult(true, response, null,null);
									}
									

								} else {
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
	
}
