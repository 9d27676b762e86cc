/*
 * Tests for the settings, about and update, profile, account and feedback screens, each starting
 * from a fresh launch and a sign-up through the app's screens. signUp also sets two static
 * download paths from this test's external storage before the flow, and the update test downloads
 * into them. Some tests add a Phone on the same server to register another account or answer a
 * family request. saw and screen check both on-screen text and logged server calls with their
 * result codes. Each test sets host, and tearDown stops it.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.BitmapUtil;
import com.norribex.ui.updataapp.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.graphics.Bitmap;
import android.os.Environment;

import standin.host.Host;
import standin.host.HostContextImpl;

/** Settings, about and update, profile, account and feedback screens, each run from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAccountJobsTest {
	private Host host;

	@After
	public void tearDown() {
		host.stop();
	}

	/** A new account by e-mail with a girl born on 5 March two years before the current one. */
	private void signUp(String email) throws Exception {
		host = Host.launch();
		// the download folder of this test's device, as a new process of the app reckons it
		BitmapUtil.SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";
		// Both statics outlive a test in the JVM, so both are set again for this test's device,
		// the folder right after the base path.
		UpdateManager.filedir = new File(BitmapUtil.getRealDirPath("Leyu/download"));
		SignUpJobsTest.signUp(host, email, "Ann");
		// Wheel selections are zero-based indexes: year 10 is two years back, and month 2 with day
		// 4 gives -03-05, as the profile test reads back.
		host.perform("type baby_nickname_et Bo", "click baby_birth_et",
				"select birth_year 10", "select birth_month 2", "select birth_day 4", "click birth_submit",
				"click complete_btn");
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void theSwitchesAreSavedAndASilentReadingIsNotSpoken() throws Exception {
		signUp("voice@example.com");
		// The switches are toggled, then the screen is left and reopened, so the asserted states
		// come from what was saved.
		host.perform("click actionbar_home", "click Settings", "click voice_toggle", "click unit_toggle", "back",
				"click actionbar_home", "click Settings");
		assertTrue(host.screen().contains("  -: Celsius (℃)")); // the switch is named by what it saves
		assertTrue(host.screen().contains("  unit_toggle: [ ] OFF"));
		assertFalse(LeYuPrefsClass.getInstance().isUnitOn());
		host.perform("back");
		assertFalse(LeYuPrefsClass.getInstance().isVoiceOn());
		// With voice off a reading is shown but no temp37 plays within the wait; after voice is on
		// again, measuring plays it.
		host.perform("thermometer body 37.2", "click main_click_measure", "wait 3");
		assertTrue(host.saw("main_temp_textview: 37.2"));
		assertFalse(host.saw("sound: temp37"));
		host.perform("click actionbar_home", "click Settings", "click voice_toggle", "back",
				"click main_click_measure", "wait 3");
		assertTrue(host.saw("sound: temp37"));
	}

	@Test
	public void aboutOffersAnOptionalUpdateAndForcesANewerOne() throws Exception {
		signUp("about@example.com");
		// setting_rl3 opens the about screen, whose right button checks for a newer version; at
		// first none is offered.
		host.perform("click actionbar_home", "click Settings", "click setting_rl3", "click actionbar_right");
		assertTrue(host.saw("appAboutInfo: Baby Thermometer V1.0"));
		assertFalse(host.saw("alertTitle")); // no newer version
		// With 1.1 set, the offer can be declined with Later, which sends nothing out; Download
		// fetches the apk, shows progress and hands it to the installer with a VIEW intent.
		host.server().setLatestVersion("1.1", 1);
		host.perform("click actionbar_right", "click Later");
		assertFalse(host.saw("outside:"));
		host.perform("click actionbar_right", "click Download");
		assertTrue(host.saw("ProgressBartext: 25%"));
		assertTrue(host.saw("GET /download/leyubaby.apk"));
		assertTrue(host.saw("outside: android.intent.action.VIEW application/vnd.android.package-archive"));
		// With 2.0 set, the dialog has no Later button, and the VIEW intent follows without a
		// choice.
		host.server().setLatestVersion("2.0", 2);
		host.perform("click actionbar_right");
		assertTrue(host.saw("alertTitle: New version 2.0"));
		assertFalse(host.saw("button2: Later"));
		assertTrue(host.saw("outside: android.intent.action.VIEW"));
	}

	@Test
	public void theProfileEditsNamesSexAndBirthdaysAndAddsASecondBaby() throws Exception {
		signUp("profile@example.com");
		// Rows 3, 5, 6 and 7 edit the user's name, the baby's name, the sex and the birthday; each
		// edit is saved with the right button.
		host.perform("open com.norribex.leyubaby.UpdateActivity", "click update_rl3", "type name_et Annie",
				"click actionbar_right", "click update_rl5", "type name_et Bobo", "click actionbar_right",
				"click update_rl6", "click sex_toggle", "click actionbar_right", "click update_rl7");
		assertTrue(host.saw("actionbar_Title: Bobo's birthday"));
		// The regex runs over the whole screen text; if no birth_et line matches, replaceAll
		// returns the full text and the length check fails, so a four-character result proves the
		// wheels showed the stored month and day.
		String year = host.screen().toString().replaceAll("(?s).*birth_et: (\\d{4})-03-05.*", "$1");
		assertEquals(4, year.length()); // the wheels show the stored date
		// Month index 0 and day index 8 keep the year and give -01-09, as asserted below.
		host.perform("select birth_month 0", "select birth_day 8", "click actionbar_right");
		assertTrue(host.screen().contains("  update_name_tv: Annie"));
		assertTrue(host.screen().contains("  update_baby_name_tv: Bobo"));
		assertTrue(host.screen().contains("  update_sex_tv: Boy"));
		assertTrue(host.screen().contains("  update_birth_tv: " + year + "-01-09"));
		// Row 8 adds a second baby through the same add-baby screens and returns to the profile,
		// which lists it in the second set of rows.
		host.perform("click update_rl8", "type baby_nickname_et Cici", "click baby_birth_et", "select birth_year 11",
				"select birth_month 6", "select birth_day 20", "click birth_submit", "click complete_btn");
		assertEquals(UpdateActivity.class, host.top().getClass());
		assertTrue(host.screen().contains("  update_baby_name_tv2: Cici"));
		assertTrue(host.screen().contains("  update_sex_tv2: Girl"));
		assertEquals(2, GlobalUserInfo.getInstance().getBabiesInfo().size());
	}

	@Test
	public void aBirthdayAfterTodayBecomesToday() throws Exception {
		signUp("future@example.com");
		// Year index 0 is twelve years back, so 12 is the current year, and month 11 with day 30
		// is its last day; saving turns any later day into today.
		host.perform("open com.norribex.leyubaby.UpdateActivity", "click update_rl7", "select birth_year 12",
				"select birth_month 11", "select birth_day 30", "click actionbar_right");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(host.screen().contains("  update_birth_tv: " + today));
	}

	@Test
	public void aBirthdayInTheWheelsOldestYearIsShownAndKept() throws Exception {
		host = SignUpJobsTest.annWithBo(); // Bo's birthday is the wheels' first day: 1 January twelve years back
		// The default wheel entries give the earliest selectable day, which must survive opening
		// and saving unchanged.
		String born = (Calendar.getInstance().get(Calendar.YEAR) - 12) + "-01-01";
		host.perform("open com.norribex.leyubaby.UpdateActivity", "click update_rl7");
		assertTrue(host.saw("birth_et: " + born));
		host.perform("click actionbar_right");
		assertTrue(host.screen().contains("  update_birth_tv: " + born));
	}

	@Test
	public void myPhotoAndTheBabysHeadComeFromCameraAndGalleryThroughTheCrop() throws Exception {
		signUp("heads@example.com");
		// A 200 by 160 PNG in a temp file is the picture both the camera step and the gallery step
		// return.
		File photo = File.createTempFile("photo", ".png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Viewing before any photo shows a notice; taking one and confirming in the crop uploads
		// it with user_id only.
		host.perform("open com.norribex.leyubaby.UpdateActivity", "click update_rl1", "click View photo");
		assertTrue(host.saw("txt_msg: No photo yet"));
		host.perform("click OK", "click update_rl1", "click Take photo", "photo " + photo, "click btn_right");
		assertTrue(host.saw("/users/change_user_icon [user_id] -> E_0000"));
		// The baby's head comes from the gallery, where the crop's right button reads Choose;
		// confirming uploads with baby_id and user_id.
		host.perform("click update_rl4", "click Choose from gallery", "photo " + photo);
		assertTrue(host.saw("btn_right: Choose"));
		host.perform("click btn_right", "click update_rl4", "click View photo", "back");
		assertTrue(host.saw("/users/change_baby_icon [baby_id, user_id] -> E_0000"));
		assertEquals(UpdateActivity.class, host.top().getClass());
	}

	@Test
	public void aMobileIsBoundWithTheTextedCodeAndAShortCodeIsRefused() throws Exception {
		signUp("bind@example.com");
		host.perform("open com.norribex.leyubaby.AccountManActivity");
		assertTrue(host.saw("account_man_rl1_tv: bind@example.com"));
		// A wrong five-digit code is refused with a toast; the step with {code} then succeeds and
		// the mobile row shows the number.
		host.perform("click account_man_rl2", "type accountman_more_tv1 13800138000", "click actionbar_right",
				"click get_verify_code", "type verify_code_tv 12345", "click actionbar_right");
		assertTrue(host.saw("toast: 验证码输入错误"));
		host.perform("type verify_code_tv {code}", "click actionbar_right");
		assertEquals(AccountManActivity.class, host.top().getClass());
		assertTrue(host.screen().contains("  account_man_rl2_tv: 13800138000"));
	}

	@Test
	public void theChangedPasswordIsCheckedByTheServerAndThenLogsIn() throws Exception {
		signUp("pass@example.com");
		// A wrong old password reaches the server, which answers E_0000_0002; retyping only the
		// old field then changes the password.
		host.perform("open com.norribex.leyubaby.AccountManActivity", "click account_man_rl3",
				"type accountman_more_tv1 wrong11", "type accountman_more_tv2 newpass1", "click actionbar_right");
		assertTrue(host.saw("change_password [password, user_id, new_password] -> E_0000_0002"));
		host.perform("type accountman_more_tv1 secret1", "click actionbar_right");
		assertTrue(host.saw("toast: Password changed"));
		// Logging in with the new password reaches the main screen, so the change was made on the
		// server.
		host.perform("open com.norribex.leyubaby.LoginActivity", "type pw_et newpass1", "click login_btn");
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void aFamilyMemberIsInvitedByAccountAndRemovedByTheHolder() throws Exception {
		signUp("holder@example.com");
		// This Phone uses the one-argument constructor and registers by hand, so it has no baby.
		Phone cao = new Phone(host);
		cao.call("/mCloud_User/v1/users/register", "login_name", "cao@example.com", "type", "1", "nickname", "Cao",
				"password", "x1");
		host.perform("open com.norribex.leyubaby.AccountManActivity", "click account_man_rl7",
				"type accountman_more_tv1 cao@example.com", "click actionbar_right");
		assertTrue(host.saw("/users/add_folks [user_id, folks] -> E_0000"));
		// While the request is pending, clicking the row only toasts that it was sent.
		host.perform("click account_man_rl7");
		assertTrue(host.saw("toast: 关联请求已经发出"));
		// The invited account accepts with status 1; the holder then logs in again, so the account
		// page loads the family member.
		cao.call("/mCloud_User/v1/users/answer_folks", "folks_id", GlobalUserInfo.getInstance().getUserInfo().getUser_id(), "status", "1");
		host.perform("open com.norribex.leyubaby.LoginActivity", "type pw_et secret1", "click login_btn",
				"open com.norribex.leyubaby.AccountManActivity");
		assertTrue(host.screen().contains("  account_man_rl7_tv: Cao"));
		// The swipe reveals the holder action, which calls remove_folk and resets the row to its
		// add text.
		host.perform("swipe account_man_rl7 left", "click account_man_rl7_holder");
		assertTrue(host.saw("/users/remove_folk"));
		assertTrue(host.screen().contains("  account_man_rl7_tv: Add a family member"));
	}

	@Test
	public void aQqAccountShowsItsRowsAndBindsAndUnbindsTheOthers() throws Exception {
		host = Host.launch();
		// A third-party sign-in has no e-mail row, and its own row 4 shows as bound.
		host.perform("click qq_btn", "type baby_nickname_et Bo", "click baby_birth_et", "click birth_submit",
				"click complete_btn", "open com.norribex.leyubaby.AccountManActivity");
		assertFalse(host.saw("account_man_email"));
		assertTrue(host.saw("account_man_rl4_tv: Bound"));
		// Row 6 binds with one click; row 4 is unbound through its swipe action, which calls the
		// unbind endpoint.
		host.perform("click account_man_rl6");
		assertTrue(host.screen().contains("  account_man_rl6_tv: Bound"));
		host.perform("swipe account_man_rl4 left", "click account_man_rl4_holder");
		assertTrue(host.saw("/users/solution_qq"));
		assertTrue(host.screen().contains("  account_man_rl4_tv: Not bound"));
	}

	@Test
	public void aQqAccountWithAMobileBindsAnEmailToLogInWith() throws Exception {
		host = Host.launch();
		// The mobile number is bound first with its password and text code; then an e-mail with a
		// second password is bound, and that pair logs in.
		host.perform("click qq_btn", "type baby_nickname_et Bo", "click baby_birth_et", "click birth_submit",
				"click complete_btn", "open com.norribex.leyubaby.AccountManActivity", "click account_man_rl2",
				"type accountman_more_tv1 13800138000", "type accountman_more_tv2 secret1", "click actionbar_right",
				"click get_verify_code", "type verify_code_tv {code}", "click actionbar_right",
				"open com.norribex.leyubaby.AccountManActivity", "click account_man_rl1",
				"type accountman_more_tv1 qq@example.com", "type accountman_more_tv2 secret2", "click actionbar_right");
		assertTrue(host.saw("toast: Bound"));
		host.perform("open com.norribex.leyubaby.LoginActivity", "type phone_email_et qq@example.com",
				"type pw_et secret2", "click login_btn");
		assertEquals(MainActivity.class, host.top().getClass());
	}

	@Test
	public void feedbackOpensWithItsTitleAndGoesBack() throws Exception {
		signUp("feedback@example.com");
		host.perform("open com.norribex.leyubaby.FeedbackActivity");
		assertTrue(host.saw("actionbar_Title: Feedback"));
		host.perform("click actionbar_home");
		assertEquals(MainActivity.class, host.top().getClass());
	}
}
