/*
 * Applies one of three fixed device-setting presets, chosen by the "id_" int extra of the
 * launching intent. onCreate binds the image and text views and calls one load_data method, which
 * paints each view with an on/off drawable and fills the shared b_* flags, progress and timeout.
 * Pressing confirm runs apply_actions, which turns those fields into Wi-Fi, Bluetooth, mobile
 * data, GPS, ringer, sync, brightness and screen-timeout changes and then closes the activity.
 * Cancel closes it without changing anything.
 */
package com.cyvolin.devicebooster.battery.life.saver;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Model extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Per-setting targets read by apply_actions; each is set by a load_data preset and may be
	 * changed by onCheckedChanged. b_sound is set only by load_data3, so in the other presets it
	 * keeps the field default of false.
	 */
	boolean b_g3;
	boolean b_auto;
	boolean b_bt;
	boolean b_wifi;
	boolean b_gps;
	boolean b_vib;
	boolean b_sound;
	boolean b_sync;
	SharedPreferences prefs;
	/**
	 * Names of preference files; onCreate opens only the prefs_night one into prefs.
	 */
	static final String prefs_night = "mode_night";
	static final String prefs_standard = "mode_standard";
	static final String prefs_genrel = "mode_genrel";
	ImageView g3;
	ImageView sync;
	ImageView bt;
	ImageView wifi;
	ImageView gps;
	ImageView vib;
	ImageView spiner;
	TextView auto;
	/**
	 * Index 1 to 5 into setTime's table; value n matches spinerData[n - 1], so 2 means 30 seconds.
	 */
	int timeout = 0;
	/**
	 * Manual screen brightness on the 0 to 255 scale; it is applied only when b_auto is false.
	 */
	int progress = 0;
	String[] spinerData = { "15 sec", "30 sec", "1 min", " 2min", "5min" };
	String time = "";
	int position = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = 0;

		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.model_one);
		prefs = getSharedPreferences(prefs_night, Context.MODE_PRIVATE);
		Button confirm = findViewById(R.id.button_confirm_1);
		Button cancel = findViewById(R.id.button_cancel_1);

		spiner = findViewById(R.id.spinner1_1);
		auto = findViewById(R.id.cb_auto_1);
		vib = findViewById(R.id.cb_vibration_1);
		bt = findViewById(R.id.cb_bluetooth_1);
		g3 = findViewById(R.id.cb_3g_1);
		wifi = findViewById(R.id.cb_wifi_1);
		sync = findViewById(R.id.cb_sync_1);
		gps = findViewById(R.id.cb_gps_1);

		// Without extras id stays 0, so the first preset loads. An id outside 0 to 2 loads none:
		// all flags stay false and timeout stays 0, so confirm would turn everything off, set
		// brightness 0 and fall to setTime's 60000 ms default.
		if (extras != null)
			id = extras.getInt("id_");
		if (id == 0)
			load_data1();

		if (id == 1) {
			load_data2();
		}
		if (id == 2) {
			load_data3();
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings are pushed before finish(), because the apply step needs this activity
				// as its Context for system services, toasts and settings intents.
				apply_actions();
				Fragment frg = new SelectModeFragment();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.detach(frg);
				ft.attach(frg);
				ft.commit();
				finish();
			}
		});

	}

	private void load_data1() {
		auto.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_dialog_bg));
		auto.setText("80%");
		gps.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		wifi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		g3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		sync.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		vib.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		spiner.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_thirty_sec));
		// 255 * 80 / 100 = 20400 / 100 = 204, so 80 percent of full brightness.
		progress = (255 * 80) / 100;
		b_auto = false;
		b_bt = false;
		b_g3 = false;
		b_wifi = true;
		b_gps = true;
		b_sync = true;
		b_vib = true;
		timeout = 2;

	}

	/**
	 * progress is left at 0 here, but b_auto is true, so apply_actions picks automatic brightness
	 * and never applies progress.
	 */
	private void load_data2() {
		auto.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_auto));
		auto.setText("");
		gps.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.btn_off));
		wifi.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_off));
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		g3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		sync.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_off));
		vib.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
		spiner.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_thirty_sec));
		b_sync = false;
		b_wifi = false;
		b_gps = false;
		b_bt = false;
		b_g3 = false;
		b_auto = true;
		b_vib = true;
		timeout = 2;
	}

	private void load_data3() {
		auto.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_dialog_bg));
		auto.setText("10%");
		gps.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.btn_off));
		wifi.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_off));
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		g3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		sync.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_off));
		vib.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
		spiner.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_fiften_sec));

		// Integer division truncates: 2550 / 100 gives 25, not 25.5.
		progress = (255 * 10) / 100;
		b_wifi = false;
		b_vib = false;
		b_sync = false;
		b_auto = false;
		b_gps = false;
		b_bt = false;
		b_g3 = false;
		timeout = 1;
		// With b_vib false and b_sound true, setVibrationOff ends in silent ringer mode.
		b_sound = true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_vibration_1:
			if (isChecked)
				b_vib = true;
			else
				b_vib = false;
			break;
		case R.id.cb_wifi_1:
			if (isChecked)
				b_wifi = true;
			else
				b_wifi = false;
			break;
		case R.id.cb_bluetooth_1:
			if (isChecked)
				b_bt = true;
			else
				b_bt = false;
			break;
		case R.id.cb_3g_1:
			if (isChecked)
				b_g3 = true;
			else
				b_g3 = false;
			break;
		case R.id.cb_gps_1:
			if (isChecked)
				b_gps = true;
			else
				b_gps = false;
			break;
		case R.id.cb_sync_1:
			if (isChecked)
				b_sync = true;
			else
				b_sync = false;
			break;
		}
	}

	/**
	 * For each flag exactly one branch runs, so every setting is driven to a definite state.
	 * Turning on happens first, then turning off, then brightness and timeout. The GPS branches
	 * only open the location settings screen, because the code has no direct GPS switch.
	 */
	private void apply_actions() {

		if (b_gps) {
			setGpsSettingOn();
		}
		if (b_wifi) {
			setWifiOn();
		}
		if (b_bt) {
			setBluetoothOn();
		}
		if (b_g3) {
			setMobileDataEnabled(this, true);
		}
		if (b_vib) {
			setVibrationOn();
		}
		if (b_sync) {
			setSyncOn();
		}

		if (!b_wifi) {
			setWifiOff();
		}
		if (!b_bt) {
			setBluetoothOff();
		}
		if (!b_g3) {
			setMobileDataEnabled(this, false);
		}
		if (!b_vib) {
			setVibrationOff();
		}
		if (!b_sync) {
			setSyncOff();
		}

		if (!b_gps) {
			setGpsSettingOff();
		}
		if (b_auto) {
			setBrightnessAuto();
		}
		if (!b_auto) {
			setBrightness(progress, false);
		}
		setTime(timeout);

	}

	/**
	 * Opens the system location settings screen for the user to switch location on; GPS is not
	 * changed directly.
	 */
	private void setGpsSettingOn() {
		Intent myIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(myIntent);

	}

	private void setGpsSettingOff() {
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabled = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// If GPS is still on, send the user to the location settings to turn it off

		if (enabled) {
			Toast.makeText(this, "Please turn off GPS", Toast.LENGTH_LONG)
					.show();
			Intent myIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(myIntent);
		}
	}

	private void setVibrationOff() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Normal mode is set first, so without b_sound the ringer ends audible and non-vibrating.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		if (b_sound)
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Always sets vibrate ringer mode first; it switches to silent only when b_sound is true.
	 */
	private void setVibrationOn() {
		AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		aManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		if (b_sound)
			aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	private void setSyncOn() {
		// Sets the master auto-sync switch for all accounts, not for a single account.
		ContentResolver.setMasterSyncAutomatically(true);
	}

	private void setSyncOff() {
		ContentResolver.setMasterSyncAutomatically(false);
	}

	private void setBrightnessAuto() {
		android.provider.Settings.System.putInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * Manual mode must be set before the level, because under automatic mode the system governs
	 * the level. Here brightness is 0 to 255.
	 */
	private void setBrightness(int brightness, boolean autoB) {
		if (autoB)
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		else {
			Settings.System
					.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
	}

	/**
	 * Maps the preset index to milliseconds: 1 gives 15000, 2 gives 30000, 3 gives 60000, 4 gives
	 * 120000 and 5 gives 300000. Any other value, 0 included, gives 60000.
	 */
	private void setTime(int value) {
		int time = 0;
		switch (value) {
		case 1:
			time = 15000;
			break;
		case 2:
			time = 30000;
			break;
		case 3:
			time = 60000;
			break;
		case 4:
			time = 120000;
			break;
		case 5:
			time = 300000;
			break;

		default:
			time = 60000;
			break;
		}

		android.provider.Settings.System.putInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, time);

	}

	private void setWifiOff() {
		WifiManager wifi_ = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Calls the manager only when Wi-Fi is currently on; setWifiOn calls it unconditionally.
		if (wifi_.isWifiEnabled()) {
			wifi_.setWifiEnabled(false);
		}
	}

	private void setWifiOn() {
		WifiManager wifi_ = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifi_.setWifiEnabled(true);
	}

	private void setBluetoothOff() {
		BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();

		// Calls disable only when the adapter reports it is enabled, which avoids a redundant
		// request.
		if (BA.isEnabled())
			BA.disable();
	}

	private void setBluetoothOn() {
		BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
		BA.enable();
	}

	// Toggles mobile data through the hidden setMobileDataEnabled method of
	// the connectivity service
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setMobileDataEnabled(Context context, boolean enabled) {
		// Uses reflection: it reads the private mService field of the runtime ConnectivityManager
		// class, then looks up setMobileDataEnabled(boolean) on the object held in that field and
		// invokes it. getDeclaredField and getDeclaredMethod search only that exact class, not its
		// superclasses.
		final ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {

			final Class conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (NoSuchMethodException e) {
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * Records the selected entry's text in time and its index in position; selecting nothing
	 * leaves both unchanged.
	 */
	private class spinnerListner implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			time = "" + parent.getItemAtPosition(pos).toString();
			position = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

}
