/*
 * Base for screens with a title bar that cancels all of its pending RequestManager requests every
 * time it stops.
 */
package com.norribex.leyubaby;

import com.norribex.network.RequestManager;

/**
 * 带标题栏、会发网络请求的页面基类
 */
public class BaseNetActivity extends Base_Bar_Activity {

	/**
	 * 页面停止时取消本页面的网络请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		RequestManager.cancelAll(this);
	}
}
