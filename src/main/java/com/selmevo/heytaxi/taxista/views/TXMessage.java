package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;

/**
 * Shows the text passed in the "msg" extra until the user closes it.
 */
public class TXMessage extends TXActivity {

	TextView messageText;

	public void close(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tx_message);
		messageText = (TextView) findViewById(R.id.tx_message_txt);
		messageText.setText(getIntent().getStringExtra("msg"));
		hideActionBar();
	}
}
