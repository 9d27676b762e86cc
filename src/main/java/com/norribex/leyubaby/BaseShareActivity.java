/*
 * Adds sharing to the action-bar screens. onCreate initializes the share SDK through
 * ThirdShareUtil and creates a post listener that subclasses can pass to share calls.
 * onActivityResult forwards SSO authorization results to the SDK's handler, and onStop cancels
 * this page's network requests.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.network.RequestManager;
import com.norribex.network.ThirdShareUtil;
import com.norribex.ui.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 能够显示对话框的分享基类页面
 */
public class BaseShareActivity extends Base_Bar_Activity {

	protected ShareDialog shareDialog; // 分享对话框
	protected MySnsListener mListener; // 分享结果监听

	protected ThirdShareUtil mShareUtil; // 友盟分享

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);

		// 添加分享功能
		mShareUtil = ThirdShareUtil.getInstance();
		// This runs after super.onCreate, so the action bar and base setup are already in place.
		mShareUtil.initSocialSDK(this);
		mListener = new MySnsListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mShareUtil.mController.getConfig()
				.getSsoHandler(requestCode);
		// The SDK returns no handler for request codes that are not its own, so those results go
		// straight to super.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页面停止时取消本页面的网络请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		RequestManager.cancelAll(this);
	}

	public class MySnsListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			// Status 200 shows the success toast. Any other status shows the failure text followed
			// by the code, for example "... : error code : 40000".
			if (arg1 == 200) {
				Toast.makeText(BaseShareActivity.this,
						R.string.share_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						BaseShareActivity.this,
						getResources().getString(R.string.share_failed)
								+ " : error code : " + arg1, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
