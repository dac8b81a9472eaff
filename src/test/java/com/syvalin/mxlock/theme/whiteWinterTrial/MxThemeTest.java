/*
 * Starts the theme's launch activity MxTheme in three situations. With the locker installed, it
 * copies the theme's preferences into the locker's store, starts com.syvalin.mxlock.MxLock in a
 * new task and finishes. With a "Licence_check" action it only answers RESULT_OK with that action.
 * Without the locker it shows a dialog: the positive button opens the themes page in MxWebView,
 * and the negative button just finishes.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.syvalin.mxlock.MxLockApp;
import com.syvalin.mxlock.webview.MxWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MxThemeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();

	@Before
	public void setUp() {
		// Cleared before each test, so no value from an earlier test is reused.
		MxLockerPreferenceManager.gLockerPreferenceManager = null;
	}

	@Test
	public void appliesTheThemeAndStartsTheLocker() throws Exception {
		MxLockApp.install();
		// The theme's own value false must end up in the locker under the suffixed key, and the
		// background, never set here, must end up as "default".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mx_check_sensor", false).commit();

		MxTheme theme = Robolectric.buildActivity(MxTheme.class).setup().get();

		SharedPreferences locker = MxLockApp.store();
		assertFalse(locker.getBoolean("mx_check_sensor" + pkg, true));
		assertEquals("default", locker.getString("mx_list_background" + pkg, null));
		Intent started = shadowOf(theme).getNextStartedActivity();
		assertEquals(new ComponentName("com.syvalin.mxlock", "com.syvalin.mxlock.MxLock"), started.getComponent());
		// A bit test, so the flag must be set whatever other flags the intent carries.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(theme.isFinishing());
	}

	@Test
	public void answersTheLicenceCheck() {
		MxLockApp.install();

		MxTheme theme = Robolectric.buildActivity(MxTheme.class, new Intent("Licence_check")).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
		assertEquals("Licence_check", shadowOf(theme).getResultIntent().getAction());
		assertNull(shadowOf(theme).getNextStartedActivity());
	}

	@Test
	public void offersTheLockersPageWhenItIsMissing() {
		// This test makes no install() call, so the locker package is absent and the activity must
		// ask instead of applying the theme.
		MxTheme theme = Robolectric.buildActivity(MxTheme.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.mx_install_check_msg), shadowOf(dialog).getMessage());
		assertEquals(R.drawable.icon, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the button's handler has run before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent page = shadowOf(theme).getNextStartedActivity();
		assertEquals(MxWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://themes.example/mx/app/Info.do?cmd=getUrl", page.getStringExtra("URL"));
		// Here the MID is a fixed string, unlike the OPENFULL test, which reads it from a
		// resource.
		assertEquals("mid=MXLSM0002", page.getStringExtra("MID"));
		assertTrue(theme.isFinishing());
	}

	@Test
	public void cancelOnlyFinishes() {
		MxTheme theme = Robolectric.buildActivity(MxTheme.class).setup().get();

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(theme).getNextStartedActivity());
		assertTrue(theme.isFinishing());
	}
}
