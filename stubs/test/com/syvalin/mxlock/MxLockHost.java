// The start: under Robolectric, does the launcher's and the locker's part (stand-ins) and prints what the theme does.
package com.syvalin.mxlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.syvalin.mxmmi.MxTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MxLockHost {

	static final String THEME = "com.syvalin.mxlock.theme.whiteWinterTrial";

	@Test
	public void run() throws Exception {
		MxLockApp.install();
		Application app = RuntimeEnvironment.getApplication();

		// the launcher starts the theme, which applies itself to the locker
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(THEME);
		Activity theme = Robolectric.buildActivity(app.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("MxTheme started " + shadowOf(theme).getNextStartedActivity().getComponent());
		System.out.println("MXLock store: " + MxLockApp.store().getAll());

		// the locker opens the theme's settings
		PreferenceActivity settings = Robolectric.buildActivity(app.getClassLoader()
				.loadClass(THEME + ".MxThemeSettings").asSubclass(PreferenceActivity.class)).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			String key = screen.getPreference(i).getKey();
			System.out.println("setting " + key + " \"" + screen.getPreference(i).getTitle() + "\" = "
					+ screen.getSharedPreferences().getAll().get(key));
		}

		// the locker's engine loads MxThemeReflect from the theme's package and sends it commands
		Activity locker = Robolectric.buildActivity(Activity.class).setup().get();
		MxTheme reflect = MxTheme.load(locker, THEME);
		reflect.sendCommand("Common", "CHECKTRIAL");
		System.out.println("CHECKTRIAL returnValue = " + reflect.getFlashVar("returnValue"));
		reflect.sendCommand("Common", "OPENFULL");
		Intent page = shadowOf(locker).getNextStartedActivity();
		System.out.println("OPENFULL started " + page.getComponent().getClassName()
				+ " URL=" + page.getStringExtra("URL") + " MID=" + page.getStringExtra("MID"));
	}
}
