/*
 * Base for pages without a title bar. It removes the window title before BaseActivity sets the
 * window up, gives subclasses an empty onClick to override, and offers helpers to start
 * activities, toggle view visibility and log under the class name.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norribex.tool.LogUtil;

/**
 * 无标题栏的页面基类：页面自带返回按钮，点击事件由子类的 onClick 处理
 */
public class BaseNoActionBarActivity extends BaseActivity implements View.OnClickListener {

	protected Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在 BaseActivity 设置状态栏（取 DecorView）之前请求
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	public void openActivity(Class<?> pClass) {
		// The intent carries only the target class, with no extras and no flags.
		openActivity(pClass, null, 0);
	}

	/**
	 * 同步启动页面，调用者随后可设置切换动画；flags 为 0 时不设置
	 */
	public void openActivity(Class<?> pClass, Bundle extras, int flags) {
		Intent intent = new Intent(this, pClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (flags != 0) {
			intent.setFlags(flags);
		}
		startActivity(intent);
	}

	/**
	 * 隐藏但保留位置（INVISIBLE），showView 可再显示
	 */
	protected void hideView(View view) {
		// Null views are ignored and only a visible view is changed, so a GONE view stays GONE.
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	protected void showView(View view) {
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void showLog(String msg) {
		// The tag is the concrete subclass's simple name, not this base class.
		LogUtil.e(getClass().getSimpleName(), msg);
	}
}
