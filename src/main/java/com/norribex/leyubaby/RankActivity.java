/*
 * Shows a web page in a WebView: a built-in page, or the one in the "url" extra when that is
 * non-empty. Each link the page follows loads inside the same WebView. When a load fails, an error
 * view is placed at index 0 of the WebView's parent LinearLayout, and tapping it reloads the page.
 * The next load that finishes without error removes that view; isSuccess and isErrorExist carry
 * this state between the client callbacks.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norribex.leyubaby.foreign.R;
import com.norribex.network.RequestManager;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;

public class RankActivity extends Base_Bar_Activity {

	private WebView wv;
	private String html_url="http://res.babyapp.example/php/show/cutebaby.php";
	private boolean isSuccess=true;	//页面是否加载成功
	private View mErrorView;
	private boolean isErrorExist=false;
	
	
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_layout);
		Intent intent = getIntent();
		if(ToolUtil.checkString(intent.getStringExtra("url"))){
			html_url=intent.getStringExtra("url");
		}
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		wv=(WebView) findViewById(R.id.id_rank_wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// When offline, the cache is used first so a page loaded earlier can still show.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isSuccess=false;
				// Errors can be reported more than once, so this guard keeps the error view from
				// being added twice.
				if(!isErrorExist){
					showErrorPage();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished also runs after a failed load; isSuccess is false then, so the
				// error view just shown stays, and the flag is reset for the next load.
				if(isSuccess&&isErrorExist){
					hideErrorPage();
				}
				isSuccess=true;
			}
			
			
		});
		wv.loadUrl(html_url);
	}

	protected void showErrorPage() {
		LinearLayout webParentView = (LinearLayout) wv.getParent();  
		initErrorPage();  
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
		LinearLayout.LayoutParams.FILL_PARENT,  
		LinearLayout.LayoutParams.FILL_PARENT);  
		webParentView.addView(mErrorView, 0, lp);  
		isErrorExist=true;
	}
	
	protected void hideErrorPage() {  
		LinearLayout webParentView = (LinearLayout) wv.getParent();  
		// Relies on showErrorPage having put the error view at index 0.
		webParentView.removeViewAt(0);  
		isErrorExist=false;
	}

	protected void initErrorPage() {
		// The error view is inflated once and reused on later failures.
		if (mErrorView == null) {  
		    mErrorView = View.inflate(this, R.layout.online_error, null);  
		    RelativeLayout rl=(RelativeLayout) mErrorView.findViewById(R.id.id_net_error);
		    rl.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) {
					wv.reload();
				}
			});
		}  
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending RequestManager requests tied to this activity once it is no longer
		// visible.
		RequestManager.cancelAll(this);
	}
}
