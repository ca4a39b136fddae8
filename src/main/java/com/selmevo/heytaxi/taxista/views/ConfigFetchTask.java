/*
 * Runs the configuration request through RequestTask and, back on the main thread, parses the
 * reply, saves its version and timing values into preferences and reports to the MessageListener.
 * A reply whose success is true stores what it can and then calls onJson with the whole parsed
 * object. Every other outcome calls onText with an empty string.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.util.Log;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchTask extends RequestTask {

    final TXActivity activity;
    final MessageListener callback;
    final Activity context;

    ConfigFetchTask(TXActivity activity, RequestConfig config, MessageListener callback, Activity context) {
        super(config);
        this.activity = activity;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Defers to RequestTask unchanged; all parsing happens in onPostExecute.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (result != null) {
            if (!result.toString().isEmpty()) {
                JSONObject jsObject = null;
                Boolean success = Boolean.valueOf(false);
                // If parsing fails, onText is called here once and the stored values stay as they
                // are.
                try {
                    jsObject = new JSONObject(result.toString());
                    success = Boolean.valueOf(jsObject.getBoolean("success"));
                } catch (JSONException e) {
                    callback.onText("");
                    return;
                }

                if (success) {
                    try {
                        // Values are stored in this order, so if a field is missing or of the
                        // wrong type, the ones before it stay written and the rest are skipped.
                        JSONObject data = jsObject.getJSONObject("data");
                        JSONObject config = data.getJSONObject("configuracion");
                        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_VERSION", config.getString("version_taxi"), context);
                        // Stored as a decimal string; for example, 1 is stored as "1".
                        PreferenceHelper.setString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", Integer.toString(config.getInt("mostrar_notificacion_servicio")), context);
                        // These two are stored as integers, unlike the display time above, which
                        // is kept as a string.
                        PreferenceHelper.setInt("com.taxiapp.driver.TIME_SEND_DRIVER_POS", Integer.valueOf(config.getInt("posicion_taxi")), context);
                        PreferenceHelper.setInt("com.taxiapp.driver.DRIVER_STATE_AVAILABLE", Integer.valueOf(config.getInt("posicion_en_disponible")), context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the store block even when it threw, so the callback may get a
                    // reply whose config was only partly saved.
                    callback.onJson(jsObject);
                } else {
                    // The display time falls back to "5" only when success is false. An empty, null
                    // or unreadable response leaves the stored value unchanged.
                    PreferenceHelper.setString("com.taxiapp.driver.TIME_SHOW_NEW_SERVICE", "5", context);
                    Log.d("TxActivity", "opened otra vez---------");
                    callback.onText("");
                }
            } else {
                callback.onText("");
            }
        } else {
            callback.onText("");
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
