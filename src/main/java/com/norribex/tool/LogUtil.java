/*
 * Writes error-level logs, under the fixed tag unless a caller passes its own.
 */
package com.norribex.tool;

import android.util.Log;

/**
 * 日志输出；null 的内容写作 "null"
 */
public class LogUtil {
	private static final String TAG = "LeYu";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
