/*
 * Robolectric tests that drive the app through a Host from a freshly signed-up account with one
 * baby on the main screen. They feed thermometer events as step strings, then check what the
 * screen showed, which sounds played and which TempBean rows LitePal stored for the current baby.
 * Each test first calls signedIn, which sets the host field that tearDown stops. The static
 * BleUtil.tempMode is reset before every test because a static keeps its value between tests in
 * the same JVM, and the surface tests switch it and expect it back.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norribex.bluetooth.BleUtil;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyulib.TempMode;
import com.norribex.leyuobject.TempBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalTime;
import java.util.List;

import standin.host.Host;
import standin.host.HostContextImpl;

import static org.robolectric.Shadows.shadowOf;

/** The thermometer jobs of the main screen and the surface-temperature screens, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureJobsTest {
	/**
	 * Set only through signedIn; every test must call that before tearDown runs, or stop is called
	 * on a null field.
	 */
	private Host host;

	/**
	 * Runs before each test and ahead of the launch in signedIn, so the app starts measuring in
	 * body mode even after a surface test.
	 */
	@Before
	public void bodyMode() {
		BleUtil.tempMode = TempMode.Boby; // as a new process has it, whatever screen an earlier test left
	}

	/**
	 * Runs after every test, passed or failed, so each test's launched app is stopped before the
	 * next one launches its own.
	 */
	@After
	public void tearDown() {
		host.stop();
	}

	/** Ann and Bo on the main screen, which shows the connected thermometer. */
	private Host signedIn() throws Exception {
		// Stores the host in the field as well as returning it, so a test can chain perform on the
		// result and still use host afterwards.
		return host = SignUpJobsTest.annWithBo();
	}

	private static List<TempBean> saved() {
		// The baby id is read from GlobalUserInfo at call time, so the count covers only the
		// signed-in baby; readings the app refused are absent, which makes the size a measure of
		// what was kept.
		return DataSupport.where("baby_id=?", GlobalUserInfo.getInstance().getCurrentBabyId()).find(TempBean.class);
	}

	@Test
	public void theTitleFollowsBluetoothAndTheDevice() throws Exception {
		// Turning Bluetooth off swaps the status line to the prompt, and turning it on restores
		// the connected text without a new sign-in.
		signedIn();
		assertTrue(host.saw("main_ble_status: Thermometer connected"));
		host.perform("bluetooth off");
		assertTrue(host.saw("main_ble_status: Turn on Bluetooth"));
		host.perform("bluetooth on");
		assertTrue(host.saw("main_ble_status: Thermometer connected"));
	}

	@Test
	public void readingsAreShownSpokenChartedAndSavedWithTheirAlarms() throws Exception {
		// A body reading is taken over only on the measure click or, as the next steps show, the
		// thermometer's own button; the played sound is named after whole degrees, so 36.8 plays
		// temp36.
		signedIn().perform("thermometer body 36.8", "click main_click_measure");
		assertTrue(host.saw("main_temp_textview: 36.8°C"));
		assertTrue(host.saw("sound: temp36"));
		host.perform("thermometer body 38.6", "thermometer button");
		assertTrue(host.saw("main_temp_textview: 38.6°C"));
		// 34.2 brings the below-normal dialog and 35.5 the too-low one; each dialog is closed with
		// OK before the next step clicks measure.
		host.perform("thermometer body 34.2", "click main_click_measure");
		assertTrue(host.saw("below normal"));
		host.perform("click OK", "thermometer body 35.5", "click main_click_measure");
		assertTrue(host.saw("looks too low"));
		// 42.6 gives only a toast; with the final count this shows 34.2 and 42.6 are not stored
		// while 35.5, though warned about, is.
		host.perform("click OK", "thermometer body 42.6", "click main_click_measure");
		assertTrue(host.saw("toast: The temperature is high"));
		assertEquals(3, saved().size()); // 36.8, 38.6 and 35.5; not 34.2 nor 42.6
	}

	@Test
	public void theThirdBatteryReportWarnsOnTheMainAndSurfaceScreens() throws Exception {
		// After the reconnect and one button press no warning shows yet; the second press brings
		// both the status-line text and the dialog.
		signedIn().perform("thermometer battery 50", "bluetooth off", "bluetooth on", "thermometer button");
		assertFalse(host.saw("Battery half"));
		host.perform("thermometer button");
		assertTrue(host.saw("main_ble_status: Battery half"));
		assertTrue(host.saw("half empty"));
		// After OK, the drawer opens the surface screen and the level drops to 25; there a
		// reconnect and a single press are followed by the low text in meter_tx and its dialog.
		host.perform("click OK", "click actionbar_home", "click left_frag_meter_tv", "thermometer battery 25",
				"bluetooth off", "bluetooth on", "thermometer button");
		assertTrue(host.saw("meter_tx: Battery low"));
		assertTrue(host.saw("battery is low"));
	}

	@Test
	public void aFullerBatteryGivesNoWarning() throws Exception {
		// At 75 the same reconnect and two presses that warned at 50 leave no battery text at all.
		signedIn().perform("thermometer battery 75", "bluetooth off", "bluetooth on", "thermometer button",
				"thermometer button");
		assertFalse(host.saw("Battery"));
	}

	@Test
	public void theStoredHistoryIsSavedOnceForTheCurrentBaby() throws Exception {
		signedIn();
		int today = LocalTime.now().toSecondOfDay(); // the records stay on today's chart, also just after midnight
		// Each record step gives a value and an age in seconds; capping the ages at a half, a
		// quarter and an eighth of the seconds since midnight keeps every record within today, so
		// at 600 seconds past midnight the first is 300 seconds old, not 3600.
		host.perform("thermometer record 36.9 " + Math.min(3600, today / 2),
				"thermometer record 38.1 " + Math.min(600, today / 4), "bluetooth off", "bluetooth on", "wait 3");
		// The reconnect plus the three-second wait lets the stored history arrive; both records
		// are saved.
		assertEquals(2, saved().size());
		// A later sync with one new record adds exactly one row, so the two earlier records are
		// not saved a second time.
		host.perform("thermometer record 37.4 " + Math.min(60, today / 8), "bluetooth off", "bluetooth on", "wait 3");
		assertEquals(3, saved().size());
		host.perform("click actionbar_home", "click left_frag_growup_tv", "click Chart_list_button");
		assertTrue(host.saw("Chart_list_temp: 36.9°C"));
		assertTrue(host.saw("Chart_list_temp: 37.4°C"));
	}

	@Test
	public void thePhotoIsTakenWhenTheReadingComesAndKeptWithIt() throws Exception {
		// The camera screen is open before the reading arrives; the reading fills
		// camera_temp_textview.
		signedIn().perform("click main_click_cmera", "thermometer body 37.2", "thermometer button");
		assertTrue(host.saw("camera_temp_textview: 37.2℃"));
		// Confirming and going back stores a single row that carries an image; tapping the main
		// screen's picture then opens a dialog.
		host.perform("click cameratemp_btn_right", "click cameratemp_back");
		List<TempBean> beans = saved();
		assertEquals(1, beans.size());
		assertNotNull(beans.get(0).getImage());
		host.perform("click main_camera_iv");
		assertTrue(host.saw("dialog:"));
	}

	@Test
	public void theChartSwitchesDeletesAndSharesItsPicture() throws Exception {
		// Two readings are taken, then the growth chart is opened from the drawer and switched to
		// its week tab, shown checked.
		signedIn().perform("thermometer body 36.8", "click main_click_measure", "thermometer body 38.6",
				"click main_click_measure", "click actionbar_home", "click left_frag_growup_tv", "click Chart_week");
		assertTrue(host.saw("Chart_week: [x] Week"));
		host.perform("click Chart_list_button");
		assertTrue(host.saw("Total 2  times"));
		// Swiping the item left reveals its delete button; the row leaves both the list total and
		// the database.
		host.perform("swipe Chart_listItem left", "click Chart_list_delete");
		assertTrue(host.saw("Total 1  times"));
		assertEquals(1, saved().size());
		// Sharing the chart through share_btn5 sends a multiple-image JPEG SEND intent out of the
		// app.
		host.perform("click Chart_group_button", "click Chart_sharebtn", "click share_btn5");
		assertTrue(host.saw("outside: android.intent.action.SEND_MULTIPLE image/jpeg"));
	}

	@Test
	public void theHelpPageOpensFromTheMeasuringPage() throws Exception {
		signedIn().perform("click main_measure_help");
		assertTrue(host.top() instanceof AllWebViewActivity);
		// The web page loaded is the one named by the main_info_url string resource.
		assertTrue(host.saw("web: " + host.top().getString(R.string.main_info_url)));
	}

	@Test
	public void theBabyTheFlowerAndTheTreePlayTheirSounds() throws Exception {
		signedIn().perform("click girlAnimatio");
		assertTrue(host.saw("sound: babylaugh"));
		host.perform("click flowerAnimatio");
		assertTrue(host.saw("sound: touchflower"));
		// The tree has no named view in these steps, so it is hit by screen coordinates, which
		// hold only for the w360dp-h740dp size set in Config.
		host.perform("tap 290 540");
		assertTrue(host.saw("sound: leaf"));
	}

	@Test
	public void aSurfaceReadingIsShownAndJudgedAndBodyModeComesBack() throws Exception {
		signedIn().perform("click actionbar_home", "click left_frag_meter_tv");
		assertEquals(TempMode.Surface, BleUtil.tempMode);
		// 38.5 lies inside milk 37-40 and bath water 36-40, so both icons show normal, and above
		// the bathroom's 25-28, so that one shows high.
		host.perform("thermometer surface 38.5", "click temp_hide_iv");
		assertTrue(host.saw("face_temp_textview: 38.5℃"));
		assertTrue(host.saw("sound: temp38"));
		FaceTempActivity face = (FaceTempActivity) host.top();
		assertJudged(face, R.id.milk_iv, R.drawable.img_normal_s); // 37-40
		assertJudged(face, R.id.bathwater_iv, R.drawable.img_normal_s); // 36-40
		assertJudged(face, R.id.bathroom_iv, R.drawable.img_hi_s); // 25-28
		// 20, taken with a button press, is below the bed's 22-26, so the bed icon shows low.
		host.perform("thermometer surface 20", "thermometer button");
		assertJudged(face, R.id.bed_iv, R.drawable.img_low_s); // 22-26
		// Back leaves the surface screen and restores body mode; a body reading on the main screen
		// then works as before.
		host.perform("back");
		assertEquals(TempMode.Boby, BleUtil.tempMode);
		host.perform("thermometer body 36.6", "click main_click_measure");
		assertTrue(host.saw("main_temp_textview: 36.6°C"));
	}

	/**
	 * Compares the resource id each drawable was created from, since comparing Drawable objects
	 * would test identity rather than which image is set.
	 */
	private static void assertJudged(FaceTempActivity face, int icon, int state) {
		View v = face.findViewById(icon);
		assertEquals(shadowOf(face.getResources().getDrawable(state)).getCreatedFromResId(),
				shadowOf(v.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aNewRangeIsSavedOrRefusedAndThenJudgesTheReadings() throws Exception {
		// Opening the milk range and saving at once keeps 37-40 and returns to the surface screen.
		signedIn().perform("click actionbar_home", "click left_frag_meter_tv", "click milk_btn",
				"click actionbar_right");
		assertTrue(host.top() instanceof FaceTempActivity); // the shown 37-40 saved as it was
		// Wheel index 5 for the lowest is not below the highest, so saving is refused with a
		// dialog; after OK, index 1 is accepted.
		host.perform("click milk_btn", "click lowest_rl", "select lowest_wheelview 5", "click actionbar_right");
		assertTrue(host.saw("The lowest must be below the highest"));
		host.perform("click OK", "select lowest_wheelview 1", "click actionbar_right");
		// The stored minimum is the wheel index 1, which the next judgement reads as a lowest of
		// 36.
		assertEquals(1, LeYuPrefsClass.getInstance().getMilkMin());
		host.perform("thermometer surface 36.5", "thermometer button");
		assertJudged((FaceTempActivity) host.top(), R.id.milk_iv, R.drawable.img_normal_s); // 36-40 now
		// 40.0 equals the highest and is still normal, so the upper bound is inclusive; 40.1 is
		// the first value judged high.
		host.perform("thermometer surface 40.0", "thermometer button");
		assertJudged((FaceTempActivity) host.top(), R.id.milk_iv, R.drawable.img_normal_s); // the edge is normal
		host.perform("thermometer surface 40.1", "thermometer button");
		assertJudged((FaceTempActivity) host.top(), R.id.milk_iv, R.drawable.img_hi_s);
	}
}
