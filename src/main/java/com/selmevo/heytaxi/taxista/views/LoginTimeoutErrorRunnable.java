/*
 * Runs on the UI thread after a login timeout. It closes the Login progress dialog and shows the
 * Pusher connection error toast, reaching Login through the timeout task that created it.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;

/**
 * Displays connection error on UI thread.
 */
final class LoginTimeoutErrorRunnable implements Runnable {

    final LoginTimeoutTask parent;

    LoginTimeoutErrorRunnable(LoginTimeoutTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.login.dismissProgressAsync();
        com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(parent.login,
                parent.login.getString(R.string.pusher_connection_error),
                Gravity.CENTER);
    }
}
