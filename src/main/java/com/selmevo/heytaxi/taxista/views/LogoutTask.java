/*
 * Sends the logout request through RequestTask and clears the driver's local session on the UI
 * thread when the server agrees. A successful reply wipes the driver preferences, resets the
 * auto-login, token and availability values, removes the stored available services, opens Login
 * and tears down the Pusher client and service channel. An unsuccessful reply shows the first
 * server error. App services are then stopped either way, unless parsing throws first.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;

import org.json.JSONObject;

/**
 * Async logout task.
 */
final class LogoutTask extends com.selmevo.heytaxi.network.RequestTask {

    final EditProfile profile;

    LogoutTask(EditProfile profile, com.selmevo.heytaxi.network.RequestConfig config) {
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
        try {
            JSONObject resp = new JSONObject(result.toString());
            Boolean success = Boolean.valueOf(resp.getBoolean("success"));
            profile.dismissProgressAsync();
            if (success.booleanValue()) {
                SharedPreferences.Editor editor = profile.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES",
                        Context.MODE_PRIVATE).edit();
                // clear removes every key in the CONFIG_PREFERENCES file. The PreferenceHelper
                // calls below then write the logged-out values.
                editor.clear();
                editor.commit();
                com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setBoolean("com.taxiapp.driver.AUTO_LOGIN_INIT", false, profile);
                com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", "", profile);
                com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_AVAILABLE", true, profile);
                com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.removeFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", profile);
                com.selmevo.heytaxi.taxista.util.ToastHelper.showSuccessToast(profile, profile.getString(R.string.logout_message));
                Intent loginIntent = new Intent(profile, Login.class);
                profile.startActivity(loginIntent);
                // Teardown runs after Login has been started. A NullPointerException skips the
                // rest of these three calls but not stopServices below.
                try {
                    com.selmevo.heytaxi.pusher.PusherClient.getInstance().destroy();
                    com.selmevo.heytaxi.service.ServiceChannel.getInstance().unsubscribe();
                    com.selmevo.heytaxi.pusher.PusherClient.getInstance().clearListener();
                } catch (NullPointerException npe) {
                }
            } else {
                String errMsg = ((JSONObject) resp.getJSONArray("errors").get(0)).getString("message");
                com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(profile, errMsg, Gravity.CENTER);
            }
            // Runs after both outcomes, so services also stop when the server refused the logout.
            AppObject.getInstance().stopServices();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null or malformed result stays on this screen and shows the connection error.
            profile.dismissProgressAsync();
            profile.showConnectionError(profile);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
