/*
 * Loads the theme's MxThemeReflect through MxTheme.load, with a bare Activity as the locker's
 * host, then sends it "Common" commands. Each test checks either the answer left in the
 * "returnValue" flash variable or the activity the command started. CHECKTRIAL is driven by the
 * installed package file's modification time. OPENFULL must open MxWebView on the themes page, and
 * an unknown command must do nothing. A last test starts MxWebView directly to check how it joins
 * its two extras into the address it loads.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvalin.mxlock.webview.MxWebView;
import com.syvalin.mxmmi.MxTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MxThemeReflectTest {

	/**
	 * Milliseconds in one day: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	private static final long DAY = 1000L * 60L * 60L * 24L;

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity locker;
	private MxTheme reflect;

	@Before
	public void setUp() throws Exception {
		locker = Robolectric.buildActivity(Activity.class).setup().get();
		reflect = MxTheme.load(locker, app.getPackageName());
	}

	@Test
	public void theTrialLastsThreeDays() {
		File pkgFile = new File(app.getApplicationInfo().sourceDir);
		long date = pkgFile.lastModified();
		try {
			// Backdating the package file by two days keeps the trial open ("1"), and four days
			// closes it ("0"); the exact three-day edge is not tested.
			pkgFile.setLastModified(System.currentTimeMillis() - 2 * DAY);
			reflect.sendCommand("Common", "CHECKTRIAL");
			assertEquals("1", reflect.getFlashVar("returnValue"));

			pkgFile.setLastModified(System.currentTimeMillis() - 4 * DAY);
			reflect.sendCommand("Common", "CHECKTRIAL");
			assertEquals("0", reflect.getFlashVar("returnValue"));
		} finally {
			// Restores the real time even when an assertion fails, so later tests see the file as
			// it was.
			pkgFile.setLastModified(date);
		}
	}

	@Test
	public void opensTheFullThemesPage() {
		reflect.sendCommand("Common", "OPENFULL");

		Intent page = shadowOf(locker).getNextStartedActivity();
		assertEquals(MxWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://themes.example/mx/app/Info.do?cmd=getUrl", page.getStringExtra("URL"));
		assertEquals("mid=" + app.getString(R.string.key_theme_full_mid), page.getStringExtra("MID"));
	}

	@Test
	public void ignoresAnUnknownCommand() {
		reflect.sendCommand("Common", "UNKNOWN");

		assertNull(reflect.getFlashVar("returnValue"));
		assertNull(shadowOf(locker).getNextStartedActivity());
	}

	@Test
	public void theWebViewLoadsThePage() {
		Intent intent = new Intent(app, MxWebView.class).putExtra("URL", "http://themes.example/page?cmd=get").putExtra("MID", "mid=M1");

		MxWebView view = Robolectric.buildActivity(MxWebView.class, intent).setup().get();

		WebView web = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://themes.example/page?cmd=get&mid=M1", shadowOf(web).getLastLoadedUrl());
	}
}
