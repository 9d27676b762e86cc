/*
 * Drives the community screens end to end. Host launches the app, and Phone acts for other
 * accounts on the same server. A test launches the host, lets other phones post moments, comments
 * or cares, then calls bobInCommunity to sign up, add a baby, run any extra steps and open the
 * community. Steps are text commands passed to host.perform. Checks use host.saw, which matches
 * screen text as well as lines for requests sent, the top activity's class, or the beans behind a
 * list adapter. tearDown stops the host after every test.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.tool.ToolUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import standin.host.Host;
import standin.host.HostContextImpl;

/** Community jobs: the feed, projects, circles, moment detail, who cared, profiles, the doctor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityJobsTest {
	/**
	 * Holds the picture files made by GrowthJobsTest.picture, and JUnit deletes them after each
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;

	@After
	public void tearDown() {
		// Every test sets host as its first line, since this runs after each test.
		host.stop();
	}

	/** This phone: Bob signs up, adds a baby and opens the community from the left menu. */
	private void bobInCommunity(String... before) {
		// The sign-up and add-baby steps are shared with SignUpJobsTest, so this phone's session
		// belongs to the new account and its baby.
		SignUpJobsTest.signUp(host, "bob@example.com", "Bob");
		SignUpJobsTest.addBaby(host, "Mia");
		// The caller's steps run after the baby exists but before the community opens, so a test
		// can post its own moment first.
		host.perform(before);
		host.perform("click actionbar_home", "click Community");
	}

	private ListAdapter list(String id) {
		// The id name is resolved at run time against the top activity's package. A missing id or
		// a view that is not a ListView throws here.
		View v = host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName()));
		return ((ListView) v).getAdapter();
	}

	@Test
	public void theFeedShowsPublicMomentsNewestFirstLikesLoadsMoreAndOpensProfiles() throws Exception {
		host = Host.launch();
		Phone ann = new Phone(host, "ann@example.com", "Ann");
		for (int i = 1; i <= 11; i++) {
			// Another account publishes 11 moments, which the community feed shows next to this
			// phone's own post.
			ann.moment("Ann moment " + i);
		}
		bobInCommunity("click actionbar_home", "click Growth", "type messageEditText Bob moment",
				"key messageEditText enter");
		assertTrue(host.saw("dataView_content: Bob moment"));
		host.perform("click dataView_Praise");
		assertTrue(host.saw("dataView_Praise: (1)"));
		// Two upward swipes load the next page. Eleven of Ann's moments plus Bob's own make 12
		// rows.
		host.perform("swipe pinnedListView up", "swipe pinnedListView up");
		ListAdapter feed = list("pinnedListView");
		assertEquals(12, feed.getCount());
		for (int i = 1; i < feed.getCount(); i++) { // load more keeps the whole list newest first (S17)
			assertTrue(((MomentBean) feed.getItem(i - 1)).getCreate_date() >= ((MomentBean) feed.getItem(i)).getCreate_date());
		}
		host.perform("click dataView_head");
		assertEquals(GrowingTimeActivity.class, host.top().getClass());
		// The title click brings back MainActivity, and its title names the baby added in
		// bobInCommunity.
		host.perform("back", "click actionbar_Title");
		assertEquals(MainActivity.class, host.top().getClass());
		assertTrue(host.saw("actionbar_Title: Mia's Growth"));
	}

	@Test
	public void projectsShowThePhotoBannerTheirArticlesAndTheRankPageWhichFailsOffline() throws Exception {
		host = Host.launch();
		// Before opening the community, Bob posts one album picture. The project page then reports
		// that one photo.
		bobInCommunity("picture " + GrowthJobsTest.picture(folder, 0xFFDD2222), "select vp_main_activity 1",
				"click showDialogButton", "click dia_dia_btn2", "item local_album_list 0", "item gridview 0",
				"click send_btn");
		host.perform("click Projects", "item id_project_lv 1");
		assertTrue(host.saw("id_babyRank_content: Mia的家长发布了1张照片"));
		assertTrue(host.saw("id_world_title: 室内湿度"));
		host.perform("item id_world_lv 1");
		assertTrue(host.saw("id_comment_content: 室内湿度保持在50%左右。"));
		// The network goes off only after two backs, so the project pages above loaded normally.
		// The rank page then shows its error view.
		host.perform("back", "back", "network off", "click id_babyRank_rl");
		assertEquals(RankActivity.class, host.top().getClass());
		assertTrue(host.top().findViewById(com.norribex.leyubaby.foreign.R.id.id_net_error).isShown());
	}

	@Test
	public void aCirclePostNeedsTitleAndContentAndIsStoredWithItsPictures() throws Exception {
		host = Host.launch();
		bobInCommunity();
		host.perform("click Community", "click 发烧护理", "click 物理降温");
		assertTrue(host.saw("id_comment_title: 物理降温"));
		// The first actionbar_right opens the post editor. The second submits with nothing typed,
		// which gives the first refusal.
		host.perform("back", "click actionbar_right", "click actionbar_right");
		assertTrue(host.saw("toast: 标题不能为空"));
		host.perform("type id_editcard_title Fever night", "click actionbar_right");
		// With a title typed, the same submit gives a different toast, for the missing content.
		assertTrue(host.saw("toast: 内容不能为空"));
		// This 8×8 PNG goes to the system temp directory, not to the folder rule.
		java.io.File pic = java.io.File.createTempFile("pic", ".png");
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f);
		}
		// The photo command hands the file to the app as the camera result chosen from the dialog.
		host.perform("type id_editcard_content Warm water helped", "click id_editcard_pic", "click 拍照",
				"photo " + pic);
		View grid = host.top().findViewById(com.norribex.leyubaby.foreign.R.id.id_editcard_container);
		assertTrue(((android.view.ViewGroup) grid).getChildAt(0).getWidth() > 0); // the draft shows the picture
		// The three-second wait lets the upload and post finish before the article list is read.
		host.perform("click actionbar_right", "wait 3");
		assertEquals(ArticleActivity.class, host.top().getClass());
		MomentBean posted = (MomentBean) list("id_article_lv").getItem(0);
		assertEquals("Fever night", posted.getTitle());
		assertTrue(posted.getMoment_id() != null && posted.getPhotoPic().size() == 1); // the stored post, not the placeholder
	}

	@Test
	public void theDetailLikesCommentsRepliesDeletesReportsKeepsAndHidesMoments() throws Exception {
		host = Host.launch();
		Phone ann = new Phone(host, "ann@example.com", "Ann");
		String walk = ann.moment("First walk");
		// Another account comments on its own moment, so Bob's detail screen already holds one
		// comment.
		ann.call("/mCloud_Social/v1/moments/comment_publish", "moment_id", walk, "text", "Hello from Ann and Bo today");
		bobInCommunity("click actionbar_home", "click Growth", "type messageEditText Bob moment",
				"key messageEditText enter");
		// Sending with an empty comment box is refused with a toast and sends nothing.
		host.perform("click First walk", "click id_comment_send");
		assertTrue(host.saw("toast: 请输入内容发表评论"));
		// Item 2 of comment_lv is the row that gets the @-reply; its send includes the at and
		// inner_type fields checked next.
		host.perform("type id_comment_et Lovely_walk_with_Bo", "click id_comment_send", "click id_imv_praise",
				"item comment_lv 2", "type id_comment_et @Ann:thanks", "click id_comment_send");
		// The log line lists the fields sent in the request and the result code the server
		// returned.
		assertTrue(host.saw("/comment_publish [moment_id, at, inner_type, user_id, text] -> E_0000"));
		// A left swipe shows row actions: Bob deletes his first comment and reports another row.
		host.perform("swipe Lovely_walk_with_Bo left", "click 删除", "swipe id_comment_item_content left", "click 举报");
		assertTrue(host.saw("/delete_comment") && host.saw("toast: Reported"));
		host.perform("click actionbar_right", "click share_btn1");
		assertTrue(host.saw("/moments/share"));
		// On another user's moment, share_btn6 and then share_btn7 lead to the collect request.
		host.perform("click actionbar_right", "click share_btn6", "click actionbar_right", "click share_btn7");
		assertTrue(host.saw("/collect_moment"));
		host.perform("back");
		// Back on the feed, the row shows two comments after the delete, and one praise.
		assertTrue(host.saw("dataView_message: (2)") && host.saw("dataView_Praise: (1)"));
		host.perform("click Bob moment", "click actionbar_right", "click share_btn6");
		// On Bob's own moment, share_btn6 shows the privacy view instead.
		assertTrue(host.top().findViewById(com.norribex.leyubaby.foreign.R.id.id_comment_privacy).isShown());
		// Deleting his own moment returns to CommunityActivity, and the moment no longer appears.
		host.perform("click actionbar_right", "click share_btn7", "click 删除");
		assertEquals(CommunityActivity.class, host.top().getClass());
		assertFalse(host.screen().toString().contains("Bob moment"));
	}

	@Test
	public void whoCaredListsEveryCarerOncePageByPageAndOpensTheirProfiles() throws Exception {
		host = Host.launch();
		Phone ann = new Phone(host, "ann@example.com", "Ann");
		String walk = ann.moment("First walk");
		for (int i = 0; i < 12; i++) {
			// Each of 12 accounts cares once for the same moment through the care request, with
			// inner_type 0.
			new Phone(host, "carer" + i + "@example.com", "Carer" + i).call("/mCloud_Social/v1/moments/care",
					"moment_id", walk, "inner_type", "0");
		}
		bobInCommunity();
		// The swipe up loads the second page of the who-cared list.
		host.perform("click First walk", "click id_praise_more", "swipe id_comment_activity_lv up");
		ListAdapter cared = list("id_comment_activity_lv");
		Set<String> who = new HashSet<String>();
		for (int i = 0; i < cared.getCount(); i++) {
			who.add(((CareAndCommentDetailBean) cared.getItem(i)).getUser().getNickname());
		}
		assertEquals(12, cared.getCount()); // the next page starts after the last row (S16)
		// Twelve distinct nicknames in twelve rows means the two pages overlap by no carer and
		// skip none.
		assertEquals(12, who.size());
		host.perform("item id_comment_activity_lv 0");
		assertEquals(GrowingTimeActivity.class, host.top().getClass());
	}

	@Test
	public void myProfileShowsMyGrowthTimeMyPostsAndMyFavourites() throws Exception {
		host = Host.launch();
		Phone ann = new Phone(host, "ann@example.com", "Ann");
		ann.moment("First walk");
		bobInCommunity("click actionbar_home", "click Growth", "type messageEditText Bob moment",
				"key messageEditText enter");
		// share_btn6 keeps Ann's moment. After the pull-down refresh, Bob's avatar opens his own
		// profile.
		host.perform("click First walk", "click actionbar_right", "click share_btn6", "back",
				"swipe pinnedListView down", "click Bob moment",
				"click id_comment_userIcon");
		assertTrue(host.saw("grow_name: Bob"));
		assertTrue(host.saw("dataView_content: Bob moment"));
		host.perform("click collection_rl");
		// The favourites list shows the moment kept above.
		assertTrue(host.saw("dataView_content: First walk"));
	}

	@Test
	public void askingADoctorOpensTheDoctorsPageAndNoQuotaDisablesTheButton() throws Exception {
		host = Host.launch();
		bobInCommunity();
		host.perform("click Community", "click Ask a doctor");
		// The note shows one use of the monthly 30, already counted before the button is pressed.
		assertTrue(host.saw("id_ask_note: 本月已使用 1 / 30 次"));
		host.perform("click id_ask_bt");
		assertEquals(DoctorActivity.class, host.top().getClass());
		WebView page = (WebView) host.top().findViewById(com.norribex.leyubaby.foreign.R.id.id_doctor_wv);
		// The WebView must have loaded a page under the test server's doctor path.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(host.server().baseUrl() + "/doctor/"));
		Phone bob = new Phone(host); // then Bob's own session uses up the month
		// This session logs in with the MD5 of the password that signUp used. That gives it a
		// session of its own to spend the quota.
		bob.call("/mCloud_User/v1/users/login", "login_name", "bob@example.com", "password",
				ToolUtil.md5Encode("secret1"), "type", "1");
		// The baby id comes from the app's GlobalUserInfo, so the requests spend the quota of the
		// baby the screen shows.
		String baby = com.norribex.setting.GlobalUserInfo.getInstance().getCurrentBabyId();
		for (int i = 0; i < 30; i++) {
			// Thirty more requests after the one already used leave nothing for this month.
			bob.call("/mCloud_Business/v1/business_bbb/ask_chunyu_service", "baby_id", baby);
		}
		host.perform("back", "click Ask a doctor");
		assertTrue(host.saw("toast: 本月请求服务已经用完"));
		// Reopening the screen gives the quota toast and leaves the ask button not clickable.
		assertFalse(host.top().findViewById(com.norribex.leyubaby.foreign.R.id.id_ask_bt).isClickable());
	}
}
