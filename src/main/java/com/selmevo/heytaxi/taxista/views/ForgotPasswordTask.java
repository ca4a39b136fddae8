/*
 * Sends the forgot-password request through RequestTask and shows the outcome on the UI thread. A
 * reply with success true passes data.informacion.mensaje to ForgotPassword.showResultMessage. A
 * reply with success false shows the first entry of the errors array as an error toast.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;

import org.json.JSONObject;

/**
 * Handles the forgot password HTTP request.
 */
final class ForgotPasswordTask extends com.selmevo.heytaxi.network.RequestTask {

    final ForgotPassword forgotPassword;

    ForgotPasswordTask(ForgotPassword activity, com.selmevo.heytaxi.network.RequestConfig config) {
        super(config);
        this.forgotPassword = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The progress dialog closes before parsing starts, so it is gone whatever the reply turns
        // out to be.
        forgotPassword.dismissProgressAsync();
        try {
            JSONObject resp = new JSONObject(result.toString());
            Boolean success = Boolean.valueOf(resp.getBoolean("success"));
            if (success.booleanValue()) {
                String message = resp.getJSONObject("data").getJSONObject("informacion").getString("mensaje");
                ForgotPassword.showResultMessage(forgotPassword, message);
            } else {
                String errMsg = ((JSONObject) resp.getJSONArray("errors").get(0)).getString("message");
                com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(forgotPassword, errMsg, Gravity.CENTER);
            }
        } catch (Exception ex) {
            // Reached on a null result or any missing key. This shows the generic exception
            // message, not the connection error.
            com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(forgotPassword,
                    forgotPassword.getString(R.string.exception_message),
                    Gravity.CENTER);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
