/*
 * Entry activity: checks that the locker package is installed, then checks the license and hands
 * control to the locker. If the package is missing, a dialog either opens an info web view or
 * quits; both paths kill this process. Otherwise a stored license flag, or the free-content flag,
 * starts the locker at once, and the license checker's callbacks report their outcome by toast and
 * call goMxLock again. goMxLock sets up the shared preference mirror, then either returns a result
 * to the caller or launches the locker's main activity, and always finishes.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.syvalin.mxlock.license.MxLIcenseChecker;
import com.syvalin.mxlock.webview.MxWebView;

public class MxTheme extends Activity {
	private final String LOG_TAG = getClass().getName();

	private Context mContext;
	private Handler mHandler;

	private ProgressDialog progressDialog;

	SharedPreferences mPre;
	MxLIcenseChecker mxLicenseChecker;
	private MxLockerPreferenceManager mLockerPreferenceManager;

	/**
	 * Becomes false only when the package check fails, which skips the whole license block below.
	 */
	private Boolean isMxlock = true;
	/**
	 * Never changed, so isFreeContents() returns true and goMxLock(true) runs straight away in
	 * onCreate.
	 */
	private boolean isFreeContent = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The checker is only created when the locker is installed, so it can be null here.
		if (mxLicenseChecker != null)
			mxLicenseChecker.deleteLicenseChecker();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The dialog is shown asynchronously. onCreate carries on, but isMxlock is now false, so
		// no license check starts.
		if (mxLockCheck() == false) {
			isMxlock = false;

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.mx_install_check_msg)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(mContext, MxWebView.class);
							        intent.putExtra("URL", "http://themes.example/mx/app/Info.do?cmd=getUrl");
							        intent.putExtra("MID", "mid=MXLSM0002");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							        mContext.startActivity(intent);
							        // Finishes and kills its own process right after starting the
							        // web view, so nothing from this activity runs afterwards.
							        MxTheme.this.finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MxTheme.this.finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							}).show();
		}

		if (isMxlock) {
			mPre = getSharedPreferences(getPackageName(), 0);
			// Reads the boolean stored under "license" in the per-package preferences, defaulting
			// to false.
			boolean license_allow = mPre.getBoolean(
					"license", false);
			if (license_allow || isFreeContents()) {
				goMxLock(true);
			}
			
			mxLicenseChecker= new MxLIcenseChecker(MxTheme.this,  
					new MxLIcenseChecker.LicenseMessageCallback() {
		
						@Override
						public void error(int res) {
							// Each callback returns early once the activity is finishing, such as
							// after the goMxLock call above, so it does not toast or launch again.
							if (MxTheme.this.isFinishing()) 
								return;
							String result = String.format(getString(R.string.application_error),	res);
							displayResult(result);
							goMxLock(false);
						}
						@Override
						public void deny() {
							if (MxTheme.this.isFinishing())
								return;
							displayResult(getString(R.string.dont_allow));
							goMxLock(false);
						}
						@Override
						public void allow() {
							if (MxTheme.this.isFinishing())
								return;
							setLicense();
							displayResult(getString(R.string.allow));
							goMxLock(true);
						}
			});
			// displayResult posts through this handler, so it must exist before the checker runs
			// and can report.
			mHandler = new Handler();
			doCheck();
			mxLicenseChecker.run();
		}

	}

	private void doCheck() {
	}

	/**
	 * Shows the toast on the handler's thread; a null message is ignored.
	 */
	private void displayResult(final String result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (result != null) {
					Toast.makeText(mContext, result, 2000).show();
				}

			}
		});
	}

	private boolean isFreeContents() {
		return isFreeContent;
	}

	/**
	 * Marks the license as allowed in the per-package preferences under the key from
	 * mx_license_key, and stores the device ID under mx_device_key.
	 */
	private void setLicense() {
		String packName = mContext.getPackageName();
		String key = getString(R.string.mx_license_key);
		SharedPreferences pref = mContext.getSharedPreferences(packName, 0);
		pref.edit().putBoolean(key, true).commit();

		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telManager.getDeviceId();

		String keyDevice = getString(R.string.mx_device_key);
		pref.edit().putString(keyDevice, deviceId).commit();
	}

	/**
	 * Called with true on the stored-flag, free and allow paths, and with false on error or deny.
	 */
	private void goMxLock(boolean bValue){

		mLockerPreferenceManager = MxLockerPreferenceManager.getLockerPreferenceManager();
		mLockerPreferenceManager.init(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
		
		Intent getIntent = getIntent();
		
		// When started with the "Licence_check" action, it only sets the result code and hands
		// back the original intent; the locker is not launched.
		if ("Licence_check".equals(getIntent.getAction())) {
			if (bValue == true) {
				this.setResult(RESULT_OK, getIntent);
			} else {
				this.setResult(RESULT_CANCELED, getIntent);
			} 
		} else {
			if (bValue == true) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getString(R.string.mx_name), getString(R.string.mx_main_activity_name)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		        startActivity(intent);
			}
		}
		// Always finishes, so later license callbacks see isFinishing() and return.
		finish();
	}

	/**
	 * Detects installation by looking up the locker package's application info;
	 * NameNotFoundException means it is not installed.
	 */
	private boolean mxLockCheck(){
		PackageManager packageManager = getPackageManager();
		boolean result = false;
		try {
			packageManager.getApplicationInfo("com.syvalin.mxlock", PackageManager.GET_META_DATA);
			result = true; 
		} catch (PackageManager.NameNotFoundException e) {

			result = false;
		}

		return result;
	}
}
