/*
 * Runnable that, when run, asks the held TXActivity to show its update dialog in the stored
 * Activity context.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;

final class ActivityRestartRunnable implements Runnable {

    final TXActivity activity;
    final Activity context;

    ActivityRestartRunnable(TXActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        activity.showUpdateDialog(context);
    }
}
