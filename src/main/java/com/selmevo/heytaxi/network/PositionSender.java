/*
 * Holds a message and token; send starts a new UdpSendTask that transmits the message over UDP.
 */
package com.selmevo.heytaxi.network;

import android.os.AsyncTask;

public class PositionSender {

    private AsyncTask task;
    String userToken = "0";
    public String message;

    public void send() {
        task = new UdpSendTask(this);
        task.execute();
    }
}
