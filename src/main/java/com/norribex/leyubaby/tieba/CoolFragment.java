/*
 * Drives a screen of five collapsible sections, each with a tappable header row, a detail panel,
 * an arrow image and a web view that starts loading its URL string resource as soon as the views
 * are found. After the activity is created, initView fills every view field and initListener then
 * makes this fragment the click handler of the five headers, so the two must run in that order. A
 * header tap goes through onClick to its showCool method, which flips that section's panel and
 * hides or restores the other four sections together.
 */
package com.norribex.leyubaby.tieba;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.fragment.BaseFragment;

/**
 * Each section N uses the numbered fields rlN, llN, llN_ll, arrowN and webViewN together; the five
 * showCool methods differ only in which N they open.
 */
public class CoolFragment extends BaseFragment implements OnClickListener {
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	private RelativeLayout rl1, rl2, rl3, rl4, rl5;
	/**
	 * The llN fields are the outer containers hidden while another section is open, while llN_ll
	 * is the panel that section N itself opens and closes.
	 */
	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll1_ll, ll2_ll, ll3_ll, ll4_ll, ll5_ll;
	private ImageView arrow1, arrow2, arrow3, arrow4, arrow5;
	private WebView webView1, webView2, webView3, webView4, webView5;

	public CoolFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself;
		// contactsLayout is inherited from BaseFragment.
		contactsLayout = inflater
				.inflate(R.layout.frag_cool_layout, container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, since initListener dereferences the header fields it assigns
		// and would otherwise throw a NullPointerException.
		initView();
		initListener();
	}

