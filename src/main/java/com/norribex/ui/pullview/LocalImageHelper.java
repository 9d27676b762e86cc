package com.norribex.ui.pullview;

import android.content.Context;

/**
 * 本地相册图片的帮助类；init 在应用启动时记下应用的 Context
 */
public class LocalImageHelper {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}
}
