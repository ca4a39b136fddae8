/*
 * Screen shown when a service is selected. It shows a five-second countdown driven by a background
 * thread, stores the driver status as free, refreshes through ActivityHelper and keeps the service
 * id passed in the launching intent. Back is disabled, and cancel returns to the dashboard.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

public class ServiceSelected extends TXActivity {

	public String serviceId;
	TextView timerView;
	private Thread timerThread;
	int countdownMs = 0;

	public void cancel(View view) {
		Intent intent = new Intent(this, Dashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// setFlags replaces the flags set on the line above, so only REORDER_TO_FRONT is in effect
		// when the dashboard starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back disabled
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupFullscreenMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_selected);
		timerView = (TextView) findViewById(R.id.service_timer);
		// 5000 / 1000 gives the starting label "5s", matching the countdownMs value set next.
		timerView.setText(5000 / 1000 + "s");
		countdownMs = 5000;
		// countdownMs was just set to 5000, so this test always passes and the countdown thread is
		// started with this activity.
		if (countdownMs > 0) {
			timerThread = new SelectionCountdownThread(this);
			timerThread.start();
		}
		PreferenceHelper.setString("com.taxiapp.driver.USER_STATUS", "com.taxiapp.driver.status.FREE", this);
		ActivityHelper.refresh();
		// getStringExtra returns null when the intent has no "id_carrera" extra.
		serviceId = getIntent().getStringExtra("id_carrera");
		hideActionBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
