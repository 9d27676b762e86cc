/*
 * Hosts three tab fragments (show-baby, project activity and community) in one content frame, with
 * a bottom bar of three views that pick the tab. setTabSelection hides every fragment created so
 * far, then adds the chosen one under its tag on first use or shows it again, and setBottomView
 * restyles the bar to match. After the activity is recreated, the fragments are found again by
 * those tags, and the selected index is carried through the saved state. The action bar leads to
 * posting (tab 0 only) and to the message list, which has an unread badge. On stop, each existing
 * fragment saves its data on a background thread, and a flag keeps a new save from starting while
 * one is still running.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyubaby.fragment.CommunityFragment;
import com.norribex.leyubaby.fragment.ProjectFragment;
import com.norribex.leyubaby.fragment.ShowBabyFragment;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.ToolUtil;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class CommunityActivity extends BaseNetActivity implements
        View.OnClickListener {

    /**
     * Fragment tags. The same strings are used when each fragment is added and when onCreate looks
     * it up after recreation, so they must stay distinct and unchanged.
     */
    private final String tag1 = "showBabyFragment";
    private final String tag2 = "projectFragment";
    private final String tag3 = "communityFragment";
    private LinearLayout bottomLayout;
    private View showbaby_View, comm_View, project_View;
    private FrameLayout contentLayout;

    private ImageView showbaby_btn, comm_btn, project_btn;

    private TextView showbaby_tv, comm_tv, project_tv;

    private ShowBabyFragment showBabyFragment;
    private ProjectFragment projectFragment;// 专题活动
    private CommunityFragment communityFragment;
    private Intent intent = null;
    // 用于表示当前选中位置
    private int position = 0;
    /**
     * Lets the sizing in onWindowFocusChanged run on the first focus change only.
     */
    private boolean windowFlag = true;
    /**
     * Written by the main thread and by the save thread, hence volatile. True means no save thread
     * is running.
     */
    public volatile boolean curSaveFlag = true;
    private BadgeView badgeView = null;
    /**
     * Created with the activity, so it posts to the Looper of the thread that builds the activity.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_center_layout);
        initView();
        ToolUtil.setScreen(this);
        initListener();
        // After recreation the FragmentManager has already restored the fragments, so they are
        // looked up by tag instead of being created again. Otherwise setTabSelection would add a
        // second copy of each.
        if (savedInstanceState != null) {
            showBabyFragment = (ShowBabyFragment) this
                    .getSupportFragmentManager()
                    .findFragmentByTag(tag1);
            projectFragment = (ProjectFragment) this
                    .getSupportFragmentManager()
                    .findFragmentByTag(tag2);
            communityFragment = (CommunityFragment) this
                    .getSupportFragmentManager()
                    .findFragmentByTag(tag3);
        }
        setTabSelection(position);
    }

    @Override
    protected void ActionbarMiddleClick(View v) {
        super.ActionbarMiddleClick(v);
        // The middle button acts only on the show-baby tab. It opens MainActivity, marked through
        // the intent's type field, and closes this activity.
        if (position == 0) {
            MobclickAgent.onEvent(this, "I_want_show");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setType("showbaby");
            startActivity(intent);
            finish();
        }
    }

    public void initView() {

        setActionBarLefttext(R.string.back, R.color.statusbar_titleColor);
        badgeView = new BadgeView(this);
        // The unread count is stored in preferences as a string that defaults to "0". It is parsed
        // with Integer.valueOf before the badge shows it.
        setShowActionBarRigth(true, R.drawable.btn_bg_message, badgeView,
                Integer.valueOf(LeYuPrefsClass.getInstance().get("leyu_unread_info","0")));
        setShowActionBarLeft(false);

        showbaby_View = this.findViewById(R.id.showbaby_layout);
        comm_View = this.findViewById(R.id.community_layout);

        showbaby_btn = (ImageView) this.findViewById(R.id.showbaby_btn);
        comm_btn = (ImageView) this.findViewById(R.id.community_btn);

        showbaby_tv = (TextView) this.findViewById(R.id.showbaby_tv);
        comm_tv = (TextView) this.findViewById(R.id.community_tv);

        project_View = this.findViewById(R.id.projectActivity_layout);
        project_btn = (ImageView) this.findViewById(R.id.projectActivity_btn);
        project_tv = (TextView) this.findViewById(R.id.projectActivity_tv);

        contentLayout = (FrameLayout) this
                .findViewById(R.id.community_center_content);

    }

    @Override
    protected void ActionbarLeftClick(View v) {
        super.ActionbarLeftClick(v);
        onBackPressed();
    }

    @Override
    protected void ActionbarRightClick(View v) {
        super.ActionbarRightClick(v);
        MobclickAgent.onEvent(this, "View_messages");
        intent = new Intent(CommunityActivity.this, MessageTagListActivity.class);
        CommunityActivity.this.startActivity(intent);
        // Clears the badge through a post to the handler, so it runs after the current message,
        // once startActivity has been called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                badgeView.setBadgeCount(0);
            }
        });
    }

    public void initListener() {
        showbaby_View.setOnClickListener(this);
        comm_View.setOnClickListener(this);
        project_View.setOnClickListener(this);
    }

    public void onEventMainThread(CommentMsgEvent msg) {
        // Only events of type detail_communicaty reach the show-baby fragment, and getType() must
        // not return null. showBabyFragment is set by the time onCreate returns, because the first
        // setTabSelection there always uses position 0.
        if (msg != null && msg.getType().equals("detail_communicaty")) {
            Log.e("" + CommunityActivity.class.getSimpleName(),
                    "commentMsgEvent111111111111111111");
            Log.e("" + CommunityActivity.class.getSimpleName(), "结果为："
                    + msg.toString());
            showBabyFragment.updateListView(msg);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showbaby_layout:
                position = 0;
                break;
            case R.id.projectActivity_layout:
                MobclickAgent.onEvent(this, "Thematic_activity");
                position = 1;
                break;
            case R.id.community_layout:
                MobclickAgent.onEvent(this, "Thematic_activity");
                position = 2;
                break;

            default:
                break;
        }
        // A click on any other view keeps the current position and applies that tab again.
        setTabSelection(position);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示晒宝宝，1表示专题活动，2表示社区。
     */
    private void setTabSelection(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏所有已添加的Fragment，再显示选中的那个
        hideFragments(transaction);
        // An index outside 0 to 2 hides every fragment and shows none, and it leaves the bottom
        // bar as it was.
        switch (index) {
            case 0:
                setActionBarTitle(R.string.community_want_shine, true);
                if (showBabyFragment == null) {
                    showBabyFragment = new ShowBabyFragment();
                    transaction.add(R.id.community_center_content, showBabyFragment,
                            tag1);
                } else {
                    transaction.show(showBabyFragment);
                }
                setBottomView(0);
                break;

            case 1:
                setActionBarTitle(R.string.community_project_activity);
                if (projectFragment == null) {
                    projectFragment = new ProjectFragment();
                    transaction.add(R.id.community_center_content, projectFragment,
                            tag2);
                } else {
                    transaction.show(projectFragment);
                }
                setBottomView(1);
                break;

            case 2:
                setActionBarTitle(R.string.community_zone);
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    transaction.add(R.id.community_center_content,
                            communityFragment, tag3);
                } else {
                    transaction.show(communityFragment);
                }
                setBottomView(2);
                break;

        }
        // commit only queues the hide, add and show steps. They take effect when the
        // FragmentManager runs its pending transactions, not at this line.
        transaction.commit();
    }

    private void setBottomView(int pos) {
        // All three tabs are reset to their normal look first, so for indices 0 to 2 exactly one
        // tab ends up highlighted.
        resetView();
        switch (pos) {
            case 0:
                showbaby_View
                        .setBackgroundResource(R.drawable.tabbar_selected_background);
                showbaby_btn.setBackgroundResource(R.drawable.first_selected);
                showbaby_tv.setTextColor(getResources()
                        .getColor(R.color.white));
                break;
            case 1:
                project_View
                        .setBackgroundResource(R.drawable.tabbar_selected_background);
                project_btn.setBackgroundResource(R.drawable.project_background);
                project_tv.setTextColor(getResources()
                        .getColor(R.color.white));
                break;
            case 2:
                comm_View
                        .setBackgroundResource(R.drawable.tabbar_selected_background);
                comm_btn.setBackgroundResource(R.drawable.second_selected);
                comm_tv.setTextColor(getResources()
                        .getColor(R.color.white));
                break;

        }
    }

    private void resetView() {
        showbaby_View
                .setBackgroundResource(R.drawable.tabbar_normal_background);
        showbaby_btn.setBackgroundResource(R.drawable.first_normal);
        showbaby_tv.setTextColor(getResources()
                .getColor(R.color.community_text_color));

        project_View.setBackgroundResource(R.drawable.tabbar_normal_background);
        project_btn.setBackgroundResource(R.drawable.project_select);
        project_tv.setTextColor(getResources()
                .getColor(R.color.community_text_color));

        comm_View.setBackgroundResource(R.drawable.tabbar_normal_background);
        comm_btn.setBackgroundResource(R.drawable.second_normal);
        comm_tv.setTextColor(getResources()
                .getColor(R.color.community_text_color));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (showBabyFragment != null) {
            transaction.hide(showBabyFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }

        if (projectFragment != null) {
            transaction.hide(projectFragment);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the memory cache of the shared ImageLoader instance before the activity is torn
        // down.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab index. It is read back in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already shown tab 0 with the restored fragments, and this switches to the
        // saved tab. Example: a saved position of 2 hides the show-baby fragment and shows the
        // community fragment found by tag3, without adding a new one.
        position = savedInstanceState.getInt("position");
        setTabSelection(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (windowFlag) {
            windowFlag = false;
            // Relies on ToolUtil.SCREENWIDTH after ToolUtil.setScreen ran in onCreate. Example:
            // 1080 gives each tab view a width of 360, and integer division drops any remainder,
            // so 1081 also gives 360.
            int perWidth = ToolUtil.SCREENWIDTH / 3;// 只要显示三块内容
            RelativeLayout.LayoutParams sLp = (RelativeLayout.LayoutParams) showbaby_View
                    .getLayoutParams();
            sLp.width = perWidth;
            showbaby_View.setLayoutParams(sLp);

            RelativeLayout.LayoutParams pLp = (RelativeLayout.LayoutParams) project_View
                    .getLayoutParams();
            pLp.width = perWidth;
            project_View.setLayoutParams(pLp);

            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) comm_View
                    .getLayoutParams();
            cLp.width = perWidth;
            comm_View.setLayoutParams(cLp);

            // If either measured height is 0, the content height is not adjusted.
            int contentHeight = contentLayout.getMeasuredHeight();
            int msgboxHeight = project_View.getMeasuredHeight();
            // 如果这两个测量的view高度都不为零，这重置下
            if (contentHeight > 0 && msgboxHeight > 0) {
                RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout
                        .getLayoutParams();
                // The content shrinks by the tab bar's height minus ToolUtil.dpTopx(this, 15).
                // Example: content 1500, bar 150 and a conversion result of 45 give 1500 - (150 -
                // 45) = 1395.
                contentLp.height = contentHeight
                        - (msgboxHeight - ToolUtil.dpTopx(this, 15));
                contentLayout.setLayoutParams(contentLp);
            }
        }

    }

    @Override
    protected void onStop() {
        // If the save thread from an earlier onStop is still running, this stop starts no second
        // thread, so this stop does not trigger a separate save.
        if (curSaveFlag) {
            curSaveFlag = false;
            // saveInfo is called off the main thread, so each fragment's saveInfo must work there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (showBabyFragment != null) {
                        showBabyFragment.saveInfo();
                    }
                    if (communityFragment != null) {
                        communityFragment.saveInfo();
                    }
                    if (projectFragment != null) {
                        projectFragment.saveInfo();
                    }
                    curSaveFlag = true;
                }
            }).start();

        }

        // After super.onStop, checkLayout runs on each existing fragment, whether or not a save
        // was started.
        super.onStop();

        if (showBabyFragment != null) {
            showBabyFragment.checkLayout();
        }
        if (projectFragment != null) {
            projectFragment.checkLayout();
        }
        if (communityFragment != null) {
            communityFragment.checkLayout();
        }
    }

}
