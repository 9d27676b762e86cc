/*
 * Account management screen: it shows the current user's e-mail, mobile, password, third-party
 * bindings and linked family member, and lets the user change each one. onCreate reads the shared
 * GlobalUserInfo singleton, registers callbacks on the LeYuLogin singleton, looks up the views,
 * then initListener fills and wires the rows according to the login type. Every click goes through
 * onClick, switching on the view id. Each row either starts EmailAndFamilyActivity with a mode
 * string, starts a bind through accountClass, or unbinds through NetInfoHandle, whose callbacks
 * then update the row's text and used state. BindEvent delivery to onEventMainThread updates the
 * mobile row after a successful binding.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BindEvent;
import com.norribex.leyuobject.FolkBean;
import com.norribex.login.LeYuLogin;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.ui.pullview.MyLinearLayout;

/**
 * Implements View.OnClickListener itself, so every row and holder view shares the single onClick
 * dispatcher below.
 */
public class AccountManActivity extends Base_Bar_Activity implements
		View.OnClickListener {
	/**
	 * Shared singleton read at start-up to decide which rows show what; the click handlers
	 * re-query it so later changes to bindings and folks are seen.
	 */
	private GlobalUserInfo userInfo;
	/**
	 * Reused for each navigation click; it only lives until startActivity is called.
	 */
	private Intent mIntent;
	/**
	 * Holder views paired with the rows of the same number; clicking one triggers the unbind or
	 * remove request for that row.
	 */
	private RelativeLayout wxDelete, wbDelete, qqDelete, familyDelete;
	private View account_man_rl1, account_man_rl2, account_man_rl3,line1,line3;
	private TextView rl1_tv, rl2_tv, rl4_tv, rl5_tv, rl6_tv, rl7_tv,
			rl1_left_tv, rl2_left_tv, folk_follow;
	private MyLinearLayout qqMyLinearLayout, wbMyLinearLayout,
			wxMyLinearLayout, familyMyLinearLayout;

	/**
	 * Arrow drawable put back on a third-party row after a successful unbind, since binding strips
	 * it.
	 */
	private Drawable rightRow;
	private LeYuLogin accountClass;

	private ScrollView sc;

	private ImageView addFolkiView;

	/**
	 * Order matters: userInfo must be set before initListener reads it, and initView must assign
	 * the views before initListener attaches listeners and sets their texts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountman_layout);
		initUserInfo();
		initAccountMan();
		initBar();
		initView();
		initListener();
	}

	/**
	 * The third-bind callback registered here touches views that are only assigned later in
	 * initView, so it relies on the result arriving after onCreate has finished.
	 */
	private void initAccountMan() {
		accountClass = LeYuLogin.getInstance();
		accountClass.InitLoginClass(this);
		accountClass
				.setAddFamilyCallback(new NetInfoHandle.OnUserNetWorkListener() {

					@Override
					public <T> void handleResult(boolean flag, T str) {

					}
				});
		accountClass
				.setBindEmailCallback(new NetInfoHandle.OnUserNetWorkListener() {

					@Override
					public <T> void handleResult(boolean flag, T str) {

					}
				});
		accountClass
				.setBindMobileCallback(new NetInfoHandle.OnUserNetWorkListener() {

					@Override
					public <T> void handleResult(boolean flag, T str) {

					}
				});

		accountClass
				.setChangePasswordCallback(new NetInfoHandle.OnUserNetWorkListener() {

					@Override
					public <T> void handleResult(boolean flag, T str) {

					}
				});

		// Called with boxed arguments: flag as Boolean success and type as Integer bind type. A
		// value of any other class would throw ClassCastException at the casts.
		accountClass.setThirdBindCallback(new NetInfoHandle.OnMultiNetWorkListener() {

			@Override
			public <T> void handleResult(T flag, T type, T read) {
				boolean ret = (Boolean) flag;
				if (ret) {
					int bindtype = (Integer) type;
					// 3 = QQ, 4 = Weibo, 5 = WeChat
					if (bindtype == 3) {
						qqMyLinearLayout.setUsed(true);
						rl4_tv.setText(R.string.setting_update_account_binded);
						// Passing all nulls removes the compound drawables, including the right
						// arrow, so a bound row no longer looks tappable.
						rl4_tv.setCompoundDrawables(null, null, null, null);
					} else if (bindtype == 4) {
						wbMyLinearLayout.setUsed(true);
						rl5_tv.setText(R.string.setting_update_account_binded);
						rl5_tv.setCompoundDrawables(null, null, null, null);
					} else if (bindtype == 5) {
						wxMyLinearLayout.setUsed(true);
						rl6_tv.setText(R.string.setting_update_account_binded);
						rl6_tv.setCompoundDrawables(null, null, null, null);
					}

				}
			}
		});
	}

	private void initUserInfo() {
		userInfo = GlobalUserInfo.getInstance();
	}

	private void initBar() {
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		setActionBarTitle(R.string.setting_manager_account);
	}

	/**
	 * Performs the base class's handling first, then leaves the screen through normal back
	 * navigation.
	 */
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		AccountManActivity.this.onBackPressed();
	}

	public void initView() {
		sc = (ScrollView) findViewById(R.id.id_accountman_sc);
		familyMyLinearLayout = (MyLinearLayout) findViewById(R.id.account_man_rl7);
		familyDelete = (RelativeLayout) findViewById(R.id.account_man_rl7_holder);
		qqMyLinearLayout = (MyLinearLayout) findViewById(R.id.account_man_rl4);
		qqDelete = (RelativeLayout) findViewById(R.id.account_man_rl4_holder);
		wbMyLinearLayout = (MyLinearLayout) findViewById(R.id.account_man_rl5);
		wbDelete = (RelativeLayout) findViewById(R.id.account_man_rl5_holder);
		wxMyLinearLayout = (MyLinearLayout) findViewById(R.id.account_man_rl6);
		wxDelete = (RelativeLayout) findViewById(R.id.account_man_rl6_holder);
		// Kept for later unbind callbacks, which must set its bounds before use.
		rightRow = getResources().getDrawable(R.drawable.arrow_right);
		line1= findViewById(R.id.line1);
		line3= findViewById(R.id.line3);
		account_man_rl1 = findViewById(R.id.account_man_rl1);
		account_man_rl2 = findViewById(R.id.account_man_rl2);
		account_man_rl3 = findViewById(R.id.account_man_rl3);
		rl1_tv = (TextView) findViewById(R.id.account_man_rl1_tv);
		rl2_tv = (TextView) findViewById(R.id.account_man_rl2_tv);
		rl4_tv = (TextView) findViewById(R.id.account_man_rl4_tv);
		rl5_tv = (TextView) findViewById(R.id.account_man_rl5_tv);
		rl6_tv = (TextView) findViewById(R.id.account_man_rl6_tv);
		rl7_tv = (TextView) findViewById(R.id.account_man_rl7_tv);
		rl1_left_tv = (TextView) findViewById(R.id.account_man_email);
		rl2_left_tv = (TextView) findViewById(R.id.account_man_mobile);
		folk_follow = (TextView) findViewById(R.id.id_folk_follow);
		addFolkiView = (ImageView) findViewById(R.id.my_folks);

	}

	/**
	 * A binding counts as present whenever the getter returns non-null, so even an empty string
	 * marks the row as bound.
	 */
	private void checkThirdBind() {
		if (userInfo.getQq() != null) {
			qqMyLinearLayout.setUsed(true);
			rl4_tv.setText(R.string.setting_update_account_binded);
			rl4_tv.setCompoundDrawables(null, null, null, null);
		}
		if (userInfo.getWeibo() != null) {
			wbMyLinearLayout.setUsed(true);
			rl5_tv.setText(R.string.setting_update_account_binded);
			rl5_tv.setCompoundDrawables(null, null, null, null);
		}
		if (userInfo.getWechat() != null) {
			wxMyLinearLayout.setUsed(true);
			rl6_tv.setText(R.string.setting_update_account_binded);
			rl6_tv.setCompoundDrawables(null, null, null, null);
		}

	}

	/**
	 * Each row's text, clickability and visibility depend on the login type. Types 1 and 2 treat
	 * the login identifier as fixed, and types 3 to 5 are third-party logins.
	 */
	public void initListener() {
		account_man_rl3.setOnClickListener(this);
		familyMyLinearLayout.setOnClickListener(this);
		familyDelete.setOnClickListener(this);
		qqMyLinearLayout.setOnClickListener(this);
		qqDelete.setOnClickListener(this);
		wbMyLinearLayout.setOnClickListener(this);
		wbDelete.setOnClickListener(this);
		wxMyLinearLayout.setOnClickListener(this);
		wxDelete.setOnClickListener(this);
		switch (userInfo.getUserInfo().getLoginType()) {
		case 1: // e-mail login

			// Row 1 holds the login e-mail, so it gets no listener and is made non-clickable. Only
			// the mobile row can be edited.
			account_man_rl1.setClickable(false);
			account_man_rl2.setOnClickListener(this);

			rl1_tv.setText(userInfo.getUserInfo().getAccount());
			rl1_tv.setCompoundDrawables(null, null, null, null);

			// Null and empty strings are both treated as "no mobile", so the row keeps its layout
			// default text.
			if (userInfo.getUserInfo().getMobile() != null
					&& !userInfo.getUserInfo().getMobile().equals(""))
				rl2_tv.setText(userInfo.getUserInfo().getMobile());
			checkThirdBind();
			break;
		case 2: // mobile login
			account_man_rl1.setOnClickListener(this);
			account_man_rl2.setClickable(false);

			rl2_tv.setText(userInfo.getUserInfo().getAccount());
			rl2_tv.setCompoundDrawables(null, null, null, null);

			// A mobile login with no e-mail hides the e-mail row and its divider entirely instead
			// of offering to add one.
			if (userInfo.getUserInfo().getEmail() != null
					&& !userInfo.getUserInfo().getEmail().equals(""))
				rl1_tv.setText(userInfo.getUserInfo().getEmail());
			else {
					rl1_tv.setCompoundDrawables(null, null, null, null);
					account_man_rl1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);	
			}
			checkThirdBind();
			break;
		case 3: // QQ login
			account_man_rl1.setOnClickListener(this);
			account_man_rl2.setOnClickListener(this);
			checkThirdBind();
			// Only the first non-empty value is shown. For example, with email "" and a non-empty
			// mobile, row 2 shows the mobile, while row 1 stays clickable with its default text.
			if (userInfo.getUserInfo().getEmail() != null
					&& !userInfo.getUserInfo().getEmail().equals("")) {
				rl1_tv.setText(userInfo.getUserInfo().getEmail());
				rl1_tv.setCompoundDrawables(null, null, null, null);
			} else if (userInfo.getUserInfo().getMobile() != null
					&& !userInfo.getUserInfo().getMobile().equals("")) {
				rl2_tv.setText(userInfo.getUserInfo().getMobile());
				rl2_tv.setCompoundDrawables(null, null, null, null);
			} else {
				// With neither e-mail nor mobile, the password row and its dividers are hidden
				// too, leaving the mobile row as the way to register one.
				account_man_rl1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				account_man_rl3.setVisibility(View.GONE);	
			}
			break;
		case 4: // Weibo login
			account_man_rl1.setOnClickListener(this);
			account_man_rl2.setOnClickListener(this);
			checkThirdBind();
			if (userInfo.getUserInfo().getEmail() != null
					&& !userInfo.getUserInfo().getEmail().equals("")) {
				rl1_tv.setText(userInfo.getUserInfo().getEmail());
				rl1_tv.setCompoundDrawables(null, null, null, null);
			} else if (userInfo.getUserInfo().getMobile() != null
					&& !userInfo.getUserInfo().getMobile().equals("")) {
				rl2_tv.setText(userInfo.getUserInfo().getMobile());
				rl2_tv.setCompoundDrawables(null, null, null, null);
			} else {
				account_man_rl1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				account_man_rl3.setVisibility(View.GONE);	
			}
			break;

		case 5: // WeChat login
			account_man_rl1.setOnClickListener(this);
			account_man_rl2.setOnClickListener(this);
			checkThirdBind();
			if (userInfo.getUserInfo().getEmail() != null
					&& !userInfo.getUserInfo().getEmail().equals("")) {
				rl1_tv.setText(userInfo.getUserInfo().getEmail());
				rl1_tv.setCompoundDrawables(null, null, null, null);
			} else if (userInfo.getUserInfo().getMobile() != null
					&& !userInfo.getUserInfo().getMobile().equals("")) {
				rl2_tv.setText(userInfo.getUserInfo().getMobile());
				rl2_tv.setCompoundDrawables(null, null, null, null);
			} else {
				account_man_rl1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				account_man_rl3.setVisibility(View.GONE);	
			}
			break;

		}
		// Only the first folk is displayed. When any folk exists, the add icon is hidden and
		// folk_follow is shown.
		if (userInfo.getFolks().size() > 0) {
			familyMyLinearLayout.setUsed(true);
			rl7_tv.setText(((FolkBean) userInfo.getFolks().get(0)).getNickname());
			this.hideView(addFolkiView);
			this.showView(folk_follow);
		}
		// Any touch on the scroll view resets all four MyLinearLayout rows. Returning false leaves
		// the event unconsumed, so scrolling still works.
		sc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				checkAllReset();
				return false;
			}
		});

	}

	/**
	 * Resets the family row and the three third-party rows. It is called from the scroll view's
	 * touch listener.
	 */
	protected void checkAllReset() {
		familyMyLinearLayout.reset();
		qqMyLinearLayout.reset();
		wbMyLinearLayout.reset();
		wxMyLinearLayout.reset();

	}

	/**
	 * Dispatches on view id. Rows 1 to 3 open forms, rows 4 to 7 bind or manage links, and the
	 * holders remove them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_man_rl1:
		case R.id.account_man_rl2:
			mIntent = new Intent(AccountManActivity.this,
					EmailAndFamilyActivity.class);
			// The Intent's type field carries the mode string: BindEmail for row 1 and BindMobile
			// for row 2.
			mIntent.setType(v.getId() == R.id.account_man_rl1 ? Content.BindEmail : Content.BindMobile);
			// Login types above 2 (3, 4, 5 in initListener) are third-party logins, so the extra
			// flag is sent only for those.
			if (GlobalUserInfo.getInstance().getUserInfo().getLoginType() > 2) {
				mIntent.putExtra("isThirdLogin", true);
			}
			startActivity(mIntent);
			break;
		case R.id.account_man_rl3:
			mIntent = new Intent(AccountManActivity.this,
					EmailAndFamilyActivity.class);
			mIntent.setType(Content.UpdatePassword);
			startActivity(mIntent);
			break;
		// With a folk already linked, a click only resets the row. Otherwise the add-family form
		// opens only when getFamilyRequest() is 0, and any other value shows a toast instead.
		case R.id.account_man_rl7:
			if (userInfo.getFolks().size() > 0) {
				familyMyLinearLayout.reset();
			} else {
				if (LeYuPrefsClass.getInstance().getFamilyRequest() == 0) {
					mIntent = new Intent(AccountManActivity.this,
							EmailAndFamilyActivity.class);
					mIntent.setType(Content.AddFamily);
					startActivity(mIntent);
				} else {
					Toast.makeText(this,
							"\u5173\u8054\u8bf7\u6c42\u5df2\u7ecf\u53d1\u51fa\uff0c\u8bf7\u7b49\u5f85\u8fd4\u56de\u6d88\u606f!",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Resets the row first, then asks the server to remove the first folk by user id. The UI
		// returns to the "add family" state only when the callback reports success.
		case R.id.account_man_rl7_holder:
			familyMyLinearLayout.reset();
			NetInfoHandle
					.getInstance()
					.removeFamily(
							AccountManActivity.this,
							((FolkBean) GlobalUserInfo.getInstance().getFolks().get(0))
									.getUser_id(),
							new NetInfoHandle.OnUserNetWorkListener() {

								@Override
								public <T> void handleResult(boolean flag, T str) {
									if (flag) {
										rl7_tv.setText(R.string.setting_update_account_addfamily);
										showView(addFolkiView);
										hideView(folk_follow);
										familyMyLinearLayout.setUsed(false);
									} else {
										Toast.makeText(
												AccountManActivity.this,
												"\u89e3\u9664\u5173\u8054\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01",
												Toast.LENGTH_SHORT).show();
									}
								}
							});

			break;
		// Unbound (getQq() null) starts a bind of type 3 through accountClass, whose third-bind
		// callback updates the row. Already bound, the click only resets the row.
		case R.id.account_man_rl4:
			if (userInfo.getQq() == null) {
				accountClass.thirdBind(3);
			} else {
				qqMyLinearLayout.reset();
			}
			break;
		// Unbinds type 3 on the server. On success the row gets the "not bound" text, its arrow
		// back and setUsed(false). On failure only a toast is shown, so the row keeps its bound
		// look.
		case R.id.account_man_rl4_holder:
			qqMyLinearLayout.reset();
			NetInfoHandle.getInstance().unThirdBind(AccountManActivity.this,
					3,
					new NetInfoHandle.OnUserNetWorkListener() {

						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								rl4_tv.setText(R.string.setting_update_account_nobind);
								// setCompoundDrawables uses the drawable's current bounds as they
								// are, so bounds must be set to the minimum size or the arrow
								// would draw at zero size.
								rightRow.setBounds(0, 0,
										rightRow.getMinimumWidth(),
										rightRow.getMinimumHeight());
								rl4_tv.setCompoundDrawables(null, null,
										rightRow, null);
								qqMyLinearLayout.setUsed(false);
							} else {
								Toast.makeText(
										AccountManActivity.this,
										"\u89e3\u7ed1\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		// Same pattern as row 4, with bind type 4 and the Weibo getter.
		case R.id.account_man_rl5:
			if (userInfo.getWeibo() == null) {
				accountClass.thirdBind(4);
			} else {
				wbMyLinearLayout.reset();
			}
			break;
		case R.id.account_man_rl5_holder:
			wbMyLinearLayout.reset();
			NetInfoHandle.getInstance().unThirdBind(AccountManActivity.this,
					4,
					new NetInfoHandle.OnUserNetWorkListener() {

						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								rl5_tv.setText(R.string.setting_update_account_nobind);
								rightRow.setBounds(0, 0,
										rightRow.getMinimumWidth(),
										rightRow.getMinimumHeight());
								rl5_tv.setCompoundDrawables(null, null,
										rightRow, null);
								wbMyLinearLayout.setUsed(false);
							} else {
								Toast.makeText(
										AccountManActivity.this,
										"\u89e3\u7ed1\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		// Same pattern as row 4, with bind type 5 and the WeChat getter.
		case R.id.account_man_rl6:
			if (userInfo.getWechat() == null) {
				accountClass.thirdBind(5);
			} else {
				wxMyLinearLayout.reset();
			}
			break;
		case R.id.account_man_rl6_holder:
			wxMyLinearLayout.reset();
			NetInfoHandle.getInstance().unThirdBind(AccountManActivity.this,
					5,
					new NetInfoHandle.OnUserNetWorkListener() {

						@Override
						public <T> void handleResult(boolean flag, T str) {
							if (flag) {
								rl6_tv.setText(R.string.setting_update_account_nobind);
								rightRow.setBounds(0, 0,
										rightRow.getMinimumWidth(),
										rightRow.getMinimumHeight());
								rl6_tv.setCompoundDrawables(null, null,
										rightRow, null);
								wxMyLinearLayout.setUsed(false);
							} else {
								Toast.makeText(
										AccountManActivity.this,
										"\u89e3\u7ed1\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		}
	}

	/**
	 * Uses INVISIBLE, so the view keeps its layout space. Null and views already hidden or gone
	 * are left untouched.
	 */
	protected void hideView(View rightOption) {
		if (rightOption != null && rightOption.getVisibility() == View.VISIBLE)
			rightOption.setVisibility(View.INVISIBLE);
	}

	/**
	 * Makes the view visible only when it is INVISIBLE or GONE. A null view is ignored.
	 */
	protected void showView(View rightOption) {
		if (rightOption != null
				&& (rightOption.getVisibility() == View.INVISIBLE || rightOption
						.getVisibility() == View.GONE))
			rightOption.setVisibility(View.VISIBLE);
	}

	/**
	 * Like hideView, but uses GONE, so the view also gives up its layout space.
	 */
	protected void goneView(View rightOption) {
		if (rightOption != null && rightOption.getVisibility() == View.VISIBLE)
			rightOption.setVisibility(View.GONE);
	}

	/**
	 * Only events of type 2 are handled. They set the mobile row to the event's mobile, strip its
	 * arrow and make it non-clickable so it cannot be bound again.
	 */
	public void onEventMainThread(BindEvent bindEvent) {
		if (bindEvent != null && bindEvent.getType() == 2) {
			// Both branches make the same view changes. The login type only decides which toast
			// message is shown: third-party logins (above 2) get one message, and e-mail and
			// mobile logins get the other.
			if (GlobalUserInfo.getInstance().getUserInfo().getLoginType() > 2) {
				account_man_rl2.setClickable(false);
				rl2_tv.setText(bindEvent.getMobile());
				rl2_tv.setCompoundDrawables(null, null, null, null);
				Toast.makeText(
						AccountManActivity.this,
						"\u4e50\u9c7c\u5e10\u53f7\u6ce8\u518c\u6210\u529f\uff0c\u53ef\u7528\u5e10\u53f7\u8fdb\u884c\u767b\u5f55!",
						Toast.LENGTH_SHORT).show();
			} else {
				account_man_rl2.setClickable(false);
				rl2_tv.setText(bindEvent.getMobile());
				rl2_tv.setCompoundDrawables(null, null, null, null);
				Toast.makeText(
						AccountManActivity.this,
						"\u4e50\u9c7c\u624b\u673a\u5e10\u53f7\u7ed1\u5b9a\u6210\u529f\uff0c\u53ef\u7528\u624b\u673a\u8fdb\u884c\u767b\u5f55!",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
