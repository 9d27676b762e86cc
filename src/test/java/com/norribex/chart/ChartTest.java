/*
 * Runs under Robolectric with fresh singletons for every case. setUp clears three cached instances
 * by reflection, re-initialises the preferences with current baby b1, and starts a bare activity.
 * Readings are either stored through the database, with times in milliseconds from may8 and
 * temperatures as strings in tenths of a degree, or built directly as ChartTempObj. Views are laid
 * out at 700 by 400, and awaitData polls the main looper until a background load has delivered its
 * data.
 */
package com.norribex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.TempBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.ToolUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The temperature chart: the ranges it asks for, the points it plots and the list of readings. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	private static final long HOUR = 3600000L;
	/**
	 * Uses the default time zone, so may8 and the expected range strings all fall on local
	 * midnights.
	 */
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Activity activity;
	private long may8;

	@Before
	public void setUp() throws Exception {
		// each test has a new application and database; the app's singletons would outlive them
		for (Class<?> c : new Class<?>[] { LeyuDB.class, GlobalUserInfo.class, LeYuPrefsClass.class }) {
			// Fails with NoSuchFieldException if any of these classes lacks a static field named
			// instance.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		LeYuPrefsClass.getInstance().Init(RuntimeEnvironment.getApplication());
		// Matches the baby id that store gives each reading.
		LeYuPrefsClass.getInstance().saveCurrenBabyId("b1");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		may8 = fmt.parse("2024-05-08 00:00:00").getTime(); // a Wednesday
	}

	private void store(long time, String temp) {
		TempBean t = new TempBean();
		// The id comes from the time, so two readings stored at the same time share an id.
		t.setE_id("e" + time);
		t.setTime_created(String.valueOf(time));
		t.setTemperature(temp);
		t.setBaby_id("b1");
		LeyuDB.getInstance().saveTemp(t);
	}

	private static ChartTempObj reading(long time, float temp) {
		ChartTempObj obj = new ChartTempObj();
		obj.setTime(new Date(time));
		obj.setTemp(temp);
		return obj;
	}

	private static void layout(View view) {
		// Exact specs give every view the same size whatever the test device's screen is.
		view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 700, 400);
	}

	/** Runs the view's database task and waits for its result on the main looper. */
	private static void awaitData(ProcessView view, int count) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds, idling the main looper each time so that
		// posted results are delivered.
		for (int i = 0; i < 250 && view.chartObjList.size() != count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, view.chartObjList.size());
	}

	@Test
	public void rangesFollowTheTimeTypeAndTheSwipes() {
		ChartDrawViewPager pager = new ChartDrawViewPager(activity);
		final List<String> asked = new ArrayList<String>();
		pager.setOnDrawViewDataChangeCallback(new ChartDrawViewPager.DrawViewDataChangeCallback() {
			@Override
			public void onChange(Enum_ChartOrientation orientation, EnumTimeType type, Date start, Date end) {
				asked.add(orientation + " " + type + " " + fmt.format(start) + " ~ " + fmt.format(end));
			}
		});
		List<ChartTempObj> shown = new ArrayList<ChartTempObj>();
		shown.add(reading(may8 + 10 * HOUR, 36.8f));
		pager.getMiddleVIew().AddTemp(shown);

		// Expected requests: Day covers may8 itself; Week covers the Sunday-to-Saturday week
		// around it; page 0 asks for the previous week as Left and page 2 for the next week as
		// Right; Mouth covers the whole month, and a left swipe the month before.
		pager.setTimetype(EnumTimeType.Day);
		pager.setTimetype(EnumTimeType.Week);
		pager.setCurrentItem(0);
		pager.setCurrentItem(2);
		pager.setTimetype(EnumTimeType.Mouth);
		pager.setCurrentItem(0);

		// After each swipe the pager is expected to be back on its middle page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("[None Day 2024-05-08 00:00:00 ~ 2024-05-08 23:59:59, "
				+ "None Week 2024-05-05 00:00:00 ~ 2024-05-11 23:59:59, "
				+ "Left Week 2024-04-28 00:00:00 ~ 2024-05-04 23:59:59, "
				+ "Right Week 2024-05-12 00:00:00 ~ 2024-05-18 23:59:59, "
				+ "None Mouth 2024-05-01 00:00:00 ~ 2024-05-31 23:59:59, "
				+ "Left Mouth 2024-04-01 00:00:00 ~ 2024-04-30 23:59:59]", asked.toString());
	}

	@Test
	public void storedReadingsArePlottedByTimeAndTemperature() throws Exception {
		store(may8 + 6 * HOUR, "365");
		store(may8 + 12 * HOUR, "382");
		store(may8 + 15 * HOUR, "340");
		store(may8 + 18 * HOUR, "370");
		store(may8 + 30 * HOUR, "390"); // the next day, outside the range
		ChartArrayView view = new ChartArrayView(activity);
		layout(view);
		// The range ends one millisecond before the next midnight, so the reading at 30 hours is
		// left out and only four are awaited.
		view.LoadListData(new Date(may8), new Date(may8 + 24 * HOUR - 1));
		awaitData(view, 4);

		List<ChartTempObj> points = view.getShowDataList();
		float x6 = points.get(0).getTempPoint().x, x12 = points.get(1).getTempPoint().x;
		float x15 = points.get(2).getTempPoint().x, x18 = points.get(3).getTempPoint().x;
		// time runs left to right across the plot
		assertEquals(view.drawTempRect.left, x6, 0.01f);
		assertEquals(view.drawTempRect.left + view.drawTempRect.width(), x18, 0.01f);
		// At 6, 12, 15 and 18 hours, 12 lies halfway between 6 and 18 and 15 halfway between 12
		// and 18, so x is linear in time.
		assertEquals((x6 + x18) / 2, x12, 0.01f);
		assertEquals((x12 + x18) / 2, x15, 0.01f);
		// higher readings sit higher, one degree taking the same height everywhere
		float y365 = points.get(0).getTempPoint().y, y382 = points.get(1).getTempPoint().y;
		float y340 = points.get(2).getTempPoint().y, y370 = points.get(3).getTempPoint().y;
		assertTrue(y382 < y370 && y370 < y365 && y365 < y340);
		// 36.5 to 37.0 is 0.5 degrees and 37.0 to 38.2 is 1.2 degrees, so equal pixels per degree
		// make these two ratios agree.
		assertEquals((y365 - y370) / 0.5f, (y370 - y382) / 1.2f, 0.1f);

		assertEquals(38.2f, view.getMaxTempObj().getTemp(), 0.001f);
		assertEquals(34.0f, view.getMinTempObj().getTemp(), 0.001f);
		// 34.0 is labelled "..." and shown as OL, yet it still counts as the minimum.
		assertEquals("Normal", points.get(0).getState());
		assertEquals("Fever", points.get(1).getState());
		assertEquals("...", points.get(2).getState());
		assertEquals(ToolUtil.getFeverStatusColor(38.2f), points.get(1).getTempColr());
		assertEquals("36.5°C", points.get(0).getShowTemp());
		assertEquals("OL", points.get(2).getShowTemp());
	}

	@Test
	public void weekOfTheNewestReadingIsChartedAndListedByDay() throws Exception {
		store(may8 - 5 * 24 * HOUR, "366"); // the week before
		store(may8 - 24 * HOUR + 9 * HOUR, "371");
		store(may8 + 24 * HOUR + 8 * HOUR, "368");
		store(may8 + 24 * HOUR + 20 * HOUR, "385");
		ChartListview chart = new ChartListview(activity);
		layout(chart);
		// The newest reading falls the day after may8, so that Sunday-to-Saturday week is
		// expected, holding three readings; the one five days back belongs to the week before.
		chart.lastWeekData();
		CEMDrawView drawView = (CEMDrawView) chart.findViewById(R.id.char_view);
		awaitData(drawView, 3);
		assertEquals("2024/05/05 - 2024/05/11",
				((TextView) chart.findViewById(R.id.char_list_time)).getText().toString());

		((CheckBox) chart.findViewById(R.id.char_list_Switch)).setChecked(true);
		// Checking the switch moves the panel from the chart to the list.
		assertTrue(chart.isListView());
		ListAdapter adapter = chart.getListView().getAdapter();
		// The list wraps the sectioned adapter in a header adapter, so it is unwrapped before use.
		ChartListSectionedAdapter sections = (ChartListSectionedAdapter) ((HeaderViewListAdapter) adapter)
				.getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < sections.getCount(); i++) {
			View row = sections.getView(i, null, chart.getListView());
			// A '|' marks a section header; every other row reads as its time followed by its
			// temperature.
			rows.add(sections.isSectionHeader(i) ? "|"
					: ((TextView) row.findViewById(R.id.Chart_list_time)).getText() + " "
							+ ((TextView) row.findViewById(R.id.Chart_list_temp)).getText());
		}
		// days in order, the latest reading of a day first
		assertEquals("[|, 09:00:00 37.1°C, |, 20:00:00 38.5°C, 08:00:00 36.8°C]", rows.toString());
	}

	@Test
	public void listSummarisesTheReadingsAndDeletesASwipedRow() {
		ChartShowPinnedHeaderListView list = new ChartShowPinnedHeaderListView(activity);
		final List<ChartTempObj> deleted = new ArrayList<ChartTempObj>();
		list.setOnDeleteDataCallcack(new ChartListSectionedAdapter.onDelDataCallBack() {
			@Override
			public void onDelete(ChartTempObj obj) {
				deleted.add(obj);
			}

			@Override
			public void onClick(ChartTempObj obj) {
			}
		});
		// the list shows what the chart holds, as the chart panel hands it over
		CEMDrawView chart = new CEMDrawView(activity);
		layout(chart);
		List<ChartTempObj> data = new ArrayList<ChartTempObj>();
		data.add(reading(may8 + 8 * HOUR, 36.6f));
		data.add(reading(may8 + 9 * HOUR, 38.3f));
		data.add(reading(may8 + 10 * HOUR, 37.2f));
		chart.AddTemp(data);
		list.setShowData(chart.isUpdata(), chart.getShowDataList(), chart.getTimetype());

		String info = ((TextView) list.findViewById(R.id.Chart_listView_info)).getText().toString();
		// Expected summary: the first to last reading time, a count per state (36.6 and 37.2
		// Normal, 38.3 Fever), then the maximum and minimum with their times.
		assertTrue(info, info.startsWith("08:00:00 ~ 10:00:00\n"));
		assertTrue(info, info.contains("Normal(2) times") && info.contains("Fever(1) times"));
		assertTrue(info, info.endsWith("Max 38.3°C 05-08 09:00:00\nMin 36.6°C 05-08 08:00:00"));
		assertEquals("Total 3  times", ((TextView) list.findViewById(R.id.Chart_listView_count)).getText());

		ListAdapter sections = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Index 0 is the day's header, and index 1 is the row below it, the 10:00 reading.
		View head = sections.getView(0, null, list);
		assertEquals("2024-05-08", ((TextView) head.findViewById(R.id.Chart_list_head_time)).getText());
		// swiping the newest row left shows its delete button
		View row = sections.getView(1, null, list);
		// A press at x 400 and a move to x 200 on the same y make a 200 px drag to the left.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 10, 0));
		View delete = row.findViewById(R.id.Chart_list_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(37.2f, deleted.get(0).getTemp(), 0.001f);
		// The delete callback is the only effect expected: the adapter still counts one header and
		// three rows.
		assertEquals(3, sections.getCount());
	}

	@Test
	public void aChosenSequenceOrdersADaysReadingsAsAddingDoes() {
		DataViewArrayList list = new DataViewArrayList();
		list.add(reading(may8 + 8 * HOUR, 36.6f));
		list.add(reading(may8 + 9 * HOUR, 36.9f));
		list.setSequence(Enum_Sequence_data.Order);
		assertEquals(36.9f, list.get(0, 0).getTemp(), 0.001f); // the latest first, as add keeps it
		list.setSequence(Enum_Sequence_data.Reverse);
		// Under Reverse, the first section is still may8's day, and its first row is now the
		// earliest reading, 36.6 at 8:00.
		list.add(reading(may8 - 24 * HOUR, 37.0f));
		assertEquals("2024-05-08", list.getSectionText(0));
		assertEquals(36.6f, list.get(0, 0).getTemp(), 0.001f);
	}

	@Test
	public void aMondayFirstWeekStartsOnMonday() throws Exception {
		Locale given = Locale.getDefault();
		Field f = ChartTimeTool.class.getDeclaredField("instance");
		f.setAccessible(true);
		// A German default locale starts weeks on Monday, and clearing the cached instance makes
		// the next getInstance build under it.
		Locale.setDefault(Locale.GERMANY);
		try {
			f.set(null, null);
			List<Date> week = ChartTimeTool.getInstance().getCurrentTime(EnumTimeType.Week, new Date(may8));
			// may8 is a Wednesday, so its Monday-first week begins two days earlier, at midnight.
			assertEquals("2024-05-06 00:00:00", fmt.format(week.get(0)));
		} finally {
			// Restores the locale and clears the instance again, so later cases do not get a
			// Monday-first tool.
			Locale.setDefault(given);
			f.set(null, null);
		}
	}
}
