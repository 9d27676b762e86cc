/*
 * Tests of the entrance, registration, login, code check, password reset and add-baby screens,
 * each from a fresh launch. The static helpers signUp, addBaby and annWithBo are also called by
 * the other job tests to reach the main screen with the same password. Some checks read private
 * fields of the top activity by reflection, such as the dialogs and countdown counters, so
 * renaming those fields breaks these tests. Each test sets host, and tearDown stops it.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.BabyBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.host.Host;
import standin.host.HostContextImpl;

/** Sign up, sign in and the first baby, each from the start as a person would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpJobsTest {
	private Host host;

	@After
	public void tearDown() {
		host.stop();
	}

	/** Signs up on the entrance's screens with the password secret1 (the job tests share it). */
	static void signUp(Host host, String account, String nickname) {
		// The first click opens the register screen and the second submits the typed fields.
		host.perform("click regist_btn", "type phone_email_et " + account, "type nickname_et " + nickname,
				"type pw_et secret1", "click regist_btn");
	}

	/** A new phone where Ann has signed up and added her baby Bo: the main screen. */
	static Host annWithBo() throws Exception {
		// The caller must stop the returned host; the main-screen assertion makes a failed sign-up
		// fail here rather than in the caller's later steps.
		Host host = Host.launch();
		signUp(host, "ann@example.com", "Ann");
		addBaby(host, "Bo");
		assertEquals(MainActivity.class, host.top().getClass());
		return host;
	}

	/** Adds a baby with the birthday the wheels show first. */
	static void addBaby(Host host, String name) {
		// Without touching the wheels, birth_submit keeps their first entry, the earliest
		// selectable day.
		host.perform("type baby_nickname_et " + name, "click baby_birth_et", "click birth_submit", "click complete_btn");
	}

	private boolean loadingShown() {
		// Reads the private loginDialog of whatever activity is on top, so it only works while the
		// login screen is there.
		Dialog d = ReflectionHelpers.getField(host.top(), "loginDialog");
		return d.isShowing();
	}

	@Test
	public void theEntranceOpensTheProtocolPage() throws Exception {
		host = Host.launch();
		host.perform("click protocol2_btn");
		assertEquals(AllWebViewActivity.class, host.top().getClass());
		WebView web = host.top().findViewById(R.id.webview);
		// The shadow's last loaded URL shows the WebView was given the URL from the
		// register_protocol_url resource.
		assertEquals(host.top().getString(R.string.register_protocol_url), shadowOf(web).getLastLoadedUrl());
		host.perform("back");
		assertEquals(EntranceActivity.class, host.top().getClass());
	}

	@Test
	public void anEmailSignUpGoesOnToAddABabyAndKeepsTheUserId() throws Exception {
		host = Host.launch();
		signUp(host, "ann@example.com", "Ann");
		assertEquals(AddbabyActivity.class, host.top().getClass());
		assertTrue(host.saw("/users/register"));
		assertEquals(GlobalUserInfo.getInstance().getUserInfo().getUser_id(), LeYuPrefsClass.getInstance().getUserId());
	}

	@Test
	public void theSignUpScreenRefusesEachBadInputWithItsMessage() throws Exception {
		host = Host.launch();
		// Each submit after a fix shows the next problem in turn: no account, a password of 3
		// characters, an account without a full domain, no nickname.
		host.perform("click regist_btn", "click regist_btn");
		assertTrue(host.saw("register_notice: Please enter an e-mail or mobile number"));
		host.perform("type phone_email_et ann@", "type pw_et abc", "click regist_btn");
		assertTrue(host.saw("register_notice: The password needs at least 6 characters"));
		host.perform("type pw_et secret1", "click regist_btn");
		assertTrue(host.saw("register_notice: Enter a valid e-mail or mobile number"));
		host.perform("type phone_email_et ann@example.com", "click regist_btn", "click regist_btn");
		assertTrue(host.saw("register_notice: Please enter a nickname"));
		// The first valid sign-up succeeds; left_arrow leaves add-baby, and a second sign-up with
		// the same address is refused with the server's message on RegisterActivity.
		host.perform("type nickname_et Ann", "click regist_btn", "click left_arrow");
		signUp(host, "ann@example.com", "Ann");
		assertTrue(host.saw("register_notice: 邮箱已被注册"));
		assertEquals(RegisterActivity.class, host.top().getClass());
	}

	@Test
	public void aMobileSignUpChecksTheTextedCodeAndSendsItAgain() throws Exception {
		host = Host.launch();
		// A mobile number leads to the code check instead of straight to adding a baby.
		signUp(host, "13800138000", "Bob");
		assertEquals(CheckPhoneActivity.class, host.top().getClass());
		host.perform("type checkphone_et 12345", "click ok_btn");
		assertTrue(host.saw("txt_msg: Wrong code"));
		host.perform("click OK");
		// Setting mCount to 0 ends the countdown at once, so a two-second wait lets the button
		// offer a resend.
		ReflectionHelpers.setField(host.top(), "mCount", 0); // the two minutes are over
		host.perform("wait 2");
		assertTrue(host.saw("ok_btn: Send again"));
		host.perform("click ok_btn");
		assertTrue(host.saw("verification code"));
		// temp is the countdown after the resend; if 3.2 seconds pass it may drop by at most 4, so
		// a second timer running alongside would show as too many ticks.
		int before = ReflectionHelpers.getField(host.top(), "temp");
		long start = System.currentTimeMillis();
		host.perform("wait 3");
		int ticks = before - (Integer) ReflectionHelpers.getField(host.top(), "temp");
		assertTrue("one countdown, a second a tick: " + ticks, ticks <= (System.currentTimeMillis() - start) / 1000 + 1);
		host.perform("type checkphone_et {code}", "click ok_btn");
		assertEquals(AddbabyActivity.class, host.top().getClass());
	}

	@Test
	public void logInShowsTheServersMessageThenGoesOnByTheBabies() throws Exception {
		host = Host.launch();
		signUp(host, "carl@example.com", "Carl");
		host.perform("click left_arrow", "click login_btn");
		assertTrue(host.saw("phone_email_et: carl@example.com"));
		// A wrong password shows the server's message and an empty one a local notice; both must
		// leave the loading dialog hidden.
		host.perform("type pw_et wrong99", "click login_btn");
		assertTrue(host.saw("login_notice: 登录密码错误"));
		assertFalse(loadingShown());
		host.perform("type pw_et", "click login_btn");
		assertTrue(host.saw("login_notice: Please enter your password"));
		assertFalse(loadingShown());
		host.perform("type pw_et secret1", "click login_btn");
		// With no baby yet, login leads to adding one; once a baby exists, login syncs and opens
		// the main screen.
		assertEquals(AddbabyActivity.class, host.top().getClass());
		addBaby(host, "Leo");
		host.perform("open com.norribex.leyubaby.LoginActivity", "type pw_et secret1", "click login_btn");
		assertTrue(host.saw("/simple_syncs"));
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void aThirdPartySignInAddsABabyFirstAndGoesToTheMainScreenAgain() throws Exception {
		host = Host.launch();
		// The first third-party sign-in has no baby; after one is added, signing in again fetches
		// the user info, syncs and reaches the main screen.
		host.perform("click qq_btn");
		assertEquals(AddbabyActivity.class, host.top().getClass());
		addBaby(host, "Qi");
		host.perform("open com.norribex.leyubaby.EntranceActivity", "click qq_btn");
		assertTrue(host.saw("/users/get_info"));
		assertTrue(host.saw("/simple_syncs"));
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void aForgottenPasswordIsMailedAndLogsIn() throws Exception {
		host = Host.launch();
		signUp(host, "dora@example.com", "Dora");
		// The address format is checked first, then the server refuses an unknown address and
		// mails a new password to the known one, which {code} types in.
		host.perform("click left_arrow", "click login_btn", "click forget_btn", "type phone_email_et dora@",
				"click ok_btn");
		assertTrue(host.saw("toast: Enter a valid e-mail or mobile number"));
		host.perform("type phone_email_et nobody@example.com", "click ok_btn");
		assertTrue(host.saw("toast: Request failed 邮箱查找错误"));
		host.perform("type phone_email_et dora@example.com", "click ok_btn");
		assertTrue(host.saw("toast: A new password was sent to dora@example.com"));
		host.perform("click forget_back_btn", "type pw_et {code}", "click login_btn");
		assertEquals(AddbabyActivity.class, host.top().getClass());
	}

	@Test
	public void aBabyNeedsNameAndBirthdayAndIsStoredWithTheCroppedHead() throws Exception {
		host = Host.launch();
		signUp(host, "emma@example.com", "Emma");
		// Completing with no name focuses the name field; with a name but no birthday the birthday
		// dialog opens.
		host.perform("click complete_btn");
		assertTrue(host.top().findViewById(R.id.baby_nickname_et).hasFocus());
		host.perform("type baby_nickname_et Mia", "click complete_btn");
		assertTrue(host.saw("birth_submit: OK"));
		File photo = new File(host.top().getCacheDir(), "mia.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		host.perform("click birth_submit", "click addbaby_head", "click 从相册选取", "photo " + photo, "click btn_right",
				"click complete_btn");
		assertEquals(MainActivity.class, host.top().getClass());
		BabyBean baby = DataSupport.where("nickname=?", "Mia").find(BabyBean.class).get(0);
		assertEquals("Mia", baby.getNickname());
		// The stored icon is a URL on the server; decoding it must give a square image, which is
		// the round crop and not the 200 by 120 source.
		try (InputStream in = new URL(baby.getIcon()).openStream()) {
			Bitmap icon = BitmapFactory.decodeStream(in);
			assertEquals("the round crop, not the 200 x 120 picture", icon.getWidth(), icon.getHeight());
		}
	}

	@Test
	public void theLeftArrowOnAddABabyLogsOut() throws Exception {
		host = Host.launch();
		signUp(host, "finn@example.com", "Finn");
		// left_arrow on add-baby logs the account out on the server and removes the stored user
		// id.
		host.perform("click left_arrow");
		assertEquals(EntranceActivity.class, host.top().getClass());
		assertTrue(host.saw("/users/logout"));
		assertNull(LeYuPrefsClass.getInstance().getUserId());
	}

	@Test
	public void theReadmeExampleSignsUpAndReachesTheMainScreen() throws Exception {
		host = Host.launch();
		// Runs the steps file from the working directory, one perform per line, skipping blank
		// lines and lines that start with #.
		for (String line : Files.readAllLines(Paths.get("stubs/host/example.steps")))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				host.perform(line);
		assertEquals(MainActivity.class, host.top().getClass());
		assertTrue(host.saw("actionbar_Title: Bo's Growth"));
		// loadingDialog on the main screen must be hidden, which shows the sync after login has
		// ended.
		assertFalse("the sync is over", ((Dialog) ReflectionHelpers.getField(host.top(), "loadingDialog")).isShowing());
	}
}
