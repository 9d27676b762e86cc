/*
 * Switches between a system-message tab (index 0) and a message tab (index 1) in one container,
 * keeping both fragments alive and only hiding or showing them. The index field records the
 * current tab and decides what the action-bar clear button empties. Fragments are found again by
 * tag after the activity is recreated. A new intent reloads the message list from the database and
 * selects the message tab.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.fragment.MessageFragment;
import com.norribex.leyubaby.fragment.SystemMessageFragment;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.ui.dialog.ActionSheetDialog;

public class MessageCenterActivity extends BaseNetActivity implements View.OnClickListener {

	/**
	 * Tags used when adding the fragments, so that onCreate can find them again after a restore.
	 */
	public static final String FRAGMENT_MESSAGE="fragment_message";
	public static final String FRAGMENT_SYSTEM="fragment_system";
	private TextView sysText,msgText;
	private View sysMsgView,messageView,sys_line,msg_line;
	private ActionSheetDialog actionSheetDialog;

	private SystemMessageFragment sysMessageFragment;
	private MessageFragment messageFragment;

    private int index=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);

        // After recreation the fragment manager has already re-added the fragments; taking them
        // back by tag makes setTabSelection show them rather than add duplicates.
        if(savedInstanceState!=null)
        {
        	messageFragment=(MessageFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_MESSAGE);
        	sysMessageFragment=(SystemMessageFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_SYSTEM);
        }

		
		initView();
		initListener();
		setTabSelection(1);
		index=1;
	}
	
	private void initView() {
		setActionBarTitle(R.string.community_msg_center);
		sysMsgView = findViewById(R.id.sysmes_layout);
		messageView = findViewById(R.id.mes_layout);
		msg_line = findViewById(R.id.msg_line);
		sys_line = findViewById(R.id.sys_line);
		msgText = (TextView) findViewById(R.id.mes_text);
		sysText = (TextView) findViewById(R.id.sysmes_text);
        setShowActionBarRigth(true,R.drawable.delete_icon_normal);
	}
	
	@Override
    protected void ActionbarRightClick(View view)
    {
        super.ActionbarRightClick(view);
        // 清除
        showClearDialog();
    }
    
    public void showClearDialog()
	{
		// The sheet is built once and reused. Its only item clears messages only while the message
		// tab (index 1) is selected; on the system tab it does nothing.
		if (actionSheetDialog == null)
		{
			actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("清空", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
					{
						@Override
						public void onClick(int which)
						{
							switch(index){
							case 1:
								messageFragment.deleteAllMessage();
								break;
								default:
									break;
							}
						}
					});	
			actionSheetDialog.showComment(1);
		}else{
			actionSheetDialog.showComment(0);
		}
		
	}

	/**
	 * Marks the system tab as selected: shows its underline and gives it the highlight colour,
	 * while the message tab loses both.
	 */
	private void hideRightLine(){
		msg_line.setVisibility(View.INVISIBLE);
		sys_line.setVisibility(View.VISIBLE);
		msgText.setTextColor(0xFF82858B);
		sysText.setTextColor(0xFF489B3C);
	}

	/**
	 * The reverse of hideRightLine: marks the message tab as selected.
	 */
	private void hideLeftLine(){
		sys_line.setVisibility(View.INVISIBLE);
		msg_line.setVisibility(View.VISIBLE);
		msgText.setTextColor(0xFF489B3C);
		sysText.setTextColor(0xFF82858B);
	}
	
	private void initListener() {
		sysMsgView.setOnClickListener(this);
		messageView.setOnClickListener(this);
	}

	@Override
	protected  void ActionbarLeftClick(View view)
	{
		super.ActionbarLeftClick(view);
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sysmes_layout:
			setTabSelection(0);
			break;
		case R.id.mes_layout:
			setTabSelection(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides every fragment that exists, then adds the chosen one on first use or shows it again.
	 * Committing allowing state loss keeps a tab switch made after the state was saved from
	 * throwing.
	 */
	private void setTabSelection(int index) {
		this.index = index;
		FragmentManager fm = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
		switch (index) {
		case 0:
			if (sysMessageFragment == null) {
				sysMessageFragment = new SystemMessageFragment();
				transaction.add(R.id.message_center_content, sysMessageFragment,FRAGMENT_SYSTEM);
			} else {
				transaction.show(sysMessageFragment);
			}
			hideRightLine();
			break;

		case 1:
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				transaction.add(R.id.message_center_content, messageFragment,FRAGMENT_MESSAGE);
			} else {
				transaction.show(messageFragment);
			}
			hideLeftLine();
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction){
		if (messageFragment!=null)
		{
			transaction.hide(messageFragment);
		}
		if (sysMessageFragment!=null)
		{
			transaction.hide(sysMessageFragment);
		}

	}
	
	public void onEventMainThread(CommentMsgEvent msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	setIntent(intent);
    	// messageFragment is not null here because onCreate always selects tab 1, which creates
    	// it.
    	messageFragment.getInfoFromDatabase();
    	setTabSelection(1);
    }
	
}
