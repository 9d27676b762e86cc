package com.norribex.ui.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norribex.leyubaby.adapter.InjectNumericAdapter;
import com.norribex.leyubaby.face.DateNumericAdapter;
import com.norribex.leyubaby.face.LowestNumericAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record screens' wheels: the item a drag stops on is the value the screen saves. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
	private Activity activity;
	private final List<String> changes = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private WheelView wheel(WheelViewAdapter adapter) {
		WheelView wheel = new UpdateWheelView(activity);
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		activity.setContentView(wheel, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		return wheel;
	}

	/** A slow drag (no fling) by dy pixels, then the wheel settles on the nearest item. */
	private static void drag(WheelView wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = 50, y = 150;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5500, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void dateWheelSettlesOnTheDraggedYear() {
		DateNumericAdapter years = new DateNumericAdapter(activity, 2014, 2026, 2026);
		years.setTextType("年");
		WheelView wheel = wheel(years);
		assertEquals(13, years.getItemsCount());
		int h = wheel.getItemHeight();
		// up by 2.6 rows: stops on the third year after the first, one change per row passed
		drag(wheel, -2.6f * h);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("2017年", years.getItemText(wheel.getCurrentItem()).toString());
		assertEquals("[0>1, 1>2, 2>3]", changes.toString());
		// back down by 1.3 rows: the nearest item is one back
		drag(wheel, 1.3f * h);
		assertEquals(2, wheel.getCurrentItem());
		// past the first item it stops there
		drag(wheel, 10f * h);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals("2014年", years.getItemText(0).toString());
	}

	@Test
	public void arrayWheelsGiveTheirEntries() {
		String[] degrees = { "35 ℃", "36 ℃", "37 ℃", "38 ℃" };
		WheelView lowest = wheel(new LowestNumericAdapter<String>(activity, degrees));
		drag(lowest, -100f * lowest.getItemHeight());
		assertEquals(3, lowest.getCurrentItem());
		assertEquals("38 ℃", degrees[lowest.getCurrentItem()]);

		String[] vaccines = { "BCG", "HepB" };
		InjectNumericAdapter<String> inject = new InjectNumericAdapter<String>(activity, vaccines);
		WheelView injectWheel = wheel(inject);
		injectWheel.setCurrentItem(5);
		assertEquals("HepB", inject.getItemText(injectWheel.getCurrentItem()).toString());
		changes.clear();
		injectWheel.setCurrentItem(0, true);
		assertEquals("[]", changes.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[1>0]", changes.toString());
	}
}