	/**
	 * All five headers share this fragment as listener; onClick tells them apart by view id.
	 */
	private void initListener() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
	}

	/**
	 * setBackground exists from API 16, which the annotation declares to lint for this method.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(500);

		// Lookups go through the activity instead of contactsLayout, so mContext must be an
		// Activity and the fragment's view must already be attached to it, or the cast fails or
		// the later calls on these fields hit null.
		rl1 = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.cool_rl1);
		rl2 = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.cool_rl2);
		rl3 = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.cool_rl3);
		rl4 = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.cool_rl4);
		rl5 = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.cool_rl5);

		ll1 = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll1);
		ll2 = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll2);
		ll3 = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll3);
		ll4 = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll4);
		ll5 = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll5);

		ll1_ll = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll1_ll1);
		ll2_ll = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll2_ll1);
		ll3_ll = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll3_ll1);
		ll4_ll = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll4_ll1);
		ll5_ll = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.cool_ll5_ll1);

		arrow1 = (ImageView) ((Activity) mContext)
				.findViewById(R.id.cool_rl1_iv2);
		arrow2 = (ImageView) ((Activity) mContext)
				.findViewById(R.id.cool_rl2_iv2);
		arrow3 = (ImageView) ((Activity) mContext)
				.findViewById(R.id.cool_rl3_iv2);
		arrow4 = (ImageView) ((Activity) mContext)
				.findViewById(R.id.cool_rl4_iv2);
		arrow5 = (ImageView) ((Activity) mContext)
				.findViewById(R.id.cool_rl5_iv2);
		// Every section starts with the arrow_right image; after a tap, the showCool methods
		// switch between push_up and push_right instead.
		arrow1.setBackground(mContext.getResources().getDrawable(
				R.drawable.arrow_right));
		arrow2.setBackground(mContext.getResources().getDrawable(
				R.drawable.arrow_right));
		arrow3.setBackground(mContext.getResources().getDrawable(
				R.drawable.arrow_right));
		arrow4.setBackground(mContext.getResources().getDrawable(
				R.drawable.arrow_right));
		arrow5.setBackground(mContext.getResources().getDrawable(
				R.drawable.arrow_right));

		webView1 = (WebView) ((Activity) mContext)
				.findViewById(R.id.cool_webview1);
		webView2 = (WebView) ((Activity) mContext)
				.findViewById(R.id.cool_webview2);
		webView3 = (WebView) ((Activity) mContext)
				.findViewById(R.id.cool_webview3);
		webView4 = (WebView) ((Activity) mContext)
				.findViewById(R.id.cool_webview4);
		webView5 = (WebView) ((Activity) mContext)
				.findViewById(R.id.cool_webview5);
		// All five pages begin loading here, including those in panels that are still collapsed.
		webView1.loadUrl(mContext.getResources().getString(
				R.string.tieba_cool_url1));
		webView2.loadUrl(mContext.getResources().getString(
				R.string.tieba_cool_url2));
		webView3.loadUrl(mContext.getResources().getString(
				R.string.tieba_cool_url3));
		webView4.loadUrl(mContext.getResources().getString(
				R.string.tieba_cool_url4));
		webView5.loadUrl(mContext.getResources().getString(
				R.string.tieba_cool_url5));
	}

	/**
	 * Ids other than the five headers fall to default and are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cool_rl1:
			showCoolOne();
			break;
		case R.id.cool_rl2:
			showCoolTwo();
			break;
		case R.id.cool_rl3:
			showCoolThree();
			break;
		case R.id.cool_rl4:
			showCoolFour();
			break;
		case R.id.cool_rl5:
			showCoolFive();
			break;

		default:
			break;
		}

	}

	/**
	 * The panel's current visibility is the open or closed state, so the layout's initial
	 * visibility decides what the first tap does, and INVISIBLE counts as open. For example, if
	 * cool_ll1_ll1 starts GONE, the first tap on cool_rl1 shows it, hides ll2 to ll5 and sets
	 * push_up; the next tap hides it, shows ll2 to ll5 again and sets push_right.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCoolOne() {
		if (ll1_ll.getVisibility() == View.GONE) {
			ll1_ll.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			ll5.setVisibility(View.GONE);
			arrow1.setBackground(getResources().getDrawable(
					R.drawable.push_up));
		} else {
			ll1_ll.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.VISIBLE);
			ll5.setVisibility(View.VISIBLE);
			arrow1.setBackground(getResources().getDrawable(
					R.drawable.push_right));
		}
	}

	/**
	 * Same toggle as showCoolOne for section two: opening hides ll1, ll3, ll4 and ll5, closing
	 * restores them.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCoolTwo() {
		if (ll2_ll.getVisibility() == View.GONE) {
			ll2_ll.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			ll5.setVisibility(View.GONE);
			arrow2.setBackground(getResources().getDrawable(
					R.drawable.push_up));
		} else {
			ll2_ll.setVisibility(View.GONE);
			ll1.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.VISIBLE);
			ll5.setVisibility(View.VISIBLE);
			arrow2.setBackground(getResources().getDrawable(
					R.drawable.push_right));
		}
	}

	/**
	 * Same toggle for section three: opening hides ll1, ll2, ll4 and ll5.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCoolThree() {
		if (ll3_ll.getVisibility() == View.GONE) {
			ll3_ll.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll1.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			ll5.setVisibility(View.GONE);
			arrow3.setBackground(getResources().getDrawable(
					R.drawable.push_up));
		} else {
			ll3_ll.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.VISIBLE);
			ll5.setVisibility(View.VISIBLE);
			arrow3.setBackground(getResources().getDrawable(
					R.drawable.push_right));
		}
	}

	/**
	 * Same toggle for section four: opening hides ll1, ll2, ll3 and ll5.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCoolFour() {
		if (ll4_ll.getVisibility() == View.GONE) {
			ll4_ll.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			ll1.setVisibility(View.GONE);
			ll5.setVisibility(View.GONE);
			arrow4.setBackground(getResources().getDrawable(
					R.drawable.push_up));
		} else {
			ll4_ll.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
			ll5.setVisibility(View.VISIBLE);
			arrow4.setBackground(getResources().getDrawable(
					R.drawable.push_right));
		}
	}

	/**
	 * Same toggle for section five: opening hides ll1 to ll4.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCoolFive() {
		if (ll5_ll.getVisibility() == View.GONE) {
			ll5_ll.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			ll1.setVisibility(View.GONE);
			arrow5.setBackground(getResources().getDrawable(
					R.drawable.push_up));
		} else {
			ll5_ll.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
			arrow5.setBackground(getResources().getDrawable(
					R.drawable.push_right));
		}
	}
}
