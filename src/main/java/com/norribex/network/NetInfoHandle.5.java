package com.norribex.network;

import android.content.Context;
import android.util.Log;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CareAndCommentBean;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request method reports through its listener exactly once per response: success with parsed
 * data, or failure with a SuccuceBean. The exceptions are parse errors inside the try blocks,
 * where no callback is made.
 */
public class NetInfoHandle {
    /**
     * T is inferred per call, so a boolean and lists can share one call. Receivers must cast each
     * argument to the type its position carries.
     */
    public interface onBabyMomentListener {
        <T> void handleResult(T t, T t2, T t3, T t4);
    }

	private void handleEarlyMoment(onBabyMomentListener mListener, String responseData) {
		try {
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
     * isSuccess decides what t holds: parsed data or null on success, a SuccuceBean on failure.
     */
    public interface OnUserNetWorkListener {
        <T> void handleResult(boolean isSuccess, T t);
    }

    public interface OnMultiNetWorkListener {
        <T> void handleResult(T t, T t2, T t3);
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
					LeyuDB.getInstance().updateMoment(moment_id,1,0);
					}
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
     * url selects which part of the response is read, cares or comments. It must match one of the
     * two addresses below exactly.
     */
    public void getMomentCareOrComment(final Context context,final String moment_id,final long create_date,final String url,
    		final OnMultiNetWorkListener mListener) {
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
							CareAndCommentBean bean = GsonUtils.gsonToBean(responseData, CareAndCommentBean.class);
							boolean isMore = false;
							List<CareAndCommentDetailBean> dBean = new ArrayList<>();
							// readed stays -1 unless the comments url is used, so -1 means "not
							// reported". Any url other than the two matched here yields an empty
							// list, false and -1.
							int readed = -1;
							if (url.equals("https://api.momentcloud.example/mCloud_Social/v1/moments/get_cares")) {
								if (bean.getMore_cares() > 0) {
									isMore = true;
								}
								if (bean.getCares() != null) {
									// Arrays.asList gives a fixed-size view of the bean's array.
									// Callers must copy it before adding or removing items.
									dBean = Arrays.asList(bean.getCares());
								}
							} else if (url.equals("https://api.momentcloud.example/mCloud_Social/v1/moments/get_more_comments")) {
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
	    RequestUtil.getRequestUtil().addRequest(context, 1, url, 
	    		map, null,0,new RequestUtil.MyResponseListener(){
	      @Override
	      public void responseData(String responseData, SuccuceBean sBean) {
				if (responseData != null && sBean != null) {
					if (sBean.getRes_code().equalsIgnoreCase("E_0000")) {
						if (url.equals("https://api.momentcloud.example/mCloud_Social/v1/moments/delete_moment")) {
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
						} else if (url.equals("https://api.momentcloud.example/mCloud_Social/v1/moments/delete_favorite")) {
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

	
}
