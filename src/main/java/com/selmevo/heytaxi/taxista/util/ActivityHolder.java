package com.selmevo.heytaxi.taxista.util;

import com.selmevo.heytaxi.taxista.views.TXActivity;

/**
 * Static references live as long as the process, not the activities they point to.
 */
public final class ActivityHolder {

	/**
	 * Holds a reference to the main activity.
	 */
	public static  TXActivity mainActivity = null;
	public static  TXActivity secondaryActivity = null;
	public static int connectTimeout = 60;
	public static int readTimeout = 60;

}
