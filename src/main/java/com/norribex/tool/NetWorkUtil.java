/*
 * Network availability check that only delegates to ToolUtil.isNetworkAvailable.
 */
package com.norribex.tool;

import android.content.Context;

/**
 * 网络状态
 */
public class NetWorkUtil {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		return ToolUtil.isNetworkAvailable(context);
	}
}
