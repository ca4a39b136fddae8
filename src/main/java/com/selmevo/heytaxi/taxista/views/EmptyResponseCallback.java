/*
 * MessageListener whose onText and onJson both do nothing, so a request given it drops the result
 * whether it is text or JSON.
 */
package com.selmevo.heytaxi.taxista.views;

import com.selmevo.heytaxi.taxista.controllers.listeners.MessageListener;

import org.json.JSONObject;

final class EmptyResponseCallback implements MessageListener {

    final TXActivity activity;

    EmptyResponseCallback(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onText(String result) {
    }

    @Override
    public final void onJson(JSONObject result) {
    }
}
