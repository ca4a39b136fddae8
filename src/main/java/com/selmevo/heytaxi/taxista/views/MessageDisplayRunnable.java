/*
 * Runnable that captures a message and an Activity when created and, when run, shows the message
 * as a centered error toast in that Activity, so it can be posted to the UI thread.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.util.ToastHelper;

final class MessageDisplayRunnable implements Runnable {

    final TXActivity activity;
    final Activity context;
    final String message;

    MessageDisplayRunnable(TXActivity activity, Activity context, String message) {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastHelper.showErrorToast(context, message, Gravity.CENTER);
    }
}
