package com.selmevo.heytaxi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils2 {
	public static String formatNow () {
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-d HH:mm:ss" );
		Date date = new Date( );

		return sdf.format( date ).toString( );
	}
}
