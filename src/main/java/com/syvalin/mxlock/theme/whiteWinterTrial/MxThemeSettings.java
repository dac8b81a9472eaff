/*
 * Preference screen for the theme's settings that keeps the local store and the locker store in
 * step through MxLockerPreferenceManager. Every local change is forwarded by
 * onSharedPreferenceChanged, typed by a substring of its key. onResume pulls the locker's values
 * into the local store, then rebuilds the screen so it shows them. Each rebuild creates new
 * Preference objects, so the reset and background-picker click handlers must be attached again.
 * The picker writes a cropped image to a fixed external file and stores that file's URI under
 * "mx_list_background" in both stores.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MxThemeSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private final String LOG_TAG = getClass().getName();

	private final int GETPICK_IMAGE = 5501;
	/**
	 * Crop output size and aspect ratio passed to the image picker.
	 */
	private int mWidth=480;
	private int mHeight=762;
	private MxLockerPreferenceManager mLockerPreferenceManager;
	private SharedPreferences mThemePreference;
	private Context mCon;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mCon = getApplicationContext();
		mLockerPreferenceManager = MxLockerPreferenceManager.getLockerPreferenceManager();

		if (mLockerPreferenceManager != null) {
			mThemePreference = getPreferenceManager().getSharedPreferences();

			// Runs before the XML is loaded, so the locker store already holds the current local
			// values or defaults.
			mLockerPreferenceManager.init(mCon, mThemePreference);
			addPreferencesFromResource(R.xml.theme_preference);
			getListView().setBackgroundColor(0xFFF3F3F3);
			getListView().setDivider(
					getResources().getDrawable(R.drawable.line));
			if (mThemePreference != null) {
				// From here on, every local change is mirrored to the locker store until onDestroy
				// unregisters the listener.
				mThemePreference.registerOnSharedPreferenceChangeListener(this);
			}
			setExtrasetOnPreferenceClick();

		}
	}

	private Preference.OnPreferenceClickListener resetListener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {

			// Resetting also rewrites the local store, so the screen is rebuilt; the old
			// Preference objects would still show the old values.
			mLockerPreferenceManager.resetPreferenceData(mThemePreference);

			getPreferenceScreen().removeAll();
			addPreferencesFromResource(R.xml.theme_preference);
			setExtrasetOnPreferenceClick();

			Toast.makeText(mCon, R.string.mx_msg_themereset,
					Toast.LENGTH_SHORT).show();

			return true;
		}

	};
	
	private final String DefaultPath = Environment.getExternalStorageDirectory() + "/.mxhome";
	/**
	 * The file name comes from the class name, so every pick writes to the same file and
	 * overwrites the previous image.
	 */
	private final String DefaultFile = getClass().getName() + "_background.jpg";

	private Preference.OnPreferenceClickListener backgroundListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {

			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			
			photoPickerIntent.putExtra("outputX", mWidth);
			photoPickerIntent.putExtra("outputY", mHeight);
			
			photoPickerIntent.putExtra("aspectX", mWidth);
			photoPickerIntent.putExtra("aspectY", mHeight); 
			  
			photoPickerIntent.putExtra("scale", true); 
			photoPickerIntent.putExtra("noFaceDetection", true);
			photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

			Uri uri = getTempUri();				
			// Asks the picker to write its cropped result to the temp file instead of only
			// returning it.
			photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			startActivityForResult(photoPickerIntent, GETPICK_IMAGE);						

			return true;
		}
	};

	private void setExtrasetOnPreferenceClick() {
		Preference pref = null;
		Resources res = getResources();

		// getIdentifier returns 0 when the resource does not exist, so themes without a reset or
		// background key simply skip that handler.
		int key = res.getIdentifier("key_mx_check_reset", "string",
				getPackageName());
		if (key != 0) {
			pref = findPreference(getString(key));
			if (pref != null) {
				pref.setOnPreferenceClickListener(resetListener);
			} 
		}

		key = res.getIdentifier("key_mx_list_userbackground", "string",
				getPackageName());
		if (key != 0) {
			pref = findPreference(getString(key));
			if (pref != null) {
				pref.setOnPreferenceClickListener(backgroundListener);
			}
		}

	}
	
	
	private Uri getTempUri() { 
		return Uri.fromFile(getTempFile());
	}
	
	
	private File getTempFile() {

		// Creates the directory first so that createNewFile below can create the file inside it.
		if (!new File(DefaultPath).exists()) {
			File f = new File(DefaultPath);
			f.mkdirs();
		}

		File f = new File(DefaultPath, DefaultFile);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}

		return f;
	}

	/**
	 * Forwards a changed local value to the locker store. The fallbacks true, 0 and "0" apply only
	 * if the key has just been removed, and keys typed TYPE_UNDEFINE are not forwarded.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key == null)
			return;
		int type = mLockerPreferenceManager.getType(key);
		switch (type) {
		case MxLockerPreferenceManager.TYPE_BOOLEAN:
			mLockerPreferenceManager.setPreference(key, Boolean.toString(sharedPreferences.getBoolean(
					key, true)), MxLockerPreferenceManager.TYPE_BOOLEAN);
			break;

		case MxLockerPreferenceManager.TYPE_INT:
			mLockerPreferenceManager.setPreference(key,
					Integer.toString(sharedPreferences.getInt(key, 0)), MxLockerPreferenceManager.TYPE_INT);
			break;
		case MxLockerPreferenceManager.TYPE_STRING:

			mLockerPreferenceManager.setPreference(key,
					sharedPreferences.getString(key, "0"), MxLockerPreferenceManager.TYPE_STRING);
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On success the fixed temp file holds the image. Its file URI is stored in the locker
		// store directly, and also in the local store; that local write fires
		// onSharedPreferenceChanged, which forwards the value to the locker store again.
		if(requestCode == GETPICK_IMAGE && resultCode == RESULT_OK){				
			File f = new File(DefaultPath, DefaultFile);
			if(f.exists()){
				String path = Uri.fromFile(f).toString();
				int type = mLockerPreferenceManager.getType("mx_list_background");
				mLockerPreferenceManager.setPreference("mx_list_background", path, type);
				
				SharedPreferences.Editor editor = mThemePreference.edit();
				editor.putString("mx_list_background", path);
				editor.commit();				
			}
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pulls the locker's values in first, so the rebuilt screen reflects changes made outside
		// this activity.
		mLockerPreferenceManager.getMxHomeValueSetting(mThemePreference);
		getPreferenceScreen().removeAll();
		addPreferencesFromResource(R.xml.theme_preference);
		setExtrasetOnPreferenceClick();		
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener registered in onCreate, so changes made after this activity is
		// destroyed are no longer forwarded.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();

	}
}
