/*
 * Checks that LeyuDB stores and reads back the app's data, using beans built from JSON through
 * GsonUtils. Before each test, freshSingletons clears three static instances and builds new ones
 * against the new application. Each test then writes rows through the save and update methods and
 * reads them back through the getters. The checks cover merges, filtering by user and baby,
 * ordering, paging and deletes. Several queries depend on the current user or baby id held in
 * LeYuPrefsClass or GlobalUserInfo, so tests set those ids before saving or reading.
 */
package com.norribex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.chart.EnumTimeType;
import com.norribex.chart.Enum_ChartOrientation;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CircleBean;
import com.norribex.leyuobject.FolkBean;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.GsonUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LeyuDB keeping the app's data, with beans parsed from JSON as the server sends them. */
@RunWith(RobolectricTestRunner.class)
public class LeyuDBTest {
	/**
	 * One hour in milliseconds, used to place temperature readings at known hours around one
	 * midnight.
	 */
	private static final long HOUR = 3600000L;
	private LeyuDB db;

	/**
	 * Runs before every test so that each test starts from empty singletons rather than instances
	 * bound to an earlier test's application.
	 */
	@Before
	public void freshSingletons() throws Exception {
		// Each test has a new application and database; the app's singletons would outlive them.
		for (Class<?> c : new Class<?>[] { LeyuDB.class, GlobalUserInfo.class, LeYuPrefsClass.class }) {
			// Reflection reaches the private static field named instance. If a class renames that
			// field, this throws NoSuchFieldException and every test fails.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// Setting the static field to null makes the next getInstance call build a new object.
			f.set(null, null);
		}
		// The preferences are bound to the new application before LeyuDB.getInstance runs.
		LeYuPrefsClass.getInstance().Init(RuntimeEnvironment.getApplication());
		db = LeyuDB.getInstance();
	}

	/**
	 * Parses one object. The tests' JSON uses unquoted keys and single-quoted strings, and every
	 * bean passes through this helper or the list helper below.
	 */
	private static <T> T bean(String json, Class<T> cls) {
		return GsonUtils.gsonToBean(json, cls);
	}

	/**
	 * Parses a JSON array into a list, for the save methods that take many rows at once.
	 */
	private static <T> List<T> list(String json, Class<T> cls) {
		return GsonUtils.gsonToList(json, cls);
	}

	@Test
	public void partialUserMergesIntoCachedRow() {
		db.saveOrUpdateUserInfo(bean("{user_id:'u1',nickname:'Ann',password:'pw',loginType:2,"
				+ "articles_count:5,favorites_count:3,gender:1}", UserBean.class));
		// get_info's user has no password or login type; its zero counters are forced through
		db.saveOrUpdateUserInfo(bean("{user_id:'u1',nickname:'Bea',favorites_count:7}", UserBean.class));
		UserBean user = db.getUserBeanInfo("u1");
		assertEquals("Bea", user.getNickname());
		assertEquals("pw", user.getPassword());
		assertEquals(2, user.getLoginType());
		// articles_count and gender are missing from the second JSON, yet they read 0 rather than
		// 5 and 1. So the merge keeps only the stored password and login type, and nickname and
		// favorites_count take the new values.
		assertEquals(0, user.getArticles_count());
		assertEquals(7, user.getFavorites_count());
		assertEquals(0, user.getGender());
		// An unknown user id gives null, not an empty bean.
		assertNull(db.getUserBeanInfo("u2"));
	}

