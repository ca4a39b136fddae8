/*
 * Sends a driver status request and applies the reply on the dashboard. A successful reply clears
 * any assigned service from preferences and records the driver as free. The dashboard buttons then
 * follow the stored status. A failed reply shows its first error message. Whatever the reply,
 * freeAllowed is set true again once the response arrives.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

final class StatusResponseTask extends RequestTask {
    final Dashboard dashboard;

    StatusResponseTask(Dashboard dashboard, RequestConfig requestConfig) {
        super(requestConfig);
        this.dashboard = dashboard;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // This only delegates, so the request itself runs in RequestTask.
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // freeAllowed is set true before parsing, so it is restored even when the reply cannot be
        // read.
        dashboard.freeAllowed = true;
        try {
            JSONObject fullResponse = new JSONObject(result.toString());
            Boolean success = fullResponse.getBoolean("success");

            if (success) {
                String status = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", dashboard);

                // With an assigned status, auto login is started and the service alert is reset to
                // FREE before the status is overwritten.
                if (status.equals("com.taxiapp.driver.status.ASIGNED")) {
                    Dashboard.initAutoLogin(dashboard);
                    PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", dashboard);
                }

                if (!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.ASIGNED")) {
                    // The active-service flag and service id are cleared only when an id is
                    // stored.
                    if (PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", dashboard) != null) {
                        PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, dashboard);
                        PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", null, dashboard);
                    }
                }

                PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", dashboard);
                // The status is reread after FREE has been written. With FREE stored, neither the
                // busy nor the assigned branch matches, so showFreeState runs.
                status = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", dashboard);
                if (!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.BUSY")) {
                    dashboard.showBusyState();
                } else if (!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.ASIGNED")) {
                    dashboard.showAssignedState();
                } else {
                    dashboard.showFreeState();
                }
            } else {
                // Failure replies carry an "errors" array. The first message is kept in
                // statusError and shown centred. An empty array throws and is only logged.
                JSONArray errors = fullResponse.getJSONArray("errors");
                JSONObject error = (JSONObject) errors.get(0);
                String message = error.getString("message");
                dashboard.statusError = message;
                ToastHelper.showErrorToast(dashboard, dashboard.statusError, Gravity.CENTER);
            }
        } catch (Exception e) {
            // Parse errors, such as a non-JSON result, end here. They are logged, and freeAllowed
            // stays true.
            dashboard.freeAllowed = true;
            e.printStackTrace();
            Log.e("Dashboard", "Error trying to handle response.");
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // url comes from the RequestTask base class.
        Log.d("Login", "opened2 onPreExecute k " + url);
    }
}
