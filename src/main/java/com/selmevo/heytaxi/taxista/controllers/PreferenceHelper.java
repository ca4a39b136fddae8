/*
 * Static wrappers over SharedPreferences, each opened with MODE_MULTI_PROCESS. Methods that take
 * no file name use the CONFIG_PREFERENCES file, and the InFile and FromFile variants take the file
 * name. Every write commits synchronously. Every read returns a fixed default for a missing key:
 * null for strings, 0 for numbers and false for booleans.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public final class PreferenceHelper {
	
	/**
	 * Returns null when the key is missing or holds a non-string value, because the read error is
	 * caught and logged; a null context is caught as well.
	 */
	public static String getString(String key, Context activity) {
		String value = null;
		try {
			SharedPreferences prefs = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS);
			try {
				value = prefs.getString(key, null);
			} catch (Exception e) {
				Log.d("PreferenceHelper", "error catched1");
			}
		} catch (NullPointerException e) {
			Log.d("PreferenceHelper", "error catched2");
			
		}
		return value;
	}

	
	public static void setBoolean(String key, Boolean value, Context activity) {
		Editor editor;
		// commit writes before returning and its result is ignored; a null value fails when it is
		// unboxed.
		editor = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	
	public static void setInt(String key, Integer value, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	
	public static void setString(String key, String value, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void setBooleanInFile(String filename, String key, Boolean value, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setLongInFile(String filename, String key, Long value, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void setStringInFile(String filename, String key, String value, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * A missing key and a stored 0 both return 0, so callers cannot tell them apart.
	 */
	public static Integer getInt(String key, Context activity) {
		SharedPreferences prefs = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS);
		Integer value = prefs.getInt(key, 0);
		return value;
	}
	
	public static void removeFromFile(String filename, String key, Context activity) {
		Editor editor;
		editor = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS).edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Reads a long and reinterprets its bits as a double, so the value must have been stored as a
	 * double's bit pattern in a long; a missing key gives 0L, which reads as 0.0.
	 */
	public static double getDouble(String filename, String key, Context activity) {
	    SharedPreferences sp = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
	    double d = 0;
	    try {
	    	d = Double.longBitsToDouble(sp.getLong(key, 0));
	    } catch (Exception e) {
	    	// falls back to 0 when the value can't be read as a long
	    }
	    return d;
	}
	
	public static Boolean getBoolean(String key, Context activity) {
		SharedPreferences prefs = activity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_MULTI_PROCESS);
		Boolean value = prefs.getBoolean(key,false);
		return value;
	}
	
	/**
	 * Unlike getString, this does not catch a null context; a non-string value gives null.
	 */
	public static String getStringFromFile(String filename, String key, Context activity) {
		String value = null;
		SharedPreferences prefs = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
		try {
			value = prefs.getString(key, null);
		} catch (Exception e) {}
		return value;
	}
	
	public static Boolean getBooleanFromFile(String filename, String key, Context activity) {
		SharedPreferences prefs = activity.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
		Boolean value = prefs.getBoolean(key,false);
		return value;
	}

}
