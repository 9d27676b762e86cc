/*
 * Posts a title, description and link to one of five social targets through a shared controller.
 * The per-platform methods only fix a shareType and call startShare, which picks the target from
 * MEDIAS. Platform setup is borrowed from ThirdLoginUtil.
 */
package com.norribex.network;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 第三方分享工具类（友盟）
 * shareType 与分享对话框的按钮一致：0 QQ，1 QQ空间，2 微信，3 微信朋友圈，4 新浪微博
 */
public class ThirdShareUtil {

	/**
	 * Indexed by shareType, so the order must match the share dialog buttons; a value outside 0 to
	 * 4 throws ArrayIndexOutOfBoundsException.
	 */
	private static final SHARE_MEDIA[] MEDIAS = { SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA };

	private static ThirdShareUtil mShareUtil;
	/**
	 * A separate controller from ThirdLoginUtil's, created with the singleton and exposed
	 * publicly.
	 */
	public UMSocialService mController = new UMSocialService();

	public static synchronized ThirdShareUtil getInstance() {
		if (mShareUtil == null) {
			mShareUtil = new ThirdShareUtil();
		}
		return mShareUtil;
	}

	// 添加分享平台（QQ与QQ空间、微信与朋友圈共用登录的平台）
	public void initSocialSDK(Activity activity) {
		ThirdLoginUtil.getInstance().initThirdSDK(activity);
	}

	public void startShare(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener, int shareType) {
		// Hands everything to postShare and keeps no state, so repeated shares are independent of
		// each other.
		mController.postShare(context, MEDIAS[shareType], title, description, url, listener);
	}

	public void startShareQQ(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener) {
		startShare(title, description, url, context, listener, 0);
	}

	public void startShareQzone(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener) {
		startShare(title, description, url, context, listener, 1);
	}

	public void startShareWeixin(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener) {
		startShare(title, description, url, context, listener, 2);
	}

	public void startShareWeixinCircle(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener) {
		startShare(title, description, url, context, listener, 3);
	}

	public void startShareSina(String title, String description, String url, Context context,
			SocializeListeners.SnsPostListener listener) {
		startShare(title, description, url, context, listener, 4);
	}
}
