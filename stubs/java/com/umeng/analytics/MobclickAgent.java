/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, not served by a registry; an
 * analytics service is not rebuilt): events are written to android.util.Log and go nowhere else.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
	}

	public static void onKillProcess(Context context) {
		Log.i("MobclickAgent", "kill process");
	}
}
