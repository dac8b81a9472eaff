/*
 * Passes an error message unchanged to Android's log at error level.
 */
package com.syvalin.mxlock.theme.extra.core;

import android.util.Log;

public class tLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
