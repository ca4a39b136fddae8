package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.NotificationHelper;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.ActivityTracker;

import java.util.Timer;

/**
 * The service in progress: passenger, address, the countdown of the promised wait time and the
 * map. It marks the driver as assigned to this service and opens the security code and report
 * screens.
 */
public class CurrentService extends TXActivity {

    GoogleMap map;
    Marker serviceMarker;
    Marker pickupMarker;
    TextView timerText;
    TextView passengerText;
    TextView addressText;
    Intent launchIntent;
    String serviceId;
    Timer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set up before super.onCreate.
        setupFullscreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_service);

        passengerText = (TextView) findViewById(R.id.current_service_passenger);
        addressText = (TextView) findViewById(R.id.current_service_address);
        timerText = (TextView) findViewById(R.id.current_service_timer);

        launchIntent = getIntent();
        serviceId = launchIntent.getStringExtra("id_carrera");
        passengerText.setText(launchIntent.getStringExtra("nombre_pasajero"));
        addressText.setText(launchIntent.getStringExtra("direccion_destino"));
        ((TextView) findViewById(R.id.current_service_instructions)).setText(launchIntent.getStringExtra("instrucciones"));

        // Read by the location reports, the recover request and the screens after this one.
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", serviceId, this);
        PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.ASIGNED", this);
        PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", true, this);
        PreferenceHelper.setString("SERVICE_CLIENT_NAME", launchIntent.getStringExtra("nombre_pasajero"), this);

        // Node events: the passenger's cancel and promotion messages.
        AppObject.getInstance().setCancelListener(new ServiceCallbackAdapter(this));
        AppObject.getInstance().setPromotionListener(new ServiceEventForwarder(this));

        startCountdown(launchIntent.getStringExtra("service_timer"));

        runOnUiThread(new MapSetupRunnable(this));
        // The pickup point has a marker of its own; serviceMarker follows the saved GPS position.
        double latitude = parseCoordinate(launchIntent.getStringExtra("service_pos_lat"));
        double longitude = parseCoordinate(launchIntent.getStringExtra("service_pos_lng"));
        if (map != null && latitude != 0 && longitude != 0) {
            pickupMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
        }

        startLocationService();
        hideActionBar();
    }

    /**
     * service_timer is the promised wait in minutes. An empty, missing or non-numeric value starts
     * no countdown.
     */
    private void startCountdown(String minutes) {
        int seconds;
        try {
            seconds = Integer.parseInt(minutes.trim()) * 60;
        } catch (Exception e) {
            return;
        }
        timerText.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        countdownTimer = new Timer(true);
        countdownTimer.scheduleAtFixedRate(new CountdownTask(this, seconds), 1000, 1000);
    }

    /**
     * The ride ended on a later screen (pickup confirmed, cancelled or aborted clear ACTIVE_SERVICE):
     * the countdown stops and this screen closes. Checked on each tick and when shown again.
     */
    boolean finishIfEnded() {
        if (PreferenceHelper.getBoolean("com.taxiapp.driver.ACTIVE_SERVICE", this))
            return false;
        stopCountdown();
        finish();
        return true;
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private static double parseCoordinate(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Adds the service marker the first time, then moves it and shows it again.
     */
    void showServiceMarker(double latitude, double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        if (serviceMarker == null) {
            serviceMarker = map.addMarker(new MarkerOptions().position(position));
        } else {
            serviceMarker.setPosition(position);
            serviceMarker.setVisible(true);
        }
    }

    /**
     * Called from UpdateLocationService's timer thread.
     */
    public void refreshLocation() {
        runOnUiThread(new MapPositionRunnable(this));
    }

    /**
     * The passenger cancelled (node event client-driver-user-cancel): the same handling as
     * SecurityCode.onServiceCanceled, acting only while a service is active.
     */
    void onServiceCanceled() {
        if (PreferenceHelper.getBoolean("com.taxiapp.driver.ACTIVE_SERVICE", this)) {
            stopCountdown();
            NotificationHelper.showNotification(getString(R.string.canceled_service_notification_message), true);
            initAutoLogin(this);
            startActivity(new Intent(this, ServiceCanceled.class));
            finish();
        }
    }

    public void openSecurityCode(View view) {
        Intent intent = new Intent(this, SecurityCode.class);
        intent.putExtra("codigo", launchIntent.getStringExtra("codigo"));
        intent.putExtra("id_carrera", serviceId);
        intent.putExtra("celular", launchIntent.getStringExtra("celular"));
        intent.putExtra("ver_celular", launchIntent.getBooleanExtra("ver_celular", false));
        startActivity(intent);
    }

    public void openReportProblem(View view) {
        Intent intent = new Intent(this, ReportProblem.class);
        intent.putExtra("id_carrera", serviceId);
        intent.putExtra("celular", launchIntent.getStringExtra("celular"));
        intent.putExtra("ver_celular", launchIntent.getBooleanExtra("ver_celular", false));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.currentActivity = this;
        finishIfEnded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.currentActivity = null;
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }
}
