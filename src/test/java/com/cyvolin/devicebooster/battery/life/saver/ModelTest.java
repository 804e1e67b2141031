/*
 * Robolectric tests that open Model through an intent carrying an optional id_ extra. They check
 * the preset's views, then tap confirm or cancel and check the device settings left behind.
 * Helpers set up the activity, compare a view's background with a drawable, switch the shadow GPS
 * provider and read integer system settings. The application, Wi-Fi and audio fields are fetched
 * from the test runtime for each test instance, so a test can set state before opening Model and
 * read it again after a click.
 */
package com.cyvolin.devicebooster.battery.life.saver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	Application app = RuntimeEnvironment.getApplication();
	WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * A null id leaves the extra out, which shows Model's default preset. setup() runs the
	 * lifecycle through resume so the views are ready to click.
	 */
	Model open(Integer id) {
		Intent intent = new Intent(app, Model.class);
		if (id != null)
			intent.putExtra("id_", id);
		return Robolectric.buildActivity(Model.class, intent).setup().get();
	}

	/**
	 * Drawables inflated from the same resource are separate objects, so they are matched by
	 * constant state; a view with no background makes this throw a NullPointerException.
	 */
	boolean shows(Model model, int view, int drawable) {
		return model.findViewById(view).getBackground().getConstantState()
				.equals(app.getDrawable(drawable).getConstantState());
	}

	void gps(boolean enabled) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
	}

	/**
	 * Without a default, getInt throws SettingNotFoundException for a setting that was never
	 * written, which is why callers declare Exception.
	 */
	int system(String name) throws Exception {
		return Settings.System.getInt(app.getContentResolver(), name);
	}

	@Test
	public void opensThePresetThatTheIdNames() {
		// Opening with no id shows the same preset as id 0: a percentage label plus on and off
		// images. Preset 1 instead shows the auto image with empty text.
		Model general = open(null);
		assertEquals("80%", ((TextView) general.findViewById(R.id.cb_auto_1)).getText().toString());
		assertTrue(shows(general, R.id.cb_gps_1, R.drawable.btn_on));
		assertTrue(shows(general, R.id.cb_bluetooth_1, R.drawable.btn_off));
		assertTrue(shows(general, R.id.spinner1_1, R.drawable.btn_thirty_sec));

		Model standard = open(1);
		assertEquals("", ((TextView) standard.findViewById(R.id.cb_auto_1)).getText().toString());
		assertTrue(shows(standard, R.id.cb_auto_1, R.drawable.btn_auto));
		assertTrue(shows(standard, R.id.cb_wifi_1, R.drawable.btn_off));
		assertTrue(shows(standard, R.id.cb_vibration_1, R.drawable.btn_on));

		Model night = open(2);
		assertEquals("10%", ((TextView) night.findViewById(R.id.cb_auto_1)).getText().toString());
		assertTrue(shows(night, R.id.cb_vibration_1, R.drawable.btn_off));
		assertTrue(shows(night, R.id.spinner1_1, R.drawable.btn_fiften_sec));
	}

	@Test
	public void confirmAppliesThePresetAndCloses() throws Exception {
		Model model = open(0);
		// The click applies everything synchronously, so the state below can be read straight
		// after it.
		model.findViewById(R.id.button_confirm_1).performClick();

		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(204, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(model).getNextStartedActivity().getAction());
		// Mobile data's hidden setter is gone from the connectivity service: the error toast shows
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error: java.lang.NoSuchMethodException"));
		assertTrue(model.isFinishing());
	}

	@Test
	public void confirmOfNightTurnsOffWhatIsOnAndAsksToTurnOffGps() throws Exception {
		// Wi-Fi, Bluetooth, sync and GPS are all switched on first so that the night preset has
		// something to turn off.
		wifi.setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		ContentResolver.setMasterSyncAutomatically(true);
		gps(true);
		Model model = open(2);
		model.findViewById(R.id.button_confirm_1).performClick();

		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(ShadowToast.showedToast("Please turn off GPS"));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(model).getNextStartedActivity().getAction());
	}

	@Test
	public void confirmOfStandardTurnsOnAutomaticBrightness() throws Exception {
		open(1).findViewById(R.id.button_confirm_1).performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void confirmWithGpsAlreadyOffOpensNoSettings() {
		// With GPS already off, confirm neither shows the toast nor opens the location settings.
		gps(false);
		Model model = open(2);
		model.findViewById(R.id.button_confirm_1).performClick();
		assertNull(shadowOf(model).getNextStartedActivity());
		assertFalse(ShadowToast.showedToast("Please turn off GPS"));
	}

	@Test
	public void cancelClosesAndChangesNothing() {
		wifi.setWifiEnabled(false);
		Model model = open(0);
		model.findViewById(R.id.button_cancel_1).performClick();
		assertTrue(model.isFinishing());
		assertFalse(wifi.isWifiEnabled());
		assertNull(shadowOf(model).getNextStartedActivity());
		// The -1 default means the setting was never written, so cancel left brightness untouched.
		assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
	}

	@Test
	public void aCheckedSwitchSetsItsFlagForConfirm() {
		Model model = open(2);
		// A detached Switch carrying the Wi-Fi id is passed straight to onCheckedChanged. This
		// shows that Model routes the change by view id, and that night's Wi-Fi flag is turned on
		// before confirm.
		Switch wifiSwitch = new Switch(model);
		wifiSwitch.setId(R.id.cb_wifi_1);
		model.onCheckedChanged(wifiSwitch, true);
		model.findViewById(R.id.button_confirm_1).performClick();
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void anUnknownIdLoadsNoPresetAndConfirmTurnsAllOff() throws Exception {
		// Id 7 matches no preset: the backgrounds stay null, and confirm still writes brightness
		// 0, a 60000 timeout and Wi-Fi off.
		Model model = open(7);
		assertNull(model.findViewById(R.id.cb_gps_1).getBackground());
		model.findViewById(R.id.button_confirm_1).performClick();
		assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertFalse(wifi.isWifiEnabled());
	}
}
