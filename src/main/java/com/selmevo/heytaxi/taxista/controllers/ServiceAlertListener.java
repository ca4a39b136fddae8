package com.selmevo.heytaxi.taxista.controllers;

import android.content.Context;
import android.media.MediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the new service screen once the alert sound ends (or at once when it cannot be loaded). A
 * null alert does nothing, and malformed alert JSON is only logged.
 */
final class ServiceAlertListener implements MediaPlayer.OnCompletionListener {

	final JSONObject alert;
	final Context context;
	
	ServiceAlertListener(JSONObject alert, Context context) {
		this.alert = alert;
		this.context = context;
	}

	
	@Override
	public final void onCompletion(final MediaPlayer mediaPlayer)
	{
		try
		{
			if (alert != null) {
				NotificationHelper.launchNewService(alert, context);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
