/*
 * Drives the growth page of the main screen and its record screens. Each test starts from
 * SignUpJobsTest.annWithBo, an account that already has a baby. Some moments are published
 * directly through NetInfoHandle, others through UI commands passed to host.perform. Checks use
 * request names seen by host.saw, the top activity class, and positions on screen from line, where
 * a smaller index means higher on the screen. picture writes the image files that the album,
 * camera and crop steps read, and CommunityJobsTest uses it as well.
 */
package com.norribex.leyubaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norribex.network.NetInfoHandle;
import com.norribex.network.VolleyApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.host.Host;
import standin.host.HostContextImpl;

/** The growth page of the main screen and its record screens, from the start with an account and a baby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = HostContextImpl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthJobsTest {
	/**
	 * Holds the picture files, which JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;

	@After
	public void tearDown() {
		// Every test assigns host through annWithBo before this runs.
		host.stop();
	}

	/** A one-colour PNG, as the camera or the gallery would hold it. */
	static String picture(TemporaryFolder folder, int color) throws Exception {
		// The file is named after the colour. newFile throws if the file already exists, so one
		// test must not ask for the same colour twice. Opaque colours such as 0xFFDD2222 are
		// negative ints, so their names start with a minus sign.
		File file = folder.newFile(color + ".png");
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The path is what the picture and photo commands take after their keyword.
		return file.getPath();
	}

	/**
	 * Returns the index of the first screen line that contains the text, or -1. So a check like
	 * line(a) < line(b) means a is shown above b.
	 */
	private int line(String text) {
		for (int i = 0; i < host.screen().size(); i++) {
			if (host.screen().get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void thePageListsTheServersMomentsNewestFirstFiltersThemAndOpensOne() throws Exception {
		host = SignUpJobsTest.annWithBo();
		Bundle vaccine = new Bundle();
		vaccine.putString("vaccine", "BCG");
		vaccine.putString("adverse_reaction", "None");
		// The first and second int arguments differ between the two calls, 0 and 0 here and 3 and
		// 0 below, together with the publish URL. Only the second call gets the vaccine bundle.
		NetInfoHandle.getInstance().publishMoment(host.top(), VolleyApi.MOMENTS_MOMENT_WORDS_PUBISH, 0, 0, "Older",
				null, null, null, null, null);
		// The wait separates the two creation times, so newest-first order is fixed: Newer must
		// come above Older.
		host.perform("wait 1");
		NetInfoHandle.getInstance().publishMoment(host.top(), VolleyApi.MOMENTS_MOMENT_VACCINE_PUBISH, 3, 0, "Newer",
				null, null, null, vaccine, null);
		host.perform("wait 1", "select vp_main_activity 1");
		assertTrue(host.saw("mybaby_moment_modifies"));
		assertTrue(line("Newer") >= 0 && line("Newer") < line("Older"));

		// The Vaccines filter keeps only the vaccine moment.
		host.perform("click actionbar_Title", "click Vaccines");
		assertTrue(line("Newer") >= 0);
		assertEquals(-1, line("Older"));
		// Switching back to All and pulling down fetches the list again, which brings the words
		// moment back.
		host.perform("click actionbar_Title", "click All", "swipe pinnedListView down");
		assertTrue(host.saw("mybaby_moment_modifies"));
		assertTrue(line("Older") >= 0);

		host.perform("click Newer");
		assertEquals(DetailActivity.class, host.top().getClass());
	}

	@Test
	public void loadMoreFetchesTheNextPageFromTheServerWhenThePhoneHoldsNoOlderRows() throws Exception {
		host = SignUpJobsTest.annWithBo();
		for (int i = 1; i <= 11; i++) {
			// %02d gives M01 to M11. Without the zero, line("M1") would also match M10 and M11.
			NetInfoHandle.getInstance().publishMoment(host.top(), VolleyApi.MOMENTS_MOMENT_WORDS_PUBISH, 0, 0,
					String.format("M%02d", i), null, null, null, null, null);
		}
		host.perform("wait 1", "select vp_main_activity 1");
		assertTrue(line("M11") >= 0);
		// The first page shows the newest, M11, but not M01, so 11 moments take more than one
		// page.
		assertEquals(-1, line("M01"));
		// The phone holds no rows older than the first page, so the swipes up request the earlier
		// moments from the server.
		host.perform("swipe pinnedListView up", "swipe pinnedListView up", "wait 2", "swipe pinnedListView up");
		assertTrue(host.saw("my_earlier_moments"));
		assertTrue(line("M01") > line("M02"));
	}

	@Test
	public void aTextMomentShowsAtOnceKeepsItsPrivacyAndAFailedOneIsSentAgain() throws Exception {
		host = SignUpJobsTest.annWithBo();
		host.perform("select vp_main_activity 1", "click private_toggle", "type messageEditText Just us",
				"key messageEditText ENTER");
		assertTrue(host.saw("moment_words_publish"));
		assertTrue(line("dataView_content: Just us") >= 0);
		// A line starting with "[ ] " is the toggle shown unchecked after the click.
		assertTrue(line("[ ] ") >= 0); // the privacy toggle is off: private

		// Restoring the property assumes it was set, because System.setProperty throws
		// NullPointerException for a null value.
		String server = System.getProperty("leyu.server");
		// Port 1 on the local host accepts no connection, so the next publish fails.
		System.setProperty("leyu.server", "http://127.0.0.1:1");
		try {
			host.perform("type messageEditText Offline", "key messageEditText ENTER");
		} finally {
			// The finally block restores the server address even if the step throws, so the resend
			// and the later tests reach the real server.
			System.setProperty("leyu.server", server);
		}
		// The failed moment is still shown, with its re-upload control.
		assertTrue(line("dataView_content: Offline") >= 0);
		host.perform("click id_dataview_reUploading");
		assertTrue(host.saw("moment_words_publish"));
		host.perform("swipe pinnedListView down");
		// After the resend and a refresh, both moments are listed from the server.
		assertTrue(line("Offline") >= 0 && line("Just us") >= 0);
	}

	@Test
	public void photosComeFromTheAlbumWithAPreviewAndFromTheCameraThroughTheCrop() throws Exception {
		host = SignUpJobsTest.annWithBo();
		// Two differently coloured files give the album two entries; gridview items 0 and 1 select
		// both.
		host.perform("picture " + picture(folder, 0xFFDD2222), "picture " + picture(folder, 0xFF2244DD), "select vp_main_activity 1",
				"click showDialogButton", "click dia_dia_btn2", "item local_album_list 0", "item gridview 0",
				"item gridview 1", "click preview_btn");
		assertEquals(PreviewActivity.class, host.top().getClass());
		// The preview title counts the two selected pictures, starting at the first.
		assertTrue(host.saw("actionbar_Title: 1/2"));
		host.perform("back", "type photo_dia_more_et Two pics", "click send_btn");
		assertTrue(host.saw("moment_pictures_publish"));
		assertTrue(host.saw("dataView_content: Two pics"));

		// dia_dia_btn3 takes the camera path: the photo goes through PhotoCropActivity, and
		// btn_right confirms the crop.
		host.perform("click showDialogButton", "click dia_dia_btn3", "photo " + picture(folder, 0xFF22AA44));
		assertEquals(PhotoCropActivity.class, host.top().getClass());
		host.perform("click btn_right");
		assertEquals(MainActivity.class, host.top().getClass());
		assertTrue(host.saw("moment_pictures_publish"));
		// After the publish, the picture is fetched back from the server's files path.
		assertTrue(host.saw("GET /files/"));
	}

	@Test
	public void heightWeightAndVaccineArePublishedAsTheirRows() throws Exception {
		host = SignUpJobsTest.annWithBo();
		host.perform("select vp_main_activity 1", "click showDialogButton", "click dia_dia_btn4", "click weight_rl",
				"select weight_wheelview 40", "type postscript_more Growing", "click actionbar_right_text");
		assertTrue(host.saw("moment_bmi_publish"));
		assertTrue(host.saw("id_height_value2: 22.0kg"));

		// Effect wheel index 1 gives the row BCG and Fever.
		host.perform("click showDialogButton", "click dia_dia_btn5", "click effec_rl", "select effec_wheelview 1",
				"type vaccine_more First shot", "click actionbar_right_text");
		assertTrue(host.saw("moment_vaccine_publish"));
		assertTrue(host.saw("id_vaccine_value1: BCG"));
		assertTrue(host.saw("id_vaccine_value2: Fever"));
	}

	@Test
	public void aTemperatureRecordShowsTodaysReadingsAndSendsTheirSpanInSeconds() throws Exception {
		host = SignUpJobsTest.annWithBo();
		// Two measurements three seconds apart give today's readings. The record screen shows the
		// higher one, 38.2.
		host.perform("thermometer body 37.6", "click main_click_measure", "wait 3", "thermometer body 38.2",
				"click main_click_measure", "wait 3", "select vp_main_activity 1", "click showDialogButton",
				"click dia_dia_btn1");
		assertTrue(host.saw("maxtemp_tx: Highest: 38.2℃"));
		assertTrue(host.saw("time_interval_tx: "));
		// The activity is kept before submitting, because it finishes and host.top then names
		// another screen.
		Activity temp = host.top();
		host.perform("type temp_more Fever today", "click actionbar_right_text");
		Bundle result = shadowOf(temp).getResultIntent().getExtras();
		long now = System.currentTimeMillis() / 1000;
		// startStamp is in seconds. A millisecond value would be about 1000 times larger and fail
		// the 600-second check.
		assertTrue(Math.abs(Long.parseLong(result.getString("startStamp")) - now) < 600);
		assertTrue(result.getString("path").endsWith(".png")); // the screen's picture, shown in the row
		assertTrue(host.saw("moment_temperature_publish"));
		assertTrue(host.saw("dataView_content: Fever today"));
	}

	@Test
	public void withoutReadingsTodayTheTemperatureScreenShowsItsNoDataView() throws Exception {
		host = SignUpJobsTest.annWithBo();
		host.perform("select vp_main_activity 1", "click showDialogButton", "click dia_dia_btn1");
		// With no measurement taken, the no-data view shows and the highest-reading line does not.
		assertTrue(host.saw("id_temptime_nodata: No readings today"));
		assertFalse(host.saw("maxtemp_tx:"));
	}

	@Test
	public void aSickRecordIsRefusedWithoutASymptomAndPublishedWithItsDatesAndPhoto() throws Exception {
		host = SignUpJobsTest.annWithBo();
		host.perform("select vp_main_activity 1", "click showDialogButton", "click dia_dia_btn6",
				"type sickrecord_more Cold", "click actionbar_right_text");
		// Submitting without a symptom keeps the user on SickRecordTimeActivity.
		assertEquals(SickRecordTimeActivity.class, host.top().getClass());
		host.perform("type symptoms_more Cough", "click needle_ll", "click medical_record_entry_rl", "click 拍照",
				"photo " + picture(folder, 0xFFDD2222), "click actionbar_right_text");
		assertTrue(host.saw("moment_illness_publish"));
		assertTrue(host.saw("GET /files/"));
		assertTrue(host.saw("id_sick_value2: Cough"));
		// No date on the row may read 1970/01/01, the day a zero millisecond timestamp falls on in
		// UTC.
		assertFalse(host.saw("1970/01/01"));
	}
}
