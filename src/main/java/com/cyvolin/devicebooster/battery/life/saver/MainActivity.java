/*
 * Hosts the mode list: on first creation it puts a SelectModeFragment into the content view, and
 * on recreation it leaves the restored fragment in place.
 */
package com.cyvolin.devicebooster.battery.life.saver;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher: shows the list of modes.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the fragment manager brings the old fragment back, so adding
		// another would stack a second list over it.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SelectModeFragment()).commit();
	}
}
