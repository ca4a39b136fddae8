/*
 * Screen on which a driver gives up an assigned ride. onCreate reads the ride id from the
 * id_carrera extra. cancelService builds a JSON report with the current time, the stored service
 * position and tokens, and sends it as a client-driver-reallocate-service event. It goes over the
 * node socket when the node is started, or through the service channel otherwise. It then marks
 * the driver free in preferences, removes the stored ride, returns to the Dashboard and posts a
 * driver state through ServiceStatusTask.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.tasks.DriverState;
import com.selmevo.heytaxi.taxista.util.DateUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONObject;

public class AbortService extends TXActivity {

    public Button abortButton;
    public Button sendButton;
    public String serviceId;
    /**
     * Initialised to empty and not read anywhere else in this class.
     */
    public String reason = "";
    Intent intent;
    String userToken;

    public void cancelService(View v) {

        // Nothing at all happens unless a channel exists or the node service has started.
        if(ServiceChannel.getInstance().getChannel()!=null || AppObject.nodeStarted) {
            // Latitude and longitude stay 0.0 when the stored GPS flag is off.
            double lat = 0.0;
            double lng = 0.0;
            if (PreferenceHelper.getBooleanFromFile("gpsEnable", "service_location_enable", AppObject.getInstance())) {
                lat = PreferenceHelper.getDouble("gps", "service_pos_lat", this);
                lng = PreferenceHelper.getDouble("gps", "service_pos_lng", this);
            }
            try {
                JSONObject m = new JSONObject();
                m.put("fecha_hora", DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
                m.put("longitud", lng);
                m.put("latitud", lat);
                m.put("auth_token", PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this));
                Log.d("AbortService","UserToken "+(PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this) != null ? "set" : "missing"));

               // The node path takes priority; the channel branch is reached only when nodeStarted
               // is false, and the outer condition then guarantees a non-null channel.
               if (AppObject.nodeStarted) {
                    m.put("id_carrera", serviceId);
                    m.put("user_solicita_token", PreferenceHelper.getStringFromFile("user_solicita_token", "user_solicita_token", this));
                    // The node frame is the prefix TRAMA, the event name and the JSON text, joined
                    // by semicolons.
                    SocketClient.getInstance().sendMessage("TRAMA;client-driver-reallocate-service;" + m.toString());
                } else {
                    ServiceChannel.getInstance().getChannel().triggerEvent("client-driver-reallocate-service", m.toString());
                }

                // clean the service data of the shared pref
                PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", this);
                // Clearing the active-service flags and the stored ride lets the dashboard treat
                // the driver as available.
                PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, this);

                PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", Boolean.FALSE, this);
                ServicesStorage.removeService(serviceId, this);
            } catch (Exception e) {
                ToastHelper.showErrorToast(this, "Hubo un inconveniente, por favor vuelve a intentarlo.", Gravity.CENTER);
                return;
            }

            initAutoLogin(this);
            Intent intent = new Intent(this, Dashboard.class);

            PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
            // REORDER_TO_FRONT brings an existing Dashboard forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // finish only schedules closing, so the toast and state report below still run.
            finish();



            ToastHelper.showSuccessToast(this, getResources().getString(R.string.report_problem_success));
            DriverState state = new DriverState();
            state.dateTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            // The state id is sent as the string "1".
            state.stateId = "1";
            state.authToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
            state.deviceModel = Build.MODEL;
            state.sdkVersion = "" + Build.VERSION.SDK_INT;
            state.osVersion = System.getProperty("os.version");

            try {
                // Produces text such as "v1.2(5)"; if the package lookup fails, appVersion is left
                // unset and the state is still sent.
                state.appVersion = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "(" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestConfig config = new RequestConfig();
            config.path = "API_DRIVER_STATE";
            new ServiceStatusTask(this, config).execute(state);


        }
    }

    // Cerrar el reporte de problema
    public void closeView (View v) {

        finish();
    }

    @Override
    public void onBackPressed() {

      // Back is ignored, so the screen closes only through closeView or a completed cancellation.
      return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            // Fullscreen setup is done before super.onCreate and setContentView.
            setupFullscreenMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.abort_service);
        abortButton = (Button) findViewById(R.id.btn_abort_service);
        sendButton = (Button) findViewById(R.id.btn_send_service);
        intent = getIntent();
        // serviceId is null when the launching intent lacks the extra, and is then put into the
        // JSON as null.
        serviceId = intent.getStringExtra("id_carrera");
        Log.d("AbortService","id_carrera "+serviceId);
        // Poner el mensaje en progreso
        showProgress(getResources().getString(R.string.cancel_service_spiner_txt),getResources().getString(R.string.spiner_txt));
        hideActionBar();
        userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN",this);


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
