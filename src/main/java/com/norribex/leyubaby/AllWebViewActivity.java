/*
 * Shows a web page whose address comes from the WEBVIEW_URL extra and sets the action bar from the
 * intent's type. onCreate reads both before initView and initData, because the title depends on
 * intentType and the load depends on url. initData picks a cache mode from network availability
 * and then loads the page. Back presses from the bar or the system add a closing slide transition.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.view.ProgressWebView;
import com.norribex.setting.Content;
import com.norribex.tool.ToolUtil;

public class AllWebViewActivity extends Base_Bar_Activity {

	// UI
	private ProgressWebView mWebView;

	private String intentType;

	/**
	 * Stays empty when the extra is missing or empty, and initData still passes it to loadUrl.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allwebview_layout);
		if (getIntent() != null
				&& getIntent().getStringExtra(Content.WEBVIEW_URL) != null
				&& !getIntent().getStringExtra(Content.WEBVIEW_URL).equals("")) {
			// The type is read only when a non-empty URL extra exists, so otherwise intentType
			// stays null and no title is set.
			intentType = getIntent().getType();
			url = getIntent().getStringExtra(Content.WEBVIEW_URL);
		}
		initView();
		initData();
	}

	protected void initView() {
		setShowActionBarLeft(true, R.drawable.top_left_back);
		mWebView = (ProgressWebView) findViewById(R.id.webview);
		mWebView.setProgressCallback(new ProgressWebView.ProgressCallBack() {

			@Override
			public void onProgressChanged(int newProgress) {

			}
		});
		// PROTOCOL sets the protocol title, and MEDICINE or DISEASES set the left text. REMIND,
		// FIRSTUSE and any other type leave the bar as it is.
		if(intentType != null && !intentType.equals(Content.WEBVIEW_FIRSTUSE) ){
		if (intentType.equals(Content.WEBVIEW_PROTOCOL)) {
			setActionBarTitle(R.string.protocol);
		} else if (!intentType.equals(Content.WEBVIEW_REMIND)) {
			if (intentType.equals(Content.WEBVIEW_MEDICINE)) {
				setActionBarLefttext(R.string.teiba);
			} else if (intentType.equals(Content.WEBVIEW_DISEASES)) {
				setActionBarLefttext(R.string.teiba);
			}
		}
		
		}
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_stay_back,
				R.anim.activity_right_close);
	}

	private void initData() {
		// Online, pages load normally. Offline, cached copies are used when present, and the
		// network is tried otherwise.
		if (ToolUtil.isNetworkAvailable(this)) {

			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {

			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		mWebView.loadUrl(url);
	}
}