	@Test
	public void accountLoadsOwnBabiesFolksAndBoundAccounts() {
		// These prefs set the current user to u1 and the current baby to b2; the checks below are
		// scoped to those ids.
		LeYuPrefsClass.getInstance().saveUserId("u1");
		LeYuPrefsClass.getInstance().saveCurrenBabyId("b2");
		db.saveOrUpdateUserInfo(bean("{user_id:'u1',third_qq:'qq'}", UserBean.class));
		db.saveOrUpdateThirdInfo(bean("{thirdpart_id:'q1',user_id:'u1',type:3,nickName:'Q'}", ThirdpartAcountBean.class));
		db.saveOrUpdateBabyInfo(bean("{baby_id:'b1',user_id:'u1',nickname:'old'}", BabyBean.class));
		db.saveOrUpdateBabyInfo(bean("{baby_id:'b2',user_id:'u1',nickname:'Tom'}", BabyBean.class));
		// This second save of b1 has no user_id, yet b1 still counts among u1's two babies, so the
		// update keeps the stored owner and replaces only the nickname.
		db.saveOrUpdateBabyInfo(bean("{baby_id:'b1',nickname:'Amy'}", BabyBean.class));
		// b9 belongs to u2, so it is left out of u1's baby count below.
		db.saveOrUpdateBabyInfo(bean("{baby_id:'b9',user_id:'u2'}", BabyBean.class));
		db.saveOrUpdateFolkInfo(bean("{current_user_id:'u1',user_id:'f1',nickname:'Dad'}", FolkBean.class));
		// Saving f1 again under u1 replaces the first row, which leaves one folk with the later
		// nickname. The f2 row belongs to u2 and is excluded.
		db.saveOrUpdateFolkInfo(bean("{current_user_id:'u1',user_id:'f1',nickname:'Papa'}", FolkBean.class));
		db.saveOrUpdateFolkInfo(bean("{current_user_id:'u2',user_id:'f2'}", FolkBean.class));

		GlobalUserInfo info = GlobalUserInfo.getInstance();
		// The checks read GlobalUserInfo, which freshSingletons reset, and they see the rows saved
		// above.
		assertEquals(2, info.getUserInfo().getBabies().length);
		assertEquals("Amy", info.getBabiesInfo().get(0).getNickname());
		assertEquals("b2", info.getCurrentBabyId());
		assertEquals(2, info.getBabyNumber());
		assertEquals(1, info.getFolks().size());
		assertEquals("Papa", info.getFolks().get(0).getNickname());
		// The bound account saved with type 3 is the one getQq returns.
		assertEquals("Q", info.getQq().getNickName());
		// Deletion is by account type, not by thirdpart_id.
		db.deleteThirdInfo(3);
		assertNull(db.getThirdInfo(3));
	}

	@Test
	public void timelineIsPagedNewestFirstForCurrentBaby() {
		LeYuPrefsClass.getInstance().saveCurrenBabyId("b1");
		List<MomentBean> moments = new ArrayList<MomentBean>();
		for (int i = 1; i <= 12; i++)
			moments.add(bean("{moment_id:'m" + i + "',baby_id:'b1',create_date:" + i + "}", MomentBean.class));
		moments.add(bean("{moment_id:'x',baby_id:'b2',create_date:50}", MomentBean.class));
		db.saveOrUpdateMoment(moments);
		// the all-babies list keeps its own copy of one of them
		db.saveCacheMoment(list("[{moment_id:'m12',baby_id:'b1',create_date:99,cacheFlag:1}]", MomentBean.class), 1, "");

		// The second argument 0 asks for the first page. It holds 10 of b1's 12 rows, dates 12
		// down to 3. The cache copy of m12 with date 99 is not returned, since page.get(0) has
		// date 12.
		List<MomentBean> page = db.getMoments(10, 0, 0);
		assertEquals(10, page.size());
		assertEquals(12, page.get(0).getCreate_date());
		assertEquals(3, page.get(9).getCreate_date());
		Collections.shuffle(page);
		// Sorting the shuffled page puts date 12 first again, which shows that MomentBean's
		// natural order is newest first.
		Collections.sort(page);
		assertEquals(12, page.get(0).getCreate_date());
		// The second argument is a create_date cursor. After the sort, page.get(9) has date 3, so
		// the next page holds the two older rows, dates 2 and 1.
		List<MomentBean> next = db.getMoments(10, page.get(9).getCreate_date(), 0);
		assertEquals(2, next.size());
		assertEquals(2, next.get(0).getCreate_date());

		// Saving an existing moment_id updates that row in place; the count stays at 12.
		db.saveOrUpdateMoment(bean("{moment_id:'m1',baby_id:'b1',create_date:1,text:'hi'}", MomentBean.class));
		assertEquals("hi", db.getMoment("m1").getText());
		assertEquals(12, db.getMoments(20, 0, 0).size());
		// moments the server lists as deleted leave every cache slot
		db.deleteMoment(list("[{moment_id:'m12'},{moment_id:'m11'}]", MomentBean.class));
		// m12 comes back null even though the cache list held its own copy.
		assertNull(db.getMoment("m12"));
		assertEquals(10, db.getMoments(20, 0, 0).size());
	}

