/*
 * Checks the moment adapters against a bare Activity. UserMomentAdapter must insert a header row
 * wherever the day changes, keep the headers right across appends, prepends and deletes, and drive
 * a PinnedHeaderListView's floating header. ArticleContentAdapter must bind a community row, its
 * picture grid and a recycled row. GridImageAdapter must resize a reused cell. Moments are built
 * from JSON with a noon time on the given day, and rows() flattens a list so each order and header
 * placement is asserted in one line.
 */
package com.norribex.leyubaby.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The growth timeline grouping moments under date headers, and a community feed row binding a moment. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// setScreen is given the activity before any adapter runs, so screen-based sizes such as
		// getOnePerWidth have something to read.
		ToolUtil.setScreen(activity);
	}

	/**
	 * Builds a MomentBean from lenient JSON with single quotes. extra is spliced in before the
	 * closing brace, so it must start with a comma or be empty. Create date and head time both
	 * come from day, so day alone decides the grouping.
	 */
	private static MomentBean moment(String id, String day, String extra) {
		MomentBean bean = GsonUtils.gsonToBean("{moment_id:'" + id + "',type:0,text:'text " + id + "'" + extra + "}",
				MomentBean.class);
		bean.setCreate_date(ToolUtil.getLongHeadTime(day + " 12:00:00"));
		bean.setHeadTime(day);
		return bean;
	}

	/**
	 * Header rows (head type 1) print as their day in brackets and other rows as their moment id.
	 * For example, a header followed by a and b gives "[day] a b".
	 */
	private static String rows(List<MomentBean> beans) {
		StringBuilder s = new StringBuilder();
		for (MomentBean b : beans) {
			s.append(b.getHeadType() == 1 ? "[" + b.getHeadTime() + "]" : b.getMoment_id()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void timelineGroupsMomentsUnderDateHeaders() {
		List<MomentBean> beans = new ArrayList<MomentBean>();
		PinnedHeaderListView lv = new PinnedHeaderListView(activity);
		UserMomentAdapter adapter = new UserMomentAdapter(activity, beans, lv);
		adapter.clearAndAddData(Arrays.asList(moment("a", "2024-05-02", ""), moment("b", "2024-05-02", ""),
				moment("c", "2024-05-01", "")));
		// clearAndAddData put a header before a and another before c, because c's day differs from
		// b's. Headers report view type 1 and moments report 0.
		assertEquals("[2024-05-02] a b [2024-05-01] c", rows(beans));
		assertEquals(1, adapter.getItemViewType(0));
		assertEquals(0, adapter.getItemViewType(1));

		// a later page continuing the last day gets no second header
		adapter.addData(Arrays.asList(moment("d", "2024-05-01", ""), moment("e", "2024-04-30", "")));
		// d joins the last section because its day matches c's, while e has a new day and opens a
		// section of its own.
		assertEquals("[2024-05-02] a b [2024-05-01] c d [2024-04-30] e", rows(beans));
		// a new post opens a section at the top, or joins the top one
		adapter.addData(moment("f", "2024-05-03", ""));
		adapter.addData(moment("g", "2024-05-03", ""));
		// Each single addData goes to the top. f opened a new section, and g, with the same day,
		// went above f inside it instead of getting another header.
		assertEquals("[2024-05-03] g f [2024-05-02] a b [2024-05-01] c d [2024-04-30] e", rows(beans));
		// removing the last moment of a day removes its header
		adapter.deleteData(beans.size() - 1);
		// The removed row was e. Its header would have been left with no moment under it, so it
		// went too.
		assertEquals("[2024-05-03] g f [2024-05-02] a b [2024-05-01] c d", rows(beans));

		// the pinned header shows the day of the top row and is pushed up by the next header
		View header = LayoutInflater.from(activity).inflate(R.layout.showdata_separation_item, lv, false);
		lv.setAdapter(adapter);
		lv.setPinnedHeaderView(header);
		// With filter type 2 set, the header is expected to show the day plus the suffix in the
		// assertion below.
		adapter.setFilterType(2);
		// A frame only 200 pixels high holds just the first rows, so scrolling to a later position
		// changes the top row.
		activity.setContentView(lv, new FrameLayout.LayoutParams(480, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-05-03.身高", ((TextView) header.findViewById(R.id.textItem)).getText().toString());
		// Rows are header 0, g 1, f 2, header 3, a 4. Position 2, the moment just before the
		// second header, gets state 2. The header at position 3 gets 1.
		assertEquals(2, adapter.getPinnedHeaderState(2));
		assertEquals(1, adapter.getPinnedHeaderState(3));
		// Position 4 is a, the first moment of the second section. onScroll is called by hand so
		// the pinned header is rebound to that row's day.
		lv.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		adapter.onScroll(lv, lv.getFirstVisiblePosition(), 5, adapter.getCount());
		assertEquals("2024-05-02.身高", ((TextView) header.findViewById(R.id.textItem)).getText().toString());
	}

	@Test
	public void feedRowBindsTextPicturesCaresAndComments() {
		// Five pictures: four share one path and a fifth has its own, so the grid adapter must
		// report 5 cells.
		String pics = ",photoPic:[" + "{bigImageType:2,bigimagePath:'/p/1.jpg'},".repeat(4)
				+ "{bigImageType:2,bigimagePath:'/p/5.jpg'}]";
		// cared is true and the counts are 3 and 2, so the row should show bracketed counts and
		// the cared praise drawable.
		MomentBean bean = moment("m", "2024-05-02", ",title:'Walk',cares_count:3,comments_count:2,cared:true,"
				+ "user:{nickname:'Ann',babies:[{birth:'2023-01-01'}]}" + pics);
		List<MomentBean> beans = new ArrayList<MomentBean>(Arrays.asList(bean));
		final List<String> calls = new ArrayList<String>();
		ArticleContentAdapter adapter = new ArticleContentAdapter(activity, beans, null);
		adapter.setLeyuListener(new Listener(calls));
		FrameLayout parent = new FrameLayout(activity);
		View row = adapter.getView(0, null, parent);

		assertEquals("Ann", text(row, R.id.id_article_item_name));
		assertEquals("Walk", text(row, R.id.id_article_item_title));
		assertEquals("text m", text(row, R.id.id_article_item_content));
		assertEquals("(3)", text(row, R.id.id_article_item_Praise_count));
		assertEquals("(2)", text(row, R.id.id_article_item_message_count));
		assertEquals(0xFFE0457B, praiseColor(row));
		GridViewNoScroll grid = (GridViewNoScroll) row.findViewById(R.id.id_article_item_gv);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(5, grid.getAdapter().getCount());

		// a tap on a picture opens the viewer on it; a tap past the last picture is a blank click
		activity.setContentView(row);
		shadowOf(Looper.getMainLooper()).idle();
		// Five pictures in three columns put cells 3 and 4 in the second row, leaving the third
		// column of that row empty.
		assertEquals(3, grid.getNumColumns());
		// A picture click opens the viewer as a Dialog, which ShadowDialog reports as the latest
		// one.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertNotNull(viewer);
		assertTrue(viewer.isShowing());
		View last = grid.getChildAt(4);
		// Half a cell to the right of cell 4 is the empty third column. The row must report that
		// tap through blankCallback, not as a picture tap.
		tap(grid, last.getRight() + last.getWidth() / 2f, last.getTop() + last.getHeight() / 2f);
		// Only the blank tap reached the listener; the earlier picture click went to the viewer
		// and not to any callback.
		assertEquals(Arrays.asList("blank m"), calls);

		// a moment without pictures hides the grid in the recycled row
		beans.set(0, moment("n", "2024-05-02", ",user:{nickname:'Bo',babies:[{birth:'2023-01-01'}]}"));
		// Passing row as the recycled view returns that same view, so the grid found earlier is
		// the one checked for GONE.
		assertSame(row, adapter.getView(0, row, parent));
		assertEquals(View.GONE, grid.getVisibility());
		// The new moment has no cares_count and no cared flag, so the count reads zero and the
		// praise drawable goes back to the uncared one.
		assertEquals("(0)", text(row, R.id.id_article_item_Praise_count));
		assertEquals(0xFFBBBBBB, praiseColor(row));
	}

	@Test
	public void aMergedBatchAndARecycledPictureCellTakeTheNewData() {
		// a moment already in the feed beyond the length of the new batch is replaced, not doubled
		List<MomentBean> beans = new ArrayList<MomentBean>(Arrays.asList(moment("a", "2024-05-04", ""),
				moment("b", "2024-05-03", ""), moment("c", "2024-05-02", "")));
		// The new batch holds only c, which is already at index 2. clearAndAdd replaces it in
		// place and keeps a and b, so the list is not doubled.
		new ArticleContentAdapter(activity, beans, null).clearAndAdd(Arrays.asList(moment("c", "2024-05-02", "")));
		assertEquals("a b c", rows(beans));

		// a recycled picture cell is sized for the new number of pictures
		GridImageAdapter grid = new GridImageAdapter(activity, Arrays.asList(new ListImage_object(),
				new ListImage_object(), new ListImage_object(), new ListImage_object()));
		FrameLayout parent = new FrameLayout(activity);
		// The cell is first bound while four pictures are set, then reused after setImageData
		// leaves one. Its width must then equal getOnePerWidth, not what the four-picture binding
		// gave it.
		View cell = grid.getView(0, null, parent);
		grid.setImageData(Arrays.asList(new ListImage_object()));
		grid.getView(0, cell, parent);
		assertEquals(ToolUtil.getOnePerWidth(activity), cell.findViewById(R.id.dataShow_user_img).getLayoutParams().width);
	}

	/** praise2 (cared) and praise1 are told apart by their colour, a corner of the placeholder */
	private static int praiseColor(View row) {
		return ((BitmapDrawable) row.findViewById(R.id.id_article_item_Praise_image).getBackground()).getBitmap()
				.getPixel(0, 0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a down and an up at the same point 50 ms apart straight into the view's touch
	 * dispatch, so the view itself decides what was hit.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Logs each callback as its kind plus the moment id, so a test can assert exactly which
	 * callbacks ran, in order.
	 */
	private static class Listener implements ArticleContentAdapter.LeyuCircleItemListener {
		private final List<String> calls;

		Listener(List<String> calls) {
			this.calls = calls;
		}

		public void headCallback(int position, MomentBean bean) {
			calls.add("head " + bean.getMoment_id());
		}

		public void commentCallback(int position, MomentBean bean) {
			calls.add("comment " + bean.getMoment_id());
		}

		public void praiseCallback(int position, MomentBean bean) {
			calls.add("praise " + bean.getMoment_id());
		}

		public void itemCallback(int position, MomentBean bean) {
			calls.add("item " + bean.getMoment_id());
		}

		public void blankCallback(int position, MomentBean bean) {
			calls.add("blank " + bean.getMoment_id());
		}

		public void onReUploadCallback(int position, MomentBean bean) {
			calls.add("reupload " + bean.getMoment_id());
		}

		public void onDeleteCallback(int position, MomentBean bean) {
			calls.add("delete " + bean.getMoment_id());
		}
	}
}
