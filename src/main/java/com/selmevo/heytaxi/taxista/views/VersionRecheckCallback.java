package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;

import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONObject;

/**
 * After the config fetch, checks the app version again and passes nextAction on. A text result ends
 * the flow with no feedback.
 */
final class VersionRecheckCallback implements MessageListener {

    final TXActivity activity;
    final Activity context;

    final HttpResponseCallback nextAction;

    VersionRecheckCallback(TXActivity activity, Activity context, HttpResponseCallback nextAction) {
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