	@Test
	public void momentPrivacyCareAndCommentsAreStored() {
		db.saveOrUpdateMoment(bean("{moment_id:'m1',cares_count:2}", MomentBean.class));
		MomentBean shown = db.getMoment("m1");
		shown.setPrivacy(1);
		// updateMoment with a bean read from the database writes its changed privacy back.
		db.updateMoment(shown);
		assertEquals(1, db.getMoment("m1").getPrivacy());
		// the set_privacy reply turning it public again
		MomentBean reply = new MomentBean();
		// The reply bean carries only its id and privacy, marked with setToDefault; after the
		// update the stored privacy reads 0.
		reply.setToDefault("privacy");
		reply.setMoment_id("m1");
		db.updateMoment(reply);
		assertEquals(0, db.getMoment("m1").getPrivacy());

		// Starting from cares_count 2 and no comments, this call leaves the moment cared, with
		// cares_count 3 and comments_count 1.
		db.updateMoment("m1", 1, 1);
		MomentBean cared = db.getMoment("m1");
		assertTrue(cared.isCared());
		assertEquals(3, cared.getCares_count());
		assertEquals(1, cared.getComments_count());
	}

	@Test
	public void cacheSlotRowsAreOverwrittenOldestFirst() {
		// Slot 3 for circle c1 first gets two rows: a with date 1, with text and comments, and b
		// with date 2.
		db.saveCacheMoment(list("[{moment_id:'a',create_date:1,cacheFlag:3,circle_id:'c1',text:'old',comments_count:4},"
				+ "{moment_id:'b',create_date:2,cacheFlag:3,circle_id:'c1'}]", MomentBean.class), 3, "c1");
		// This save of one newer row reuses a's row, the oldest. The slot stays at two rows, and c
		// takes none of a's text or comment count.
		db.saveCacheMoment(list("[{moment_id:'c',create_date:5,cacheFlag:3,circle_id:'c1'}]", MomentBean.class), 3, "c1");
		List<MomentBean> cached = db.getCacheMoment(3, "c1");
		assertEquals(2, cached.size());
		assertEquals("c", cached.get(0).getMoment_id());
		assertNull(cached.get(0).getText());
		assertEquals(0, cached.get(0).getComments_count());
		assertEquals("b", cached.get(1).getMoment_id());
		// Rows are kept per slot and circle id, so circle c2 in the same slot has nothing.
		assertTrue(db.getCacheMoment(3, "c2").isEmpty());
	}

	/**
	 * Builds a reading with the given id, its time in milliseconds as a string, and a fixed
	 * temperature string.
	 */
	private static TempBean temp(String eid, long time) {
		TempBean t = new TempBean();
		t.setE_id(eid);
		t.setTime_created(String.valueOf(time));
		t.setTemperature("372");
		return t;
	}

	private static List<TempBean> temps(TempBean... beans) {
		List<TempBean> list = new ArrayList<TempBean>();
		Collections.addAll(list, beans);
		return list;
	}

	/**
	 * Maps readings to their ids, so one toString comparison checks both membership and order.
	 */
	private static List<String> eids(List<TempBean> beans) {
		List<String> ids = new ArrayList<String>();
		for (TempBean b : beans)
			ids.add(b.getE_id());
		return ids;
	}

