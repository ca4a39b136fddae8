/*
 * Receives service events for the dashboard. A new service stub is passed straight to the
 * dashboard's handler. A confirmed service is parsed from JSON and starts the current service
 * together with its arrival timer.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import com.selmevo.heytaxi.taxista.callbacks.ServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

final class NewServiceListener implements ServiceListener {
    final Dashboard dashboard;

    NewServiceListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onNewService(String serviceStub) {
        dashboard.onServiceEvent(serviceStub);
    }

    @Override
    public final void onServiceConfirmed(String service2) {
        JSONObject serviceJSON;
        Log.d("NewService", "Servicio stub confirmado2 " + service2);
        // Payloads without a brace are only logged. Only strings that look like JSON are parsed.
        if (service2.contains("{")) {
            try {
                // The expected shape is {"informacion": {"id_carrera", "time_arrival", "extra":
                // {passenger fields}}}. Any missing key throws JSONException, which is printed,
                // and no service is started. The eighth argument is passed as an empty string.
                serviceJSON = new JSONObject(service2).getJSONObject("informacion");
                JSONObject extra = serviceJSON.getJSONObject("extra");
                dashboard.startCurrentServiceWithTimer(serviceJSON.getString("id_carrera"), extra.getString("nombre_pasajero"), extra.getString("direccion"), extra.getString("instrucciones"), extra.getString("codigo"), Boolean.valueOf(extra.getBoolean("ver_celular")), extra.getString("celular"), "", extra.getString("latitud"), extra.getString("longitud"), serviceJSON.getString("time_arrival"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
