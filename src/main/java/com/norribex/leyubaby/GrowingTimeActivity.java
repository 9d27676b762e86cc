/*
 * Shows a user's profile header and up to three tabs (growth time, posts, favorites), each backed
 * by a fragment created on first use and then swapped by hide and show inside one container. The
 * UserBean passed in the launching intent as "info" fills the header, decides which tabs are
 * visible and is handed to every fragment. onCreate looks fragments up by tag before any tab is
 * selected, so fragments the FragmentManager restored are shown again instead of being added
 * twice. The onEventMainThread handlers pass comment events to the matching fragment and switch
 * the title and page dots between two babies, and onStop asks each existing fragment to
 * checkLayout.
 */
package com.norribex.leyubaby;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.fragment.BabyFragment;
import com.norribex.leyubaby.fragment.CardFragment;
import com.norribex.leyubaby.fragment.CollectFragment;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.StateMsgEvent;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.StickyNavLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GrowingTimeActivity extends BaseNoActionBarActivity implements
		View.OnClickListener {
	private FrameLayout mFrameLayout;
	private RelativeLayout growView, tieView, colleView;
	private View growTimeIndicator, tieIndicator, collectIndicator;
	private Button back_btn;
	private TextView growTimeText;
	private BabyFragment babyFragment;
	private CollectFragment collectFragment;
	private CardFragment cardFragment;
	/**
	 * Public and static; selectTabSelection hands it the selected fragment's view.
	 */
	public static StickyNavLayout mStickyNavLayout;
	public UserBean info;
	private String login_user_id;
	private TextView grow_name, position;
	/**
	 * Passed to each fragment's newInstance; nothing in this class assigns it, so it holds its
	 * default of 0.
	 */
	private long mType;
	private LinearLayout growIndicator;
	private ImageView indicator1, indicator2;
	boolean hasCollection = true;
	boolean hasNewTie = true;
	private ImageView grow_head;
	private DataView_showImage imagedialog;
	/**
	 * Set to 1 only when a remote head image is shown; the head click opens the large-image viewer
	 * only then, not for the default drawable.
	 */
	private int headFlag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growtime_layout);
		// These tags match the ones used in mTransaction.add, which is what makes the lookup find
		// restored fragments.
		babyFragment = (BabyFragment) getSupportFragmentManager().findFragmentByTag("babyFragment");
		cardFragment = (CardFragment) getSupportFragmentManager().findFragmentByTag("cardFragment");
		collectFragment = (CollectFragment) getSupportFragmentManager().findFragmentByTag("collectFragment");
		initView();
		initListener();
		initUserData();
	}

	public void initView() {
		position = (TextView) findViewById(R.id.grow_positon);
		growView = (RelativeLayout) findViewById(R.id.growtime_rl);
		growTimeText = (TextView) findViewById(R.id.growtime_text);
		tieView = (RelativeLayout) findViewById(R.id.newtie_rl);
		grow_name = (TextView) findViewById(R.id.grow_name);
		colleView = (RelativeLayout) findViewById(R.id.collection_rl);
		back_btn = (Button) findViewById(R.id.back_btn);
		grow_head=(ImageView) findViewById(R.id.grow_head);
		mFrameLayout = (FrameLayout) findViewById(R.id.id_stickynavlayout_viewpager);
		mStickyNavLayout = (StickyNavLayout) findViewById(R.id.growtime_layout);
		growIndicator = (LinearLayout) findViewById(R.id.id_growtime_inidcater);
		indicator1 = (ImageView) findViewById(R.id.growtime_point1);
		indicator2 = (ImageView) findViewById(R.id.growtime_point2);
		growTimeIndicator = findViewById(R.id.id_growtime_indicator);
		tieIndicator = findViewById(R.id.id_newtie_indicator);
		collectIndicator = findViewById(R.id.id_collection_indicator);

	}

	public void initListener() {
		growView.setOnClickListener(this);
		tieView.setOnClickListener(this);
		colleView.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	private void initUserData() {
		login_user_id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		info = (UserBean) getIntent().getSerializableExtra("info");
		// The intent must carry a UserBean under "info"; every later step dereferences it.
		if (info.getCity() != null && !info.getCity().isEmpty()) {
			position.setText(info.getCity());
		}
		// The favorites tab stays only on the logged-in user's own profile with at least one
		// favorite; on any other user's profile it is always hidden.
		if (info.getUser_id().equals(login_user_id)) {
			if (info.getFavorites_count() <= 0) {
				colleView.setVisibility(View.GONE);
			}
		} else {
			colleView.setVisibility(View.GONE);
		}
		if (info.getArticles_count() <= 0) {
			tieView.setVisibility(View.GONE);
		}
		grow_name.setText(info.getNickname());
		BabyBean[] babies = info.getBabies();
		if (babies != null) {
			// Exactly two babies adds bottom padding and the two page dots, with the first
			// selected; StateMsgEvent later moves the selection and the title.
			if (babies.length == 2) {
				growTimeText.setPadding(0, 0, 0, ToolUtil.dpTopx(this, 8));
				growIndicator.setVisibility(View.VISIBLE);
				indicator1.setImageResource(R.drawable.select_page);
				indicator2.setImageResource(R.drawable.select_page_d);
			}
			if(ToolUtil.checkString(babies[0].getNickname())){
				growTimeText.setText(babies[0].getNickname()+"的成长时光");
			}
		}
		// The small icon is preferred and the full icon is the fallback; with neither, the default
		// head is shown and headFlag stays 0.
		if(ToolUtil.checkString(info.getIcon_small())){
			headFlag=1;
			ImageLoader.getInstance().displayImage(info.getIcon_small(),grow_head , ToolUtil.getCircleImageOptions());
		}else if(ToolUtil.checkString(info.getIcon())){
			headFlag=1;
			ImageLoader.getInstance().displayImage(info.getIcon(),grow_head , ToolUtil.getCircleImageOptions());
		}else{
			grow_head.setImageResource(R.drawable.addbaby_default_head);
		}
		grow_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(headFlag>0){
					//显示头像大图
					List<ListImage_object> strLists = new ArrayList<ListImage_object>();
					ListImage_object obj = new ListImage_object();
					obj.setSmallImagePath(1,info.getIcon_small());
					obj.setBigimagePath(1, info.getIcon());
					strLists.add(obj);
					// The viewer is created on the first tap and reused on later ones.
					if (imagedialog == null && strLists.size() > 0) {
						imagedialog = DataView_showImage.getInstance(2L, GrowingTimeActivity.this);
					}
					imagedialog.Show(strLists, 0);
				}
			}
		});
		// The first tab opens on start whichever other tabs were hidden.
		selectTabSelection(0);
	}

	public void hideAllIndicator() {
		growTimeIndicator.setVisibility(View.GONE);
		tieIndicator.setVisibility(View.GONE);
		collectIndicator.setVisibility(View.GONE);
	}

	private void selectTabSelection(int tabIndex) {
		FragmentTransaction mTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Every existing fragment is hidden before the chosen one is added or shown in the same
		// transaction, so only one tab fragment is visible after commit.
		hideFragments(mTransaction);
		hideAllIndicator();
		View tmpView = null;
		switch (tabIndex) {
		case 0:
			if (babyFragment == null) {
				babyFragment = BabyFragment.newInstance(
						"成长时光", info,mType);
				mTransaction.add(R.id.id_stickynavlayout_viewpager,
						babyFragment, "babyFragment");
			} else {
				mTransaction.show(babyFragment);
			}
			// Right after newInstance the fragment has no view yet, so getMyView may return null;
			// the check after commit then leaves the sticky layout's view unchanged.
			tmpView = babyFragment.getMyView();
			growTimeIndicator.setVisibility(View.VISIBLE);
			break;
		case 1:
			if (cardFragment == null) {
				cardFragment = CardFragment.newInstance("我的帖子",info,mType);
				mTransaction.add(R.id.id_stickynavlayout_viewpager,
						cardFragment, "cardFragment");
			} else {
				mTransaction.show(cardFragment);
			}
			tmpView = cardFragment.getMyView();
			tieIndicator.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (collectFragment == null) {
				collectFragment = CollectFragment.newInstance("收藏",info,mType);
				mTransaction.add(R.id.id_stickynavlayout_viewpager,
						collectFragment, "collectFragment");
			} else {
				mTransaction.show(collectFragment);
			}
			tmpView = collectFragment.getMyView();
			collectIndicator.setVisibility(View.VISIBLE);
			break;
		}
		mTransaction.commit();
		if (tmpView != null) {
			mStickyNavLayout.setView(tmpView);
		}
	}

	private void hideFragments(FragmentTransaction mTransaction) {
		if (babyFragment != null) {
			mTransaction.hide(babyFragment);
		}
		if (cardFragment != null) {
			mTransaction.hide(cardFragment);
		}
		if (collectFragment != null) {
			mTransaction.hide(collectFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.growtime_rl:
			selectTabSelection(0);
			break;
		case R.id.newtie_rl:
			selectTabSelection(1);
			break;
		case R.id.collection_rl:
			selectTabSelection(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the decoded images the shared loader holds in memory when this screen is
		// destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * 处理子线程的返回消息
	 * 
	 * @param msg
	 */
	public void onEventMainThread(CommentMsgEvent msg) {
		Log.e("growtime返回信息", "信息为：" + msg.toString());
		if (msg != null) {
			// Trace: a "detail_growtime_card" event for this profile's user goes to cardFragment,
			// while a "detail_growtime_collect" event fails the type test and reaches the else
			// branch, so it goes to collectFragment whatever its userId.
			if (msg.getUserId().equals(info.getUser_id())
					&& (msg.getType().equals("detail_growtime_user")||msg.getType().equals("detail_growtime_card"))) {
				if (msg.getType().equals("detail_growtime_user")&&babyFragment!=null) {
					babyFragment.updateListView(msg);
				} else if (msg.getType().equals("detail_growtime_card")&&cardFragment!=null) {
					cardFragment.updateListView(msg);
				} 
			} else {
				if(msg.getType().equals("detail_growtime_collect")&&collectFragment!=null){
					collectFragment.updateListView(msg);
				}
			} 
		}
	}

	public void onEventMainThread(StateMsgEvent msg) {
		// State 0 or 1 picks babies[0] or babies[1] for the title and moves the selected dot to
		// match; other states change nothing.
		switch (msg.getState()) {
		case 0:
			growTimeText.setText(info.getBabies()[0].getNickname() + "的成长时光");
			indicator1.setImageResource(R.drawable.select_page);
			indicator2.setImageResource(R.drawable.select_page_d);
			break;
		case 1:
			growTimeText.setText(info.getBabies()[1].getNickname() + "的成长时光");
			indicator1.setImageResource(R.drawable.select_page_d);
			indicator2.setImageResource(R.drawable.select_page);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the custom animations apply to this activity's exit.
		overridePendingTransition(R.anim.activity_stay_back,
				R.anim.login_down_close);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (cardFragment != null) {
			cardFragment.checkLayout();
		}
		
		if (collectFragment != null) {
			collectFragment.checkLayout();
		}
		// The growth-time tab holds two baby sub-views, baby1 and baby2, and each one that exists
		// is checked separately.
		if (babyFragment != null) {
			if (babyFragment.baby1 != null) {
				babyFragment.baby1.checkLayout();
			}
			if (babyFragment.baby2 != null) {
				babyFragment.baby2.checkLayout();
			}
		}
	}
}
