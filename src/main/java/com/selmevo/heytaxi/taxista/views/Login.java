/*
 * Driver login screen. Opening it shuts down any running Dashboard and prepares the progress
 * dialog for the request. Submitting checks that both fields are non-empty, blocks repeat
 * submissions through loginAllowed, arms a 90-second LoginTimeoutTask and wipes the config
 * preferences. It then starts AndroidIdFetchTask and runs LoginDataSetupRunnable with the
 * credentials. openDashboard hides the keyboard and replaces this screen with the Dashboard, while
 * Back opens Home.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import java.util.Timer;

import org.json.JSONObject;

public class Login extends TXActivity{
	
	EditText userInput;
	EditText passInput;
	JSONObject responseJson;
	Timer timeoutTimer;
	/**
	 * Guard against double submission: login() clears it on entry and, within this class, sets it
	 * back to true only when a field is empty.
	 */
	boolean loginAllowed = true;
	DriverData loginData = null;
	String androidId;

	String errorMessage;
	String storedToken;


	@Override
	public void onBackPressed() {
		final Intent intent = new Intent(this, Home.class);
		startActivity(intent);
	}

	final void cancelTimeout() {
		if(timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * Cancel-first and synchronized, so at most one timeout is pending. A cancelled
	 * java.util.Timer cannot schedule again, hence the new Timer. The task fires after 90000 ms,
	 * that is 90 seconds.
	 */
	private synchronized void startTimeout() {
		cancelTimeout();
		if(timeoutTimer == null) {
			timeoutTimer = new Timer();
			timeoutTimer.schedule(
					new LoginTimeoutTask(this),
					90000L);
		}
	}

	void clearInputs() {
		userInput.setText("");
		passInput.setText("");
	}

	// Hides the keyboard and replaces this screen with the dashboard
	void openDashboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
		final Intent intent = new Intent(this, Dashboard.class);
		// setFlags replaces any existing flags; finishing afterwards keeps Back on the dashboard
		// from returning to this form.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		userInput = (EditText) findViewById(R.id.login_user_txt);
		userInput.setTypeface(Typeface.DEFAULT);

		passInput = (EditText) findViewById(R.id.login_pass_txt);
		passInput.setTypeface(Typeface.DEFAULT);

		// A leftover Dashboard is shut down so a new login does not run alongside it.
		if (Dashboard.getInstance() != null)
			Dashboard.getInstance().shutdownAndExit();

		showProgress(getResources().getString(R.string.login_spiner),
				getResources().getString(R.string.spiner_txt));

		if (passInput != null) {
			passInput.setOnEditorActionListener(new LoginEditorActionListener(this));
		}

		PreferenceHelper.setBoolean("com.taxiapp.driver.RECONNECT_APP",
				true, this);

		hideActionBar();

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keycode, event);
		}
	}

	public void login(String userName, String password) {

		// A tap while a login is still in progress returns here without effect.
		if(!loginAllowed)
			return ;

		loginAllowed = false;

		if (TextUtil.isEmpty(userName)) {
			ToastHelper.showErrorToast(this, getString(R.string.login_error_message_empty_document), Gravity.CENTER);
			loginAllowed = true;
			return ;
		}
		if (TextUtil.isEmpty(password)){
			ToastHelper.showErrorToast(this, getString(R.string.login_error_message_empty_pass), Gravity.CENTER);
			loginAllowed = true;
			return ;
		}
		// The timeout is armed before the slower steps, so it still fires 90 s later if the ID
		// fetch or data setup stalls.
		startTimeout();
		dismissProgress();

		// Clear the preferences
		SharedPreferences preferences = getSharedPreferences(
				"com.taxiapp.driver.CONFIG_PREFERENCES",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// commit() writes synchronously, so the cleared configuration is stored before the ID
		// fetch starts.
		editor.clear();
		editor.commit();

		new AndroidIdFetchTask(this).execute();

		// When login runs on the UI thread, as from the button, runOnUiThread executes the
		// runnable immediately instead of queuing it.
		runOnUiThread(
				new LoginDataSetupRunnable(this, userName, password));
		
	}

	public void login(View view) {

		// The button path also finishes any Dashboard, beyond what login(String, String) does.
		if (Dashboard.getInstance() != null) {
			Dashboard.getInstance().shutdownAndExit();
			Dashboard.getInstance().finish();
		}

		final String userName = userInput.getText().toString();
		final String password = passInput.getText().toString();
		login(userName, password);
	}

	public void gotoForgotPassword(View view) {
		final Intent intent = new Intent(this, ForgotPassword.class);
		startActivity(intent);
	}

	public void gotoSignUp(View view) {
		final Intent intent = new Intent(this, SignUp.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		dismissProgressAsync();
		super.onDestroy();

	}

}
