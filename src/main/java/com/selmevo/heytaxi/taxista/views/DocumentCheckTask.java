/*
 * Sends the configured request through the RequestTask base, then reads the JSON reply on the UI
 * thread to decide whether the user may go on. Only a reply with success true and
 * data.usuario.activo true moves forward: it stores USER_STATE as true in the driver preferences,
 * closes the progress dialog and replaces this screen with Home. An unsuccessful reply, or an
 * inactive user, shows the same "user not enabled" toast and leaves the screen open.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;

import org.json.JSONObject;

/**
 * Checks from the server response whether the user is active.
 */
final class DocumentCheckTask extends com.selmevo.heytaxi.network.RequestTask {

    final DocumentRequired document;

    DocumentCheckTask(DocumentRequired doc, com.selmevo.heytaxi.network.RequestConfig config) {
        super(config);
        this.document = doc;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null or malformed result throws inside this block. It is logged and shown as a
        // connection error, and the screen stays as it is.
        try {
            JSONObject response = new JSONObject(result.toString());
            Boolean success = Boolean.valueOf(response.getBoolean("success"));
            if (success.booleanValue()) {
                // The flag sits two objects deep. A reply missing data, usuario or activo throws
                // JSONException, which falls to the catch below.
                boolean active = response.getJSONObject("data")
                        .getJSONObject("usuario")
                        .getBoolean("activo");
                if (active) {
                    Log.d("DocumentRequired", "opened Exitoso" + result.toString());
                    SharedPreferences prefs = document.getSharedPreferences(
                            "com.taxiapp.driver.CONFIG_PREFERENCES",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("com.taxiapp.driver.USER_STATE", true);
                    // commit writes synchronously, so the flag is on disk before Home starts.
                    editor.commit();
                    document.dismissProgressAsync();
                    Intent homeIntent = new Intent(document, Home.class);
                    document.startActivity(homeIntent);
                    // finish closes this screen, so pressing back from Home does not return here.
                    document.finish();
                } else {
                    com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(document,
                            document.getString(R.string.document_required_message_user_not_enable),
                            Gravity.CENTER);
                }
            } else {
                Log.d("DocumentRequired", "opened El error es este");
                com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(document,
                        document.getString(R.string.document_required_message_user_not_enable),
                        Gravity.CENTER);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            document.showConnectionError(document);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Log.d("Login", "onPreExecute kP " + url);
    }
}
