/*
 * Shows the driver alerts for incoming services, promos and plain messages, and sends the driver's
 * replies to a service. playAlert plays the bundled alert sound and, through ServiceAlertListener,
 * calls launchNewService when the sound ends, or at once when it fails to load. launchNewService
 * checks the login token and the alert fields before it opens the new service screen. showPromo
 * posts a status bar notification through showNotification and then opens the promo screen.
 * sendServiceResponse builds a JSON event with the stored GPS position and sends it over the given
 * channel. All members are static, so player, notificationManager and promoIntent are shared by
 * every call.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;

import com.selmevo.heytaxi.channel.TaxiServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;
import com.selmevo.heytaxi.taxista.views.Dashboard;
import com.selmevo.heytaxi.taxista.views.NewService;
import com.selmevo.heytaxi.taxista.views.PromoMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationHelper {
	/**
	 * Holds the player made by the latest playSound or playAlert call; each call replaces it.
	 */
	static MediaPlayer player;
	static NotificationManager notificationManager;
	static Intent promoIntent;
	/**
	 * Asset name of the sound that playAlert plays.
	 */
	private static String soundFile = "maogf.mp3";
	
	public static void playSound(String sound, Context context) {
		player = new MediaPlayer();
		try {
			// The sound is an asset path; openFd opens only assets stored uncompressed, and any
			// failure is printed and nothing plays.
			AssetFileDescriptor descriptor = context.getAssets().openFd(sound);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			// prepare is synchronous, so playback can start as soon as it returns.
			player.prepare();
			player.start();
			player.setOnCompletionListener(new SoundCompletionListener());
			player.setOnPreparedListener(new SoundPreparedListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showPromo(String message, String promoServiceId) {
		showNotification(message, true);
		promoIntent = new Intent(AppObject.getAppContext(), PromoMessage.class);
		promoIntent.putExtra("Message", message);
		promoIntent.putExtra("id", promoServiceId);
		// setFlags replaces any earlier flags, then addFlags adds single top and new task, so all
		// three flags end up set.
		promoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		promoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		promoIntent.setAction("android.intent.action.MAIN");
		promoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		NodeService.getInstance().started = false;
		AppObject.getInstance().startActivity(promoIntent);
	}
	
	/**
	 * Method to send a response to the service
	 * 
	 * @param serviceId id sent as the event id
	 * @param response response message
	 * @param ok message to show in case the response was ok
	 * @param channel channel used to send the message
	 * @param activity activity from where the response was received
	 */
	public static void sendServiceResponse(String serviceId, String response, String ok, TaxiServiceChannel channel, Activity activity) {
		double longitud = 0;
		double latitud = 0;
		
		// With no channel nothing is sent and an error toast is shown, so activity must then be
		// non-null.
		if (channel != null) {
			// The position comes from the gps preferences only when the gpsEnable flag is on;
			// otherwise 0,0 is sent.
			if(PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance())) {
				latitud = PreferenceHelper.getDouble("gps", "service_pos_lat", activity);
				longitud = PreferenceHelper.getDouble("gps", "service_pos_lng", activity);
			} else {
				latitud = 0;
				longitud = 0;
			}
			
			try {
				JSONObject resp = new JSONObject();
				resp.put("fecha_hora", DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
				resp.put("longitud", longitud);
				resp.put("latitud", latitud);
				resp.put("message", response);
				// serviceId must parse as an integer, e.g. "42" gives idevento 42; otherwise the
				// exception is swallowed, nothing is sent and no toast appears.
				resp.put("idevento", Integer.parseInt(serviceId));
				
				channel.sendEvent(resp.toString());
				
				// The success toast appears only when a message was given and sendEvent did not
				// throw.
				if(ok != null) {
					ToastHelper.showSuccessToast(activity, ok);
				}
			} catch (Exception e) {
			}
		}
		else {
			ToastHelper.showErrorToast(activity, activity.getResources().getString(R.string.notification_cancel_error), Gravity.CENTER);
		}
	}
	
	/**
	 * Method to show a notification at the top of the screen
	 * An its activity is the dashboard
	 */
	public static void showNotification(String message, boolean sound) {
		// The system default notification sound, used only when sound is true.
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notificationManager = (NotificationManager)AppObject.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(R.drawable.ic_launcher, "HeyTaxi!", System.currentTimeMillis());
		if(sound) {
			notification.sound = soundUri;
		}
		Intent notificationIntent = new Intent(AppObject.getInstance().getApplicationContext(), Dashboard.class);
		// Tapping the notification opens the dashboard.
		PendingIntent contentIntent = PendingIntent.getActivity(AppObject.getInstance().getApplicationContext(), 0, notificationIntent, 0);
		notification.setLatestEventInfo(AppObject.getInstance().getApplicationContext(), "HeyTaxi!", message, contentIntent);
		// Assigning rather than OR-ing makes FLAG_NO_CLEAR the only flag, so clearing all
		// notifications leaves this one in place.
		notification.flags =  Notification.FLAG_NO_CLEAR;
		// The fixed id 1 means each call replaces the notification shown by the previous call.
		notificationManager.notify(1, notification);
	}

	public static void playAlert(JSONObject alert, Context context) {
		
		player = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = context.getAssets().openFd(soundFile);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.prepare();
			player.start();
			// The new service screen opens after the alert sound finishes; if loading the sound
			// throws, it opens at once.
			player.setOnCompletionListener(new ServiceAlertListener(alert, context));
			player.setOnPreparedListener(new SoundPreparedListener());
		} catch (Exception e) {
			e.printStackTrace();
			new ServiceAlertListener(alert, context).onCompletion(player);
		}
	}
	

	public static void launchNewService(JSONObject alert, Context context) throws JSONException {
		
		// Lanza la activity del nuevo servicio cuando entra un servicio
		Intent it = new Intent(context, NewService.class);
		Bundle bundle = new Bundle();
		
		
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Si el usuario no ingresó validar nada, retornando ningun valor.
		String uToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", context);
		
		if (uToken == null || uToken.isEmpty()) {
			return;
		} else {
			// An alert that lacks direccion_destino or id_carrera, or holds an empty string there,
			// is dropped without launching anything.
			if (alert.isNull("direccion_destino") || (alert.getString("direccion_destino").equals(""))) {
				return;
			}
			if (alert.isNull("id_carrera") || (alert.getString("id_carrera").equals(""))) {
				return;
			}
			
			if (AppObject.nodeStarted) {
				// The requester token is copied only while the node is started and the alert's
				// JSON text contains that key name.
				if (alert.toString().contains("user_solicita_token"))
					bundle.putString("user_solicita_token", alert.getString("user_solicita_token"));

			}
			bundle.putString("direccion_destino", alert.getString("direccion_destino"));
			bundle.putString("service_timer", DateUtil.getNewServiceShowTime(context));
			// fecha_hora is required: getString throws JSONException when it is absent, and the
			// exception goes to the caller.
			bundle.putString("fecha_hora", alert.getString("fecha_hora"));
			// The same show time is also stored, so the remaining service time can be read from
			// preferences.
			PreferenceHelper.setString("com.taxiapp.driver.SERVICE_TIME_REMAIN", DateUtil.getNewServiceShowTime(context), context);
			bundle.putString("id_carrera", alert.getString("id_carrera"));
			// instrucciones is optional; optString gives an empty string when it is absent.
			bundle.putString("instrucciones", DateUtil.nullToEmpty(alert.optString("instrucciones")));
			PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAK", true, context);
			it.putExtras(bundle);
			
			// FLAG_CANCEL_CURRENT drops any earlier pending intent for this screen so the new
			// extras apply; send uses the intent as the fill-in, and a failure is only printed.
			PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
			try {
				intent.send(context.getApplicationContext(), 0, it);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

}
