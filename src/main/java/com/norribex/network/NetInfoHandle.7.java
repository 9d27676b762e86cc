package com.norribex.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.BaseShareActivity;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentCardBean;
import com.norribex.leyuobject.MomentPicBean;
import com.norribex.leyuobject.MomentProjectBean;
import com.norribex.leyuobject.ShareBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.ListImage_object;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method posts one request through RequestUtil and reports back through a listener. On
 * failure the listener always gets a SuccuceBean. It is the server's own bean when the server
 * answered with another code, or the error listener's bean. When the response or its bean is null,
 * it is a local "E_60000" bean carrying the network-failure text. Every listener is optional; a
 * null listener only skips the callback.
 */
public class NetInfoHandle {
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
                                        MomentBean bean1=momentToBean(obj.getString("moment"), objMoment.getInt("type"), true,context);
                                        bean1.setHeadType(obj.getLong("create_date")); //收藏用这个，而不用时间
                                        lists.add(bean1);
                                    } else if(innerType==1){ // 项目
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
        map.put("inner_type ",Integer.toString(inner_type));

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
                                JSONObject json=new JSONObject(response);
                                bean.setE_id(json.getString("e_id"));
                                bean.setFlag(1);
                                bean.setImage(json.getString("img_url"));
								// save is reached only if both e_id and img_url parse; the
								// listener is told success either way.
								bean.save();
							}catch (Exception e)
							{
								Log.e("tag", e.getMessage());
                            }
							if(mListener!=null)
							{
								mListener.handleResult(true,null);
							}
						}else{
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

}
