/*
 * Runs the account, baby, moment and logout jobs against a BackendServer whose base URL reaches
 * the app through the leyu.server system property. setUp clears three singletons by reflection so
 * each test starts with no user, then inits prefs and LeYuLogin on the new application. Got
 * records what any listener form receives, and await idles the main looper until args appear, so
 * Volley's delivery runs on the test thread. Helpers chain registering, logging in with
 * getAllInfo, and adding a baby, giving later tests an account with data.
 */
package com.norribex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.norribex.addbaby.LeyuAdd;
import com.norribex.database.LeyuDB;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.MomentEvent;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.network.RequestManager;
import com.norribex.network.UploadService;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.ToolUtil;
import com.norribex.update.LeyuModifyData;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import standin.server.BackendServer;

/** The account, baby and moment jobs through LeYuLogin and NetInfoHandle against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeYuLoginTest {
	/**
	 * Registration sends this password as is, while logIn sends its MD5.
	 */
	private static final String PW = "secret1";
	private Application app;
	private BackendServer server;
	private LeYuLogin login;
	private MomentEvent moment;

	/** Records what a NetInfoHandle listener of any form was handed. */
	static class Got implements NetInfoHandle.OnUserNetWorkListener, NetInfoHandle.OnMultiNetWorkListener,
			NetInfoHandle.onBabyMomentListener {
		/**
		 * Null until a handleResult call arrives; a later call overwrites the earlier values.
		 */
		Object[] args;

		public <T> void handleResult(boolean ok, T data) {
			args = new Object[] { ok, data };
		}

		public <T> void handleResult(T a, T b, T c) {
			args = new Object[] { a, b, c };
		}

		public <T> void handleResult(T a, T b, T c, T d) {
			args = new Object[] { a, b, c, d };
		}
	}

	@Before
	public void setUp() throws Exception {
		// Each test has a new application and database; the app's singletons would outlive them.
		for (Class<?> c : new Class<?>[] { LeyuDB.class, GlobalUserInfo.class, LeYuPrefsClass.class })
			forget(c);
		app = RuntimeEnvironment.getApplication();
		LeYuPrefsClass.getInstance().Init(app);
		server = BackendServer.start(0);
		// Cleared in tearDown, so no test reaches another test's server.
		System.setProperty("leyu.server", server.baseUrl());
		login = LeYuLogin.getInstance();
		login.InitLoginClass(app);
	}

	private static void forget(Class<?> singleton) throws Exception {
		// Each singleton needs a static field named instance. Nulling it makes the next
		// getInstance build a fresh object.
		Field f = singleton.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		System.clearProperty("leyu.server");
		server.stop();
	}

	/** Runs the main looper until Volley has delivered the answer to the listener. */
	private static Object[] await(Got got) throws InterruptedException {
		// Polls every 5 ms for up to 20 s, idling the main looper each round because the answer is
		// posted there. If args is still null at the end, the test fails with "no answer".
		for (long end = System.currentTimeMillis() + 20000; got.args == null && System.currentTimeMillis() < end; Thread.sleep(5))
			shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no answer", got.args);
		return got.args;
	}

	private static String code(Object[] args) {
		// The SuccuceBean is taken from the last argument, whatever the listener form that
		// delivered it.
		return ((SuccuceBean) args[args.length - 1]).getRes_code();
	}

	private void register(String name, String nick) throws InterruptedException {
		Got got = new Got();
		login.setOnRegisterListener(got);
		login.registeLeYu(name, nick, PW);
		assertEquals(true, await(got)[0]);
	}

	/** LoginActivity's chain: login with the typed password's MD5, then get all info. */
	private Object[] logIn(String name, String password) throws InterruptedException {
		Got got = new Got();
		login.setMultiNetWorkListener(got);
		login.Login(1, name, ToolUtil.md5Encode(password));
		Object[] args = await(got);
		// getAllInfo runs only after a successful login. A failed login's args are returned for
		// the caller to inspect.
		if (Boolean.TRUE.equals(args[0])) {
			Got info = new Got();
			login.setUserInfoListener(info);
			login.getAllInfo();
			assertEquals(true, await(info)[0]);
		}
		return args;
	}

	private String account(String name, String nick) throws InterruptedException {
		register(name, nick);
		assertEquals(true, logIn(name, PW)[0]);
		return GlobalUserInfo.getInstance().getUserInfo().getUser_id();
	}

	private BabyBean addBaby(String name) throws InterruptedException {
		Got got = new Got();
		LeyuAdd add = LeyuAdd.getInstance();
		add.initAddClass(app);
		add.setOnAddListener(got);
		add.addBaby(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), name, "2024-01-15", 1, 1);
		assertEquals(true, await(got)[0]);
		// Reads the baby back as the first in GlobalUserInfo's list, so this helper expects it to
		// be the account's only baby.
		return GlobalUserInfo.getInstance().getBabiesInfo().get(0);
	}

	// ---- registering ----

	@Test
	public void registerByEmailTakesTheAddress() throws Exception {
		register("ann@example.com", "Ann");
		assertNotNull(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		Got check = new Got();
		login.setCheckUserNameListener(check);
		login.CheckUserName("ann@example.com", 1);
		// Checking the name that was just registered gives this code instead of success.
		assertEquals("E_0000_0007", code(await(check)));
	}

	@Test
	public void registerByMobileNeedsTheTextedCode() throws Exception {
		Got sms = new Got();
		login.setOnSendSmsListener(sms);
		login.getIdentifyingCode("13800000001");
		assertEquals(true, await(sms)[0]);
		// latestCode reads the code the server sent; appending a digit makes a wrong code.
		String sent = server.latestCode("13800000001");

		Got wrong = new Got();
		login.setOnRegisterListener(wrong);
		login.registeLeYu("13800000001", "Ann", PW, sent + "9");
		assertEquals("E_0000_0003", code(await(wrong)));

		Got got = new Got();
		login.setOnRegisterListener(got);
		login.registeLeYu("13800000001", "Ann", PW, sent);
		assertEquals(true, await(got)[0]);
		// A mobile registration leaves login type 2 on the stored user.
		assertEquals(2, GlobalUserInfo.getInstance().getUserInfo().getLoginType());
	}

	// ---- logging in ----

	/** All info: the user, the family's baby and the other member, kept by LeyuDB for the next start. */
	@Test
	public void loginGetsAllInfoAndLeyuDBKeepsIt() throws Exception {
		register("ben@example.com", "Ben");
		String ann = account("ann@example.com", "Ann");
		addBaby("Bo");
		Got invite = new Got();
		login.setAddFamilyCallback(invite);
		// The invite goes to the other registered account, which answers it after logging in as
		// itself.
		login.addFamily("ben@example.com");
		assertEquals(true, await(invite)[0]);

		assertEquals(true, logIn("ben@example.com", PW)[0]);
		Got answer = new Got();
		NetInfoHandle.getInstance().returnfamily(app, ann, 1, answer);
		assertEquals(true, await(answer)[0]);

		assertEquals(Boolean.TRUE, logIn("ann@example.com", PW)[0]);
		// Dropping the in-memory user makes the next getInstance read what LeyuDB kept from the
		// last getAllInfo.
		forget(GlobalUserInfo.class);
		GlobalUserInfo user = GlobalUserInfo.getInstance(); // loaded from LeyuDB, as at a start
		assertEquals(ann, user.getUserInfo().getUser_id());
		assertEquals("Ann", user.getUserInfo().getNickname());
		assertEquals("Bo", user.getBabiesInfo().get(0).getNickname());
		assertEquals(1, user.getFolks().size());
		assertEquals("Ben", user.getFolks().get(0).getNickname());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
		register("ann@example.com", "Ann");
		Object[] args = logIn("ann@example.com", "guess");
		assertEquals(false, args[0]);
		// The second argument equals the 1 passed to Login.
		assertEquals(1, args[1]);
		assertEquals("E_0000_0002", code(args));
	}

	/** QQ sign-in: a new account for the platform's id, and the kept authorization logs in to the same one. */
	@Test
	public void thirdPartyLoginMakesAndReusesTheAccount() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Reinitialised with an Activity instead of the application before the third-party login.
		login.InitLoginClass(activity);
		Got got = new Got();
		login.setMultiNetWorkListener(got);
		// Login kind 3 takes no name or password. The third-party id it used is afterwards read
		// from LeyuDB.
		login.Login(3, null, null);
		assertEquals(true, await(got)[0]);
		String user = GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		String qq = LeyuDB.getInstance().getThirdInfo(3).getThirdpart_id();

		got = new Got();
		login.setMultiNetWorkListener(got);
		login.Login(3, null, null);
		assertEquals(true, await(got)[0]);
		assertEquals(user, GlobalUserInfo.getInstance().getUserInfo().getUser_id());
		// The second login reused what was kept, so both the user id and the third-party id are
		// unchanged.
		assertEquals(qq, LeyuDB.getInstance().getThirdInfo(3).getThirdpart_id());
	}

	// ---- babies and moments ----

	@Test
	public void addAndUpdateBaby() throws Exception {
		account("ann@example.com", "Ann");
		BabyBean baby = addBaby("Bo");
		Got got = new Got();
		LeyuModifyData modify = LeyuModifyData.getInstance();
		modify.initModifyClass(app);
		modify.setModifyBabyData(got);
		modify.modifyBabyData(baby.getBaby_id(), "2024-02-01", 0, "Bea");
		assertEquals(true, await(got)[0]);

		Got info = new Got();
		login.setUserInfoListener(info);
		login.getAllInfo();
		// Fetching all info again shows whether the server stored the new birth date, gender and
		// nickname.
		assertEquals(true, await(info)[0]);
		BabyBean read = GlobalUserInfo.getInstance().getBabiesInfo().get(0);
		assertEquals(baby.getBaby_id(), read.getBaby_id());
		assertEquals("Bea", read.getNickname());
		assertEquals("2024-02-01", read.getBirth());
		assertEquals(0, read.getGender());
	}

	/**
	 * EventBus calls this while the test is registered. The field is what
	 * publishMomentAndReadItBack waits on.
	 */
	public void onEvent(MomentEvent event) {
		moment = event;
	}

	/** GrowtimeView's path: UploadService publishes the text, then the timeline reads it back. */
	@Test
	public void publishMomentAndReadItBack() throws Exception {
		account("ann@example.com", "Ann");
		String baby = addBaby("Bo").getBaby_id();
		EventBus.getDefault().register(this);
		try {
			UploadService.startUploading(app, null, "First steps", null, null, baby, 0, 1, 0);
			// Under Robolectric, startUploading only records the Intent. The service is then
			// created and started by hand with that same Intent.
			Intent started = shadowOf(app).getNextStartedService();
			Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
			for (long end = System.currentTimeMillis() + 20000; moment == null && System.currentTimeMillis() < end; Thread.sleep(5))
				shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Unregistering in finally leaves no subscriber behind if the wait times out.
			EventBus.getDefault().unregister(this);
		}
		assertTrue(moment.isFlag());
		assertEquals(1, moment.getInSuccessNum());
		assertEquals(baby, moment.getBabyId());
		String id = moment.getBean().getMoment_id();

		Got got = new Got();
		NetInfoHandle.getInstance().getBabyMoment(app,
				"https://api.babygrowth.example/mCloud_Social/v1/moments/my_earlier_moments", 0, got);
		Object[] args = await(got);
		assertEquals(true, args[0]);
		assertTrue((String) args[1], ((String) args[1]).contains(id));
		assertTrue(((String) args[1]).contains("First steps"));
	}

	// ---- logging out ----

	@Test
	public void logOutForgetsTheUserAndEndsTheSession() throws Exception {
		account("ann@example.com", "Ann");
		final boolean[] sent = new boolean[1];
		// A finished-request listener on Volley's queue notes when a request whose URL ends in
		// /logout completes, since loginOut is given no listener.
		RequestManager.getRequestQueue().addRequestFinishedListener(r -> sent[0] |= r.getUrl().endsWith("/logout"));
		login.loginOut();
		// The user is gone at once, before the logout request has finished.
		assertNull(GlobalUserInfo.getInstance().getUserInfo());
		for (long end = System.currentTimeMillis() + 20000; !sent[0] && System.currentTimeMillis() < end; Thread.sleep(5))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent[0]);

		Got got = new Got();
		// With the session ended, getAllInfo must fail and carry the server's code.
		NetInfoHandle.getInstance().getAllInfo(app, got);
		Object[] args = await(got);
		assertFalse((Boolean) args[0]);
		assertEquals("E_0000_0022", code(args));
	}
}
