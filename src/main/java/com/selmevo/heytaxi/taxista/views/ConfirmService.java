/*
 * Runs the screen where a driver confirms a ride offer, passed in through intent extras. A tap on
 * the confirm button calls confirm, which starts a timeout timer and connects PusherClient.
 * onSubscriptionReady then subscribes to the service channel, and onSubscriptionSucceeded resends
 * a confirmation JSON every second. onServiceConfirmed opens the current-service screen when the
 * reply code is ACCEPT_SERVICE_OK. onServiceTaken and onServiceUnavailable instead free the driver
 * through redirectToSelected. The confirming flag and the two timers are shared across these
 * callbacks, and cancelTimer stops the timers on every exit path.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.listener.AcceptServiceListener;
import com.selmevo.heytaxi.pusher.PusherClient;
import com.selmevo.heytaxi.pusher.PusherListener;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.util.ActivityHolder;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmService extends TXActivity implements View.OnClickListener, AcceptServiceListener, PusherListener {

	/*-----------------------------*
	 * Timestamps used to log how long each confirmation step takes
	 * -----------------------------*/
	private long startTime;
	private long endTime;
	/*---------------------------*/
	public Button confirmButton, abortButton;
	Intent serviceIntent;
	String authToken;
	public String instructions ,serviceId; 
	/**
	 * Parsed from the "service_timer" extra in onCreate and sent as "tiempo"; it stays 0 if that
	 * parse fails.
	 */
	public int serviceTimer = 0;
	double latitude = 0;
	double longitude = 0;
	/**
	 * Set to true in onServiceConfirmed once a reply passes the status and assignedElsewhere
	 * checks.
	 */
	boolean confirmed = false;
	/**
	 * Once confirm sets this to true, later calls to confirm return early, so repeated taps cannot
	 * start a second connection.
	 */
	boolean confirming = false;
	/**
	 * While true, onServiceConfirmed ignores the server reply.
	 */
	boolean assignedElsewhere = false;
	int elapsedSeconds = 0;
	Timer confirmTimer;
	Timer tickTimer;
	private TextView addressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setupFullscreenMode();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.confirm_service);
		addressView = (TextView) findViewById(R.id.service_address);
		abortButton = (Button) findViewById(R.id.btn_abort_service);
		confirmButton = (Button) findViewById(R.id.btn_confirm_service);

		// Marks a service as active as soon as the screen is created, before any confirmation.
		PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE",true, this);

		hideActionBar();

		// Any failure here (for example a missing "service_timer" extra making parseInt throw)
		// skips the remaining lines, so address, instructions and serviceId can stay unset.
		try {
			this.confirmed = false;
			serviceIntent = getIntent();
			serviceTimer = Integer.parseInt(serviceIntent.getStringExtra("service_timer"));
			addressView.setText(serviceIntent.getStringExtra("direccion_destino"));
			instructions = serviceIntent.getStringExtra("instrucciones");
			serviceId = serviceIntent.getStringExtra("id_carrera");
		} catch (Exception e) {
		}

		authToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
		// This progress dialog stays up until confirm, or a later step, dismisses it.
		showProgress(getResources().getString(R.string.confirm_spiner_txt), getResources().getString(R.string.spiner_txt));
		confirming = false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_confirm_service:
			confirm(null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissProgressAsync();
		// Stops the timeout and resend tasks so they don't keep firing after the activity is gone.
		cancelTimer();
		
	}
	/**
	 * This cancels confirmTimer and the tickTimer that resends the confirmation. A second call does
	 * nothing.
	 */
	final void cancelTimer(){
		if(confirmTimer!=null){
			confirmTimer.cancel();
			confirmTimer=null;
		}
		if(tickTimer!=null) tickTimer.cancel();
	}
	
	public void confirm(View v) {
		Log.i("ConfirmService","^*^*^* == I: OnServerBecomeOnline");
		startTime = SystemClock.uptimeMillis();
		this.confirmed = false;
		this.assignedElsewhere = false;
		// The two flags are reset before this guard, so even a repeated tap clears them.
		if (confirming) {
			return;
		}
		dismissProgress();
		confirming = true;

		if(confirmTimer==null){
			confirmTimer= new Timer();
		}
		// readTimeout is in seconds; for example, 15 becomes a 15000 ms delay before
		// ConfirmTimeoutTask runs. The Timer is reused if it already exists.
		confirmTimer.schedule(new ConfirmTimeoutTask(this),ActivityHolder.readTimeout*1000);
		// Starts the chain: onSubscriptionReady subscribes, then onSubscriptionSucceeded binds
		// events and sends the confirmation, and the reply arrives in onServiceConfirmed.
		PusherClient.getInstance().connect(authToken, this);
				
	}

	public void cancelService(View v) {
		// Sets the alert state to FREE, undoing the BUSSY value written in onResume.
		PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
		dismissProgressAsync();
		cancelTimer();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "BUSSY", this);
		// Paired with the release in onPause, so the lock is held only while the screen is in the
		// foreground.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}
	// The service went to another driver: free this driver and open the selected service
	final void redirectToSelected(){
		try {
			PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT","FREE", this);
			this.assignedElsewhere = false;
			PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS","com.taxiapp.driver.status.FREE", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Events are rebound only when a channel exists; otherwise this step is skipped.
		if(ServiceChannel.getInstance().getChannel()!=null){
			ServiceChannel.getInstance().getChannel().bindEvents();
		}
		// Drops the offered service from local storage, then opens the service whose id is stored
		// under CURRENT_SERVICE_ID.
		ServicesStorage.removeService(serviceId, this);

		String selectedId = PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", this);
		Log.d("ConfirmService", "mejor asignado a otro " + selectedId);
		Log.d("ConfirmService", "Borrando de la lista " + selectedId);
		
		Intent intent = new Intent(this, ServiceSelected.class);
		intent.putExtra("id_carrera", selectedId);
		startActivity(intent);
		PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE",false,this);
		dismissProgressAsync();
		cancelTimer();
		finish();
	}
	@Override
	public final void onServiceTaken() {
		dismissProgressAsync();
		redirectToSelected();
		Log.d("ConfirmService", "mejor aca se asigno a otro?");
	}

	@Override
	public final void onServiceUnavailable(String driverId) {		
		// Reacts only when the event names this driver's own auth token.
		if (driverId.equals(authToken)) {
			dismissProgressAsync();
			redirectToSelected();
			
		}
	}

	@Override
	public final void onSubscriptionSucceeded() {
		endTime = SystemClock.uptimeMillis();
		Log.i("ConfirmService","^*^*^* == F: onSubscriptionSucceeded: " + (endTime - startTime) + " ms");

		if (ServiceChannel.getInstance().getChannel() != null) {
			// Event names carry the auth token as a suffix, so only events for this driver are
			// bound.
			ServiceChannel.getInstance().getChannel().bindEvent("client-driver-service-confirm-" + authToken);
			ServiceChannel.getInstance().getChannel().bindEvent("client-service-unavailable-" + authToken);
		}
		
		Log.i("ConfirmService","^*^*^* == I: driverServiceConfirmService");
		startTime = SystemClock.uptimeMillis();
		dismissProgress();
		JSONObject taximetro;
		
		// Uses the stored service position when location is enabled; otherwise it sends 0,0.
		if (PreferenceHelper.getBooleanFromFile("gpsEnable","service_location_enable", this)) {
			latitude = PreferenceHelper.getDouble("gps","service_pos_lat", this);
			longitude = PreferenceHelper.getDouble("gps","service_pos_lng", this);
		} else {
			latitude = longitude = 0;
		}
		
		try {
			taximetro = new JSONObject();
			taximetro.put("fecha_hora",DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
			taximetro.put("longitud",longitude);
			taximetro.put("latitud",latitude);
			taximetro.put("auth_token",authToken);
			taximetro.put("tiempo",serviceTimer );
		
			if (ServiceChannel.getInstance().getChannel() != null) {
				// Sends the confirmation every second
				tickTimer = new Timer();
				// Delay 0 and period 1000 ms: the same taximetro object is sent at once and then
				// every second until cancelTimer runs.
				tickTimer.scheduleAtFixedRate(new ConfirmTimerTask(this, taximetro),0, 1000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public final void onServiceConfirmed(String evtData) {
		endTime = SystemClock.uptimeMillis();
		Log.i("ConfirmService","^*^*^* == F: driverServiceConfirmService: " + (endTime - startTime) + " ms");

		dismissProgressAsync();
		JSONObject response;
		try {
			response = new JSONObject(evtData);
			// An empty USER_STATUS or the assignedElsewhere flag discards the reply, and confirmed
			// stays false.
			if (TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS",this))|| assignedElsewhere) {
				return;
			}
			// Set before the code is checked, so any reply that gets past the guard counts as
			// confirmed, even without ACCEPT_SERVICE_OK.
			this.confirmed = true;
			JSONObject informacion = response.getJSONObject("informacion");
			String codigo = informacion.getString("codigo");
			// Only ACCEPT_SERVICE_OK leads anywhere; any other code leaves the screen open.
			if (!TextUtil.isEmpty(codigo)) {
				if (codigo.equals("ACCEPT_SERVICE_OK")) {
					String nombrePasajero;
					String aliasCliente;
					String latitud;
					String longitud;
					String celular;
					Boolean verCelular;
					String direccion;
					JSONObject jDato = informacion.getJSONObject("extra");
					nombrePasajero = jDato.getString("nombre_pasajero");
					aliasCliente = jDato.getString("codigo");
					latitud = jDato.getString("latitud");
					longitud = jDato.getString("longitud");
					celular = jDato.getString("celular");
					verCelular = jDato.getBoolean("ver_celular");
					direccion = jDato.getString("direccion");
					// Falls back to the destination address from the intent when the server sends
					// an empty address.
					if(TextUtil.isEmpty(direccion)){
						direccion = serviceIntent.getStringExtra("direccion_destino");
					}
					String instrucciones = serviceIntent.getStringExtra("instrucciones");
					dismissProgressAsync();

					// The call to finish comes before startCurrentService; onDestroy then
					// dismisses the progress dialog and cancels both timers.
					finish();
					startCurrentService(serviceId, nombrePasajero, 
							direccion, instrucciones, aliasCliente, 
						    verCelular, celular, serviceIntent.getStringExtra("service_timer"),latitud,longitud);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public final void onDisconnected() {
	}

	@Override
	public final void onConnectionError() {
	}

	@Override
	public final void onSubscriptionFailed() {
	}

	@Override
	public final void onConnected() {
		
	}

	@Override
	public final void onSubscriptionReady() {
		endTime = SystemClock.uptimeMillis();
		Log.i("ConfirmService","^*^*^* == F: OnServerBecomeOnline: " + (endTime - startTime) + " ms");
		Log.i("ConfirmService","^*^*^* == I: onSubscriptionSucceeded");
		startTime = SystemClock.uptimeMillis();
		// Subscribes to the channel for this service id; onSubscriptionSucceeded continues the
		// chain.
		ServiceChannel.getInstance().subscribe(serviceId, this);
		// Routes the channel's callbacks to this activity.
		ServiceChannel.getInstance().getChannel().setListener(this);
	}

	@Override
	public final void onSubscriptionError() {
		
	}
}
