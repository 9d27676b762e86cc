/*
 * Installs a custom action bar layout for BaseActivity screens and routes taps on its left, title
 * and right views to three overridable methods that do nothing by default. The setters look up
 * views of that layout by id to change images, texts, colors and the title. They rely on onCreate
 * having installed the custom view, which happens only on API levels above 11.
 */
package com.norribex.leyubaby;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.sys.view.MyImageSpan;
import com.jauker.widget.BadgeView;

public class Base_Bar_Activity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 11) {
			final ActionBar actionBar = getActionBar();
			actionBar.setCustomView(R.layout.main_actionbarlayout);
			// DISPLAY_SHOW_CUSTOM is the only display option set, so the custom layout takes the
			// place of the standard home and title display.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			// Activity.findViewById searches the whole window, including the action bar's custom
			// view, which is how these ids are found.
			findViewById(R.id.actionbar_home).setOnClickListener(
					new actionBarClick());
			findViewById(R.id.actionbar_Title).setOnClickListener(
					new actionBarClick());
			findViewById(R.id.actionbar_right).setOnClickListener(
					new actionBarClick());
		}
	}

	/**
	 * Each of the three views gets its own instance; the view id picks which hook runs.
	 */
	class actionBarClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Ids other than the three action bar views fall through and are ignored.
			switch (view.getId()) {
			case R.id.actionbar_home:
				ActionbarLeftClick(view);
				break;
			case R.id.actionbar_Title:
				ActionbarMiddleClick(view);
				break;
			case R.id.actionbar_right:
				ActionbarRightClick(view);
				break;
			}
		}
	}

	/**
	 * actionbar左侧按钮的点击事件
	 * 
	 * @param view
	 */
	protected void ActionbarLeftClick(View view) {
		
	}
	
	/**
	 * actionbar中间按钮的点击事件
	 * 
	 * @param view
	 */
	protected void ActionbarMiddleClick(View view) {
		
	}
	
	/**
	 * actionbar右侧按钮的点击事件
	 * 
	 * @param view
	 */
	protected void ActionbarRightClick(View view) {
		
	}
	
	public void setShowActionBarLeft(boolean isShow) {
		// Passing 0 as the image keeps whatever image is already set.
		setShowActionBarLeft(isShow, 0);
	}
	
	public void setShowActionBarLeft(boolean isShow, int imageID) {
		ImageView image = (ImageView) findViewById(R.id.actionbar_home_image);
		// Only a positive resource id replaces the image; GONE hides the image and also frees its
		// space in the layout.
		if(imageID > 0) {
			image.setImageResource(imageID);
		}
		if(isShow) {
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
	}

	public void setShowActionBarRigth(boolean isShow) {
		setShowActionBarRigth(isShow, 0);
	}
	
	public void setShowActionBarRigth(boolean isShow, int imageID) {
		ImageView image = (ImageView) findViewById(R.id.actionbar_right_image);
		if(imageID > 0) {
			image.setImageResource(imageID);
		}
		if(isShow) {
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as the two-argument version, then attaches badgeView to the right image and shows
	 * showCount on it; badgeView must not be null.
	 */
	public void setShowActionBarRigth(boolean isShow, int imageID,BadgeView badgeView,int showCount) {
		ImageView image = (ImageView) findViewById(R.id.actionbar_right_image);
		if(imageID > 0) {
			image.setImageResource(imageID);
		}
		if(isShow) {
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}
		badgeView.setTargetView(image);
		badgeView.setBadgeCount(showCount);
	}
	
	public void setActionBarRigthtext(String str){
		TextView textview = (TextView) findViewById(R.id.actionbar_right_text);
		textview.setText(str);
	}
	
	public void setActionBarRigthtext(int id){
		TextView textview = (TextView) findViewById(R.id.actionbar_right_text);
		textview.setText(id);
	}
	public void setActionBarRigthtext(int id,int color){
		TextView textview = (TextView) findViewById(R.id.actionbar_right_text);
		// The color argument is a color resource id, resolved through getResources().getColor
		// before the text is set.
		textview.setTextColor(getResources().getColor(color));
		textview.setText(id);
	}
	public void setActionBarRigthtext(String id,int color){
		TextView textview = (TextView) findViewById(R.id.actionbar_right_text);
		textview.setTextColor(getResources().getColor(color));
		textview.setText(id);
	}
	public void setActionBarLefttext(String str){
		TextView textview = (TextView) findViewById(R.id.actionbar_home_text);
		textview.setText(str);
	}
	public void setActionBarLefttext(int id){
		TextView textview = (TextView) findViewById(R.id.actionbar_home_text);
		textview.setText(id);
	}
	public void setActionBarLefttext(int id,int color){
		TextView textview = (TextView) findViewById(R.id.actionbar_home_text);
		textview.setTextColor(getResources().getColor(color));
		textview.setText(id);
	}
	public void setActionBarLefttext(String str,int color){
		TextView textview = (TextView) findViewById(R.id.actionbar_home_text);
		textview.setTextColor(getResources().getColor(color));
		textview.setText(str);
	}
	
	protected void setActionBarTitle(String titleStr) {
		TextView textview = (TextView) findViewById(R.id.actionbar_Title);
		// The title background is left as it is, unlike setActionBarTitle(int), which clears it.
		textview.setText(titleStr);
	}

	/**
	 * 将指定的图片添加在字符串后面
	 * @param titleID --标题的ID,如果为 0,则只添加右侧图片
	 * @param rightImageID --右侧的图片ID,如果为0 , 则忽略
	 */
	protected void setActionBarTitle(int titleID , int rightImageID) {
		// A titleID of 0 leaves the string empty, so setActionBarTitle(0, icon) shows only the
		// icon.
		String titleStr = "";
		if(titleID > 0) {
			titleStr = getString(titleID);
		}
		setActionBarTitle(titleStr , rightImageID);
	}
	
	/**
	 * 将指定的图片添加在字符串后面
	 * @param titleStr --标题字符串
	 * @param rightImageID --右侧的图片ID,如果为0 , 则忽略
	 */
	protected void setActionBarTitle(String titleStr , int rightImageID) {
		
		SpannableStringBuilder stringBuild = new SpannableStringBuilder();
		stringBuild.append(titleStr);
		
		if(rightImageID > 0) {
			MyImageSpan imageSpan = new MyImageSpan(Base_Bar_Activity.this, rightImageID);
			// The image sits on a single appended space: the span covers index 0 to 1 of that
			// string, so for "Home" the builder ends up with the image at index 4 to 5, right
			// after the text.
			SpannableString spannableString = new SpannableString(" "); 
			spannableString.setSpan(
		            imageSpan, spannableString.length()-1,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuild.append(spannableString);
		}
		
		TextView textview = (TextView) findViewById(R.id.actionbar_Title);
		textview.setText(stringBuild);
	}
	
	@SuppressLint("NewApi")
	protected void setActionBarTitle(int titleid) {
		TextView textview = (TextView) findViewById(R.id.actionbar_Title);
		textview.setText(titleid);
		// Clears any background, including the shape set by the (int, boolean) variant;
		// setBackground is an API 16 call.
		textview.setBackground(null);
	}

	/**
	 * 设置中间标题，是否显示背景色
	 * @param titleid--文字显示标题
	 * @param isShowBackground--true 为显示背景色
	 */
	@SuppressLint("NewApi")
	protected void setActionBarTitle(int titleid, boolean isShowBackground) {
		TextView textview = (TextView) findViewById(R.id.actionbar_Title);
		textview.setText(titleid);
		// true applies the center_text_shape drawable; false removes the background.
		if (isShowBackground) {
			textview.setBackgroundResource(R.drawable.center_text_shape);
		} else {
			textview.setBackground(null);
		}
	}

}
