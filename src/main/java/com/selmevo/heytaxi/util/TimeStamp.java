/*
 * Formats the current time in the default time zone, with the day of month not zero-padded.
 */
package com.selmevo.heytaxi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeStamp {
	public static String formatNow () {
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-d HH:mm:ss" );

		return sdf.format( new Date( ) );
	}
}
