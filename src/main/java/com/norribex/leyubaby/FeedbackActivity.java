/*
 * Feedback screen that shows its layout under an action bar titled for user feedback, with a
 * completion label on the right and a back arrow that closes the screen through onBackPressed.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.view.View;

import com.norribex.leyubaby.foreign.R;

public class FeedbackActivity extends Base_Bar_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norribex.leyubaby.Base_Bar_Activity#ActionbarLeftClick(android.view.View)
	 */
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		onBackPressed();
	}

	public void initView() {
		setActionBarTitle(R.string.setting_user_feedback);
		setActionBarRigthtext(R.string.complete);
		setShowActionBarLeft(true, R.drawable.top_left_back);
	}

}
