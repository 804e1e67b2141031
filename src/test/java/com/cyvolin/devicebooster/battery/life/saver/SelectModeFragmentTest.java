/*
 * Checks that the launcher lists three modes and that tapping a row hands its position to Model.
 * The field initializer runs MainActivity through setup, then finds the list by android.R.id.list,
 * the id that ListFragment gives its ListView.
 */
package com.cyvolin.devicebooster.battery.life.saver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectModeFragmentTest {
	MainActivity main = Robolectric.setupActivity(MainActivity.class);
	ListView list = main.findViewById(android.R.id.list);

	@Test
	public void theLauncherListsTheModes() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("General", list.getAdapter().getItem(0));
		assertEquals("Night", list.getAdapter().getItem(2));
	}

	@Test
	public void tappingAModeOpensModelOnThatPreset() {
		// This runs the fragment's onListItemClick with position 2 and a null view. The started
		// intent is then fed into a fresh Model to see the night preset's label.
		list.performItemClick(null, 2, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Model.class.getName(), started.getComponent().getClassName());
		Model model = Robolectric.buildActivity(Model.class, started).setup().get();
		assertEquals("10%", ((TextView) model.findViewById(R.id.cb_auto_1)).getText().toString());
	}
}
