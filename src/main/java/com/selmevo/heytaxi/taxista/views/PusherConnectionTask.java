/*
 * Keeps trying in the background to bring the dashboard online. It first attempts a Pusher connect
 * every two seconds until dashboard.serverOnline is true. It then keeps registering the dashboard
 * on ServiceChannel and subscribing the private channel until dashboard.pusherConnected is true.
 * This task sets neither flag, and dashboard.active is true while it runs.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.AsyncTask;
import android.util.Log;

import com.selmevo.heytaxi.taxista.app.AppObject;

/**
 * Connects pusher and taxi service channels.
 */
final class PusherConnectionTask extends AsyncTask {

    final Dashboard dashboard;

    PusherConnectionTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        do {
            Log.d("Dashboard", "pusherClientConnected processPusherConnecting");
            try {
                // The sleep comes before each attempt, so the first connect happens two seconds
                // after start. An interrupt is only logged, and the loop goes on.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // While AppObject.nodeStarted is true no connect is attempted, and the loop just waits
            // for serverOnline.
            if (!AppObject.nodeStarted) {
                try {
                    com.selmevo.heytaxi.pusher.PusherClient.getInstance().connect(dashboard.userToken, dashboard);
                } catch (Exception ex) {
                }
            }
        } while (!dashboard.serverOnline);

        if (dashboard.serverOnline) {
            do {
                Log.d("Dashboard", "pusherClientConnected processTaxiConnecting");
                try {
                    com.selmevo.heytaxi.service.ServiceChannel.getInstance().setTaxistaId(dashboard.userToken);
                    com.selmevo.heytaxi.service.ServiceChannel.getInstance().setListener(dashboard);
                    // Subscribing is tried only when the channel is not yet subscribed and the
                    // client reports a connection. This loop has no sleep, so it spins until
                    // pusherConnected is set.
                    if (!com.selmevo.heytaxi.service.ServiceChannel.getInstance().subscribed) {
                        com.selmevo.heytaxi.service.ServiceChannel svcChannel = com.selmevo.heytaxi.service.ServiceChannel.getInstance();
                        if (!svcChannel.subscribed && com.selmevo.heytaxi.pusher.PusherClient.getInstance().isConnected()) {
                            try {
                                svcChannel.subscription = com.selmevo.heytaxi.pusher.PusherClient.getInstance().getPusher().subscribePrivate(svcChannel.channelName, svcChannel.listener);
                            } catch (Exception ex) {
                                // An "already subscribed" error leads to bindEvents instead. Any
                                // other error is ignored, and the loop tries again.
                                if (ex.getMessage().contains("Already subscribed to a channel with name")) {
                                    svcChannel.bindEvents();
                                }
                            }
                        }
                    }
                } catch (NullPointerException npe) {
                }
            } while (!dashboard.pusherConnected);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        dashboard.active = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        dashboard.active = true;
    }
}
