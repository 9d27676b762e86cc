package com.norribex.ui.pullview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulling a list down past the header refreshes it, pulling it up at its end loads more. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshLayout layout;
	private RefreshListview list;
	private TextView loadText;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new PullToRefreshLayout(activity);
		layout.addView(part(activity, R.id.id_refresh_icon, R.id.id_refresh_time));
		list = new RefreshListview(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		layout.addView(list);
		LinearLayout footer = part(activity, R.id.id_load_icon, R.id.id_load_text);
		loadText = (TextView) footer.findViewById(R.id.id_load_text);
		layout.addView(footer);
		layout.onFinishInflate();
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefreshing(PullToRefreshLayout l) {
				calls.add("refresh " + l.mCurrentState);
			}

			@Override
			public void onLoading(PullToRefreshLayout l) {
				calls.add("load " + l.mCurrentState);
			}
		});
		activity.setContentView(layout, new FrameLayout.LayoutParams(300, 400));
		idle(0);
	}

	private static LinearLayout part(Activity activity, int iconId, int textId) {
		LinearLayout part = new LinearLayout(activity);
		ImageView icon = new ImageView(activity);
		icon.setId(iconId);
		TextView text = new TextView(activity);
		text.setId(textId);
		part.addView(icon, 40, 40);
		part.addView(text);
		return part;
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void pull(float dy) {
		long t = SystemClock.uptimeMillis();
		float x = 100, y = 200;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(0);
	}

	@Test
	public void pullDownAtTopRefreshesUntilFinished() {
		pull(30);
		assertEquals("a short pull springs back", "[]", calls.toString());
		assertEquals(PullToRefreshLayout.INIT, layout.mCurrentState);
		pull(360);
		assertEquals("[refresh 2]", calls.toString());
		pull(360);
		assertEquals("no second refresh while refreshing", "[refresh 2]", calls.toString());
		layout.refreshFinished(0);
		idle(500);
		assertEquals(PullToRefreshLayout.INIT, layout.mCurrentState);
		assertEquals(0, list.getTop());

		list.setPullDown(false);
		pull(360);
		assertEquals("[refresh 2]", calls.toString());
		layout.firstEntranceLoaing();
		assertEquals("[refresh 2, refresh 2]", calls.toString());
	}

	@Test
	public void pullUpAtEndLoadsMore() {
		pull(-360);
		assertEquals("the list scrolls instead while rows are below", "[]", calls.toString());
		list.setSelection(39);
		idle(0);
		pull(-360);
		assertEquals("[load 4]", calls.toString());
		assertEquals(PullToRefreshLayout.LOADING, layout.mCurrentState);
		layout.loadFinihsed(0, true);
		idle(500);
		assertEquals(PullToRefreshLayout.INIT, layout.mCurrentState);
		assertEquals(activityString(R.string.load_finish), loadText.getText().toString());
		// a refresh starts paging afresh
		layout.firstEntranceLoaing();
		layout.refreshFinished(0);
		idle(500);
		assertEquals(activityString(R.string.load_more), loadText.getText().toString());
	}

	private String activityString(int id) {
		return layout.getContext().getString(id);
	}
}
