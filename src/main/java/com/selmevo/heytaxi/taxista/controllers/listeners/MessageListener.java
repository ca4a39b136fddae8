/*
 * Callback for incoming messages, split into plain text and JSON payloads.
 */
package com.selmevo.heytaxi.taxista.controllers.listeners;

import org.json.JSONObject;

public interface MessageListener {
    public void onText(String message);
    public void onJson(JSONObject json);
}
