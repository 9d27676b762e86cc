package com.norribex.network;

import android.content.Context;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CircleBean;
import com.norribex.leyuobject.DoctorBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.MomentPicBean;
import com.norribex.leyuobject.MomentProjectBean;
import com.norribex.leyuobject.ProjectBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.ListImage_object;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the social and business endpoints. Each method builds form parameters, queues the request
 * through RequestUtil and reports back through a listener. A failure always arrives as false plus
 * a SuccuceBean.
 */
public class NetInfoHandle {

	/**
	 * T is chosen per call, so the listener cannot rely on the type. Check requestResults before
	 * casting handle: on true it is the result data, on false a SuccuceBean.
	 */
	public interface OnUserNetWorkListener
	
	{
        /**
	     * 处理请求的结果
	     * @param requestResults
	     * @param handle
	     */
	    public <T> void handleResult(boolean requestResults, T handle);
	}
	
	/** 一次获取多个数据 */
    public interface OnMultiNetWorkListener {

        /**
         * 处理请求的结果
         * @param requestResults
         * @param handle
         * @param mHasNext 下一页是否有数据
         */
        public <T> void handleResult(T requestResults, T handle, T mHasNext);

    }
    
   /**
    * selectAllProject(查询全部项目接口)
    */
	public void selectAllProject(Context mContext,
			long create_date,
            final OnMultiNetWorkListener mListener){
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
    
}
