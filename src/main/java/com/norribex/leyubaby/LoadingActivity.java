/*
 * The one-second redirect is re-armed on every resume and cancelled on every pause, so leaving the
 * splash screen stops it and returning restarts the full wait.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.os.Handler;

import com.norribex.leyubaby.foreign.R;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.ToolUtil;

/**
 * Splash screen that, after one second, opens MainActivity when an account is stored (else
 * EntranceActivity) and then closes itself.
 */
public class LoadingActivity extends BaseNoActionBarActivity {
private LeYuPrefsClass leyuPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		leyuPrefs = LeYuPrefsClass.getInstance();
		mHandler = new Handler();
	}
	/**
	 * Assigned in onCreate, so it is null before then and the resume and pause checks skip it.
	 */
	private Handler mHandler ;


	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
				// A non-empty stored user id counts as a logged-in account.
				openActivity(ToolUtil.checkString(leyuPrefs.getUserId()) ? MainActivity.class : EntranceActivity.class);
				finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		int delayTime = 1000;
		if (mHandler != null){
			// Removing first keeps repeated resumes from queuing the redirect twice.
			mHandler.removeCallbacks(loadRunnable);
			mHandler.postDelayed(loadRunnable, delayTime);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mHandler != null){
			mHandler.removeCallbacks(loadRunnable);
		}
	}
	@Override
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null, 0);
	}

}
