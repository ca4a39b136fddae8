/*
 * Fills a new DriverData on the Login screen with the entered credentials, the device token,
 * device and OS details and the app version. It then starts LoginTask on the API_DRIVER_LOGIN path
 * with that data. Each run replaces login.loginData, dropping any earlier request data.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Builds the DriverData for the login request and sends it.
 */
final class LoginDataSetupRunnable implements Runnable {

    final Login login;
    final String email;
    final String password;

    LoginDataSetupRunnable(Login login, String email, String password) {
        this.login = login;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        login.loginData = new com.selmevo.heytaxi.taxista.tasks.DriverData();
        login.loginData.email = email;
        login.loginData.password = password;
        // The device token is the value AndroidIdFetchTask stored in androidId. It may be
        // null if that task has not finished.
        login.loginData.deviceToken = login.androidId;
        login.loginData.platform = "ANDROID";
        // The token is saved under DEVICE_TOKEN before the request is sent, so it is stored even
        // if the login fails.
        com.selmevo.heytaxi.taxista.controllers.PreferenceHelper.setString("com.taxiapp.driver.DEVICE_TOKEN", login.loginData.deviceToken, login);
        Log.i("Login", "APID: " + login.loginData.deviceToken);
        // udid is read fresh from ANDROID_ID here, separately from the token copied from
        // login.androidId.
        login.loginData.udid = Settings.Secure.getString(
                login.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        login.loginData.model = Build.MODEL;
        login.loginData.osSdk = "" + Build.VERSION.SDK_INT;
        login.loginData.osVersion = System.getProperty("os.version");
        Log.i("Login", "udid: " + login.loginData.udid);
        try {
            String versionName = login.getPackageManager().getPackageInfo(login.getPackageName(), 0).versionName;
            int versionCode = login.getPackageManager().getPackageInfo(login.getPackageName(), 0).versionCode;
            // With versionName 2.1 and versionCode 14 this gives "v2.1(14)". If the package lookup
            // throws, appVersion stays unset and the login still goes ahead.
            login.loginData.appVersion = "v" + versionName + "(" + versionCode + ")";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        com.selmevo.heytaxi.network.RequestConfig config = new com.selmevo.heytaxi.network.RequestConfig();
        config.path = "API_DRIVER_LOGIN";
        new LoginTask(this, config).execute(login.loginData);
    }
}
