/*
 * Wraps the context's default SharedPreferences in one-line static getters and setters, so callers
 * pass a context each time instead of holding a preferences object.
 */
package eu.brimevel.machine.dubdrumpad.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences.
 */
public class Prefs {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after it already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		// A key stored with another type makes the typed getter throw ClassCastException instead
		// of returning def.
		return prefs(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}
}
