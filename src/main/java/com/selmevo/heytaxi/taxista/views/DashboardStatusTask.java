package com.selmevo.heytaxi.taxista.views;

import android.view.Gravity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

final class DashboardStatusTask extends RequestTask {
	
	final Dashboard dashboard;
	
    DashboardStatusTask(Dashboard dashboard, RequestConfig requestConfig) {
		super(requestConfig);
		this.dashboard = dashboard;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Re-enabled before parsing, so any failure below still lets the user retry.
        dashboard.busyAllowed = true;
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            Boolean success = jsonObject.getBoolean("success");
            // BUSY is stored only when the server accepted the change.
            if(success){
                PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.BUSY", dashboard);
                dashboard.showBusyState();
            } else {
                JSONArray jsonErrors = jsonObject.getJSONArray("errors");
                // Only the first error is shown. An empty errors array throws and falls through to
                // showConnectionError.
                dashboard.statusError = ((JSONObject) jsonErrors.get(0)).getString("message");
                ToastHelper.showErrorToast(dashboard, dashboard.statusError, Gravity.CENTER);
            }
        } catch (Exception e) {
        	// Parse failures, including a null result, end here and show the connection error.
        	dashboard.busyAllowed = true;
            dashboard.showConnectionError(dashboard);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
