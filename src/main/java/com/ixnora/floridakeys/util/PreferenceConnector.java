/*
 * Every read and write opens the same private SharedPreferences file by name, so a value written
 * here, such as "loginStatus", is seen by any screen that reads through this class. Writes use
 * commit, which saves synchronously before returning, so the value is stored before the caller's
 * next step.
 */
package com.ixnora.floridakeys.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own values in one private preferences file.
 */
public class PreferenceConnector {

	private static final String PREF_NAME = "floridakeys_preferences";
	private static final int MODE = Context.MODE_PRIVATE;

	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	/**
	 * defValue is returned when the key has never been written.
	 */
	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	public static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();
	}

	public static int readInteger(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
}
