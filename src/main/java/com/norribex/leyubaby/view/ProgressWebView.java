/*
 * Adds a horizontal progress bar as a child view and installs a WebChromeClient that feeds it and
 * an optional callback. Because the constructor sets its own WebChromeClient, a later
 * setWebChromeClient call replaces it and the bar stops updating.
 */
package com.norribex.leyubaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带细进度条的 WebView：加载进度显示在进度条上，并交给 ProgressCallBack
 */
public class ProgressWebView extends WebView {
	private final ProgressBar progressBar;
	private ProgressCallBack progressCallback;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Converts 3 dp to pixels; for example, a density of 2.0 gives 6 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden when progress reaches 100 and shown again for any lower value.
				progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
				if (progressCallback != null) {
					progressCallback.onProgressChanged(newProgress);
				}
			}
		});
	}

	public void setProgressCallback(ProgressCallBack callback) {
		progressCallback = callback;
	}

	public interface ProgressCallBack {
		void onProgressChanged(int newProgress);
	}
}
