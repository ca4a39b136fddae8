/*
 * Timer task that, when it fires, cancels the ConfirmService timer and then posts a
 * ConfirmTimeoutRunnable to that activity's UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.TimerTask;

final class ConfirmTimeoutTask extends TimerTask {

    final ConfirmService service;

    ConfirmTimeoutTask(ConfirmService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.cancelTimer();
        service.runOnUiThread(new ConfirmTimeoutRunnable(this));
    }
}
