/*
 * Shows a centered error toast: the connection-failure text when TXActivity reports no network,
 * otherwise the push-connection error text.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

final class ConnectionErrorRunnable implements Runnable {

    final TXActivity activity;
    final Activity context;

    ConnectionErrorRunnable(TXActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        // The network is checked when the runnable runs, not when it is created.
        if (!activity.isNetworkAvailable()) {
            ToastHelper.showErrorToast(context, activity.getString(R.string.connection_fail), Gravity.CENTER);
        } else {
            ToastHelper.showErrorToast(context, activity.getString(R.string.pusher_connection_error), Gravity.CENTER);
        }
    }
}
