// Stand-in for the locker's licence service: it always refuses.
package com.syvalin.mxlock.license;

import android.app.Activity;

public class MxLIcenseChecker {

	public interface LicenseMessageCallback {
		void error(int res);

		void deny();

		void allow();
	}

	private LicenseMessageCallback mCallback;

	public MxLIcenseChecker(Activity activity, LicenseMessageCallback callback) {
		mCallback = callback;
	}

	public void run() {
		if (mCallback != null)
			mCallback.deny();
	}

	public void deleteLicenseChecker() {
		mCallback = null;
	}
}
