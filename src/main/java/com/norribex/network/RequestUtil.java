/*
 * Builds multipart Volley requests from a parameter map and optional image bytes, adds the stored
 * cookie, sets a retry policy and passes each one to RequestManager. Each entry point first
 * rewrites the URL through serverUrl and checks connectivity. With no network it queues nothing
 * and reports an E_500000 bean with a localized message. A successful body is parsed into a
 * SuccuceBean and handed, with the raw text, to MyResponseListener; a Volley error becomes an
 * E_500000 bean carrying the error message. specialRequest also reads Set-Cookie from its response
 * and stores the cookie that the other two methods later send.
 */
package com.norribex.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiRequest;
import com.android.volley.toolbox.MultipartEntity;
import com.norribex.leyubaby.LeYuApplication;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;

import java.util.Map;

public class RequestUtil {
	/**
	 * Created lazily by getRequestUtil and shared by all callers; the class holds no other
	 * instance state.
	 */
	private static RequestUtil instance;
	/**
	 * Log tag used by every LogUtil call in this class.
	 */
	public static final String tag = RequestUtil.class.getSimpleName();

	/**
	 * Private, so instances come only from getRequestUtil.
	 */
	private RequestUtil() {

	}

	/**
	 * Creates the instance on the first call; the method is synchronized, so every caller gets the
	 * same object.
	 */
	public static synchronized RequestUtil getRequestUtil() {
		if (instance == null) {
			synchronized (RequestUtil.class) {
				if (instance == null) {
					instance = new RequestUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * The method lock only covers building and queuing the request; the listeners run later, when
	 * Volley delivers the result.
	 */
	public synchronized void addRequest(final Context context, final int methond, String url, final Map<String, String> parmMap, byte[] bitmaps,
			final int bmpType, final MyResponseListener myResponse, final MyErrorResponseListener errorResponse) {
		url = serverUrl(url);
		if (NetWorkUtil.isNetworkAvailable(LeYuApplication.getContext())) {
			// 新建一个自定义类的请求
			MultiRequest request = new MultiRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e(tag, "VolleyRequestUtil======" + response);
					// A null body still reaches the caller as responseData(null, null), so
					// listeners must handle both arguments being null.
					if (null != response) {
						if (null != myResponse) {
							// The raw text is passed along with the bean so callers can read
							// fields that SuccuceBean does not map.
							SuccuceBean bean = GsonUtils.gsonToBean(response, SuccuceBean.class);
							myResponse.responseData(response, bean);
						}
					} else {
						if (null != myResponse) {
							myResponse.responseData(null, null);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(tag, "error.getMessage()==" + error.getMessage());
					if (null != errorResponse) {
						SuccuceBean bean = new SuccuceBean();
						// Volley failures and the no-network case share the code E_500000; only
						// res_msg tells them apart.
						bean.setRes_code("E_500000");
						bean.setRes_msg(error.getMessage());
						errorResponse.errorResponse(bean);
					}
				}
			});
			// The stored cookie is sent without an empty check, unlike in specialRequest.
			request.addHeader("Cookie", LeYuPrefsClass.getInstance().getCookie());
			MultipartEntity mEntity = request.getMultipartEntity();
			mEntity.addMap(parmMap);
			// bmpType 1 to 6 picks the part name icon, pic_url, pic, image, file or data; with any
			// other value, or null bitmaps, only the map fields are sent.
			if (bitmaps != null) {
				if (bmpType == 1) {
					mEntity.addBitmapPart("icon", bitmaps);
				} else if (bmpType == 2) {
					mEntity.addBitmapPart("pic_url", bitmaps);
				} else if (bmpType == 3) {
					mEntity.addBitmapPart("pic", bitmaps);
				} else if (bmpType == 4) {
					mEntity.addBitmapPart("image", bitmaps);
				} else if (bmpType == 5) {
					mEntity.addBitmapPart("file", bitmaps);
				} else if (bmpType == 6) {
					mEntity.addBitmapPart("data", bitmaps);
				}
			}
			// 设置请求超时
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
			// The policy above allows two retries, and Volley adds timeout times multiplier on
			// each retry, so the attempts wait 10 s, 20 s and 40 s before the error listener
			// fires.
			RequestManager.addRequest(request, context);
		} else {
			LogUtil.e(tag, "网络异常没有进行请求！！");
			if (null != errorResponse) {
				SuccuceBean bean = new SuccuceBean();
				bean.setRes_code("E_500000");
				// Reported on the caller's thread before this method returns, because nothing is
				// queued.
				bean.setRes_msg(LeYuApplication.getContext().getResources().getString(R.string.code_no_netwrok));
				errorResponse.errorResponse(bean);
			}
		}
	}

	/**
	 * @category 添加朋友圈动态
	 */
	public synchronized void addMomentRequest(final Context context, final int methond, String url, final Map<String, String> parmMap, byte[] bitmaps,
			final int bmpType, final MyResponseListener myResponse, final MyErrorResponseListener errorResponse) {
		// Same flow as addRequest, but bmpType 6 is not mapped here and the timeout is longer.
		url = serverUrl(url);
		if (NetWorkUtil.isNetworkAvailable(LeYuApplication.getContext())) {
			// 新建一个自定义类的请求
			MultiRequest request = new MultiRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e(tag, "VolleyRequestUtil======" + response);
					if (null != response) {
						if (null != myResponse) {
							SuccuceBean bean = GsonUtils.gsonToBean(response, SuccuceBean.class);
							myResponse.responseData(response, bean);
						}
					} else {
						if (null != myResponse) {
							myResponse.responseData(null, null);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(tag, "error.getMessage()==" + error.getMessage());
					if (null != errorResponse) {
						SuccuceBean bean = new SuccuceBean();
						bean.setRes_code("E_500000");
						bean.setRes_msg(error.getMessage());
						errorResponse.errorResponse(bean);
					}
				}
			});

			request.addHeader("Cookie", LeYuPrefsClass.getInstance().getCookie());
			MultipartEntity mEntity = request.getMultipartEntity();
			mEntity.addMap(parmMap);
			if (bitmaps != null) {
				if (bmpType == 1) {
					mEntity.addBitmapPart("icon", bitmaps);
				} else if (bmpType == 2) {
					mEntity.addBitmapPart("pic_url", bitmaps);
				} else if (bmpType == 3) {
					mEntity.addBitmapPart("pic", bitmaps);
				} else if (bmpType == 4) {
					mEntity.addBitmapPart("image", bitmaps);
				} else if (bmpType == 5) {
					mEntity.addBitmapPart("file", bitmaps);
				}
			}
			// 设置请求超时
			request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
			// One retry: the first attempt waits 40 s and the retry 80 s, since the 1.0 multiplier
			// doubles the timeout.
			RequestManager.addRequest(request, context);
		} else {
			LogUtil.e(tag, "网络异常没有进行请求！！");
			if (null != errorResponse) {
				SuccuceBean bean = new SuccuceBean();
				bean.setRes_code("E_500000");
				bean.setRes_msg(LeYuApplication.getContext().getResources().getString(R.string.code_no_netwrok));
				errorResponse.errorResponse(bean);
			}
		}
	}

	/**
	 * 系统属性 leyu.server（如 http://127.0.0.1:8090）设置时，替换请求URL的协议和主机（含端口）
	 */
	public static String serverUrl(String url) {
		// For an http or https URL the regex replaces the scheme and everything up to the first
		// '/' after the host, so the path and query stay. A URL with another scheme is returned
		// unchanged, as is every URL when the property is unset or empty.
		String server = System.getProperty("leyu.server");
		return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * Success callback: the raw response text plus its parsed bean, or null for both when the body
	 * is null.
	 */
	public interface MyResponseListener {
		public abstract void responseData(String responseString, SuccuceBean bean);
	}

	/**
	 * Failure callback; the bean built here always carries res_code E_500000 and a message.
	 */
	public interface MyErrorResponseListener {
		public abstract void errorResponse(SuccuceBean bean);
	}

	/**
	 * Returns the text between the first f and the next t after it; a null or empty f starts at
	 * index 0. With str a[b]c, f [ and t ], from is 2, to is 3 and the result is b. If t does not
	 * occur at or after from, to is -1 and String.substring throws.
	 */
	public String substring(String str, String f, String t) {
		int from = 0;
		int to = -1;
		if (f != null && f.length() > 0) {
			from = str.indexOf(f);
			from += f.length();
		}
		to = str.indexOf(t, from);
		return str.substring(from, to);
	}

	/**
	 * 特殊请求（需要从response中保存cookie）
	 */
	public synchronized void specialRequest(final Context context, final int methond, String url, final Map<String, String> parmMap,
			final MyResponseListener myResponse, final MyErrorResponseListener errorResponse) {
		// Sends no file part; its response supplies the cookie that the other request methods
		// send.
		url = serverUrl(url);
		if (NetWorkUtil.isNetworkAvailable(LeYuApplication.getContext())) {
			// 新建一个自定义类的请求
			final MultiRequest request = new MultiRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e(tag, "VolleyRequestUtil======" + response);
					if (null != response) {
						if (null != myResponse) {
							SuccuceBean bean = GsonUtils.gsonToBean(response, SuccuceBean.class);
							myResponse.responseData(response, bean);

						}
					} else {
						if (null != myResponse) {
							myResponse.responseData(null, null);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.e(tag, "error.getMessage()==" + error.getMessage());
					if (null != errorResponse) {
						SuccuceBean bean = new SuccuceBean();
						bean.setRes_code("E_500000");
						bean.setRes_msg(error.getMessage());
						errorResponse.errorResponse(bean);
					}
				}
			}) {
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					// Volley calls this while parsing, before the success listener runs, so the
					// cookie is saved before myResponse sees the body.
					Response<String> superResponse = super.parseNetworkResponse(response);
					String rawCookies = response.headers.get("Set-Cookie");
					LogUtil.e(tag, "rawCookies===" + (rawCookies != null));
					if (rawCookies != null) {
						// Any exception is swallowed, so a failure while saving the cookie still
						// returns the parsed response.
						try {
							// The cookie value is the text before the first ';'. For example,
							// "SID=ab12; Path=/" saves "SID=ab12". A header with no ';' saves
							// the whole value.
							String cookie_code = rawCookies.indexOf(';') < 0 ? rawCookies : substring(rawCookies, "", ";");
							LeYuPrefsClass.getInstance().saveCookie(cookie_code);
						} catch (Exception e) {
						}
					}
					return superResponse;
				}
			};
			// The Cookie header is added only when a non-empty cookie is stored.
			if (null == LeYuPrefsClass.getInstance().getCookie() || LeYuPrefsClass.getInstance().getCookie().isEmpty()) {

			} else {
				request.addHeader("Cookie", LeYuPrefsClass.getInstance().getCookie());
			}
			MultipartEntity mEntity = request.getMultipartEntity();
			mEntity.addMap(parmMap);
			// 设置请求超时
			request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
			// One retry: the first attempt waits 15 s and the retry 30 s, since the 1.0 multiplier
			// doubles the timeout.
			RequestManager.addRequest(request, context);
		} else {// 提示错误
			LogUtil.e(tag, "网络异常没有进行请求！！");
			if (null != errorResponse) {
				SuccuceBean bean = new SuccuceBean();
				bean.setRes_code("E_500000");
				bean.setRes_msg(LeYuApplication.getContext().getResources().getString(R.string.code_no_netwrok));
				errorResponse.errorResponse(bean);
			}
		}
	}

}
