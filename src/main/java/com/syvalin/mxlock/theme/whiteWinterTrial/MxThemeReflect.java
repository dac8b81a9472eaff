/*
 * Theme plugin hooked into the host's MxTheme base that answers commands sent from the theme
 * content through an MxListener. onCreate gets a context for this class's own package, so
 * resources resolve against the theme, and registers the listener; onDestroy drops that context.
 * "Common,CHECKTRIAL" reports through the "returnValue" variable whether the three-day trial is
 * over, and "Common,OPENFULL" opens a web view using the MID from key_theme_full_mid.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syvalin.mxlock.theme.extra.core.tLog;
import com.syvalin.mxlock.webview.MxWebView;
import com.syvalin.mxmmi.MxListener;

import java.io.File;

public class MxThemeReflect extends com.syvalin.mxmmi.MxTheme {

	private Context mThemeContext = null;

	/**
	 * Milliseconds in one day: 86,400,000.
	 */
	private final long DAYTOMSEC = 1000L * 60L * 60L * 24L;

	private void goHubWeb() {
		String mid = mThemeContext.getString(R.string.key_theme_full_mid);

		Intent intent = new Intent(mThemeContext, MxWebView.class);
		intent.putExtra("URL", "http://themes.example/mx/app/Info.do?cmd=getUrl");
		intent.putExtra("MID", "mid=" + mid);
		m_Activity.startActivity(intent);
	}

	// The trial is over once limitday days have passed since the package file was last modified
	private Boolean getCheckTrial(long limitday) {

		final ApplicationInfo appInfo = mThemeContext.getApplicationInfo();
		final String appFile = appInfo.sourceDir;
		long today = System.currentTimeMillis();
		// With limitday 3 the deadline is the file's lastModified plus 259,200,000 ms; the trial
		// is over once the current time is strictly later.
		long installed = new File(appFile).lastModified() + (DAYTOMSEC * limitday);
		return today > installed ? true : false;
	}

	private MxListener mMxListener = new MxListener() {

		// The args are cast to String[]: element 0 is the category and element 1 the command.
		// Always returns 1, whatever the command.
		@Override
		public int onFSCommand2(Object sender, String command, Object... args) {

			/* Reflecion 처리 */
			String[] inputStringArray = (String[]) args;
			String CMD = "";

			for (int i = 0; i < inputStringArray.length; i++) {
				CMD += inputStringArray[i] + ",";
			}
			tLog.e("CMD", "REFLECT:::::: "+ CMD);

			if (inputStringArray[0].equals("Common")) {

				if (inputStringArray[1].equals("CHECKTRIAL")) {
					if (getCheckTrial((long)3)) {
						// "0" means the trial is over, "1" means it is still running.
						setFlashVar("returnValue", "0");
					} else {
						setFlashVar("returnValue", "1");
					}
				} else if (inputStringArray[1].equals("OPENFULL")) {
					goHubWeb();
				}
			}
			return 1;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Object data) {

		}
	};

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onCreate() {
		if (mThemeContext == null) {
			try {
				// If the lookup fails, mThemeContext stays null.
				mThemeContext = m_Activity.createPackageContext(this.getClass().getPackage().getName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		this.addMxListener(mMxListener);
	}

	@Override
	protected void onDestroy() {
		tLog.e("DBG", "MxThemeReflect onDestory");
		mThemeContext = null;
	}
}
