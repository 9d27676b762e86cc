/*
 * Shows one post in detail: a header built from the MomentBean in the launching intent, a body
 * chosen by its inner type and type (web page, photo pager, measurement, illness or vaccine card),
 * a row of at most five care avatars, and a paged comment list filled from the network. onCreate
 * must run initView, whose header setup fills moment_id and inner_type, before initCommentData
 * starts the requests and initListener turns on paging. Cares and comments live in two lists that
 * the adapter and list view read directly, so they are changed in place and then refreshed. Each
 * care, comment, privacy or delete change is posted as a CommentMsgEvent carrying index and type.
 */
package com.norribex.leyubaby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.adapter.DetailContentAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.CommentMsgEvent;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.ShareBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.SaveList;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.ui.dialog.ShareDialog;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.HeaderViewPager;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.MySlideCutListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click, item-click, scroll and adapter-callback listener for its own views, so
 * every user action on the screen lands in this one object and works on the shared fields below.
 */
public class DetailActivity extends BaseShareActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, AbsListView.OnScrollListener, DetailContentAdapter.OnDetailListener {
    /**
     * List whose comment rows can slide open; its mOpenView field holds the row currently slid
     * open, and initCommentData hands it the comment list.
     */
    private MySlideCutListView mListView;
    private DetailContentAdapter adapter;
    private List<Bitmap> mBmps;
    private EditText comment;
    private Button bt;
    private Bitmap defaultPraiseBitmap;
    private RelativeLayout praise_more;
    private Bitmap defaultHeadPic;
    private View header, footer;

    private LinearLayout ll_image;
    private TextView readNum, userName, vaccine_value1, vaccine_value2,
            commentCount;
    private Context mContext;
    private TextView heartNum;
    private ImageView user_picture, heart;
    /**
     * Copied from dataObj in initHeaderInfo and sent with every care, comment, share, privacy and
     * delete request for this post.
     */
    String moment_id;
    private long src_position;
    /**
     * The post being shown; its cares_count and comments_count are the baseline that the loaded
     * lists are compared against when differences are posted to the caller.
     */
    private MomentBean dataObj;
    private UserBean pUserBean;
    /**
     * Id of the signed-in user, read once in onCreate and compared with author and carer ids to
     * decide ownership and the filled heart.
     */
    private String user_id;
    private TextView babyAge, yTime, hTime, footer_tv;
    private LinearLayout headCommentLayout;
    private LinearLayout commentLl;
    /**
     * Read count from the latest comment response; it stays -1 until a response arrives, and the
     * header only takes it over when it is above 0.
     */
    int readed = -1;
    private TextView content_world;
    private DataView_showImage imagedialog;

    private TextView title, height_value1, height_value2, height_value3,
            height_value4, height_value5, sick_value1, sick_value2,
            sick_value3, sick_value4, sick_value5, sick_value6_1,
            sick_value6_2, sick_value7;
    private ImageView privacyView;
    private ImageView sickImage;

