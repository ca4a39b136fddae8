package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import com.selmevo.heytaxi.service.ServiceChannel;

import java.util.TimerTask;

final class PusherCheckTask extends TimerTask {
    final Dashboard dashboard;

    PusherCheckTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        Log.d("Dashboard", "checkPusher");
        // Reconnects only when offline, not already started, and resumed. reconnectStarted is set
        // first so later ticks don't start a second connection task.
        if (!dashboard.serverOnline && !dashboard.reconnectStarted && dashboard.resumed) {
            dashboard.reconnectStarted = true;
            new PusherConnectionTask(dashboard).execute();
        } else {
            try {
                // An empty location send acts as a liveness probe. IllegalStateException marks
                // both server and pusher offline.
                ServiceChannel.getInstance().sendLocation("", "");
            } catch (IllegalStateException e) {
                dashboard.serverOnline = false;
                dashboard.pusherConnected = false;
            }
        }
    }
}
