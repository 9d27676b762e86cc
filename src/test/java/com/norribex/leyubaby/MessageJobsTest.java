/*
 * Tests of the message, notification, push and family-request screens with two accounts. The app
 * on the host is signed in as one account, while Phone objects make direct multipart calls to the
 * same server, one as that account and one as a second account. annAndBen builds the shared scene:
 * a moment on the baby's page that the second account likes and comments on, so messages exist
 * before any screen opens. Assertions check both the screen and the server's message list for the
 * first account. Each test sets host, and tearDown stops it.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norribex.database.LeyuDB;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.ToolUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import standin.host.Host;
import standin.host.HostContextImpl;

/**
 * Messages, notifications, push and the family request: Ann uses the app; Ben, on another
 * phone, reaches the same server stand-in through its API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {
	/**
	 * Path prefixes of the user and social API; each call appends its endpoint.
	 */
	private static final String U = "/mCloud_User/v1/users/", M = "/mCloud_Social/v1/moments/";
	/**
	 * ann reaches the same server in its own cookie session, apart from the app's, so it logs in
	 * itself; ben registers a new account with a baby.
	 */
	private Phone ann, ben;
	private Host host;
	private String moment;

	@After
	public void tearDown() {
		host.stop();
	}

	/** Ann signs up with a baby on this phone and posts a moment; Ben signs up with his baby, likes and comments it. */
	private void annAndBen() throws Exception {
		host = SignUpJobsTest.annWithBo();
		ann = new Phone(host);
		ben = new Phone(host, "ben@example.com", "Ben");
		// The Phone session for the app's account needs its own login, with the md5 of the
		// password used in the app sign-up.
		ann.call(U + "login", "type", "1", "login_name", "ann@example.com", "password",
				ToolUtil.md5Encode("secret1"));
		// The moment id from the server is kept for the like and the comment.
		moment = ann.call(M + "moment_words_publish", "baby_id", GlobalUserInfo.getInstance().getCurrentBabyId(),
				"text", "Bo walked today").get("moment_id").getAsString();
		ben.call(M + "care", "moment_id", moment);
		ben.call(M + "comment_publish", "moment_id", moment, "text", "Well done Bo");
	}

	private int messagesOfAnn() throws Exception {
		// Asks from create_date 0, the lowest value, and counts the first account's messages on
		// the server.
		return ann.call("/mcloud_messages/v1/dope", "create_date", "0").getAsJsonArray("messages").size();
	}

	@Test
	public void messagesByTagOpenTheirTargetsAndSwipeDeletes() throws Exception {
		annAndBen();
		// A system broadcast that carries a page URL on the test server, which its message should
		// open.
		String page = host.server().baseUrl() + "/static/4a90e2.png";
		host.server().broadcast("Vaccine week", page);
		host.perform("click actionbar_home", "click Community", "click actionbar_right");
		assertEquals(MessageTagListActivity.class, host.top().getClass());
		assertTrue(host.saw("id_message_content: Ben: Well done Bo"));

		// Item indexes follow the tag order: 0 is the system tag, whose message opens RankActivity
		// with the broadcast URL as its url extra, and 1 is the comment tag, whose message opens
		// the moment.
		host.perform("item id_message_list 0", "item id_message_lv 0"); // the system message opens its page
		assertEquals(RankActivity.class, host.top().getClass());
		assertEquals(page, host.top().getIntent().getStringExtra("url"));
		host.perform("back", "back", "item id_message_list 1", "item id_message_lv 0"); // the comment opens the moment
		assertEquals(DetailActivity.class, host.top().getClass());
		assertTrue(host.saw("id_comment_content: Bo walked today"));

		// The swipe and the click on the revealed action run in chained calls; the comment then
		// leaves the screen and the server holds two messages.
		host.perform("back", "swipe id_message_title left").perform("click 删除");
		assertFalse(host.saw("Well done Bo"));
		assertEquals(2, messagesOfAnn());
	}

	@Test
	public void aTagsMessagesStayNewestFirstAfterMoreAndARefresh() throws Exception {
		host = SignUpJobsTest.annWithBo();
		// Eleven broadcasts numbered 1 to 11, so their order can be checked after paging.
		for (int i = 1; i <= 11; i++) {
			host.server().broadcast("Notice " + i, host.server().baseUrl() + "/static/4a90e2.png");
		}
		// the list is scrolled to its end and loads the oldest, then back to its top and refreshed
		host.perform("open com.norribex.leyubaby.MessageTagListActivity", "item id_message_list 0",
				"swipe id_message_lv up", "swipe id_message_lv up", "swipe id_message_lv up",
				"swipe id_message_lv down", "swipe id_message_lv down");
		// screen() is a list of lines, so indexOf matches whole lines and Notice 10 or 11 cannot
		// count as Notice 1; the newest shows and the oldest does not.
		assertTrue(host.screen().indexOf("  id_message_content: Notice 11") >= 0);
		assertEquals(-1, host.screen().indexOf("  id_message_content: Notice 1"));
	}

	@Test
	public void aTagsUnreadCountIsClearedOnceRead() throws Exception {
		annAndBen();
		host.perform("wait 300"); // the poll has counted the comment and the like
		// The poll stores a non-zero unread count under leyu_unread_info; opening the tag list
		// must reset it to 0.
		assertFalse("0".equals(LeYuPrefsClass.getInstance().get("leyu_unread_info", "0")));
		host.perform("open com.norribex.leyubaby.MessageTagListActivity");
		assertEquals("0", LeYuPrefsClass.getInstance().get("leyu_unread_info", null));
		// Each unread tag shows a badge line of 1; opening the first tag and coming back leaves
		// one badge.
		assertEquals(2, Collections.frequency(host.screen(), "  -: 1")); // the comment and the like, unread
		host.perform("item id_message_list 0", "back");
		assertEquals(1, Collections.frequency(host.screen(), "  -: 1"));
		int read = 0;
		// Counts tags with no new messages in the database; exactly the opened one should qualify.
		for (MessageTagListBean tag : LeyuDB.getInstance().getMessageList()) {
			read += tag.getNew_msg() == 0 ? 1 : 0;
		}
		assertEquals(1, read);
	}

	@Test
	public void theMessageCentreShowsCommentsAndLikesAndClearsTheShownTab() throws Exception {
		annAndBen();
		host.perform("click actionbar_home", "click Messages");
		assertTrue(host.saw("id_message_title: Ben送了你一颗心"));
		// The list is pulled down before item 0 opens its moment.
		host.perform("swipe id_message_lv down", "item id_message_lv 0");
		assertEquals(DetailActivity.class, host.top().getClass());
		// Clearing on the system tab leaves the server count at 2; on the message tab, clearing
		// removes the like and the comment, leaving 0.
		host.perform("back", "click sysmes_layout", "click actionbar_right", "click 清空");
		assertEquals(2, messagesOfAnn()); // the system tab has no clear
		host.perform("click mes_layout", "click actionbar_right").perform("click 清空");
		assertFalse(host.saw("Ben送了你一颗心"));
		assertEquals(0, messagesOfAnn());
	}

	@Test
	public void thePollPostsNotificationsThatOpenTheirScreens() throws Exception {
		annAndBen();
		// After the poll the like shows as a notification; opening it lands on the baby's growth
		// screen, while a broadcast's notification opens the tag list.
		host.perform("wait 300");
		assertTrue(host.saw("notification: 点赞消息 | Ben送了你一颗心"));
		host.perform("notification");
		assertTrue(host.saw("actionbar_Title: Bo's Growth"));
		host.server().broadcast("Vaccine week", "");
		host.perform("wait 300", "notification");
		assertEquals(MessageTagListActivity.class, host.top().getClass());
	}

	@Test
	public void aPushPostsItsNotificationWhichOpensTheAppWhereItShould() throws Exception {
		annAndBen();
		String id = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		// A type-1 push for the signed-in user id posts a notification that opens the tag list
		// while the app is running.
		host.perform("push {\"type\":1,\"user_id\":\"" + id + "\",\"title\":\"评论消息\",\"description\":\"Ben评论了你\"}",
				"notification");
		assertTrue(host.saw("notification: 评论消息 | Ben评论了你"));
		assertEquals(MessageTagListActivity.class, host.top().getClass());
		// After four backs and a 21-second wait, a type-2 push's notification starts from
		// LoadingActivity and ends on MainActivity.
		host.perform("back", "back", "back", "back", "wait 21",
				"push {\"type\":2,\"user_id\":\"" + id + "\",\"title\":\"点赞消息\",\"description\":\"Ben\"}",
				"notification");
		assertTrue(host.saw("== LoadingActivity"));
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void theInvitedAccountRefusesThenAcceptsAndSharesTheFamily() throws Exception {
		annAndBen();
		// The second account asks through the API to join the first one's family; after the poll,
		// refusing sends answer_folks and resets the stored request to 0.
		ben.call(U + "add_folks", "folks", "ann@example.com");
		host.perform("wait 300", "click family_refuse");
		assertTrue(host.saw("/users/answer_folks"));
		assertEquals(0, LeYuPrefsClass.getInstance().getFamilyRequest());
		ben.call(U + "add_folks", "folks", "ann@example.com");
		// Agreeing asks for a new login, which goes back to the entrance; after signing in again,
		// the account page lists the new family member.
		host.perform("wait 300", "click family_agree", "click family_relogin");
		assertEquals(EntranceActivity.class, host.top().getClass());
		host.perform("click login_btn", "type phone_email_et ann@example.com", "type pw_et secret1", "click login_btn",
				"open com.norribex.leyubaby.AccountManActivity");
		assertTrue(host.saw("account_man_rl7_tv: Ben"));
	}

	@Test
	public void anAnswerLeftPendingIsSentAgainAtStartUp() throws Exception {
		annAndBen();
		ben.call(U + "add_folks", "folks", "ann@example.com");
		LeYuPrefsClass.getInstance().saveFamilyRequest(-1); // a refusal whose answer never reached the server
		LeYuPrefsClass.getInstance().saveFamilyRequestId(ben.userId);
		// Reopening LoadingActivity is the start-up that sends the pending answer and clears both
		// the state, to 0, and the stored requester id.
		host.perform("back", "back", "back", "open com.norribex.leyubaby.LoadingActivity");
		assertTrue(host.saw("/users/answer_folks"));
		assertEquals(0, LeYuPrefsClass.getInstance().getFamilyRequest());
		assertEquals(null, LeYuPrefsClass.getInstance().getFamilyRequestId());
	}
}
