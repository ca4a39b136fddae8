/*
 * Screen shown after a service is cancelled. Creating it stores the driver status as free, and the
 * back key does nothing. Its two button handlers both set the service alert to "FREE" before
 * leaving. continueView also clears the active-service flags and removes the current service from
 * storage.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.ServicesStorage;
import com.selmevo.heytaxi.taxista.util.TextUtil;

public class ServiceCanceled extends TXActivity {

	public String statusText = "";

	/**
	 * Moves an existing dashboard to the front instead of stacking a new one, then finishes so
	 * this screen cannot be returned to.
	 */
	public void cancel(View view) {
		Intent intent = new Intent(this, Dashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
		startActivity(intent);
		finish();
	}

	public void continueView(View view) {
		
		PreferenceHelper.setString("com.taxiapp.driver.SERVICE_ALERT", "FREE", this);
		PreferenceHelper.setBoolean("com.taxiapp.driver.SERVICE_SPEAKER_AVAILABLE", false, this);
		
		// Read before the flags below are changed. Unless something else changes it after
		// onCreate, this is the free status written there.
		String lastState = PreferenceHelper.getString("com.taxiapp.driver.USER_STATUS",this);
		
		PreferenceHelper.setBoolean("com.taxiapp.driver.ACTIVE_SERVICE", false, this);
		
		// Removes the service whose id is stored under CURRENT_SERVICE_ID.
		ServicesStorage.removeService(PreferenceHelper.getString("com.taxiapp.driver.CURRENT_SERVICE_ID", this),this);
		
		// The dashboard opens only for a non-empty status other than the assigned one. Otherwise
		// this screen stays open with the service already cleared.
		if(!TextUtil.isEmpty(lastState) && !lastState.equals("com.taxiapp.driver.status.ASIGNED")){
			startActivity(new Intent(this, Dashboard.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back disabled
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupFullscreenMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_canceled);
		PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", this);
		hideActionBar();
	}
}
