/*
 * Handles the relogin dialog's button by logging the driver out. It wipes the config preferences,
 * stops location tracking and clears the session. It then resets the auto-login, token and
 * service-availability entries, opens Login, and closes the dashboard and the current activity.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class LogoutClickListener implements DialogInterface.OnClickListener {

    final ReloginDialog owner;

    LogoutClickListener(ReloginDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String token = owner.owner.token;
        Activity activity = owner.owner.activity;

        TXActivity txActivity = owner.owner.txActivity;
        // Preferences come from txActivity, while the later writes and the Login intent use
        // activity; both come from the UnauthorizedHandler.
        SharedPreferences preferences = txActivity.getSharedPreferences("com.taxiapp.driver.CONFIG_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        // commit writes the cleared file synchronously, before the entries below are set.
        edit.commit();
        owner.owner.txActivity.stopLocationService();

        TXActivity.clearSession();

        // These writes happen after the clear, so they are not wiped by it. The "services" file is
        // separate, and its availability flag is set true while the services list entry is
        // removed.
        PreferenceHelper.setBoolean("com.taxiapp.driver.AUTO_LOGIN_INIT", false, activity);
        PreferenceHelper.setString("com.taxiapp.driver.USER_TOKEN", "", activity);
        PreferenceHelper.setBooleanInFile("services", "com.taxiapp.driver.SERVICE_AVAILABLE", true, activity);
        PreferenceHelper.removeFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", activity);
        // Login is started before this activity finishes, so the app keeps a screen while the old
        // ones close.
        Intent loginIntent = new Intent(owner.owner.activity, Login.class);
        owner.owner.activity.startActivity(loginIntent);
        if (Dashboard.getInstance() != null) {
            Dashboard.getInstance().shutdownAndExit();
        }
        owner.owner.activity.finish();
    }
}
