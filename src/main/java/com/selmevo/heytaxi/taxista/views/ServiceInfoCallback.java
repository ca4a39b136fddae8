/*
 * Handles the reply to the current-service request for Home. A text reply logs the error and opens
 * the dashboard. A JSON reply is stored under SERVICE_INFO and read back, and its passenger fields
 * go to home.startCurrentService along with the stored CURRENT_SERVICE_ID.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for service info request.
 */
final class ServiceInfoCallback implements com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener {

    final Home home;

    ServiceInfoCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onText(String text) {
        // On failure, opens the dashboard.
        Log.d("Home", "Error " + text.toLowerCase());
        home.openDashboard();
    }

    @Override
    public final void onJson(JSONObject json) {
        com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setString("SERVICE_INFO", json.toString(), home);
        home.currentServiceId = com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", home);
        // Any missing key throws JSONException. The dashboard then opens instead, and
        // SERVICE_INFO stays stored.
        try {
            // The fields are read back from the copy just stored in preferences, not from json
            // itself.
            JSONObject data = new JSONObject(com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.getString("SERVICE_INFO", home));
            String passengerName = data.getString("nombre_pasajero");
            String passengerAddress = data.getString("direccion");
            String passengerGuide = data.getString("codigo");
            String passengerGPA = data.getString("latitud");
            String passengerLNG = data.getString("longitud");
            String passengerPhone = data.getString("celular");
            Boolean showPasCell = data.getBoolean("ver_celular");
            String message = data.getString("instrucciones");
            // SERVICE_INFO is cleared only after every field has parsed, just before the current
            // service starts. On a parse failure it stays stored.
            com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setString("SERVICE_INFO", (String) null, home);
            home.startCurrentService(home.currentServiceId, passengerName, passengerAddress, message,
                    passengerGuide, showPasCell, passengerPhone, "", passengerGPA, passengerLNG);
        } catch (JSONException jsonException) {
            home.openDashboard();
        }
    }
}
