package com.norribex.ui.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The left drawer reports the section chosen and closes as the measuring screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class LeftSlidingMenuTest {

	@Test
	public void chosenSectionIsReportedAndTheDrawerCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final LeftSlidingMenu menu = new LeftSlidingMenu(activity);
		final List<LeftMenuView.LeftMenuType> chosen = new ArrayList<LeftMenuView.LeftMenuType>();
		// as MainActivity: the drawer closes on every choice
		menu.setOnLeftMenuTypeCallbak(new LeftMenuView.OnLeftMenuItemListener() {
			@Override
			public void onTouch(LeftMenuView.LeftMenuType type) {
				menu.toggle();
				chosen.add(type);
			}
		});
		assertFalse(menu.isMenuShowing());
		assertEquals(View.GONE, menu.getVisibility());

		ViewGroup items = (ViewGroup) activity.findViewById(com.norribex.leyubaby.foreign.R.id.main_left_layout);
		for (int i = 1; i < items.getChildCount(); i++) {
			menu.showMenu();
			assertTrue(menu.isMenuShowing());
			assertEquals(View.VISIBLE, menu.getVisibility());
			items.getChildAt(i).performClick();
			assertFalse(menu.isMenuShowing());
		}
		assertEquals("[Measure, growUp, FaceTemp, Community, Message, Setting]", chosen.toString());

		// a tap on the screen beside the drawer closes it without a choice
		menu.toggle();
		menu.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isMenuShowing());
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(6, chosen.size());
	}
}
