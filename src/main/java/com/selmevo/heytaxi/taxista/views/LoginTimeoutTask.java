/*
 * Fires when the login timer expires. It cancels and clears login.timeoutTimer, then posts
 * LoginTimeoutErrorRunnable to the UI thread to report the error.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.TimerTask;

/**
 * Handles connection timeout.
 */
final class LoginTimeoutTask extends TimerTask {

    final Login login;

    LoginTimeoutTask(Login login) {
        this.login = login;
    }

    @Override
    public final void run() {
        login.timeoutTimer.cancel();
        login.timeoutTimer = null;
        login.runOnUiThread(new LoginTimeoutErrorRunnable(this));
    }
}
