/*
 * Listens for the result of a Home request. A text reply counts as a failure and shows a fixed
 * connection-error toast, while a JSON reply is not inspected. Both paths end by calling
 * home.tryAutoLogin, so the auto-login attempt runs whatever the outcome.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.Gravity;

import com.selmevo.heytaxi.taxista.app.AppObject;

import org.json.JSONObject;

/**
 * Request callback for Home; shows a connection error toast on failure.
 */
final class HomeRefreshCallback implements com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener {

    final Home home;

    HomeRefreshCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onText(String text) {
        com.selmevo.heytaxi.taxista.util.ToastHelper.showErrorToast(AppObject.getCurrentActivity().getApplicationContext(),
                "Error de conexi\u00f3n", Gravity.CENTER);
        home.tryAutoLogin();
    }

    @Override
    public final void onJson(JSONObject json) {
        home.tryAutoLogin();
    }
}
