/*
 * Counts down from a starting number of seconds, one second per run. Each tick decrements seconds,
 * publishes the value to AppObject and posts a CountdownDisplayRunnable to the service's UI thread
 * to redraw the label.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.app.AppObject;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

    final CurrentService service;

    int minutes;
    int seconds;
    int displaySeconds;
    final int initialSeconds;
    boolean expired = false;

    CountdownTask(CurrentService service, int seconds) {
        super();
        this.seconds = seconds;
        // Seconds left over after whole minutes: 125 gives 125 - 120 = 5, so the first tick shows
        // "2:04".
        this.displaySeconds = seconds - (this.seconds / 60 * 60);
        this.service = service;
        this.initialSeconds = seconds;
    }

    @Override
    public final void run() {
        seconds--;
        AppObject.getInstance().setCountdownSeconds(seconds);
        service.runOnUiThread(new CountdownDisplayRunnable(this));
        // The minutes are taken from this tick's seconds, not from the minutes field the UI thread
        // sets.
        AppObject.getInstance().setCountdownMinutes(seconds / 60);
        AppObject.getInstance().setCountdownSeconds(seconds);
    }
}
