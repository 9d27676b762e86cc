/*
 * Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social SDK, not served): a platform's
 * handler, added to the shared configuration under its request code. Sign-in in the stand-in ends
 * without leaving the app, so no authorization waits for an activity result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getInstance().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
