/*
 * Background Android service that reports the driver's position on a schedule. onStartCommand
 * starts a one-second timer that runs LocationUpdateTask, and updateMode starts a second
 * one-second fixed-rate timer that runs PositionSendTask the first time the mode changes.
 * updateMode takes the mode and the report interval from the stored driver status. reportPosition
 * reads the stored GPS position and sends it through the realtime connection, a PositionSender and
 * the socket client. The fields mode, lastMode, intervalSeconds, elapsedTicks, serviceId and
 * userToken hold the state that these static methods share through the service instance.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.selmevo.heytaxi.channel.protocol.messages.driver.location.DriverLocation;
import com.selmevo.heytaxi.network.PositionSender;
import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.realtime.RealtimeClient;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.model.DriverPosition;
import com.selmevo.heytaxi.taxista.util.ActivityTracker;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.views.CurrentService;

import java.util.Timer;

public class UpdateLocationService extends Service {
	Timer modeTimer;
	Timer reportTimer;
	/**
	 * 1 while a service is assigned and 2 otherwise; lastMode is 0 until updateMode first runs
	 * after a start.
	 */
	int mode;
	int lastMode;
	/**
	 * Kept across calls: updateMode refreshes it only in mode 1, and reportPosition turns a null
	 * or empty value into "-1".
	 */
	String serviceId = "";
	String userToken = "";
	
	/**
	 * Set in onCreate to the running service.
	 */
	static UpdateLocationService instance = null;
	
	private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(final Intent intent)
    {
    	//Somebody is trying to connect to me
    	return binder;
    }
	
	/**
	 * Reset to 0 whenever the mode changes; intervalSeconds holds the report interval in seconds
	 * that updateMode chose.
	 */
	int elapsedTicks = 0;
	int intervalSeconds = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (modeTimer != null) {
			modeTimer.cancel();
			modeTimer.purge();
		}
		if (reportTimer != null) {
			reportTimer.cancel();
			reportTimer.purge();
		}
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		
		// Resetting lastMode makes the next updateMode see a mode change and reset elapsedTicks.
		lastMode = 0;
		
		// A repeated start replaces the running timer.
		if (modeTimer != null) {
			modeTimer.cancel();
		}
		modeTimer = new Timer();
		modeTimer.schedule(new LocationUpdateTask(this), 0, 1000);

		// START_STICKY asks the system to recreate the service after it is killed and to call
		// onStartCommand again with a null intent.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(final Intent intent)
	{
	    return super.onUnbind(intent);
	}

	/**
	 * Picks the report mode and interval from the driver status:
	 * mode 1 while a service is assigned, mode 2 otherwise.
	 * Starts the report timer when the mode changes.
	 */
	static void updateMode(UpdateLocationService service) {
		String status = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", service);
		if (!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.ASIGNED")) {
			service.serviceId = PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", AppObject.getInstance());
			Log.d("UpdateLocationOnService", "serviceId " + service.serviceId);
			service.intervalSeconds = PreferenceHelper.getInt("com.taxiapp.driver.TIME_SEND_DRIVER_POS", service);
			// A missing or non-positive setting falls back to 1 second; e.g. an unset key reads as
			// 0 and becomes 1.
			service.intervalSeconds = service.intervalSeconds <= 0 ? 1 : service.intervalSeconds;
			service.mode = 1;
		} else {
			service.intervalSeconds = PreferenceHelper.getInt("com.taxiapp.driver.DRIVER_STATE_AVAILABLE", service);
			// Here the fallback for a missing or non-positive setting is 30 seconds.
			service.intervalSeconds = service.intervalSeconds <= 0 ? 30 : service.intervalSeconds;
			service.mode = 2;
		}
		if (service.lastMode != service.mode) {
			service.elapsedTicks = 0;
			// The report timer is created only once per service instance; later mode changes only
			// reset the tick count.
			if (service.reportTimer == null) {
				service.reportTimer = new Timer();
				service.reportTimer.scheduleAtFixedRate(new PositionSendTask(service), 0, 1000);
			}
		}
		service.lastMode = service.mode;
	}

	/**
	 * Sends the current position: over the realtime connection while a service is assigned,
	 * and as a request (and over the socket when the node is not started) in both modes.
	 */
	static void reportPosition(UpdateLocationService service) {
		double latitude = 0.0;
		service.userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", service);
		String status = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", service);
		// While a service is assigned, the tracked activity is expected to be a CurrentService,
		// and it is asked to refresh its location before the position is read.
		if (!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.ASIGNED")
				&& ActivityTracker.currentActivity != null) {
			((CurrentService) ActivityTracker.currentActivity).refreshLocation();
		}
		double lat;
		double lng;
		if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance())) {
			lat = PreferenceHelper.getDouble("gps", "service_pos_lat", service);
			lng = PreferenceHelper.getDouble("gps", "service_pos_lng", service);
		} else {
			lng = 0.0;
			lat = 0.0;
		}
		// Mode 0, before updateMode has run, sends nothing; mode 1 also sends over the realtime
		// connection, and mode 2 goes straight to the request below.
		if (service.lastMode != 2) {
			if (service.lastMode != 1) {
				return;
			}
			Log.i("UpdateLocationService", service.lastMode + " > Reporting: Lon: " + lng + ", Lat: " + lat);
			if (RealtimeClient.getInstance().getConnection() != null) {
				DriverLocation location = new DriverLocation();
				location.token = service.userToken;
				location.date = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
				location.longitude = (float) lng;
				location.latitude = (float) lat;
				String json = new com.google.gson.Gson().toJson(location);
				RealtimeClient.getInstance().getConnection().triggerEvent("client-driver-location-on-service", json);
			}
		}
		// The token, the status, the activity refresh and the position are read again for the
		// request, which is sent in both modes.
		service.userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", service);
		Log.d("UpdateLocation", "userToken " + (service.userToken != null ? "loaded" : "null"));
		String currentStatus = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", service);
		if (!TextUtil.isEmpty(currentStatus) && currentStatus.equals("com.taxiapp.driver.status.ASIGNED")
				&& ActivityTracker.currentActivity != null) {
			((CurrentService) ActivityTracker.currentActivity).refreshLocation();
		}
		double longitude;
		if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance())) {
			latitude = PreferenceHelper.getDouble("gps", "service_pos_lat", service);
			longitude = PreferenceHelper.getDouble("gps", "service_pos_lng", service);
		} else {
			// latitude keeps its initial 0.0 here, so a disabled GPS sends 0,0.
			longitude = 0.0;
		}
		Log.i("UpdateLocationService", service.lastMode + " > Reporting: Lon: " + longitude + ", Lat: " + latitude);
		DriverPosition position = new DriverPosition();
		position.longitude = Double.toString(longitude);
		position.latitude = Double.toString(latitude);
		position.date = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
		position.serviceId = service.serviceId;
		Log.i(service.getClass().getName(), "send position latitud " + position.latitude);
		String token = "0";
		String deviceToken = "0";
		try {
			token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", AppObject.getInstance());
			deviceToken = PreferenceHelper.getString("com.taxiapp.driver.DEVICE_TOKEN", AppObject.getInstance());
			// When no device token is stored, the Android ID is used and saved for later calls.
			if (deviceToken == null) {
				deviceToken = Settings.Secure.getString(AppObject.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				PreferenceHelper.setString("com.taxiapp.driver.DEVICE_TOKEN", deviceToken, AppObject.getInstance());
			}
		} catch (NullPointerException e) {
			Log.e("UpdateLocation", "error " + e.getMessage());
		}
		Log.e(service.getClass().getName(), "send position latitud2 " + position.latitude);
		PositionSender request = new LocationServiceRef(service);
		// A missing service id is sent as -1 and written back to the field.
		if (service.serviceId == null) {
			service.serviceId = "-1";
		}
		if (service.serviceId.length() == 0) {
			service.serviceId = "-1";
		}
		// The fields are joined with semicolons: token, service id, longitude, latitude, date and
		// device token; e.g. token abc with no service and GPS off gives abc;-1;0.0;0.0; followed
		// by the time and the device token.
		request.message = token + ";" + service.serviceId + ";" + position.longitude + ";" + position.latitude + ";"
				+ position.date + ";" + deviceToken;
		request.send();
		// Without the node, the same message also goes over the socket, prefixed with TRAMA and
		// the event name and followed by a separate carriage return.
		if (!AppObject.nodeStarted) {
			try {
				if (SocketClient.getInstance() != null) {
					SocketClient.getInstance().sendMessage("TRAMA;client-driver-position-service;" + request.message);
					SocketClient.getInstance().sendMessage("\r");
				}
			} catch (NullPointerException e) {
				Log.e("updateLocation0,", "error2 " + e.getMessage());
			}
		}
	}

}
