/*
 * Stand-in for com.umeng.socialize.sso.UMQQSsoHandler (Umeng social SDK, not served): the QQ handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5001);
	}
}
