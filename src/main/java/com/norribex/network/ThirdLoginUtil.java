/*
 * Wraps one social-SDK controller to authorize, check and clear QQ, Weibo and WeChat logins. Every
 * login and bind method funnels into authorize. It starts the SDK's OAuth flow and turns the
 * callback into one of three outcomes: a nickname/id/token/expiry map, a null result when no
 * account id came back, or an AuthFailed error. initThirdSDK registers the QQ and WeChat handlers
 * with an Activity.
 */
package com.norribex.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录工具类（友盟）：QQ、微博、微信的授权登录、绑定、授权是否有效与退出
 */
public class ThirdLoginUtil {

	/** 授权的错误类型 */
	public enum Enum_ReturnType {
		AuthFailed
	}

	/**
	 * Created lazily on the first getInstance call; the synchronized method keeps two threads from
	 * building two instances.
	 */
	private static ThirdLoginUtil mLoginUtil;
	private UMSocialService mController = new UMSocialService();

	public static synchronized ThirdLoginUtil getInstance() {
		if (mLoginUtil == null) {
			mLoginUtil = new ThirdLoginUtil();
		}
		return mLoginUtil;
	}

	// 添加QQ、微信平台
	public void initThirdSDK(Activity activity) {
		// Only QQ and WeChat handlers are added here; the app id and key come from ToolUtil
		// constants.
		new UMQQSsoHandler(activity, ToolUtil.QQ_APP_ID, ToolUtil.QQ_APP_KEY).addToSocialSDK();
		new UMWXHandler(activity, ToolUtil.WECHAT_APP_ID, ToolUtil.WECHAT_APP_SECRET).addToSocialSDK();
	}

	// 授权仍然有效时返回 true
	public boolean qqIsOut(Context context) {
		return mController.isAuthorized(context, SHARE_MEDIA.QQ);
	}

	public boolean weiboIsOut(Context context) {
		return mController.isAuthorized(context, SHARE_MEDIA.SINA);
	}

	public boolean wxIsOut(Context context) {
		return mController.isAuthorized(context, SHARE_MEDIA.WEIXIN);
	}

	public void qqLogin(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.QQ, listener);
	}

	public void weiboLogin(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.SINA, listener);
	}

	public void wxLogin(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.WEIXIN, listener);
	}

	/**
	 * Binding runs exactly the same authorization as the matching login method; only the caller's
	 * use of the result differs.
	 */
	public void bindQQ(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.QQ, listener);
	}

	public void BindWeibo(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.SINA, listener);
	}

	public void BindWeixin(Context context, SimpleThirdInfoListener listener) {
		authorize(context, SHARE_MEDIA.WEIXIN, listener);
	}

	/**
	 * Removes the SDK's stored QQ authorization; the other LoginOut methods do the same for Weibo
	 * and WeChat.
	 */
	public void qqLoginOut(Context context) {
		mController.deleteOauth(context, SHARE_MEDIA.QQ);
	}

	public void weiboLoginOut(Context context) {
		mController.deleteOauth(context, SHARE_MEDIA.SINA);
	}

	public void wxLoginOut(Context context) {
		mController.deleteOauth(context, SHARE_MEDIA.WEIXIN);
	}

	/**
	 * 授权，得到帐号信息后交给 listener；没有帐号 id 时为没有权限（result(null)）
	 */
	private void authorize(Context context, SHARE_MEDIA platform, final SimpleThirdInfoListener listener) {
		// The caller's listener is called from this SDK listener's callbacks, not from authorize
		// itself.
		mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onComplete(Bundle values, SHARE_MEDIA platform) {
				// A missing bundle, or a uid that fails ToolUtil.checkString, is treated as no
				// permission rather than an error: result gets null and returnType is not called.
				if (values == null || !ToolUtil.checkString(values.getString("uid"))) {
					listener.result(null);
					return;
				}
				Map<String, String> returnInfos = new HashMap<String, String>();
				// Only nickname uses a literal key; the id, token and expiry keys come from
				// ToolUtil constants, so readers of the map must use the same constants.
				returnInfos.put("nickname", values.getString("screen_name"));
				returnInfos.put(ToolUtil.THIRDPART_ID, values.getString("uid"));
				returnInfos.put(ToolUtil.THIRDPART_TOKEN, values.getString("access_token"));
				returnInfos.put(ToolUtil.EXPIRES_IN, values.getString("expires_in"));
				listener.result(returnInfos);
			}

			@Override
			public void onError(String reason, SHARE_MEDIA platform) {
				// Logs the platform and reason, then reports AuthFailed without any call to
				// result.
				LogUtil.e("第三方授权失败", platform + " : " + reason);
				listener.returnType(Enum_ReturnType.AuthFailed);
			}
		});
	}
}
