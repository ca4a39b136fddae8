/*
 * Shows the driver's profile from values kept in preferences and loads the avatar through
 * ImageDownloader. showStoredProfile runs once in onCreate after the views are bound, and again on
 * every resume, so changes saved in EditProfile appear on return. Each resume also authorizes the
 * stored session token again. Both goToEditProfile overloads open the editor and log the same
 * analytics action, differing only in the label. Back leads to the dashboard.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.util.ImageDownloader;
import com.selmevo.heytaxi.taxista.util.TextUtil;

public class ShowProfile extends TXActivity {

	private TextView nameView;
	private TextView documentView;
	private TextView phoneView;
	private TextView plateView;
	private TextView emailView;
	private ImageView avatarView;
	private ImageDownloader imageLoader;

	/**
	 * Must run only after onCreate has bound the views, because it writes into all of them. A new
	 * ImageDownloader is created on each call.
	 */
	private void showStoredProfile() {
		imageLoader = new ImageDownloader();

		// Each field is written only when its stored value is non-empty and is not the literal
		// text "null". Otherwise the view keeps what it already shows, such as the layout default
		// or the value from an earlier call.
		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_FOTO_URL", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_FOTO_URL", this).equals("null")) {
			imageLoader.load(avatarView, PreferenceHelper.getString("com.taxiapp.driver.USER_FOTO_URL", this));
		}

		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_NAME", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_NAME", this).equals("null")) {
			nameView.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_NAME", this));
		}

		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_DOCUMENT", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_DOCUMENT", this).equals("null")) {
			documentView.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_DOCUMENT", this));
		}

		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", this).equals("null")) {
			phoneView.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_PHONE", this));
		}

		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", this).equals("null")) {
			emailView.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_EMAIL", this));
		}

		if (!TextUtil.isEmpty(PreferenceHelper.getString("com.taxiapp.driver.USER_CAB_ID", this))
				&& !PreferenceHelper.getString("com.taxiapp.driver.USER_CAB_ID", this).equals("null")) {
			// The plate view is filled from the stored cab id.
			plateView.setText(PreferenceHelper.getString("com.taxiapp.driver.USER_CAB_ID", this));
		}
	}

	/**
	 * Menu-item handler. It behaves like the button overload below except for the analytics label.
	 */
	public void goToEditProfile(MenuItem item) {
		Intent intent = new Intent(this, EditProfile.class);

		startActivity(intent);

		sendAnalyticsEvent("goToEditProfile", "MenuButton:EditProfile");
	}

	public void goToEditProfile(View view) {
		Intent intent = new Intent(this, EditProfile.class);

		startActivity(intent);

		sendAnalyticsEvent("goToEditProfile", "Button:EditProfile");
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, Dashboard.class);

		// Clears the activities above the dashboard
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// If a dashboard is already in the task, CLEAR_TOP removes this screen and everything
		// above it, and SINGLE_TOP reuses that dashboard instance. finish() is not called here
		// directly.
		startActivity(intent);

		sendAnalyticsEvent("onBackPressed", "BackButton:Dashboard");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupLockScreenMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_show);

		// Acquire local references to graphic components
		nameView = (TextView) this.findViewById(R.id.profile_name_txt);
		documentView = (TextView) this.findViewById(R.id.profile_document_txt);
		phoneView = (TextView) this.findViewById(R.id.profile_phone_txt);
		plateView = (TextView) this.findViewById(R.id.profile_placa_txt);
		emailView = (TextView) this.findViewById(R.id.profile_email_txt);
		avatarView = (ImageView) this.findViewById(R.id.user_avatar);
		showStoredProfile();
		hideActionBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key by returning true.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showStoredProfile();

		String sessionToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", this);

		// Runs on every resume with the stored token, after the profile views have been refreshed.
		authorizeUser(sessionToken, this);
	}
}
