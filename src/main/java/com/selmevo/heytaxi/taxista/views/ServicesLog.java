/*
 * Loads the driver's service history into a list. On creation it dismisses any progress dialog and
 * fills a ServiceRecord from stored values. It then runs ServicesLoadTask on the
 * "API_SERVICE_LIST" path. The progress dialog is dismissed again asynchronously when the activity
 * is destroyed.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

public class ServicesLog extends TXActivity {

	ListView servicesList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupLockScreenMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_log);

		servicesList = (ListView) findViewById(R.id.services_log_list);

		dismissProgress();

		ServiceRecord serviceRecord = new ServiceRecord();
		// The record carries the literal "7" in driverName and the stored session token in
		// clientName, which is what the load task receives.
		serviceRecord.driverName = "7";
		serviceRecord.clientName = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);

		RequestConfig requestConfig = new RequestConfig();
		requestConfig.path = "API_SERVICE_LIST";

		ServicesLoadTask serviceListTask = new ServicesLoadTask(this, requestConfig);
		serviceListTask.execute(serviceRecord);
		hideActionBar();
	}

	@Override
	protected void onDestroy() {
		dismissProgressAsync();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed by returning true; every other key goes to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}
}
