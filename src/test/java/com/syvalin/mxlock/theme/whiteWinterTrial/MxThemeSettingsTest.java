/*
 * Drives the theme's MxThemeSettings screen against the locker's "MXLock" store, where each theme
 * value lives under its key followed by the theme's package name. The tests check four things: the
 * screen shows the locker's values on resume, copies the theme's own preference changes across,
 * resets the theme, and stores a picked picture as the background. Each test installs the locker
 * package first, because MxLockApp.store() opens the store through that package's context.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import com.syvalin.mxlock.MxLockApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MxThemeSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private SharedPreferences locker;
	private SharedPreferences theme;
	private ActivityController<MxThemeSettings> controller;
	private MxThemeSettings settings;

	@Before
	public void setUp() throws Exception {
		// Set to null before each test, so a value left there by an earlier test is not reused.
		MxLockerPreferenceManager.gLockerPreferenceManager = null;
		MxLockApp.install();
		locker = MxLockApp.store();
		theme = PreferenceManager.getDefaultSharedPreferences(app);
		controller = Robolectric.buildActivity(MxThemeSettings.class).setup();
		settings = controller.get();
	}

	/**
	 * Taps the top-level preference with this key by its position, as the list would. It then runs
	 * the main looper, so that work posted by the tap, such as a toast, has happened before the
	 * asserts. Preferences nested below the root screen are not reached.
	 */
	private void click(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (key.equals(screen.getPreference(i).getKey()))
				screen.onItemClick(null, null, i, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean sensorShown() {
		return ((CheckBoxPreference) settings.findPreference("mx_check_sensor")).isChecked();
	}

	@Test
	public void showsTheLockersValues() {
		assertTrue(sensorShown());
		assertEquals(0xFFF3F3F3, ((ColorDrawable) settings.getListView().getBackground()).getColor());
		assertEquals(R.drawable.line, shadowOf(settings.getListView().getDivider()).getCreatedFromResId());

		// Locker keys carry the package suffix, e.g. "mx_check_sensor" + pkg. Pausing and resuming
		// makes the screen read them again and copy the background into the theme's own
		// preferences.
		locker.edit().putBoolean("mx_check_sensor" + pkg, false).putString("mx_list_background" + pkg, "file:///b.jpg").commit();
		controller.pause().resume();

		assertFalse(sensorShown());
		assertEquals("file:///b.jpg", theme.getString("mx_list_background", null));
	}

	@Test
	public void handsAChangeToTheLocker() {
		click("mx_check_sensor");

		assertFalse(locker.getBoolean("mx_check_sensor" + pkg, true));
	}

	@Test
	public void typesAChangeByItsKey() {
		// No click is made here. Writing the theme's preferences alone must reach the locker, with
		// an int staying an int, while a key without an mx_ prefix, such as "plain", is not
		// copied.
		theme.edit().putInt("mx_int_speed", 7).putString("mx_list_background", "file:///c.jpg").putString("plain", "x").commit();

		assertEquals(7, locker.getInt("mx_int_speed" + pkg, 0));
		assertEquals("file:///c.jpg", locker.getString("mx_list_background" + pkg, null));
		assertFalse(locker.contains("plain" + pkg));
	}

	@Test
	public void resetsTheTheme() {
		// "other" has no package suffix, so the reset must keep it, while the suffixed
		// "mx_int_old" must be removed.
		locker.edit().putBoolean("mx_check_sensor" + pkg, false).putInt("mx_int_old" + pkg, 1).putInt("other", 2).commit();
		controller.pause().resume();

		click("mx_check_reset");

		assertTrue(locker.getBoolean("mx_check_sensor" + pkg, false));
		assertEquals("default", locker.getString("mx_list_background" + pkg, null));
		assertFalse(locker.contains("mx_int_old" + pkg));
		assertTrue(locker.contains("other"));
		assertTrue(theme.getBoolean("mx_check_sensor", false));
		assertTrue(sensorShown());
		assertEquals(app.getString(R.string.mx_msg_themereset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takesTheUsersPictureAsBackground() {
		click("mx_list_userbackground");

		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals("true", pick.intent.getStringExtra("crop"));
		Uri file = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory() + "/.mxhome/"));

		// A cancelled pick leaves the background "default". An OK result with an empty intent
		// still stores the output file's URI, so the stored value comes from the request and not
		// from the returned data.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("default", locker.getString("mx_list_background" + pkg, null));
		assertEquals("default", theme.getString("mx_list_background", null));

		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertEquals(file.toString(), locker.getString("mx_list_background" + pkg, null));
		assertEquals(file.toString(), theme.getString("mx_list_background", null));
	}
}