    private WebView mWebView;
    private String html_url;
    private String userNickName;
    /**
     * Care entries: replaced by the first care response, appended to by a successful care tap; its
     * size drives the heart count and the "more" link.
     */
    List<CareAndCommentDetailBean> myCareBeans = new ArrayList<CareAndCommentDetailBean>();
    /**
     * The same list object is given to the adapter and to mListView.setComment, so it must never
     * be reassigned; the first page replaces its contents, later pages append, and a newly posted
     * comment is inserted at index 0.
     */
    List<CareAndCommentDetailBean> myCommentBeans = new ArrayList<CareAndCommentDetailBean>();
    private LinearLayout rLinearLayout;
    private RelativeLayout rRelativeLayout;
    private HeaderViewPager vp;
    /**
     * Pager pages, one per photo; filled only in showPraisePictureAndCommentList and only when the
     * network is available.
     */
    private List<View> views;
    private MyPicAdapter pAdapter;
    private RotateAnimation mAnimation;
    private ImageView loadRefreshing;
    /**
     * Server flags saying whether more cares or comments exist than were returned; commentMore
     * gates paging on scroll, praiseMore decides whether the full care list screen receives paging
     * extras.
     */
    private boolean praiseMore = false, commentMore = false;
    /**
     * Photos of the post, shared by the pager, the dot indicator, the illness thumbnail and the
     * full-screen viewer.
     */
    List<ListImage_object> strLists = null;
    /**
     * Set in onCreate and initCommentData; perWidth is the side length in pixels of each care
     * avatar.
     */
    int width, height, screenWidth, screenHeight, perWidth;
    /**
     * From the "isShow" extra; makes the keyboard open on the first window focus and is then
     * cleared so it happens once.
     */
    private boolean isShow = false;
    private int growTimeType = -1;
    private String type;
    /**
     * Copy of the post's inner type set in initHeaderInfo; initDeleteDialog reads it, which is why
     * the header must be set up first.
     */
    int inner_type;
    /**
     * Index of the dot currently enabled; onPageSelected disables this one before enabling the new
     * page's dot.
     */
    private int prePosition = 0;
    private String circle_id = null;
    /**
     * True when the post's author is the signed-in user; initView uses it to pick the share dialog
     * and whether a delete sheet is built.
     */
    private boolean isUser = false;
    /**
     * True once the current user has cared; it blocks further care requests, is set before the
     * request returns and is reset if the request fails.
     */
    boolean heartFlag = false;
    /**
     * praiseFlag and commentFlag turn true when the first care or comment response has been
     * handled; callback parameters of the same names shadow them, so those writes go through
     * DetailActivity.this.
     */
    private boolean praiseFlag = false, commentFlag = false,
            contentFlag = false;
    protected String bmpPath = null;
    private String shareTitle = null;
    private String shareContent = null;
    /**
     * Null until shareTemp gets a result; once set, share buttons reuse shareTitle, shareContent
     * and shareUrl without another request.
     */
    private String shareUrl = null;
    private String src = null;
    /**
     * Privacy of the post: 0 hides the privacy icon, any value above 0 shows it; replaced by the
     * server's value after a toggle.
     */
    int currentPrivacy;
    /**
     * Position of this post in the caller's list, from the "position" extra; echoed in every
     * CommentMsgEvent so the caller can find the item to update.
     */
    private int index = -1;
    /**
     * Built only in the first two branches of initView; in the remaining case it stays null.
     */
    ActionSheetDialog actionSheetDialog;
    long careStamp;
    /**
     * Create date of the oldest loaded comment, sent as the cursor for the next page; it is 0 for
     * the first request.
     */
    long commentStamp;
    String headStr;
    int network_delay = 0;
    private long currentCommentTime = 0L;
    /**
     * Index in myCommentBeans of the comment tapped for a reply, or -1 for none; reset after each
     * send and after a comment is deleted, because indices shift.
     */
    private int atIndex = -1;
    /**
     * Starts at 1 and counts each time the delete sheet is shown; the count is passed to
     * showComment.
     */
    private int showDialogFirst = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_listview_layout);
        setActionBarTitle("内容详情");
        setShowActionBarRigth(true, R.drawable.img_more);
        setShowActionBarLeft(true, R.drawable.top_left_back);
        // Usable width is the screen width less 20dp of padding, and the image area is given three
        // fifths of the screen height; initCommentData derives the avatar size from these.
        screenWidth = ToolUtil.SCREENWIDTH - ToolUtil.dpTopx(this, 20);
        screenHeight = ToolUtil.SCREENHEIGHT * 3 / 5;
        // Every ownership check below compares against this id of the signed-in user.
        user_id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
        mContext = this;
        Intent resultIntent = getIntent();
        // The launching intent must supply "type", "position" and a serializable "item"
        // MomentBean; "isShow" defaults to false when absent.
        Bundle b = resultIntent.getExtras();
        type = b.getString("type");
        index = b.getInt("position");
        dataObj = (MomentBean) b.getSerializable("item");
        isShow = b.getBoolean("isShow", false);//判断是否要显示软键盘
        //判断是不是自己。 详情页面的逻辑是判断发布内容的用户是不是自己本事，而不是让该App的用户进行判断
        if ((dataObj.getUser_id() != null && dataObj.getUser_id().equals(user_id)) || (dataObj.getUser() != null && dataObj.getUser().getUser_id() != null && dataObj.getUser().getUser_id().equals(user_id))) {
            isUser = true;
        }
        // Order matters: initView builds the header and sets moment_id and inner_type, which the
        // requests in initCommentData and the delete dialog depend on.
        initView();
        initCommentData();    //接收传入的数据显示。
        initListener();
    }

    private void initView() {
        mListView = (MySlideCutListView) findViewById(R.id.comment_lv);
        comment = (EditText) findViewById(R.id.id_comment_et);
        bt = (Button) findViewById(R.id.id_comment_send);
        commentLl = (LinearLayout) findViewById(R.id.id_comment_ltv);
        // The footer holds the spinning load indicator and the load-status text; it is inflated
        // without a parent so it can be handed to the list.
        footer = (View) LayoutInflater.from(this).inflate(
                R.layout.comment_listview_footer_layout, null);
        loadRefreshing = (ImageView) footer.findViewById(R.id.footer_imv);
        footer_tv = (TextView) footer.findViewById(R.id.footer_txt);
        // The header views are looked up here and filled by initHeaderInfo before the header is
        // attached to the list.
        header = (View) LayoutInflater.from(this).inflate(
                R.layout.comment_listview_header_layout, null);
        readNum = (TextView) header.findViewById(R.id.id_comment_readNum);
        user_picture = (ImageView) header
                .findViewById(R.id.id_comment_userIcon);
        userName = (TextView) header.findViewById(R.id.id_comment_fName);
        babyAge = (TextView) header.findViewById(R.id.id_comment_baby);
        yTime = (TextView) header.findViewById(R.id.id_comment_time);
        hTime = (TextView) header.findViewById(R.id.id_comment_date);
        heartNum = (TextView) header.findViewById(R.id.id_comment_heart_num);
        heart = (ImageView) header.findViewById(R.id.id_imv_praise);
        praise_more = (RelativeLayout) header
                .findViewById(R.id.id_praise_more);
        ll_image = (LinearLayout) header.findViewById(R.id.id_circle_ll_content);
        headCommentLayout = (LinearLayout) header.findViewById(R.id.header_coment_ll);
        commentCount = (TextView) header.findViewById(R.id.id_comment_number);
        initHeaderInfo();
        defaultPraiseBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.empty_photo);
        defaultHeadPic = BitmapFactory.decodeResource(getResources(),
                R.drawable.addbaby_default_head);
        // The adapter receives the same myCommentBeans instance that the rest of this class
        // mutates, so notifyDataSetChanged is enough to show changes.
        adapter = new DetailContentAdapter(this, mListView,
                user_id, myCommentBeans);
        adapter.setOnDetailListener(this);
        // Header and footer are added before setAdapter; on Android releases before API 19 adding
        // a header after setAdapter throws.
        mListView.addHeaderView(header);
        mListView.addFooterView(footer);
        mListView.setAdapter(adapter);
        user_picture.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        bt.setOnClickListener(this);
        praise_more.setOnClickListener(this);
        heart.setOnClickListener(this);
        // Three cases: a post from the main list, or the user's own community or growth-time post,
        // gets dialog variant 3 plus a delete sheet; a collected item, or the user's own article
        // or card, gets variant 6 plus a delete sheet; anything else gets variant 2 and no sheet.
        // For example, a "detail_communicaty" post by another user falls to variant 2.
        if ("detail_main".equals(type) || ("detail_communicaty".equals(type) && isUser)
                ||("detail_growtime_user".equals(type)&& isUser)) {
            shareDialog = new ShareDialog(this, 3).builder();
            // The first sheet item is a gray prompt with no click handler; initDeleteDialog
            // appends the actual delete action under it.
            actionSheetDialog = new ActionSheetDialog(mContext)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("确定要删除么", ActionSheetDialog.SheetItemColor.GRAY, null);
            initDeleteDialog();
        } else if ("detail_growtime_collect".equals(type) || (("detail_artical".equals(type) || "detail_growtime_card".equals(type)) && isUser)) {
            shareDialog = new ShareDialog(this, 6).builder();
            actionSheetDialog = new ActionSheetDialog(mContext)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("确定要删除么", ActionSheetDialog.SheetItemColor.GRAY, null);
            initDeleteDialog();
        } else {
            shareDialog = new ShareDialog(this, 2).builder();
        }
    }

    private void initHeaderInfo() {

        // The author's bean; it is read further down for nickname, avatar and baby age.
        pUserBean = dataObj.getUser();
        // Inner type 1 is a web article: here the view is only revealed and the URL stored;
        // loading happens in showPraisePictureAndCommentList after the web view client is set.
        if (dataObj.getInner_type() == 1) {
            mWebView = (WebView) header.findViewById(R.id.id_comment_webview);
            mWebView.setVisibility(View.VISIBLE);
            html_url = dataObj.getHtml_url();
        } else if (dataObj.getInner_type() == 2) {
            strLists = dataObj.getPhotoPic();
            if (strLists != null) {
                rRelativeLayout = (RelativeLayout) header
                        .findViewById(R.id.id_comment_vp_rl);
                vp = (HeaderViewPager) header.findViewById(R.id.id_comment_vp);
                rLinearLayout = (LinearLayout) header
                        .findViewById(R.id.id_comment_point_group);
                rRelativeLayout.setVisibility(View.VISIBLE);
                views = new ArrayList<View>();
                pAdapter = new MyPicAdapter();
                vp.setAdapter(pAdapter);
                // Dots are drawn only for more than one photo: each is 6dp square, the first
                // enabled, the rest disabled with a 10dp left margin. Three photos give three
                // dots; one photo gives none.
                if (strLists.size() > 1) {
                    for (int i = 0; i < strLists.size(); i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                dpToPx(6), dpToPx(6));
                        View view = new View(this);
                        view.setBackgroundResource(R.drawable.point_background);
                        view.setLayoutParams(params);
                        if (i == 0) {
                            view.setEnabled(true);
                        } else {
                            params.leftMargin = dpToPx(10);
                            view.setEnabled(false);
                        }
                        rLinearLayout.addView(view);
                    }
                }
                vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        if (strLists.size() > 1
                                && rLinearLayout.getChildCount() > 1) {
                            rLinearLayout.getChildAt(prePosition).setEnabled(
                                    false);
                            rLinearLayout.getChildAt(arg0).setEnabled(true);
                            prePosition = arg0;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }
            title = (TextView) header.findViewById(R.id.id_comment_title);
            title.setVisibility(View.VISIBLE);
            title.setText(dataObj.getTitle());
        } else {
            // Inner type 0 is the user's own record, and its type picks the card; a type not
            // listed in the switch adds no card, but the privacy icon below still applies.
            if (dataObj.getInner_type() == 0) {
                privacyView = (ImageView) header.findViewById(R.id.id_comment_privacy);
                switch (dataObj.getType()) {
                    case 1:
                        // Type 1 is a photo post and builds the same pager and dots as inner type
                        // 2, without a title.
                        strLists = dataObj.getPhotoPic();
                        if (strLists != null) {
                            rRelativeLayout = (RelativeLayout) header
                                    .findViewById(R.id.id_comment_vp_rl);
                            vp = (HeaderViewPager) header.findViewById(R.id.id_comment_vp);
                            rLinearLayout = (LinearLayout) header
                                    .findViewById(R.id.id_comment_point_group);
                            rRelativeLayout.setVisibility(View.VISIBLE);
                            views = new ArrayList<View>();
                            pAdapter = new MyPicAdapter();
                            vp.setAdapter(pAdapter);
                            if (strLists.size() > 1) {
                                for (int i = 0; i < strLists.size(); i++) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            dpToPx(6), dpToPx(6));
                                    View view = new View(this);
                                    view.setBackgroundResource(R.drawable.point_background);
                                    view.setLayoutParams(params);
                                    if (i == 0) {
                                        view.setEnabled(true);
                                    } else {
                                        params.leftMargin = dpToPx(10);
                                        view.setEnabled(false);
                                    }
                                    rLinearLayout.addView(view);
                                }
                            }
                            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageSelected(int arg0) {
                                    if (strLists.size() > 1 && rLinearLayout.getChildCount() > 1) {
                                        rLinearLayout.getChildAt(prePosition).setEnabled(
                                                false);
                                        rLinearLayout.getChildAt(arg0).setEnabled(true);
                                        prePosition = arg0;
                                    }
                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {
                                }
                            });

                        }
                        break;
                    case 2:
                        // An inflated ViewStub is replaced by its layout and no longer found by
                        // id, so the null check stops a second inflation; the fields then keep
                        // their earlier references.
                        ViewStub viewStub = (ViewStub) header.findViewById(R.id.id_comment_height);
                        if (viewStub != null) {
                            View inflateView = viewStub.inflate();
                            height_value1 = (TextView) inflateView
                                    .findViewById(R.id.id_height_value1);
                            height_value2 = (TextView) inflateView
                                    .findViewById(R.id.id_height_value2);
                            height_value3 = (TextView) inflateView
                                    .findViewById(R.id.id_height_value3);
                            height_value4 = (TextView) inflateView
                                    .findViewById(R.id.id_height_value4);
                            height_value5 = (TextView) inflateView
                                    .findViewById(R.id.id_height_value5);
                        }
                        height_value1.setText(dataObj.getHeight());
                        height_value2.setText(dataObj.getWeight());
                        height_value3.setText(dataObj.getBmi());
                        height_value4.setText(dataObj.getHeight_rank());
                        height_value5.setText(dataObj.getWeight_rank());
                        break;
                    case 5:
                        ViewStub sickStub = (ViewStub) header.findViewById(R.id.id_comment_sick);
                        if (sickStub != null) {
                            View stubInflateView = sickStub.inflate();
                            sick_value1 = (TextView) stubInflateView.findViewById(R.id.id_sick_value1);
                            sick_value2 = (TextView) stubInflateView.findViewById(R.id.id_sick_value2);
                            sick_value3 = (TextView) stubInflateView.findViewById(R.id.id_sick_value3);
                            sick_value4 = (TextView) stubInflateView.findViewById(R.id.id_sick_value4);
                            sick_value5 = (TextView) stubInflateView.findViewById(R.id.id_sick_value5);
                            sick_value6_1 = (TextView) stubInflateView.findViewById(R.id.id_sick_value6_1);
                            sick_value6_2 = (TextView) stubInflateView.findViewById(R.id.id_sick_value6_2);
                            sick_value7 = (TextView) stubInflateView.findViewById(R.id.id_sick_value7);

                        }
                        // Illness, medication and hospital replace the layout's default text only
                        // when non-empty; the symptom is always set.
                        if (dataObj.getIllness() != null && !TextUtils.isEmpty(dataObj.getIllness())) {
                            sick_value1.setText(dataObj.getIllness());
                        }
                        sick_value2.setText(dataObj.getSymptom());
                        if (dataObj.getMedication() != null && !TextUtils.isEmpty(dataObj.getMedication())) {
                            sick_value3.setText(dataObj.getMedication());
                        }

                        // Injection and infusion counts above 0 show a marker text; 0 leaves the
                        // layout's default.
                        if (dataObj.getMuscle_needle() > 0) {
                            sick_value4.setText("有");
                        }
                        if (dataObj.getInfusion() > 0) {
                            sick_value5.setText("有");
                        }
                        sick_value6_1.setText(ToolUtil.getSickTime(dataObj.getStart_timestamp()));
                        sick_value6_2.setText(ToolUtil.getSickTime(dataObj.getEnd_timestamp()));
                        if (dataObj.getHospital() != null && !TextUtils.isEmpty(dataObj.getHospital())) {
                            sick_value7.setText(dataObj.getHospital());
                        }
                        strLists = dataObj.getPhotoPic();
                        // Only the first photo is shown as a thumbnail; tapping it opens the
                        // viewer at index 0 over the whole photo list.
                        if (strLists != null && strLists.size() > 0) {
                            sickImage = (ImageView) header.findViewById(R.id.id_comment_imv);
                            sickImage.setVisibility(View.VISIBLE);
                            LoadLocalImageUtil.getInstance().displayImage(strLists.get(0).getBigImageType(), strLists.get(0)
                                    .getBigimagePath(), sickImage, 2);
                            sickImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The viewer is created on first use and then reused by both
                                    // the illness thumbnail and the pager; onDestroy releases it.
                                    if (imagedialog == null)
                                        imagedialog = DataView_showImage.getInstance(1L,
                                                mContext);
                                    imagedialog.Show(strLists, 0);
                                }
                            });

                        }

                        break;
                    case 3:
                        ViewStub vaccineStub = (ViewStub) header.findViewById(R.id.id_comment_vaccine);
                        if (vaccineStub != null) {
                            View vaccineView = vaccineStub.inflate();
                            vaccine_value1 = (TextView) vaccineView.findViewById(R.id.id_vaccine_value1);
                            vaccine_value2 = (TextView) vaccineView.findViewById(R.id.id_vaccine_value2);
                        }
                        vaccine_value1.setText(dataObj.getVaccine());
                        vaccine_value2.setText(dataObj.getAdverse_reaction());
                        break;
                }
                // Applies to every inner-type-0 record whatever its type; the icon starts hidden
                // and is shown for privacy above 0.
                currentPrivacy = dataObj.getPrivacy();
                if (currentPrivacy > 0) {
                    privacyView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The text body is shown only when ToolUtil.checkString accepts it; for any type other
        // than 0 it gets a 10dp bottom margin to separate it from the card below.
        if (ToolUtil.checkString(dataObj.getText())) {
            content_world = (TextView) header
                    .findViewById(R.id.id_comment_content);
            content_world.setVisibility(View.VISIBLE);
            content_world.setText(dataObj.getText());
            if (dataObj.getType() != 0) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) content_world
                        .getLayoutParams();
                lp.bottomMargin = ToolUtil.dpTopx(this, 10);
                content_world.setLayoutParams(lp);
            }
        }
        moment_id = dataObj.getMoment_id();
        inner_type = dataObj.getInner_type();
        // Shows the stored read count plus one, so 41 appears as "42"; a comment response with a
        // read count above 0 later replaces it.
        readNum.setText((dataObj.getReaded() + 1) + "");
        userName.setText(pUserBean.getNickname());
        // The small icon is preferred, the full icon is the fallback, and with neither the
        // layout's default image stays.
        if (pUserBean.getIcon_small() != null
                && !TextUtils.isEmpty(pUserBean.getIcon_small())) {
            LoadLocalImageUtil.getInstance().displayImage(1, pUserBean.getIcon_small(), user_picture, 1);
        } else if (pUserBean.getIcon() != null && !TextUtils.isEmpty(pUserBean.getIcon())) {
            LoadLocalImageUtil.getInstance().displayImage(1, pUserBean.getIcon(), user_picture, 1);
        }
        // Age is computed from the first baby's birth date only; with no babies the field keeps
        // its layout text.
        if(pUserBean.getBabies()!=null && pUserBean.getBabies().length > 0) {
            babyAge.setText(ToolUtil.calculateAge(pUserBean.getBabies()[0].getBirth()));
        }
        // create_date is in seconds and is multiplied by 1000 for milliseconds; yTime shows the
        // HH:mm time and hTime the date from ToolUtil.getCurrentTime.
        yTime.setText(getHTime(new Date(dataObj.getCreate_date() * 1000L)));
        hTime.setText(ToolUtil.getCurrentTime(dataObj.getCreate_date() * 1000L));
        heartNum.setText("(" + dataObj.getCares_count() + ")");
        // With zero comments the comment section is hidden; handleCommentInfo and a successful
        // post reveal it again.
        if (dataObj.getComments_count() > 0) {
            commentCount.setText("(" + dataObj.getComments_count() + ")");
        } else {
            headCommentLayout.setVisibility(View.GONE);
        }
        // The heart starts filled only when the post is cared and its author is the current user;
        // otherwise handleCareInfo decides once the care list loads.
        if (dataObj.isCared() && pUserBean.getUser_id()!=null && pUserBean.getUser_id().equals(user_id)) {
            heart.setBackgroundResource(R.drawable.praise2);
            heartFlag = true;
        }
    }

    private void loadTempDatas(int i) {
    }

    @Override
    protected void ActionbarLeftClick(View v) {
        super.ActionbarLeftClick(v);
        onBackPressed();
    }

    @Override
    protected void ActionbarRightClick(View v) {
        super.ActionbarRightClick(v);
        // The share dialog is shown and its listener registered anew on every tap of the right
        // action-bar button.
        try {
            shareDialog.show();
            shareDialog.setOnButtonClickListener(new ShareDialog.OnButtonClickListener() {

                @Override
                public void onButtonClick(View v, int id) {
                    switch (v.getId()) {
                        // Buttons 1 to 5 share to the channel given by the last argument; the
                        // first tap fetches share data through shareTemp and caches it, later taps
                        // reuse the cached title, content and URL.
                        case R.id.share_btn1:
                            if (shareUrl == null) {
                                shareTemp(mContext, moment_id, inner_type, 2);
                            } else {
                                mShareUtil.startShare(shareTitle, shareContent, shareUrl, mContext,
                                        mListener, 2);
                            }
                            break;
                        case R.id.share_btn2:
                            if (shareUrl == null) {
                                shareTemp(mContext, moment_id, inner_type, 3);
                            } else {
                                mShareUtil.startShare(shareTitle, shareContent, shareUrl, mContext,
                                        mListener, 3);
                            }
                            break;
                        case R.id.share_btn3:
                            if (shareUrl == null) {
                                shareTemp(mContext, moment_id, inner_type, 0);
                            } else {
                                mShareUtil.startShare(shareTitle, shareContent, shareUrl, mContext,
                                        mListener, 0);
                            }
                            break;
                        case R.id.share_btn4:
                            if (shareUrl == null) {
                                shareTemp(mContext, moment_id, inner_type, 1);
                            } else {
                                mShareUtil.startShare(shareTitle, shareContent, shareUrl, mContext,
                                        mListener, 1);
                            }
                            break;
                        case R.id.share_btn5:
                            if (shareUrl == null) {
                                shareTemp(mContext, moment_id, inner_type, 4);
                            } else {
                                mShareUtil.startShare(shareTitle, shareContent, shareUrl, mContext,
                                        mListener, 4);
                            }
                            break;
                        case R.id.share_btn6:
                            // On the user's own record (inner type 0), button 6 toggles privacy:
                            // currentPrivacy 1 requests 0, any other value requests 1, so 0
                            // becomes 1 and 2 also becomes 1.
                            if(user_id.equals(dataObj.getUser().getUser_id())&&inner_type==0){
                                int currentPrivacy1 = currentPrivacy == 1 ? 0 : 1;
                                NetInfoHandle.getInstance().setPublicOrPrivacy(mContext, moment_id, currentPrivacy1, new NetInfoHandle.OnUserNetWorkListener() {
                                    @Override
                                    public <T> void handleResult(boolean flag, T bean) {
                                        if (flag) {
                                            // On success the bean is the new privacy value as an
                                            // Integer; the icon follows it and a PRIVACY event
                                            // tells the caller.
                                            int privacy = (Integer) bean;
                                            currentPrivacy = privacy;
                                            if(privacy ==0)
                                                privacyView.setVisibility(View.GONE);
                                            else
                                                privacyView.setVisibility(View.VISIBLE);
                                            EventBus.getDefault().post(new CommentMsgEvent(index,type, ToolUtil.PRIVACY,privacy, dataObj.getUser().getUser_id()));
                                        }
                                    }
                                });
                            }else if (type.equals("detail_growtime_collect")||(user_id.equals(dataObj.getUser().getUser_id())&&inner_type==2)) {
                                actionSheetDialog.showComment(showDialogFirst);
                                showDialogFirst++;
                            } else {
                                NetInfoHandle.getInstance().collectMoment(mContext, moment_id, inner_type, new NetInfoHandle.OnUserNetWorkListener() {
                                    @Override
                                    public <T> void handleResult(boolean flag, T bean) {
                                        if (flag) {
                                            Toast.makeText(mContext, R.string.collect_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            SuccuceBean succuceBean = (SuccuceBean) bean;
                                            Toast.makeText(mContext, succuceBean.getRes_msg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                            break;
                        case R.id.share_btn7:
                            // Button 7 deletes the user's own record through the sheet and reports
                            // anyone else's post.
                            if (user_id.equals(dataObj.getUser().getUser_id())&&inner_type==0) {
                                actionSheetDialog.showComment(showDialogFirst);
                                showDialogFirst++;
                            } else {
                                NetInfoHandle.getInstance().reportMoment(mContext, moment_id,  new NetInfoHandle.OnUserNetWorkListener() {
                                    @Override
                                    public <T> void handleResult(boolean flag, T bean) {
                                        if (flag) {
                                            Toast.makeText(mContext, R.string.report_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            SuccuceBean succuceBean = (SuccuceBean) bean;
                                            Toast.makeText(mContext, succuceBean.getRes_msg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                            break;
                    }
                    // Reached after every button, so the dialog closes at once while any started
                    // request finishes in the background.
                    shareDialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    private void initListener() {
        mListView.setOnScrollListener(this);

    }

    private void initDeleteDialog() {
        // Collected items use the delete-favorite endpoint; other posts use the delete-post
        // endpoint with momentType 1 for inner type 2 and 0 otherwise.
        String url;
        int momentType=0;
        if(type.equals("detail_growtime_collect")) {
            url = "https://api.moments.example/mCloud_Social/v1/moments/delete_favorite";
        }else {
            if (inner_type ==2)
                momentType = 1;
            url = "https://api.moments.example/mCloud_Social/v1/moments/delete_moment";
        }
        // Final copies let the anonymous listener below capture the chosen endpoint and type.
        final String fUrl=url;
        final int fMomentType = momentType;
        actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                NetInfoHandle.getInstance().deleteBabyMoment(mContext, moment_id, null, inner_type, fUrl, fMomentType, new NetInfoHandle.OnUserNetWorkListener() {
                    @Override
                    public <T> void handleResult(boolean flag, T bean) {
                        // On success a DELETE event lets the caller drop the item and the screen
                        // closes; on failure the server's res_msg is shown.
                        if (flag) {
                            EventBus.getDefault().post(new CommentMsgEvent(index,type, ToolUtil.DELETE, 1, dataObj.getUser().getUser_id()));
                            DetailActivity.this.finish();
                        } else {
                            SuccuceBean succuceBean = (SuccuceBean) bean;
                            Toast.makeText(mContext, succuceBean.getRes_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Fetches title, description and URL for sharing this post to one channel, stores them in the
     * fields so later taps skip the request, and starts sharing only when a URL came back. The
     * request uses mContext, while toasts use the context passed in.
     */
    public void shareTemp(final Context context, String share_id, int inner_type, final int shareType) {
        NetInfoHandle.getInstance().thirdShare(mContext, share_id, inner_type, shareType, null, mListener, new NetInfoHandle.OnUserNetWorkListener() {
            @Override
            public <T> void handleResult(boolean flag, T bean) {
                if (flag) {
                    ShareBean shareBean = (ShareBean) bean;
                    shareTitle = shareBean.getTitle();
                    shareContent = shareBean.getDescription();
                    shareUrl = shareBean.getUrl();
                    if (shareUrl != null) {
                        mShareUtil.startShare(shareTitle, shareContent, shareUrl,
                                context, mListener,
                                shareType);
                    } else {
                        Toast.makeText(context,R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SuccuceBean succuceBean = (SuccuceBean) bean;
                    Toast.makeText(context, succuceBean.getRes_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds a request parameter map with the share id and the inner type written as a decimal
     * string, such as 2 becoming "2".
     */
    protected static Map<String, String> getParmShare(String share_id, int inner_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("share_id", share_id);
        map.put("inner_type ", Integer.toString(inner_type));
        return map;
    }

    /**
     * Lets other code close the share dialog from outside its button handler.
     */
    public void hideShareDialog() {
        shareDialog.dismiss();
    }

    /**
     * Pages the photo views held in views, one per photo; tapping a page opens the full-screen
     * viewer at that page's index.
     */
    class MyPicAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals views.size(), so position is already in range and the modulo leaves
            // it unchanged.
            position %= views.size();
            View view = views.get(position);
            container.addView(view);
            final int pos = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (imagedialog == null)
                        imagedialog = DataView_showImage.getInstance(1L, mContext);
                    imagedialog.Show(strLists, pos);

                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates, so 6dp is 12px at density 2.0
     * and 9px at 1.5.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Formats the hour and minute in 24-hour form using the default time zone, such as 14:05.
     */
    private String getHTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String hour = simpleDateFormat.format(date);
        return hour;
    }

    private void initCommentData() {
        mBmps = new ArrayList<Bitmap>();
        // Avatars use five sixths of the usable width, minus five 5dp gaps and a 20dp left margin,
        // split five ways; with a usable width of 1000px at density 2.0, width is 833 and perWidth
        // is (833 - 50 - 40) / 5 = 148.
        width = (int) (screenWidth * 5 / 6.0);
        height = screenHeight;
        perWidth = (width - dpToPx(5) * 5 - dpToPx(20)) / 5;
        // The list view gets the same comment list the adapter uses.
        mListView.setComment(myCommentBeans);
        mAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.rotating);
        showPraisePictureAndCommentList();
    }

    private void showPraisePictureAndCommentList() {
        // With a network, images, cares and comments are requested; without one, only the web
        // cache mode is set and the footer text is shown.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            if (dataObj.getInner_type() == 1) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else if (dataObj.getType() == 1 || dataObj.getInner_type() == 2) {
                // Builds one page per photo with its big image and notifies the pager; offline,
                // this is skipped and the pager has no pages.
                if (strLists != null && strLists.size() > 0) {
                    View tmpLl;
                    for (int i = 0; i < strLists.size(); i++) {
                        tmpLl = LayoutInflater.from(this).inflate(R.layout.project_comment_pic_layout, null);
                        ImageView tmpImv = (ImageView) tmpLl.findViewById(R.id.id_comment_pic);
                        LoadLocalImageUtil.getInstance().displayImage(1, strLists
                                .get(i).getBigimagePath(), tmpImv, 2);
                        views.add(tmpLl);
                    }
                    pAdapter.notifyDataSetChanged();
                }
            }
            // Requests the first page of cares using careStamp as the cursor.
            NetInfoHandle.getInstance().getMomentCareOrComment(this, moment_id, careStamp, "https://api.moments.example/mCloud_Social/v1/moments/get_cares"
                    , new NetInfoHandle.OnMultiNetWorkListener() {
                @Override
                public <T> void handleResult(T result, T praiseFlag, T read) {
                    // A null result leaves cares untouched, and an empty list keeps any avatars
                    // already shown; praiseFlag is marked done either way.
                    if (result != null) {
                        List<CareAndCommentDetailBean> resultBeans = (List<CareAndCommentDetailBean>) result;
                        praiseMore = (Boolean) praiseFlag;
                        if (resultBeans != null && resultBeans.size() > 0) {
                            // Replaces the cares with this page, sorts them by the bean's own
                            // ordering and draws the avatars.
                            myCareBeans.clear();
                            myCareBeans.addAll(resultBeans);
                            Collections.sort(myCareBeans);
                            handleCareInfo();
                        }
                    }
                    DetailActivity.this.praiseFlag = true;
                }
            });
            // The spinner runs until the comment response arrives, whatever its outcome.
            loadRefreshing.startAnimation(mAnimation);
            NetInfoHandle.getInstance().getMomentCareOrComment(this, moment_id, commentStamp, "https://api.moments.example/mCloud_Social/v1/moments/get_more_comments", new NetInfoHandle.OnMultiNetWorkListener() {
                @Override
                public <T> void handleResult(T result, T commentFlag, T read) {
                    if (result != null) {
                        List<CareAndCommentDetailBean> resultBeans = (List<CareAndCommentDetailBean>) result;
                        commentMore = (Boolean) commentFlag;
                        if (resultBeans != null) {
                            // The response's third value is the read count; it replaces the header
                            // number only when above 0.
                            readed = (Integer) read;
                            if (readed > 0) {
                                readNum.setText(readed + "");
                            }
                            if ((Boolean) commentFlag) {
                                footer_tv.setText(R.string.load_more);
                            } else {
                                footer_tv.setText(R.string.load_finish);
                            }
                            // The first page replaces the comments list rather than appending.
                            if (resultBeans.size() > 0) {
                                myCommentBeans.clear();
                                myCommentBeans.addAll(resultBeans);
                                handleCommentInfo();
                            }
                        }
                    }
                    // Spinner stopped and footer text shown whether or not any comments came back.
                    loadRefreshing.clearAnimation();
                    loadRefreshing.setVisibility(View.GONE);
                    footer_tv.setVisibility(View.VISIBLE);
                    DetailActivity.this.commentFlag=true;
                }
            });
        } else {
            // Offline, the web view is told to prefer its cache, so a previously loaded article
            // can still appear.
            if (dataObj.getInner_type() == 1) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            loadRefreshing.setVisibility(View.GONE);
            footer_tv.setVisibility(View.VISIBLE);
        }

        // The web article is set up and loaded whether or not the network check passed; links stay
        // inside the WebView, and a load error hides it.
        if (dataObj.getInner_type() == 1) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                    mWebView.setVisibility(View.GONE);
                }
            });
            mWebView.loadUrl(html_url);
        }
    }

    /**
     * Refreshes the list, reveals the comment section if it was hidden and shows the loaded count
     * in the header.
     */
    protected void handleCommentInfo() {
            adapter.notifyDataSetChanged();
            if (headCommentLayout.getVisibility() == View.GONE) {
                headCommentLayout.setVisibility(View.VISIBLE);
            }
            commentCount.setText("(" + myCommentBeans.size() + ")");
            // Once every page is loaded, posts the difference between the loaded comments and the
            // original count. For example, 12 loaded against 10 posts +2.
            if(dataObj!=null&&!commentMore&&myCommentBeans.size()!=dataObj.getComments_count()) {
                int tmpComment = myCommentBeans.size() - dataObj.getComments_count();
                EventBus.getDefault().post(new CommentMsgEvent(index, type, ToolUtil.COMMENT, tmpComment, dataObj.getUser().getUser_id()));
            }
            // The footer text is shown again after each refresh, since a page load hides it while
            // loading.
            footer_tv.setVisibility(View.VISIBLE);
    }

    protected void handleCareInfo() {
            // The "more" link appears when there are more than five cares, since only five avatars
            // fit in the row.
            if (myCareBeans.size() > 5) {
                praise_more.setVisibility(View.VISIBLE);
            }
            Collections.sort(myCareBeans);
            // Draws at most five avatars because the loop breaks after index 4; each is inserted
            // at its own index, the first with a 20dp left margin. Only those first five entries
            // are checked for the current user to fill the heart.
            for (int i = 0; i < myCareBeans.size(); i++) {
                final int tmp = i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(perWidth, perWidth);
                CareAndCommentDetailBean tmpBean = myCareBeans.get(i);
                final UserBean uBean = tmpBean.getUser();
                uBean.getBabies();
                if (!heartFlag && uBean.getUser_id().equals(user_id)) {
                    heart.setImageResource(R.drawable.praise2);
                    heartFlag = true;
                }
                ImageView roundImageView = new ImageView(this);
                if (tmp == 0) {
                    layoutParams.setMargins(dpToPx(20), dpToPx(8), dpToPx(3), dpToPx(8));
                } else {
                    layoutParams.setMargins(0, dpToPx(8), dpToPx(3), dpToPx(8));
                }
                roundImageView.setLayoutParams(layoutParams);
                // Tapping an avatar opens GrowingTimeActivity for that carer.
                roundImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putSerializable("info", uBean);
                        Intent intent = new Intent(mContext, GrowingTimeActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
                ll_image.addView(roundImageView, tmp);
                String headUrl = null;
                // The small icon is preferred over the full icon; with neither, a null URL is
                // passed to ImageLoader.
                if (uBean.getIcon_small() != null && !uBean.getIcon_small().isEmpty()) {
                    headUrl = uBean.getIcon_small();
                } else if (uBean.getIcon() != null && !uBean.getIcon().isEmpty()) {
                    headUrl = uBean.getIcon();
                }
                ImageLoader.getInstance().displayImage(headUrl, roundImageView, ToolUtil.getCircleImageOptions());
                if (i >= 4)
                    break;
            }
            heartNum.setText("(" + myCareBeans.size() + ")");
            // Posts the difference between loaded cares and the baseline count, so 8 loaded
            // against 6 posts +2 as a CARE event.
            if(dataObj!=null&&myCareBeans.size()!=dataObj.getCares_count()) {
                int tmpCare = myCareBeans.size() - dataObj.getCares_count();
                EventBus.getDefault().post(new CommentMsgEvent(index, type, ToolUtil.CARE, tmpCare, dataObj.getUser().getUser_id()));
            }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the author's avatar opens GrowingTimeActivity for the author.
            case R.id.id_comment_userIcon: {
                Bundle b = new Bundle();
                b.putSerializable("info", dataObj.getUser());
                Intent mIntent = new Intent(mContext, GrowingTimeActivity.class);
                mIntent.putExtras(b);
                startActivity(mIntent);
                break;
            }
            // Opens the full care list with the loaded cares; when praiseMore is set it also
            // passes the first care's create date, moment_id and network_delay so that screen can
            // keep paging.
            case R.id.id_praise_more: {
                Bundle bundle = new Bundle();
                SaveList mLists = new SaveList();
                mLists.serialBeans = myCareBeans;
                if (praiseMore) {
                    bundle.putLong("createTime", myCareBeans.get(0).getCreate_date());
                    bundle.putString("moment_id", moment_id);
                    bundle.putInt("network_delay", network_delay);
                }
                bundle.putSerializable("praise", mLists);
                Intent intent = new Intent(this, CommentListShowActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // A tap does nothing if the user already cared or is offline; heartFlag is set before
            // the request, so further taps while it runs are ignored.
            case R.id.id_imv_praise:
                if (!heartFlag) {
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                        return;
                    }
                    heartFlag = true;
                    final AnimationDrawable mDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.praise_animation);
                    heart.setBackground(mDrawable);
                    mDrawable.start();
                    NetInfoHandle.getInstance().sendCareComment(this, moment_id, inner_type, true, new NetInfoHandle.OnUserNetWorkListener() {
                        @Override
                        public <T> void handleResult(boolean flag, T bean) {
                            CareAndCommentDetailBean tmpBean = (CareAndCommentDetailBean) bean;
                            // On success the care is added, an avatar is appended only while fewer
                            // than five are shown, the animation stops, the count updates and a
                            // CARE event of +1 is posted; on failure the heart reverts.
                            if (flag&&tmpBean!=null) {
                                myCareBeans.add(tmpBean);
                                if (ll_image.getChildCount() < 5) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(perWidth, perWidth);
                                    if (ll_image.getChildCount() > 0)
                                        layoutParams.setMargins(0, dpToPx(8), dpToPx(3), dpToPx(8));
                                    else
                                        layoutParams.setMargins(dpToPx(20), dpToPx(8), dpToPx(3), dpToPx(8));
                                    ImageView imv = new ImageView(mContext);
                                    if (tmpBean.getUser().getIcon_small() != null) {
                                        ImageLoader.getInstance().displayImage(tmpBean.getUser().getIcon_small(), imv, ToolUtil.getCircleImageOptions());
                                    } else if (tmpBean.getUser().getIcon() != null) {
                                        ImageLoader.getInstance().displayImage(tmpBean.getUser().getIcon(), imv, ToolUtil.getCircleImageOptions());
                                    } else
                                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.addbaby_default_head, imv, ToolUtil.getCircleImageOptions());
                                    // The new avatar is the current user's own care, so tapping it
                                    // opens the signed-in user's page.
                                    imv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle b = new Bundle();
                                            b.putSerializable("info", GlobalUserInfo.getInstance().getUserInfo());
                                            Intent intent = new Intent(mContext, GrowingTimeActivity.class);
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    });
                                    imv.setLayoutParams(layoutParams);
                                    ll_image.addView(imv);
                                }
                                mDrawable.stop();
                                heart.setBackgroundResource(R.drawable.praise2);
                                heartNum.setText("(" + myCareBeans.size() + ")");
                                if (myCareBeans.size() > 5) {
                                    praise_more.setVisibility(View.VISIBLE);
                                }
                                EventBus.getDefault().post(new CommentMsgEvent(index,type, ToolUtil.CARE,1,dataObj.getUser().getUser_id()));
                            } else {
                                heartFlag = false;
                                mDrawable.stop();
                                heart.setBackgroundResource(R.drawable.praise1);
                            }
                        }
                    });
                }
                break;
            // Sends the typed text as a new comment, as a reply when it still begins with the
            // tapped comment's prefix.
            case R.id.id_comment_send: {
                final String str = comment.getText().toString().trim();
                // Text that is blank after trimming is rejected with a toast and nothing is sent.
                if (str.isEmpty()) {
                    Toast toast = Toast.makeText(this, "请输入内容发表评论!!!", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                comment.setText("");
                comment.clearFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                mInputMethodManager.hideSoftInputFromWindow(
                        comment.getWindowToken(), 0);
                String at = null;
                // A reply target is set only if the text still begins with "@name:" and the name
                // matches the tapped comment's nickname; "@Ann: hi" gives end 4, name "Ann" and
                // Ann's user id. Editing the prefix sends a plain comment. str is non-empty here,
                // so charAt(0) has a character.
                if (atIndex >= 0) {
                    CareAndCommentDetailBean aBean = myCommentBeans.get(atIndex);
                    if (str.charAt(0) == '@') {
                        int end = str.indexOf(":");
                        if (end > 1) {
                            String name = str.substring(1, end);
                            if (ToolUtil.checkString(name) && name.equals(aBean.getUser().getNickname())) {
                                at = aBean.getUser().getUser_id();
                            }
                        }
                    }
                }

                // Cleared before the request so the next comment is not treated as a reply unless
                // a row is tapped again.
                atIndex = -1;
                NetInfoHandle.getInstance().publishComment(this, moment_id, inner_type, str, at, new NetInfoHandle.OnUserNetWorkListener() {
                    @Override
                    public <T> void handleResult(boolean flag, T bean) {
                        CareAndCommentDetailBean resultBean = (CareAndCommentDetailBean) bean;
                        if (!flag||resultBean==null) {
                            return;
                        }
                        Toast.makeText(mContext,"评论成功",Toast.LENGTH_SHORT).show();
                        // The new comment goes to the top of the list; setSelection(1) scrolls to
                        // it, because position 0 is the header.
                        myCommentBeans.add(0, resultBean);
                        adapter.notifyDataSetChanged();
                        mListView.setSelection(1);
                        if (headCommentLayout.getVisibility() == View.GONE) {
                            headCommentLayout.setVisibility(View.VISIBLE);
                        }
                        commentCount.setText("(" + myCommentBeans.size() + ")");
                        // Posts +1 so the caller's comment count follows this post.
                        EventBus.getDefault().post(new CommentMsgEvent(index,type, ToolUtil.COMMENT,1,dataObj.getUser().getUser_id()));
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a comment row is slid open, a tap anywhere only closes it.
        if (mListView.mOpenView != null) {
            mListView.mOpenView.scrollTo(0, 0);
            mListView.mOpenView = null;
        } else {
            // List positions are 0 for the header, 1 to size for comments and size + 1 for the
            // footer; with three comments, tapping position 2 sets atIndex 1, pre-fills
            // "@nickname: " with the cursor at its end and opens the keyboard.
            if (myCommentBeans.size() > 0 && position > 0 && position < myCommentBeans.size() + 1) {
                String str = "@" + myCommentBeans.get(position - 1).getUser().getNickname() + ": ";
                atIndex = position - 1;
                comment.setText(str);
                comment.setSelection(str.length());
                comment.requestFocus();
                comment.setFocusable(true);
                comment.setFocusableInTouchMode(true);
                mListView.setSelection(position);
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(comment, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared image viewer and clears the memory cache of the ImageLoader
        // singleton, which other screens use too.
        if (imagedialog != null) {
            imagedialog.removeFlag(1);
            imagedialog = null;
        }
        ImageLoader.getInstance().clearMemoryCache();
    }

    private boolean windowFlag = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once on the first focus, when measured sizes are known, and shortens the list by
        // the comment bar's height so the bar does not cover it; a 1600px list with a 120px bar
        // becomes 1480px.
        if (windowFlag) {
            windowFlag = false;
            int contentHeight = mListView.getMeasuredHeight();
            int commentHeight = commentLl.getMeasuredHeight();
            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            cLp.height = contentHeight - commentHeight;
            mListView.setLayoutParams(cLp);
            mListView.setLayoutParams(cLp);
        }
        // Opens the keyboard on the comment box once if the launching intent asked for it.
        if (isShow) {
            comment.requestFocus();
            comment.setFocusable(true);
            comment.setFocusableInTouchMode(true);
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(comment, 0);
            isShow = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next comment page when scrolling stops with the last row, the footer, visible
        // and the server reported more; offline, nothing happens.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && commentMore) {
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    return;
                }
                // The oldest loaded comment's create date is the cursor, so the server returns
                // comments older than it.
                commentStamp = myCommentBeans.get(myCommentBeans.size() - 1).getCreate_date();
                footer_tv.setVisibility(View.GONE);
                loadRefreshing.setVisibility(View.VISIBLE);
                loadRefreshing.startAnimation(mAnimation);
                NetInfoHandle.getInstance().getMomentCareOrComment(this, moment_id, commentStamp, "https://api.moments.example/mCloud_Social/v1/moments/get_more_comments",
                        new NetInfoHandle.OnMultiNetWorkListener() {
                    @Override
                    public <T> void handleResult(T result, T commentFlag, T read) {
                        List<CareAndCommentDetailBean> resultBeans = (List<CareAndCommentDetailBean>) result;
                        commentMore = (Boolean) commentFlag;
                        if (resultBeans != null) {
                            readed = (Integer) read;
                            if (readed > 0) {
                                readNum.setText(readed + "");
                            }
                            if ((Boolean) commentFlag) {
                                footer_tv.setText(R.string.load_more);
                            } else {
                                footer_tv.setText(R.string.load_finish);
                            }
                            if (resultBeans.size() > 0) {
                                // Later pages append; once commentMore turns false,
                                // handleCommentInfo compares the full count against the baseline.
                                myCommentBeans.addAll(resultBeans);
                                handleCommentInfo();
                            }

                        }
                        loadRefreshing.clearAnimation();
                        loadRefreshing.setVisibility(View.GONE);
                        footer_tv.setVisibility(View.VISIBLE);
                        DetailActivity.this.commentFlag=true;
                    }
                });
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void handle(final int position, int mType) {
        String commment_id = myCommentBeans.get(position).getComment_id();
        mListView.mOpenView.scrollTo(0, 0);
        mListView.mOpenView = null;
        if (NetWorkUtil.isNetworkAvailable(this)) {
            if (mType == 1) {
                NetInfoHandle.getInstance().deleteBabyMoment(this, moment_id, commment_id, inner_type, "https://api.moments.example/mCloud_Social/v1/moments/delete_comment", 2, new NetInfoHandle.OnUserNetWorkListener() {
                    @Override
                    public <T> void handleResult(boolean flag, T bean) {
                        if (flag) {
                            // On success the comment at the captured position is removed, the
                            // reply index is cleared because indices shift, and a COMMENT event of
                            // -1 is posted.
                            myCommentBeans.remove(position);
                            atIndex = -1;
                            adapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new CommentMsgEvent(index,type, ToolUtil.COMMENT,-1,dataObj.getUser().getUser_id()));
                        } else {
                            SuccuceBean succuceBean = (SuccuceBean) bean;
                            if (succuceBean != null) {
                                Toast.makeText(mContext, succuceBean.getRes_msg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                // Reporting uses the comment id, and its result is only shown as a toast.
                NetInfoHandle.getInstance().reportMoment(this, commment_id, new NetInfoHandle.OnUserNetWorkListener() {
                    @Override
                    public <T> void handleResult(boolean flag, T bean) {
                        if (flag) {
                            Toast.makeText(mContext, R.string.report_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.report_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            // Without a network neither request is sent and a no-network toast is shown.
            Toast.makeText(this, R.string.code_no_netwrok, Toast.LENGTH_SHORT).show();
        }


    }
}
