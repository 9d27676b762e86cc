/*
 * Screen where the signed-in user sees their account, nickname and avatar, plus one or two baby
 * profiles, and opens editors to change them. onStart pulls everything from the GlobalUserInfo
 * singleton into the views, so edits made in UpdateNameSexBirthActivity show up on return. To
 * replace an avatar, a row tap stores the target in modifyType and opens an action sheet. The
 * camera or gallery result arrives in onActivityResult, which shows a crop overlay. Confirming the
 * crop clips the bitmap, sends it through LeyuModifyData, and saves it locally with HeadLoadAsync
 * for display. The shared state tying these steps together is modifyType and bmpSourcePath.
 */
package com.norribex.leyubaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BabyBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.Content;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.circleimage.ClipImageView;
import com.norribex.ui.circleimage.ClipView;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.dialog.BaseAlertDialog;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.update.LeyuModifyData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UpdateActivity extends Base_Bar_Activity implements View.OnClickListener {

	private LeyuModifyData modifyDataClass;
	private GlobalUserInfo userInfo;
	private LoadingDialog loadingDialog;

	private View update_rl1, update_rl2, update_rl3, update_rl4, update_rl5,update_rl6, update_rl7, update_rl8;
	private View update_rl9, update_rl10, update_rl11, update_rl12;
	private View line1, line2, line3;
	private LinearLayout baby_info_ll2;

	private TextView sex_tv, birth_tv;
	private TextView name_tv, baby_name_tv,left_babyName, account_tv;
	private TextView sex_tv2, birth_tv2,left_babyName2,baby_name_tv2;

	private Intent mIntent;// 跳转Intent
	/**
	 * -1 means no gender read yet; setBabyOne and setBabyTwo only set text for 0 (girl) and 1
	 * (boy), and the value is passed unchanged to the sex editor.
	 */
	private int sexNum = -1, sexNum2 = -1;
	private List<BabyBean> babylist;

	// 裁剪图像
	private View circle_head;
	private ClipImageView clipImageView;
	private ClipView clipView;
	private Button btn_left, btn_right;
	private Animation anim;

	private ImageView myhead_circle, babyhead_circle, babyhead_circle2;
	private ImageView myhead, babyhead, babyhead2;

	private Bitmap headBitmap,clipBitmap;
	private String bmpSourcePath;
	private String myname, babyname, babyname2, birth, birth2, sex, sex2, babyicon,babyicon2;
	private String userpath;
	
	/**
	 * Written by onClick when an avatar row is tapped and read again when the crop is confirmed,
	 * so it decides which profile the clipped image is uploaded to.
	 */
	private ModifyType modifyType;// 修改图像枚举值

	public enum ModifyType {
		UserIcon, BabyOneIcon, BabyTwoIcon;
	}

	private Bitmap userBitmap, baby1Bitmap, baby2Bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		// initListener must run after initView, because it registers on btn_left and btn_right,
		// which only initHeadView assigns; swapping the order gives a NullPointerException. The
		// listeners set in initModify read loadingDialog only when a result arrives, so creating
		// the dialog later in initView is fine.
		initUserInfo();
		initModify();
		initView();
		initBar();
		initListener();
	}

	private void initBar() {
		setShowActionBarLeft(true, R.drawable.top_left_back);
		setShowActionBarRigth(false);
		setActionBarTitle(R.string.setting_update);
	}

	@Override
	protected void ActionbarLeftClick(View v) {
		super.ActionbarLeftClick(v);
		onBackPressed();
	}

	private void initModify() {
		modifyDataClass = LeyuModifyData.getInstance();
		modifyDataClass.initModifyClass(this);
		// All three upload listeners ignore flag and the result and only close the "submitting"
		// dialog that the crop-confirm branch of onClick opened.
		modifyDataClass.setModifyUserIcon(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean flag, T str) {
				loadingDialog.dismiss();
			}
		});
		modifyDataClass.setModifyBabyOneIcon(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean flag, T str) {
				loadingDialog.dismiss();
			}
		});
		modifyDataClass.setModifyBabyTwoIcon(new NetInfoHandle.OnUserNetWorkListener() {

			@Override
			public <T> void handleResult(boolean flag, T str) {
				loadingDialog.dismiss();
			}
		});
	}

	public void initView() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle("正在提交");
		initAccountInfo();
		initBabyOne();
		initBabyTwo();
		initHeadView();
	}

	private void initAccountInfo() {
		name_tv = (TextView) findViewById(R.id.update_name_tv);
		account_tv = (TextView) findViewById(R.id.account_tv);
		update_rl1 = findViewById(R.id.update_rl1);
		update_rl2 = findViewById(R.id.update_rl2);
		update_rl3 = findViewById(R.id.update_rl3);
		update_rl8 = findViewById(R.id.update_rl8);
	}

	private void initBabyOne() {
		update_rl4 = findViewById(R.id.update_rl4);
		update_rl5 = findViewById(R.id.update_rl5);
		update_rl6 = findViewById(R.id.update_rl6);
		update_rl7 = findViewById(R.id.update_rl7);
		baby_name_tv = (TextView) findViewById(R.id.update_baby_name_tv);
		sex_tv = (TextView) findViewById(R.id.update_sex_tv);
		birth_tv = (TextView) findViewById(R.id.update_birth_tv);
		left_babyName = (TextView) findViewById(R.id.setting_text_left_babyname);
	}

	private void initBabyTwo() {
		line1 = findViewById(R.id.update_line1);
		line2 = findViewById(R.id.update_line2);
		line3 = findViewById(R.id.update_line3);
		baby_info_ll2 = (LinearLayout) findViewById(R.id.baby_info_ll2);
		update_rl9 = findViewById(R.id.update_rl9);
		update_rl10 = findViewById(R.id.update_rl10);
		update_rl11 = findViewById(R.id.update_rl11);
		update_rl12 = findViewById(R.id.update_rl12);
		baby_name_tv2 = (TextView) findViewById(R.id.update_baby_name_tv2);
		sex_tv2 = (TextView) findViewById(R.id.update_sex_tv2);
		birth_tv2 = (TextView) findViewById(R.id.update_birth_tv2);
        left_babyName2 = (TextView) findViewById(R.id.setting_text_left_babyname2);
	}

	public void initListener() {

		update_rl1.setOnClickListener(this);
		update_rl2.setOnClickListener(this);
		update_rl3.setOnClickListener(this);
		update_rl4.setOnClickListener(this);
		update_rl5.setOnClickListener(this);
		update_rl6.setOnClickListener(this);
		update_rl7.setOnClickListener(this);
		update_rl8.setOnClickListener(this);
		update_rl9.setOnClickListener(this);
		update_rl10.setOnClickListener(this);
		update_rl11.setOnClickListener(this);
		update_rl12.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_left.setOnClickListener(this);

	}

	private void initUserInfo() {
		userInfo = GlobalUserInfo.getInstance();
		babylist = userInfo.getBabiesInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadUserInfo();
	}

	/**
	 * Login types 1 and 2 show the stored account and 3 to 5 show a fixed third-party label; any
	 * other type leaves the string empty, so the account TextView keeps its previous text.
	 */
	private void loadUserInfo() {
		// 设置用户账户
		String user_account = "";
		switch (userInfo.getUserInfo().getLoginType()) {
		case 1:
		case 2:
			user_account = userInfo.getUserInfo().getAccount();
			break;
		case 3:
			user_account = getResources().getString(R.string.loginbyQQ);
			break;
		case 4:
			user_account = getResources().getString(R.string.loginbyWeibo);
			break;
		case 5:
			user_account = getResources().getString(R.string.loginbyWeChat);
			break;
		}
		if (user_account != null && !user_account.equals("")) {
			account_tv.setText(user_account);
		}
		// 设置用户昵称
		myname = userInfo.getUserInfo().getNickname();
		if (myname != null) {
			name_tv.setText(myname);
		}
		userpath = userInfo.getUserInfo().getIcon();
		// 设置用户图像
		if (userpath != null && !userpath.equals("")) {
			ImageLoader.getInstance().displayImage(userpath, myhead,
					ToolUtil.getCircleImageOptions());
		}
		// 设置宝宝信息
		if (babylist.size() > 1) {
			setbabyInfo(2);
			goneView(line1);
			goneView(line2);
			goneView(line3);
			goneView(update_rl8);
			showView(baby_info_ll2);
		} else {
			setbabyInfo(1);
			goneView(baby_info_ll2);
			showView(update_rl8);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userBitmap != null && !userBitmap.isRecycled()) {
			userBitmap.recycle();
		}
		if (baby1Bitmap != null && !baby1Bitmap.isRecycled()) {
			baby1Bitmap.recycle();
		}
		if (baby2Bitmap != null && !baby2Bitmap.isRecycled()) {
			baby2Bitmap.recycle();
		}
		System.gc();
	}

	/**
	 * 更新宝宝信息
	 * 
	 * @param num 宝宝数量
	 */
	protected void setbabyInfo(int num) {
		// Genders are re-read from userInfo.getBabiesInfo() rather than from the cached babylist,
		// so each onStart sees the current singleton data.
		if (num == 2) {
			sexNum2 = userInfo.getBabiesInfo().get(1).getGender();
			setBabyTwo();
		}
		sexNum = userInfo.getBabiesInfo().get(0).getGender();
		setBabyOne();
	}

	private String formatBirth(String baby_bir){
        // Turns a date such as "2015年3月5日" into a dashed form and zero-pads one-digit parts. The
        // input must be at least four characters, or substring(0, 4) throws.
        String temp_birth = baby_bir.replace("年", "-").replace("月", "-").replace("日", "");
        String birth_year = temp_birth.substring(0, 4);
        String birth_month = null , birth_day = null;
        // Length 8 means both month and day are one digit: "2015-3-5" gives month "3" and day "5",
        // returned as "2015-03-05".
        if(temp_birth.length()==8){
               birth_month = temp_birth.substring(5, 6);
               birth_day = temp_birth.substring(7, 8);
            birth_month="0"+birth_month;
            birth_day="0"+birth_day;
            return birth_year+"-"+birth_month+"-"+birth_day;
        }else if(temp_birth.length()==9){
            birth_month = temp_birth.substring(5, 7);
            if(birth_month.endsWith("-")){
                birth_month = "0"+temp_birth.substring(5, 6);
                birth_day = temp_birth.substring(7, 9);
            }else{
                birth_month = temp_birth.substring(5, 7);
                birth_day = "0"+temp_birth.substring(8, 9);
            }
            return birth_year+"-"+birth_month+"-"+birth_day;
        }else{
            // Any other length, for example the already padded "2015-12-15", is returned as is;
            // the repeated replaces change nothing because those characters were removed above.
            return temp_birth.replace("年", "-").replace("月", "-").replace("日", "");
        }
	}
	
	/**
	 * 设置第一个宝宝信息
	 */
	protected void setBabyOne() {
		String temp_baby_name = userInfo.getBabiesInfo().get(0).getNickname();
		String temp_baby_birth = userInfo.getBabiesInfo().get(0).getBirth();
		
		if (sexNum == 0) {
			sex_tv.setText(R.string.settting_update_baby_sex_girl);
		} else if (sexNum == 1) {
			sex_tv.setText(R.string.settting_update_baby_sex_boy);
		}

		// A null nickname leaves both name views and babyname unchanged. babyname is what the name
		// and birthday editors receive.
		if (temp_baby_name != null) {
			baby_name_tv.setText(temp_baby_name);
			left_babyName.setText(temp_baby_name);
			babyname = temp_baby_name;
		}
 
		if (temp_baby_birth != null) {
			birth_tv.setText(formatBirth(temp_baby_birth));
			// The raw, unformatted birth string is kept for the birthday editor, while only the
			// TextView shows the formatBirth result.
			birth = temp_baby_birth;
		}
           
		babyicon = userInfo.getBabiesInfo().get(0).getIcon();
		LogUtil.e("babyicon==="+babyicon);
		if (babyicon != null && !babyicon.equals("")) {
			ImageLoader.getInstance().displayImage(babyicon, babyhead,
					ToolUtil.getCircleImageOptions());
		}
	}

	/**
	 * 设置第二个宝宝信息
	 */
	protected void setBabyTwo() {
		String temp_baby_name2 = userInfo.getBabiesInfo().get(1).getNickname();
		String temp_baby_birth2 = userInfo.getBabiesInfo().get(1).getBirth();
               
		if (sexNum2 == 0) {
			sex_tv2.setText(R.string.settting_update_baby_sex_girl);
		} else if (sexNum2 == 1) {
			sex_tv2.setText(R.string.settting_update_baby_sex_boy);
		}
		if (temp_baby_name2 != null) {
			baby_name_tv2.setText(temp_baby_name2);
			left_babyName2.setText(temp_baby_name2);
			babyname2 = temp_baby_name2;
		}
		if (temp_baby_birth2 != null) {
			birth_tv2.setText(formatBirth(temp_baby_birth2));
			birth2 = temp_baby_birth2;
		}
		if (userInfo.getBabiesInfo().size() > 1) {
			babyicon2 = userInfo.getBabiesInfo().get(1).getIcon();
			if (babyicon2 != null && !babyicon2.equals("")) {
				ImageLoader.getInstance().displayImage(babyicon2, babyhead2,
						ToolUtil.getCircleImageOptions());
			}
		}
	}

	/**
	 * Passes the current remote icon path so the action sheet's "view large image" item can open
	 * it; the constant 1 is forwarded unchanged to BitmapUtil.showBigImg.
	 */
	public void showPhotoDialog(ModifyType type) {
		switch (type) {
		case UserIcon:
			showPhotoChooseDialog(this, 1, userpath, type);
			break;
		case BabyOneIcon:
			showPhotoChooseDialog(this, 1, babyicon, type);
			break;
		case BabyTwoIcon:
			showPhotoChooseDialog(this, 1, babyicon2, type);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 点击修改图像
		case R.id.update_rl1:
			modifyType = ModifyType.UserIcon;
			showPhotoDialog(modifyType);
			break;
		case R.id.update_rl4:
			modifyType = ModifyType.BabyOneIcon;
			showPhotoDialog(modifyType);
			break;
		case R.id.update_rl9:
			modifyType = ModifyType.BabyTwoIcon;
			showPhotoDialog(modifyType);
			break;

		// 点击修改昵称
		case R.id.update_rl3:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.UserName);
			mIntent.putExtra(Content.UserName, myname);
			startActivity(mIntent);
			break;
		case R.id.update_rl5:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.BabyName);
			mIntent.putExtra(Content.BabyName, babyname);
			startActivity(mIntent);
			break;
		case R.id.update_rl10:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.BabyName2);
			mIntent.putExtra(Content.BabyName2, babyname2);
			startActivity(mIntent);
			break;

		// 点击修改性别
		case R.id.update_rl6:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.Sex);
			mIntent.putExtra(Content.Sex, sex);
			// The editor also receives the numeric gender under the literal key "sexNum"
			// ("sexNum2" for the second baby); sex itself is not assigned anywhere in this class.
			mIntent.putExtra("sexNum", sexNum);
			startActivity(mIntent);
			break;
		case R.id.update_rl11:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.Sex2);
			mIntent.putExtra(Content.Sex2, sex2);
			mIntent.putExtra("sexNum2", sexNum2);
			startActivity(mIntent);
			break;

		// 点击修改生日
		case R.id.update_rl7:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.Birthday);
			mIntent.putExtra(Content.Birthday, birth);
			// The birthday editor also receives the matching baby name, alongside the raw birth
			// string.
			mIntent.putExtra(Content.BabyName, babyname);
			startActivity(mIntent);
			break;
		case R.id.update_rl12:
			mIntent = new Intent(v.getContext(),
					UpdateNameSexBirthActivity.class);
			mIntent.setType(Content.Birthday2);
			mIntent.putExtra(Content.Birthday2, birth2);
			mIntent.putExtra(Content.BabyName2, babyname2);
			startActivity(mIntent);
			break;

		case R.id.update_rl8:
			mIntent = new Intent(v.getContext(), AddbabyActivity.class);
			mIntent.setType(Content.AddBabySet);
			startActivity(mIntent);
			overridePendingTransition(R.anim.activity_up_open,
					R.anim.unzoom_out);
			break;
		// Discards the crop: the overlay slides down and is hidden, and the action bar hidden in
		// onActivityResult is shown again.
		case R.id.btn_left:
			this.getActionBar().show();
			// 撤销刚才所做的操作
			anim = AnimationUtils.loadAnimation(v.getContext(),
					R.anim.head_slide_down_out);
			circle_head.startAnimation(anim);
			circle_head.setVisibility(View.GONE);
			break;
		case R.id.btn_right:
			this.getActionBar().show();
			// 点击确定，修改图像
			anim = AnimationUtils.loadAnimation(v.getContext(),
					R.anim.head_slide_down_out);
			circle_head.startAnimation(anim);
			circle_head.setVisibility(View.GONE);
			// The clipped bitmap goes both to the server upload and to HeadLoadAsync, which writes
			// it to disk and shows it in the matching head view. The loading dialog shown next is
			// closed by the listener from initModify, not by the disk save.
			headBitmap = clipImageView.clip();

			loadingDialog.show();
			try {
				// The user upload is given the original source photo path. The baby uploads are
				// given the fixed local file paths that the following HeadLoadAsync call writes
				// to.
				switch (modifyType) {
				case UserIcon:
					updateMyHead();
					new HeadLoadAsync(headBitmap, "/usericon.png",
							myhead).execute();
					break;
				case BabyOneIcon:
					updateBabyHead(0);
					new HeadLoadAsync(headBitmap, "/babyicon.png",
							babyhead).execute();
					break;
				case BabyTwoIcon:
					updateBabyHead(1);
					new HeadLoadAsync(headBitmap, "/babyicon2.png",
							babyhead2).execute();
					break;
				}
			} catch (Exception e) {
			}
			break;
		}

	}

	

	public void displayIcon(String path, ImageView icon) {
		ImageLoader.getInstance().displayImage(path, icon,
				ToolUtil.getCircleImageOptions());
	}

	/**
	 * Sends bmpSourcePath, set by the camera item or by the gallery result, together with the
	 * clipped bitmap.
	 */
	private void updateMyHead() {
		modifyDataClass.modifyUserIcon(bmpSourcePath, headBitmap);
	}

	/**
	 * Index 0 or 1 selects the baby; the baby id comes from the singleton's list, so index 1
	 * requires two babies.
	 */
	private void updateBabyHead(int i) {
		switch (i) {
		case 0:
			modifyDataClass.modifyBabyOneIcon(userInfo.getBabiesInfo().get(0).getBaby_id(),
					BitmapUtil.SAVE_SDCARD + "Leyu/userInfo" + "/babyicon.png",
					headBitmap);
			break;
		case 1:
			modifyDataClass.modifyBabyTwoIcon(userInfo.getBabiesInfo().get(1).getBaby_id(),
					BitmapUtil.SAVE_SDCARD + "Leyu/userInfo" + "/babyicon2.png",
					headBitmap);
			break;
		}

	}

	/**
	 * The crop overlay's views are looked up inside circle_head, while the avatar image views come
	 * from the main layout.
	 */
	private void initHeadView() {

		circle_head = findViewById(R.id.circle_head_layout);// 头像编辑界面
		clipView = (ClipView) circle_head.findViewById(R.id.clipview);
		clipImageView = (ClipImageView) circle_head.findViewById(R.id.src_pic);

		btn_left = ((Button) circle_head.findViewById(R.id.btn_left));
		btn_right = ((Button) circle_head.findViewById(R.id.btn_right));

		myhead = (ImageView) findViewById(R.id.myhead);
		myhead_circle = (ImageView) findViewById(R.id.myhead_circle);
		babyhead = (ImageView) findViewById(R.id.babyhead);
		babyhead_circle = (ImageView) findViewById(R.id.babyhead_circle);
		babyhead2 = (ImageView) findViewById(R.id.babyhead2);
		babyhead_circle2 = (ImageView) findViewById(R.id.babyhead_circle2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick changes nothing, and the overlay stays hidden.
		if (resultCode == Activity.RESULT_OK) {

			try {
				this.getActionBar().hide();
				circle_head.setVisibility(View.VISIBLE);
				// The previous crop source is recycled before a new one is loaded, so repeated
				// picks do not keep old full-screen bitmaps alive.
				if (clipBitmap != null && !clipBitmap.isRecycled()) {
					clipBitmap.recycle();
				}
				// 拍照获取图像
				if (requestCode == 100) {
					btn_left.setText(R.string.settting_update_head_redo);
					btn_right.setText(R.string.settting_update_head_use);
				} else if (requestCode == 200) {
					// 选图像获取图像
					btn_left.setText(R.string.settting_update_head_cancle);
					btn_right.setText(R.string.settting_update_head_check);
					// Code 200 is the gallery path: the chosen content Uri is resolved to a file
					// path, which then becomes the upload source for the user icon.
					Uri originalUri = data.getData(); // 获得图片的uri
					bmpSourcePath = BitmapUtil.getRealPathFromURI(this,
							originalUri);
				}
				// The source is loaded scaled to screen width. Any exception from here or from
				// resolving the Uri hides the overlay again and restores the action bar.
				clipBitmap = BitmapUtil.getBitpMap(this, bmpSourcePath,
						BitmapUtil.SCREENWIDTH);
				clipImageView.setImageBitmap(clipBitmap);
			} catch (Exception e) {
				circle_head.setVisibility(View.GONE);
				this.getActionBar().show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	/**
	 * The three visibility helpers accept null and only write when the state actually changes.
	 * hideView keeps layout space (INVISIBLE), while goneView removes it (GONE).
	 */
	protected void hideView(View view) {
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void showView(View view) {
		if (view != null) {
			if (view.getVisibility() == View.INVISIBLE
					|| view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void goneView(View view) {
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	public void showPhotoChooseDialog(final Context context, final int type,
			final String path, final ModifyType moditype) {
		// Three items: view large image, take photo, choose from gallery. Only the last two lead
		// to onActivityResult and the crop overlay.
		ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_bigimg),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// A null path shows nothing for a baby icon, while the user icon
								// shows an explanatory alert instead.
								if (path != null) {
									BitmapUtil.showBigImg(context, type, path);
								}
								if (moditype == ModifyType.UserIcon
										&& path == null) {
									showNoIconAlert(context);
								}
							}
						})
				.addSheetItem(getString(R.string.photo_dia_camera),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The returned target path is stored right away, because the
								// camera result in onActivityResult carries no path and relies on
								// this field.
								bmpSourcePath = BitmapUtil.takePhotos(context,
										"Leyu/userInfo");
								Log.e("takePhotos", "拍照路径为====="
										+ bmpSourcePath);
							}
						})
				.addSheetItem(getString(R.string.photo_dia_file),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								BitmapUtil.openPhotos(context);
							}
						});
		dialog.show();
	}

	private void showNoIconAlert(Context con) {
		// The alert cannot be dismissed by back or outside touch, and the cancel button's listener
		// does nothing itself.
		BaseAlertDialog ad = new BaseAlertDialog(con)
				.builder()
				.setBackground(getResources().getDrawable(R.drawable.toast_alert_bg))
				.setMsg(R.string.photo_dia_toast1)
				.setMsg2(R.string.photo_dia_toast2)
				.setNegativeButton(R.string.photo_dia_cancel,
				// 取消
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
		ad.setCancelable(false);
		ad.show();
	}

	/**
	 * Saves a clipped avatar on a background thread, then shows it from the saved file on the UI
	 * thread.
	 */
	class HeadLoadAsync extends AsyncTask<Void, Void, String> {

		private Bitmap bitap;
		private String name;
		private ImageView headView;

		public HeadLoadAsync(Bitmap icon, String name, ImageView head) {
			this.bitap = icon;
			this.name = name;
			this.headView = head;
		}

		@Override
		protected String doInBackground(Void... b) {
			// name begins with "/" so it joins the directory, for example
			// ".../Leyu/userInfo/babyicon.png", the same path updateBabyHead passes for the first
			// baby.
			String iconPath = BitmapUtil.savePhotoDisk(bitap,
					BitmapUtil.SAVE_SDCARD + "Leyu/userInfo", name);
			return iconPath;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			displayIcon("file://" + result, headView);
		}
	}

}
