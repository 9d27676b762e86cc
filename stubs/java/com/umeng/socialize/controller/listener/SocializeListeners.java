/*
 * Stand-in for the Umeng social SDK's listener types (not served): a share's result and a sign-in's
 * result.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** statusCode 200 is a share that went out. */
		void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		/** values: uid, access_token, expires_in (seconds), screen_name. */
		void onComplete(Bundle values, SHARE_MEDIA platform);

		void onError(String reason, SHARE_MEDIA platform);
	}
}
