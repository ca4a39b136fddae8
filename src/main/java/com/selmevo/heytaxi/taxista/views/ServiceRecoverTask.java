/*
 * Runs a RequestTask and reads the reply on the main thread, checking success, then
 * data.informacion.codigo, then informacion.extra, before reporting to the callback.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import org.json.JSONObject;

/**
 * Sends the service-recover request. callback.onJson gets the extra object only on
 * ACCEPT_SERVICE_OK with a non-empty extra. Every other case, including parse errors, calls onText
 * with "".
 */
final class ServiceRecoverTask extends RequestTask {

    final TXActivity activity;
    final MessageListener callback;

    ServiceRecoverTask(TXActivity activity, RequestConfig config, MessageListener callback) {
        super(config);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result makes toString throw; the catch below then reports it like any malformed
        // reply.
        try {
            JSONObject jsObject = new JSONObject(result.toString());
            Boolean exito = Boolean.valueOf(false);
            Boolean success = Boolean.valueOf(jsObject.getBoolean("success"));
            if (success) {
                JSONObject data = jsObject.getJSONObject("data");
                JSONObject informacion = data.getJSONObject("informacion");
                String status = informacion.getString("codigo");
                // TextUtil.isEmpty guards the comparison; any other code goes to onText.
                if (!TextUtil.isEmpty(status) && status.equals("ACCEPT_SERVICE_OK")) {
                    // extra is first read as a string to test for emptiness, then as an object. An
                    // object extra such as {} reads as "{}", so it is passed on as an empty
                    // object, while a non-empty plain string fails getJSONObject and reaches the
                    // catch.
                    if (!informacion.getString("extra").isEmpty()) {
                        JSONObject extraData = informacion.getJSONObject("extra");
                        callback.onJson(extraData);
                    } else {
                        callback.onText("");
                    }
                } else {
                    callback.onText("");
                }
            } else {
                callback.onText("");
            }
        } catch (Exception e) {
            callback.onText("");
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Log.d("TxActivity", "onPreExecute k " + url);
    }
}
