/*
 * Handles the driver sign-up request. Before it runs, it reads the Android ID into the sign-up
 * data; afterwards it clears app data and parses the reply. On success it copies each present,
 * non-empty driver field into preferences, then either continues to fetchApiConfig for an active
 * driver or opens DocumentRequired for an inactive one. A false success shows the first server
 * error as a message and in a non-cancelable dialog, and any exception dismisses progress and
 * shows a connection error.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class SignUpTask extends RequestTask {

    final SignUp activity;

    SignUpTask(SignUp activity, RequestConfig config) {
        super(config);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // clearAppData runs before parsing, so it happens whatever the reply holds, including a
        // failed or unreadable one.
        activity.clearAppData();
        super.onPostExecute(result);
        try {
            // A null result throws here and ends in the catch block.
            JSONObject jsObject = new JSONObject(result.toString());
            Boolean success = Boolean.valueOf(jsObject.getBoolean("success"));
            if (success) {
                // The form is cleared only on success; a rejected sign-up keeps the user's input.
                activity.clearForm();
                JSONObject data = jsObject.getJSONObject("data");
                JSONObject taxista = data.getJSONObject("taxista");
                // Each field is written only when present, non-null and non-empty, so a missing
                // one leaves that preference key untouched.
                if (!(taxista.isNull("cedula")) && !(TextUtil.isEmpty(taxista.getString("cedula")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_DOCUMENT", taxista.getString("cedula"), activity);
                }
                if (!(taxista.isNull("nombre")) && !(TextUtil.isEmpty(taxista.getString("nombre")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_NAME", taxista.getString("nombre"), activity);
                }
                if (!(taxista.isNull("email")) && !(TextUtil.isEmpty(taxista.getString("email")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_EMAIL", taxista.getString("email"), activity);
                }
                if (!(taxista.isNull("placa")) && !(TextUtil.isEmpty(taxista.getString("placa")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_CAB_ID", taxista.getString("placa"), activity);
                }
                if (!(taxista.isNull("celular")) && !(TextUtil.isEmpty(taxista.getString("celular")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_PHONE", taxista.getString("celular"), activity);
                }
                if (!(taxista.isNull("user_token")) && !(TextUtil.isEmpty(taxista.getString("user_token")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", taxista.getString("user_token"), activity);
                }
                // estado is tested as a string but read with getBoolean. It must be a boolean or a
                // "true"/"false" string; any other value throws and ends in showConnectionError.
                if (!(taxista.isNull("estado")) && !(TextUtil.isEmpty(taxista.getString("estado")))) {
                    PreferenceHelper.setBoolean("com.taxiapp.driver.USER_STATE", Boolean.valueOf(taxista.getBoolean("estado")), activity);
                }
                if (!(taxista.isNull("foto_url")) && !(TextUtil.isEmpty(taxista.getString("foto_url")))) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_FOTO_URL", taxista.getString("foto_url"), activity);
                }

                // Read back from preferences rather than from the reply, so if estado was absent
                // the state comes from whatever the key already held, or null.
                Boolean estado = PreferenceHelper.getBoolean("com.taxiapp.driver.USER_STATE", activity);
                // Active drivers are marked FREE and continue through fetchApiConfig.
                // Inactive drivers are sent to DocumentRequired.
                if (estado != null && estado.booleanValue()) {
                    PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", activity);
                    Log.d("Signup", "opened otra vez---------");
                    // Progress stays shown here; SignUpResultCallback dismisses it on a text
                    // result and opens the dashboard on a JSON one.
                    activity.fetchApiConfig(activity, new SignUpResultCallback(this));
                } else {
                    // The keyboard is hidden before moving on to DocumentRequired.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.nameInput.getWindowToken(), 0);
                    Intent i = new Intent(activity, DocumentRequired.class);
                    activity.startActivity(i);
                }
            } else {
                activity.dismissProgressAsync();
                // Only the first entry of errors is used. An empty or missing array throws and
                // ends in showConnectionError.
                JSONArray msgJsonArray = jsObject.getJSONArray("errors");
                JSONObject msgObject = (JSONObject) msgJsonArray.get(0);
                String warningText = msgObject.getString("message");
                // The same text is shown twice, through showMessage and in the dialog, which can
                // only be closed with Continuar because it is not cancelable.
                activity.showMessage(activity, warningText);
                new AlertDialog.Builder(activity)
                        .setMessage(warningText)
                        .setCancelable(false)
                        .setPositiveButton("Continuar", new SignUpDialogDismissListener(this))
                        .show();
            }
        } catch (Exception e) {
            activity.dismissProgressAsync();
            activity.showConnectionError(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Retry reading the Android ID a limited number of times while it is still null
        int retryCount = 50;
        // The ID is read at least once. With retryCount at 50, the loop makes at most 50 reads and
        // stops at the first non-null one, and deviceId always mirrors the last read, null
        // included.
        do {
            activity.androidId = Settings.Secure.getString(AppObject.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("SigUp", "APID:" + activity.androidId);
            activity.signUpData.deviceId = activity.androidId;
            Log.d("Signup", "urban apid " + activity.signUpData.deviceId);
            retryCount--;
        } while (activity.androidId == null && retryCount > 0);

    }
}
