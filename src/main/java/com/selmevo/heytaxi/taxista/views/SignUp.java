/*
 * Driver registration form. onCreate binds the inputs, gives them the default typeface and shows a
 * progress dialog. signUp checks the form in a fixed order and shows only the first failing error
 * as a toast. When all checks pass, it builds DriverData from the form plus device and app details
 * and runs SignUpTask on the "API_DRIVER_SIGNUP" path. Helper methods clear the form, open the
 * dashboard, delete app data, and open the terms or login screens.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.network.RequestTask;
import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.util.TextUtil;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import java.io.File;

public class SignUp extends TXActivity {

	String androidId;
	/**
	 * Replaced with a new object each time signUp passes validation.
	 */
	DriverData signUpData;
	TextView nameInput;
	TextView documentInput;
	TextView phoneInput;
	TextView cabIdInput;
	TextView emailInput;
	TextView passwordInput;
	TextView confirmInput;
	/**
	 * Holds the task started by the most recent valid submission.
	 */
	RequestTask signUpTask;
	private CheckBox termsCheck;

	// Empties every field of the form
	void clearForm() {
		nameInput.setText("");
		documentInput.setText("");
		phoneInput.setText("");
		cabIdInput.setText("");
		emailInput.setText("");
		passwordInput.setText("");
		confirmInput.setText("");
	}

	/**
	 * Deletes depth-first: children go before their directory, because File.delete fails on a
	 * non-empty directory. A plain file skips the loop and is deleted directly. It stops and
	 * returns false at the first child that cannot be deleted, leaving the rest in place.
	 */
	private static boolean deleteRecursive(File directory) {
		if (directory != null && directory.isDirectory()) {
			String[] children = directory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(directory,
						children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return directory.delete();
	}

	// Hides the keyboard and opens the dashboard
	void openDashboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		startActivity(new Intent(this, Dashboard.class));
	}

	/**
	 * The app data directory is taken as the parent of the cache directory. Every entry except
	 * "lib" and "databases" is deleted, then the stored user token is set to an empty string.
	 */
	public final void clearAppData() {
		File cacheDir = getCacheDir();
		File dataDir = new File(cacheDir.getParent());
		if (dataDir.exists()) {
			for (String fileName : dataDir.list()) {
				if (!fileName.equals("lib") && !fileName.equals("databases")) {
					deleteRecursive(new File(dataDir, fileName));
					// Logged after each attempt; the result of deleteRecursive is not checked, so
					// the message appears even when deletion stopped early.
					Log.i("TAG",
							"**************** File /data/data/APP_PACKAGE/"
									+ fileName + " DELETED *******************");
				}
			}
		}
		PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", "", this);
	}

	public void goToTermsAndConditions(View view) {
		Intent i = new Intent(this, TermsAndConditionsActivity.class);
		startActivity(i);
	}

	public void gotoLogin(View view) {
		Intent intent = new Intent(this, Login.class);
		this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		// When this activity is not the task root and was started by a launcher MAIN intent, it
		// finishes so the existing task is shown instead. Execution still continues through the
		// rest of onCreate.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
			}
		}

		termsCheck = (CheckBox) findViewById(R.id.check_term);
		nameInput = (TextView) this.findViewById(R.id.signup_name_txt);
		nameInput.setTypeface(Typeface.DEFAULT);
		documentInput = (TextView) this
				.findViewById(R.id.signup_document_txt);
		documentInput.setTypeface(Typeface.DEFAULT);
		phoneInput = (TextView) this.findViewById(R.id.signup_phone_txt);
		phoneInput.setTypeface(Typeface.DEFAULT);
		cabIdInput = (TextView) this.findViewById(R.id.signup_cab_id_txt);
		cabIdInput.setTypeface(Typeface.DEFAULT);
		emailInput = (TextView) this.findViewById(R.id.signup_email_txt);
		emailInput.setTypeface(Typeface.DEFAULT);
		passwordInput = (TextView) this
				.findViewById(R.id.signup_password_txt);
		passwordInput.setTypeface(Typeface.DEFAULT);
		confirmInput = (TextView) this
				.findViewById(R.id.signup_confirm_password_txt);
		confirmInput.setTypeface(Typeface.DEFAULT);
		// This dialog stays up until signUp dismisses it before sending a request, or until
		// onDestroy dismisses it asynchronously.
		showProgress(getResources().getString(R.string.signup_spiner),
				getResources().getString(R.string.spiner_txt));

		hideActionBar();
	}

	@Override
	protected void onDestroy() {
		dismissProgressAsync();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}

	public void signUp(View view) {
		// Checks run in this order: terms, name, document, phone, password, confirmation, cab id.
		// Email is never required, so an empty email is sent as "".
		if (!this.termsCheck.isChecked()) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_acept_terms),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(nameInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_name),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(documentInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_document),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(phoneInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_phone),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(passwordInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_pass),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(confirmInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_confirm),
					Gravity.CENTER);
		} else if (TextUtil.isEmpty(cabIdInput.getText())) {
			ToastHelper.showErrorToast(this,
					getString(R.string.signup_message_empty_cab_id), Gravity.CENTER);
		} else {
			String pass = passwordInput.getText().toString();
			String confpass = confirmInput.getText().toString();
			// Both passwords must be exactly 5 characters. For example, "12345" passes, while
			// "1234" or "123456" gets the length error before the two passwords are compared.
			if (pass.length() != 5 || confpass.length() != 5) {
				ToastHelper.showErrorToast(this, getString(R.string.signup_message_pass_lenght),
						Gravity.CENTER);
			} else if (!pass.equals(confpass)) {
				ToastHelper.showErrorToast(this,
						getString(R.string.signup_message_pass_confirm_diff), Gravity.CENTER);
			} else {

				signUpData = new DriverData();

				signUpData.name = nameInput.getText().toString();
				signUpData.idCard = documentInput.getText().toString();
				signUpData.plate = cabIdInput.getText().toString();
				signUpData.password = passwordInput.getText().toString();
				signUpData.phone = this.phoneInput.getText().toString();
				signUpData.email = emailInput.getText().toString();

				// Device and app details
				signUpData.udid = Settings.Secure.getString(getApplicationContext()
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				signUpData.model = Build.MODEL;
				// The SDK level is sent as text, for example "23". osVersion comes from the
				// "os.version" system property.
				signUpData.sdkVersion = Build.VERSION.SDK_INT + "";
				signUpData.osVersion = System.getProperty("os.version");

				try {
					String appVersion = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName;
					int appVersionCode = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionCode;
					// For example, versionName "1.2" with versionCode 5 gives "v1.2(5)".
					signUpData.appVersion = "v" + appVersion + "(" + appVersionCode
							+ ")";
				} catch (Exception e) {
					// The app version stays unset when the package info is unavailable
				}

				// Removes the dialog shown since onCreate before the request starts.
				dismissProgress();

				RequestConfig requestConfig = new RequestConfig();
				requestConfig.path = "API_DRIVER_SIGNUP";

				// The task receives this activity and the config, and is executed with the filled
				// DriverData.
				signUpTask = new SignUpTask(this, requestConfig);
				signUpTask.execute(signUpData);
			}
		}
	}
}
