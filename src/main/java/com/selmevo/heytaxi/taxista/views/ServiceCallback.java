/*
 * Handles messages about the current service. A plain text message clears the stored current
 * service id. A JSON message starts the current service from passenger fields in a flat object,
 * with no arrival timer.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceCallback implements MessageListener {
    final Dashboard dashboard;

    ServiceCallback(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onText(String message) {
        // Writing null removes the reference to the service id that onJson later reads back from
        // preferences.
        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", null, dashboard);
    }

    @Override
    public final void onJson(JSONObject data) {
        try {
            // All fields are read before the service starts. One missing key throws, and the
            // exception is dropped silently, so nothing starts.
            String name = data.getString("nombre_pasajero");
            String address = data.getString("direccion");
            String codigo = data.getString("codigo");
            String lat = data.getString("latitud");
            String lon = data.getString("longitud");
            String phone = data.getString("celular");
            Boolean showPhone = Boolean.valueOf(data.getBoolean("ver_celular"));
            String instructions = data.getString("instrucciones");
            // The service id is taken from preferences, not from the payload.
            String service = PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", dashboard);
            dashboard.startCurrentService(service, name, address, instructions, codigo, showPhone, phone, "", lat, lon);
        } catch (JSONException jex) {
        }
    }
}
