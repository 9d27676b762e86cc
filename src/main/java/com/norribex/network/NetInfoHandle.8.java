package com.norribex.network;

import android.content.Context;
import android.os.Build;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.ToolUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method posts a request through RequestUtil and reports to its listener from the response
 * thread. A reply with code "E_0000" counts as success; a reply with no data or no status becomes
 * "E_60000" with the network-failure text.
 */
public class NetInfoHandle {

	/**
	 * Pulls temperature records created or deleted on the server since "time_lastsync" into the
	 * local database. At least one baby must be known, because index 0 is read unconditionally.
	 */
	public void publishTempFromServeEvent(final Context context,
			final OnUserNetWorkListener mListener) {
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
			// The first entry is keyed by the current baby id, while the reply handler looks up
			// babiesInfo index 0.
			obj.put(GlobalUserInfo.getInstance().getCurrentBabyId(), baby1);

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

	/**
	 * T differs per call: null, a list, a bean or a SuccuceBean. The receiver must know which call
	 * it registered for in order to cast.
	 */
	public interface OnUserNetWorkListener {
		public <T> void handleResult(boolean isOk, T response);
	}

	/**
	 * All three arguments share one T, so callers receive a Boolean, a List or SuccuceBean, and a
	 * Boolean or null as plain objects.
	 */
	public interface OnMultiNetWorkListener {
		public <T> void handleResult(T isOk, T data, T nextpage);
	}

	public interface onBabyMomentListener {
		public <T> void handleResult(T one, T two, T three, T four);
	}
}
