/*
 * Mirrors this theme's settings into the locker app's shared "MXLock" preference store, appending
 * this package's name to each key so that several themes can share one store. The set of settings
 * comes from three parallel runs of string resources: key, type name and default value, indexed
 * from the first key resource up to the end marker. init must run first. It opens the locker
 * package's context and store, then copies each local value, or its default, across.
 * resetPreferenceData and getMxHomeValueSetting walk the same runs, either to restore defaults in
 * both stores or to pull the locker's values back into the local store.
 */
package com.syvalin.mxlock.theme.whiteWinterTrial;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceActivity;

import com.syvalin.mxlock.theme.extra.core.tLog;

import java.util.Map;

public class MxLockerPreferenceManager extends PreferenceActivity {

	public static final int TYPE_UNDEFINE = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_INT = 2;
	public static final int TYPE_STRING = 3;

	private int mKeystart = R.string.key_mx_check_sensor;
	private int mKeyend = R.string.key_theme_end;
	/**
	 * Assumes the key, type and value resources have consecutive IDs in the same order, so index i
	 * in each run is the same setting; the end marker itself is excluded. For example, if
	 * key_theme_end is 5 IDs after key_mx_check_sensor, five settings are processed.
	 */
	private int mCount = mKeyend - mKeystart;
	private int mTypestart = R.string.type_mx_check_sensor;
	private int mValuestart = R.string.val_mx_check_sensor;


	private Context		mCon;
	private Context		mLocker;

	SharedPreferences	mLockerPreference;
	SharedPreferences.Editor mLockerEditor;

	/**
	 * One instance for the whole process, created lazily on first request and never cleared, so
	 * every caller shares the locker editor set by the latest init.
	 */
	public static MxLockerPreferenceManager gLockerPreferenceManager = null;

