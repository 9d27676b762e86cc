/*
 * Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler (Umeng social SDK, not served): the
 * WeChat handler.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(5002);
	}
}
