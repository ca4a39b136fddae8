/*
 * Handles the server's reply to a status request made for AbortService. A successful reply ends an
 * assigned service: it resets the auto-login channel, sets the service alert to FREE, clears the
 * active-service flag and the stored service id, and then saves FREE as the driver status. A
 * failure reply reads the errors array and changes nothing. Parse errors, including a null result,
 * are only logged.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServiceStatusTask extends RequestTask {

    final AbortService service;
    
	ServiceStatusTask(AbortService abortService, RequestConfig requestConfig) {
		super(requestConfig);
		service = abortService;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
        	JSONObject jsonObject = new JSONObject(result.toString());

            Boolean success = jsonObject.getBoolean("success");
            if(success) {
        		// A null stored status makes the equals call below throw, so the reply goes to the
        		// catch block and no preference is changed.
        		String status = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", service);
                if(status.equals("com.taxiapp.driver.status.ASIGNED")) {
            		AbortService.initAutoLogin(service);
            		PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", service);
    			}
                // The flag and the id are reset only while an id is stored.
                if(!TextUtil.isEmpty(status) && status.equals("com.taxiapp.driver.status.ASIGNED") && 
                		PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", service) != null) {
                	PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, service);
                	PreferenceHelper.setString("com.taxiapp.driver.CURRENT_SERVICE_ID", null, service);
    			}
                // FREE is written whatever the earlier status was, so the value read back on the
                // next line is the one just written.
                PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", service);

                String newStatus = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS", service);
    	        if(!TextUtil.isEmpty(newStatus) && newStatus.equals("com.taxiapp.driver.status.BUSY")) {
    	        } else if(!TextUtil.isEmpty(newStatus) && newStatus.equals("com.taxiapp.driver.status.ASIGNED")) {
    	        } else {
    	        }

            } else {
                JSONArray jsonErrors = jsonObject.getJSONArray("errors");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Dashboard", "Error trying to handle response.");
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
		// url is inherited from RequestTask and is logged before the request runs.
		Log.d("Login", "opened2 onPreExecute k "+url);
    }
}
