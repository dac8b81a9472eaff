// Stand-in for the locker app com.syvalin.mxlock: installs its package into Robolectric's package manager.
package com.syvalin.mxlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Registers the locker's PackageInfo with Robolectric's shadow package manager; store() opens that
 * package's context, so call install() first.
 */
public class MxLockApp {

	public static final String PACKAGE = "com.syvalin.mxlock";

	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), PACKAGE).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	// the locker's store, which the theme writes to
	public static SharedPreferences store() throws Exception {
		return RuntimeEnvironment.getApplication().createPackageContext(PACKAGE, 0).getSharedPreferences("MXLock", Context.MODE_PRIVATE);
	}
}
