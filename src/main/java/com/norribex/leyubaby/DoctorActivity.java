/*
 * Web screen that loads the url extra in an in-app WebView with JavaScript on, keeping every
 * followed link inside that same view.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.NetWorkUtil;

/**
 * 问医生：在页面内打开 AskDoctorActivity 传来的 "url"
 */
public class DoctorActivity extends Base_Bar_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_layout);
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		WebView wv = (WebView) findViewById(R.id.id_doctor_wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// When offline, cached pages are shown even if stale, and the network is tried only when
		// nothing is cached.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}
}
