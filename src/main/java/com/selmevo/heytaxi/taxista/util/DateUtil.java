/*
 * Static helpers that format and parse dates with the default locale, turn blank-like strings into
 * empty text, measure seconds between two dates and read the new-service display interval
 * preference.
 */
package com.selmevo.heytaxi.taxista.util;

import android.content.Context;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DateUtil {

	public static List entries = new ArrayList();
	/**
	 * Because this is null, getNewServiceShowTime returns null when the preference is empty.
	 */
	private final static String defaultValue = null;

	/**
	 * Returns null for a null or empty pattern instead of formatting.
	 */
	public static String formatNow(final String pattern) {
		if (pattern == null || pattern.length() <= 0) {
			return null;
		}
		Locale locale = Locale.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		Date now = new Date();
		return sdf.format(now);
	}

	/**
	 * A blank format returns null. An unparseable date returns the current time rather than
	 * failing.
	 */
	private static Date parseDateInternal(String date, String format) {
		if (format == null || format.length() <= 0) {
			return null;
		}
		Locale locale = Locale.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
		Date value;
		try {
			value = sdf.parse(date);
		} catch (ParseException e) {
			value = new Date();
		}
		return value;
	}
	
	public static Date parseDate(String date, String format) {
		return parseDateInternal(date, format);
	}
	
    /**
     * Returns "" for null, for empty text and for the literal text "null"; any other text is
     * returned as is.
     */
    public static String nullToEmpty(String text) {
        if (text == null) {
            return "";
        } else if (text != null && (text.length() <= 0)) {
            return "";
        } else if (text != null && (text.equals("null"))) {
            return "";
        } else {
            return text;
        }
    }

	/**
	 * The absolute difference makes the argument order irrelevant. Integer division truncates, so
	 * 2500 ms gives 2. A null on either side gives 0.
	 */
	public static long getElapsedSeconds(Date date, Date dateCompare) {
		long seconds = 0;
		if(date != null && dateCompare != null) {
			long diff = Math.abs(dateCompare.getTime() - date.getTime());
			 seconds = diff / 1000;
		}
		return seconds;
	}


	/**
	 * Returns the stored interval string, or null when it is missing or empty.
	 */
	public static String getNewServiceShowTime(Context context) {
		String interval = null;
		if (TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", context))) {
			interval = defaultValue;
		} else {
			interval = PreferenceHelper.getString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", context);
		}
		return interval;

	}

}
