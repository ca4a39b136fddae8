package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;

import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONObject;

/**
 * After a successful accept, checks the app version and passes nextAction on. A text result ends
 * the flow with no feedback.
 */
final class AcceptServiceCallback implements MessageListener {

    final TXActivity activity;
    final Activity context;

    final HttpResponseCallback nextAction;

    AcceptServiceCallback(TXActivity activity, Activity context, HttpResponseCallback nextAction) {
        this.activity = activity;
        this.context = context;
        this.nextAction = nextAction;
    }

    @Override
    public final void onText(String result) {
    }

    @Override
    public final void onJson(JSONObject result) {
        activity.checkAppVersion(context, false, nextAction);
    }
}
