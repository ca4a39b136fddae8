package com.selmevo.heytaxi.taxista.util;

import android.app.Activity;

/**
 * The CurrentService screen while it is visible, otherwise null. UpdateLocationService casts it
 * without a check, so nothing else may be stored here.
 */
public final class ActivityTracker {

	public static Activity currentActivity = null;

}
