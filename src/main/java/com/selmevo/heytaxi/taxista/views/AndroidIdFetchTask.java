package com.selmevo.heytaxi.taxista.views;

import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.app.AppObject;

/**
 * Async task that retrieves the Android ID (APID) in background.
 */
final class AndroidIdFetchTask extends com.selmevo.heytaxi.network.RequestTask {

    /**
     * Upper bound on reads. The loop stops at the first non-null value or after 50 attempts.
     */
    int retryCount = 50;
    final Login login;

    AndroidIdFetchTask(Login login) {
        this.login = login;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        do {
            // The result is stored on login.androidId, which the login data setup later sends
            // as the device token.
            login.androidId = Settings.Secure.getString(
                    AppObject.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.i("Login", "APID:" + login.androidId);
            retryCount--;
        } while (login.androidId == null && retryCount > 0);
        return login.androidId;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Null after all attempts: the user is warned, but nothing is retried.
        if (result == null) {
            com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(login,
                    login.getString(R.string.network_connection_google_apid),
                    Gravity.CENTER);
        }
    }
}