	public void init(Context con, SharedPreferences preference) {

		mCon = con;
		try {
			// If the locker package is missing, the exception is caught, and on a fresh instance
			// mLockerEditor stays null, which turns setPreference into a no-op.
			mLocker = con.createPackageContext("com.syvalin.mxlock",
					Context.CONTEXT_IGNORE_SECURITY);

			// Preferences shared with the locker app
			mLockerPreference = mLocker.getSharedPreferences(
					"MXLock", Context.MODE_PRIVATE);
			mLockerEditor = mLockerPreference.edit();

			defaultValueSetting(preference);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static MxLockerPreferenceManager getLockerPreferenceManager() {
		if (gLockerPreferenceManager == null) {
			gLockerPreferenceManager = new MxLockerPreferenceManager();
		}
		return gLockerPreferenceManager;
	}

	/**
	 * Infers the type from a substring of the key rather than from the type resources. For
	 * example, "mx_check_sensor" gives TYPE_BOOLEAN and "mx_list_background" gives TYPE_STRING. A
	 * key with none of these markers gives TYPE_UNDEFINE, which setPreference ignores.
	 */
	public int getType(String key) {

		int type = TYPE_UNDEFINE;
		if (key.contains("_check_")) {
			type = TYPE_BOOLEAN;
		} else if (key.contains("_list_")) {
			type = TYPE_STRING;
		} else if(key.contains("_int_")){
			type = TYPE_INT;
		}

		return type;
	}

	public void setPreference(String key, String value, int type) {
		if (mLockerEditor == null)
			return;
		// The stored key is the setting key with this package name appended directly, with no
		// separator.
		String k = key + mCon.getPackageName();
		switch (type) {
		case TYPE_BOOLEAN:
			mLockerEditor
					.putBoolean(k, Boolean.parseBoolean(value));

			mLockerEditor.commit();
			break;
		case TYPE_INT:
			mLockerEditor.putInt(k,
					Integer.parseInt(value));
			mLockerEditor.commit();
			break;
		case TYPE_STRING:
			mLockerEditor.putString(k, value);
			mLockerEditor.commit();
			break;
		}
	}

	/**
	 * Returns the value as a string whatever its type, so it can go straight into setPreference.
	 * An int default must parse or a NumberFormatException is thrown; an unknown type returns
	 * null.
	 */
	private String getPreference(SharedPreferences preference, String key,
			String defaultvalue, int type) {
		String ret = null;
		switch (type) {
		case TYPE_BOOLEAN:
			Boolean bValue = preference.getBoolean(key,
					Boolean.parseBoolean(defaultvalue));
			ret = bValue.toString();
			break;
		case TYPE_STRING:
			ret = preference.getString(key, defaultvalue);
			break;

		case TYPE_INT:
			int nValue = preference.getInt(key,
					Integer.parseInt(defaultvalue));
			ret = Integer.toString(nValue);
			break;
		}
		tLog.e("CMD", key + " = " + ret);
		return ret;
	}

	/**
	 * Copies each setting's current local value, or its resource default if unset, into the locker
	 * store, so the locker matches this theme right after init.
	 */
	private void defaultValueSetting(SharedPreferences preference) {

		for (int i = 0; i < mCount; i++) {
			String key = mCon.getString(mKeystart + i);
			String defaultvalue = mCon.getString(mValuestart + i);
			int type = getPreferenceDataType(mCon.getString(mTypestart + i));
			String value = getPreference(preference, key, defaultvalue, type);
			setPreference(key, value, type);
		}
	}


	/**
	 * Any type name other than "boolean", "int" or "String" falls back to boolean.
	 */
	private int getPreferenceDataType(String type) {
		int ret;
		if (type.equals("boolean")) {
			ret = TYPE_BOOLEAN;
		} else if (type.equals("int")) {
			ret = TYPE_INT;
		} else if (type.equals("String")) {
			ret = TYPE_STRING;
		} else {
			ret = TYPE_BOOLEAN;
		}

		return ret;
	}

	/**
	 * Removes every locker entry whose key contains this package name, clears the local store,
	 * then writes each resource default into both stores.
	 */
	public void resetPreferenceData(SharedPreferences preference) {

		String k = mCon.getPackageName();

		// The locker store is null when init failed, but the local reset below still runs.
		if (mLockerPreference != null) {
			Map<String, ?> keys = mLockerPreference.getAll();
			for (Map.Entry<String, ?> entry : keys.entrySet()) {

				if (entry.getKey().contains(k)) {
					mLockerEditor.remove(entry.getKey());
				}
			}
			mLockerEditor.commit();
		}

		SharedPreferences.Editor editor = preference.edit();
		editor.clear();

		for (int i = 0; i < mCount; i++) {
			String key = mCon.getString(mKeystart + i);
			String defaultvalue = mCon.getString(mValuestart + i);
			int type = getPreferenceDataType(mCon
					.getString(mTypestart + i));
			setPreference(editor, key, defaultvalue, type);
			setPreference(key, defaultvalue, type);
		}
		editor.commit();
	}

	private void setPreference(SharedPreferences.Editor editor, String key,
			String value, int type) {

		tLog.e("CMD", key + " = " + value);
		switch (type) {
		case TYPE_BOOLEAN:
			editor.putBoolean(key, Boolean.parseBoolean(value));
			break;

		case TYPE_INT:
			editor.putInt(key, Integer.parseInt(value));
			break;

		case TYPE_STRING:
			editor.putString(key, value);
			break;

		}
	}

	/**
	 * Reverse of defaultValueSetting: reads each package-suffixed key from the locker store and
	 * writes it under the plain key into the given local store. Keys missing from the locker store
	 * take the resource default.
	 */
	public void getMxHomeValueSetting(SharedPreferences preference) {
		if (mLockerPreference == null)
			return;

		SharedPreferences.Editor editor = preference.edit();

		for (int i = 0; i < mCount; i++) {
			String key = mCon.getString(mKeystart + i);
			String defaultvalue = mCon.getString(mValuestart + i);
			int type = getPreferenceDataType(mCon
					.getString(mTypestart + i));
			String k = key + mCon.getPackageName();
			String value = getPreference(mLockerPreference, k,
					defaultvalue, type);
			setPreference(editor, key, value, type);
		}

		editor.commit();
	}
}
