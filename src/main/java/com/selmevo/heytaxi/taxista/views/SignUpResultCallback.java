package com.selmevo.heytaxi.taxista.views;

import android.view.Gravity;

import com.selmevo.heytaxi.taxista.R;
import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;
import com.selmevo.heytaxi.taxista.util.ToastHelper;

import org.json.JSONObject;

/**
 * Handles the outcome of fetchApiConfig. A JSON reply opens the dashboard; a text reply shows
 * the generic exception message as a toast.
 */
final class SignUpResultCallback implements MessageListener {

    final SignUpTask task;

    SignUpResultCallback(SignUpTask task) {
        this.task = task;
    }

    @Override
    public final void onText(String result) {
        task.activity.dismissProgressAsync();
        ToastHelper.showErrorToast(task.activity, task.activity.getString(R.string.exception_message), Gravity.CENTER);
    }

    @Override
    public final void onJson(JSONObject result) {
        task.activity.openDashboard();
    }
}
