/*
 * Sends the profile save request through RequestTask and applies the JSON reply on the UI thread.
 * A null result shows the connection-failure toast. A reply with success true reloads the profile
 * fields, copies the returned email, phone and user token into the driver preferences, reconnects
 * the Pusher client with that token and opens ShowProfile with the server's message. A reply with
 * success false shows the first server error. The progress dialog is dismissed on every path.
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
 * Async save task - processes response and updates UI/preferences/Pusher.
 */
final class EditProfileSaveTask extends com.selmevo.heytaxi.network.RequestTask {

    final EditProfile profile;

    EditProfileSaveTask(EditProfile profile, com.selmevo.heytaxi.network.RequestConfig config) {
        super(config);
        this.profile = profile;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(profile, profile.getString(R.string.connection_fail), Gravity.CENTER);
            profile.dismissProgressAsync();
        } else {
            try {
                JSONObject resp = new JSONObject(result.toString());
                Boolean success = Boolean.valueOf(resp.getBoolean("success"));
                // Dismissed as soon as success is read, so both branches below start with the
                // dialog closed. If parsing fails before this point, the catch block dismisses it
                // instead.
                profile.dismissProgressAsync();
                if (success.booleanValue()) {
                    profile.loadProfileFields();
                    String msg = resp.getString("message");
                    JSONObject taxistaData = resp.getJSONObject("data").getJSONObject("taxista");
                    SharedPreferences.Editor editor = profile.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES",
                            Context.MODE_PRIVATE).edit();
                    // Each value is written only when it is not JSON null and TextUtil.isEmpty
                    // rejects it. So a reply with "email": null keeps the email stored before.
                    if (!taxistaData.isNull("email") && !com.selmevo.heytaxi.taxista.util.TextUtil.isEmpty(taxistaData.getString("email"))) {
                        editor.putString("com.taxiapp.driver.USER_EMAIL", taxistaData.getString("email"));
                    }
                    if (!taxistaData.isNull("celular") && !com.selmevo.heytaxi.taxista.util.TextUtil.isEmpty(taxistaData.getString("celular"))) {
                        editor.putString("com.taxiapp.driver.USER_PHONE", taxistaData.getString("celular"));
                    }
                    if (!taxistaData.isNull("user_token") && !com.selmevo.heytaxi.taxista.util.TextUtil.isEmpty(taxistaData.getString("user_token"))) {
                        editor.putString("com.taxiapp.driver.USER_TOKEN", taxistaData.getString("user_token"));
                    }
                    editor.commit();
                    profile.loadProfileFields();
                    // The connect takes the token straight from the reply, even when the token was
                    // not stored above. Any failure, including a missing user_token key, is only
                    // logged, so the screen still moves on to ShowProfile.
                    try {
                        com.selmevo.heytaxi.pusher.PusherClient.getInstance().connect(taxistaData.getString("user_token"), profile);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Intent showIntent = new Intent(profile, ShowProfile.class);
                    profile.startActivity(showIntent);
                    com.selmevo.heytaxi.taxista.util.ToastHelper.showSuccessToast(profile, msg);
                } else {
                    // Only the first entry of the errors array is shown. An empty or missing array
                    // throws and ends in the connection error instead.
                    String errMsg = ((JSONObject) resp.getJSONArray("errors").get(0)).getString("message");
                    com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(profile, errMsg, Gravity.CENTER);
                }
            } catch (Exception ex) {
                // Any parse error, including a missing key, ends in the connection error
                // toast.
                profile.dismissProgressAsync();
                profile.showConnectionError(profile);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        Log.d("EditProfile", "opened Editando Profile");
    }
}
