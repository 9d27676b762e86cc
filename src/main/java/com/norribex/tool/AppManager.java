/*
 * Process-wide singleton list of open activities, kept in the order they were added; every access
 * is synchronized on the one instance.
 */
package com.norribex.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，用于一次关闭其他页面
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getInstance() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void delActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every tracked activity except the one added last.
	 */
	public synchronized void finishOtherAllActivity() {
		// Iterating a copy keeps the loop valid even if delActivity removes entries meanwhile.
		List<Activity> others = new ArrayList<Activity>(activities);
		// size() - 1 skips the newest entry; with zero or one tracked activity nothing is
		// finished. Finished entries stay in the list until delActivity removes them.
		for (int i = 0; i < others.size() - 1; i++)
			others.get(i).finish();
	}
}
