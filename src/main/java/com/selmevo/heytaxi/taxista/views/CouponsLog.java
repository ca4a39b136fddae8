/*
 * Shows the driver's coupon list screen. onCreate inflates the layout and builds a request from
 * the stored user token and the API_COUPONS_LIST path. It then starts CouponsLoadTask to fetch the
 * coupons. The menu key is consumed.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

import java.util.ArrayList;

public class CouponsLog extends TXActivity {

	ListView couponsList;
	LinearLayout emptyView;
	ServiceLogAdapter adapter;
	TextView totalView;
	long couponsTotal;
	CouponsLog activity;
	ArrayList coupons = new ArrayList();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setupLockScreenMode();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coupons_log);
		couponsList = (ListView) findViewById(R.id.coupons_log_list);
		emptyView = (LinearLayout) findViewById(R.id.coupons_log_empty);
		totalView = (TextView) findViewById(R.id.txtTotalValue);
		dismissProgress();
		ServiceRecord record = new ServiceRecord();
		// The record's fields are used as request parameters here, with clientName carrying the
		// stored user token.
		record.driverName = "7";
		record.clientName = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);
		RequestConfig config = new RequestConfig();
		config.path= "API_COUPONS_LIST";
		Log.d(this.getClass().getName(), "Bonos Coupons List "
				+ record.clientName);
		// Runs asynchronously, so onCreate goes on before any coupons arrive.
		new CouponsLoadTask(this, config).execute(record);
		hideActionBar();
		Log.d(this.getClass().getName(), "Bonos onCreate");
		activity = this;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so no options menu opens; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
