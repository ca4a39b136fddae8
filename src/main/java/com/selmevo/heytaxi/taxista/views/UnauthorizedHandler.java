/*
 * Reacts to HTTP replies with status 401 by showing the relogin dialog on the activity's UI
 * thread; other statuses are ignored. It holds the token and both activities for the logout path.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;

import org.apache.http.HttpResponse;

final class UnauthorizedHandler implements HttpResponseCallback {

    final String token;
    final Activity activity;
    final TXActivity txActivity;

    UnauthorizedHandler(TXActivity txActivity, Activity activity, String token) {
        this.txActivity = txActivity;
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void onResponse(HttpResponse response) {
        if (response.getStatusLine().getStatusCode() == 401) {
            // onResponse runs on HttpGetTask's thread, so the dialog is posted to the UI thread.
            activity.runOnUiThread(new ReloginDialog(this));
        }
    }
}
