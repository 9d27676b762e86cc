/*
 * Stand-in for the Umeng social SDK's controller (not served; sign-in and share are services that are
 * not rebuilt). Sign-in needs an Activity to show the platform's page over; it hands back an account
 * id generated once per platform and kept, with a fresh token valid for 90 days. A share reports
 * status 200 to its listener. Both answer on the main looper, as the SDK does after its own page.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {
	private static final long TOKEN_SECONDS = 90L * 24 * 3600;
	private final Handler main = new Handler(Looper.getMainLooper());

	public SocializeConfig getConfig() {
		return SocializeConfig.getInstance();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!(context instanceof Activity)) {
					listener.onError("sign-in needs an Activity", platform);
					return;
				}
				SharedPreferences p = prefs(context);
				String uid = p.getString(platform + "_uid", null);
				if (uid == null) {
					uid = UUID.randomUUID().toString().replace("-", "");
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				p.edit().putString(platform + "_uid", uid).putString(platform + "_token", token)
						.putLong(platform + "_expires", System.currentTimeMillis() + TOKEN_SECONDS * 1000).apply();
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", token);
				values.putString("expires_in", String.valueOf(TOKEN_SECONDS));
				values.putString("screen_name", platform.name().toLowerCase() + "_" + uid.substring(0, 6));
				listener.onComplete(values, platform);
			}
		});
	}

	/** True while the platform's last token is held and unexpired. */
	public boolean isAuthorized(Context context, SHARE_MEDIA platform) {
		SharedPreferences p = prefs(context);
		return p.getString(platform + "_token", null) != null
				&& p.getLong(platform + "_expires", 0) > System.currentTimeMillis();
	}

	/** Forgets the token; the account id stays, as the platform's account does. */
	public void deleteOauth(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform + "_token").remove(platform + "_expires").apply();
	}

	public void postShare(Context context, final SHARE_MEDIA platform, String title, String text,
			String url, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}
}
