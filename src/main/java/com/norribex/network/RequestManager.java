/*
 * Keeps one static Volley RequestQueue that runs requests through OkHttpStack; init builds it from
 * the application context, addRequest tags and queues requests, and cancelAll cancels by tag.
 */
package com.norribex.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;

public class RequestManager {
	private static RequestQueue mRequestQueue = null;

	private RequestManager() {
	}

	public static void init(Context context) {
		if (mRequestQueue != null) {
			mRequestQueue = null;
		}
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
				new OkHttpStack(new OkHttpClient()));
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static void addRequest(Request<?> request, Object tag) {
		// 为空重新初始化
		if (mRequestQueue == null) {
			// Lazy initialization casts the tag to Context, so before init has run the tag must be
			// a non-null Context.
			init((Context) tag);
		}
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
