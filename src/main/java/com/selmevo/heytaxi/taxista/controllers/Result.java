/*
 * Activity that only shows the result layout when it is created and holds no state of its own.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.app.Activity;
import android.os.Bundle;

import com.selmevo.heytaxi.taxista.R;

public class Result extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		
		
	}
}