	@Test
	public void temperaturesAreReadPerBabyAndTimeRange() throws Exception {
		LeYuPrefsClass.getInstance().saveCurrenBabyId("b1");
		// Midnight of a fixed day in the JVM's default time zone. Every reading time below is an
		// hour offset from it.
		long day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-10").getTime();
		// For b1: e1 at 9:00, e2 at 8:00, e5 at 7:00, and e3 at 4:00 the previous day.
		db.saveListTemp(temps(temp("e1", day + 9 * HOUR), temp("e2", day + 8 * HOUR), temp("e3", day - 20 * HOUR),
				temp("e5", day + 7 * HOUR)), "b1");
		// e4 is on the same day but belongs to b2, so it never appears in b1's results.
		db.saveListTemp(temps(temp("e4", day + 10 * HOUR)), "b2");
		db.saveTemp(temp("e1", day));
		// After updateTemp, e2 is absent from every read below, although it lies inside the day.
		db.updateTemp("e2");

		// The day's range ends one millisecond before the next midnight. It holds e5 and e1 in
		// that order; e3 falls on the day before.
		assertEquals("[e5, e1]", eids(db.getTemp(new Date(day), new Date(day + 24 * HOUR - 1))).toString());
		assertEquals("e1", db.getLastTempInfo().getE_id());
		// With no orientation, the query returns the day that contains the given noon.
		assertEquals("[e5, e1]", eids(db.getTempInfo(new Date(day + 12 * HOUR), Enum_ChartOrientation.None,
				EnumTimeType.Day)).toString());
		// paging walks over empty days to the next one with readings
		assertEquals("[e5, e1]", eids(db.getTempInfo(new Date(day + 72 * HOUR), Enum_ChartOrientation.Left,
				EnumTimeType.Day)).toString());
		// Starting three days before, Right steps forward past empty days to e3's day, the first
		// one with readings.
		assertEquals("[e3]", eids(db.getTempInfo(new Date(day - 72 * HOUR), Enum_ChartOrientation.Right,
				EnumTimeType.Day)).toString());
		// Nothing lies before that starting day, so Left returns null rather than an empty list.
		assertNull(db.getTempInfo(new Date(day - 72 * HOUR), Enum_ChartOrientation.Left, EnumTimeType.Day));

		// deleteTemp reports success with true; afterwards only e1 remains in the day.
		assertTrue(db.deleteTemp("e5"));
		assertEquals("[e1]", eids(db.getTemp(new Date(day), new Date(day + 24 * HOUR - 1))).toString());
	}

	@Test
	public void messagesAreKeptPerUserAndTag() {
		// Message rows are scoped to the user held in GlobalUserInfo, set here to u1.
		GlobalUserInfo.getInstance().setUserInfo(bean("{user_id:'u1'}", UserBean.class));
		db.saveOrUpdateMessageList(list("[{tag_id:'t1',create_date:1,new_msg:3},{tag_id:'t2',create_date:2,new_msg:1}]",
				MessageTagListBean.class));
		// Saving t1 again with a newer date and no new_msg replaces its count with 0. With date 3
		// it moves ahead of t2, which has date 2.
		db.saveOrUpdateMessageList(list("[{tag_id:'t1',create_date:3}]", MessageTagListBean.class));
		List<MessageTagListBean> tags = db.getMessageList();
		assertEquals(2, tags.size());
		assertEquals("t1", tags.get(0).getTag_id());
		assertEquals(0, tags.get(0).getNew_msg());

		db.saveOrUpdateTagMessage(list("[{message_id:'1',tag_id:'t1',created_time:10},"
				+ "{message_id:'2',tag_id:'t1',created_time:20},{message_id:'3',tag_id:'t2',created_time:30}]",
				MessageBean.class));
		// Messages of a tag come newest first, so message 2 at time 20 leads message 1 at time 10.
		assertEquals("2", db.getTagMessage("t1").get(0).getMessage_id());
		db.deleteTagMessage("2");
		assertEquals(1, db.getTagMessage("t1").size());
		GlobalUserInfo.getInstance().setUserInfo(bean("{user_id:'u2'}", UserBean.class));
		// Once the user is u2, the same tag gives null, not an empty list.
		assertNull(db.getTagMessage("t1"));
	}

	@Test
	public void communityListsAndRefreshDateAreCached() {
		db.saveCircleBean(list("[{circle_id:'c1',create_date:1},{circle_id:'c2',create_date:2}]", CircleBean.class));
		// Circles come back newest first: c2 with date 2 before c1.
		assertEquals("c2", db.getCircle().get(0).getCircle_id());
		db.saveRefreshProject("Mon", 1);
		db.saveRefreshProject("Tue", 2);
		// A second save replaces the refresh date, so the last value saved is read back.
		assertEquals("Tue", db.getRefreshDateBean().getLast_modified());
	}
}
