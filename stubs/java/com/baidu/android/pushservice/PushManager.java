/*
 * Stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK, not served; the push service
 * is not rebuilt). startWork binds at once: it keeps a channel id made on the first bind and tells the
 * app's receiver by a broadcast (ACTION_RECEIVE, method "bind"); stopWork unbinds the same way. Push
 * messages reach the app as ACTION_MESSAGE broadcasts (extras "message", "custom_content"), handled by
 * PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE);
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences p = prefs(context);
		String channelId = p.getString("channel_id", null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
		}
		p.edit().putString("channel_id", channelId).putBoolean("enabled", true).apply();
		Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "bind").putExtra("error_code", 0).putExtra("app_id", apiKey)
				.putExtra("user_id", channelId).putExtra("channel_id", channelId)
				.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
		context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "unbind").putExtra("error_code", 0)
				.putExtra("request_id", UUID.randomUUID().toString()));
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}
}
