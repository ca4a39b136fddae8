package com.selmevo.heytaxi.pusher;

import java.util.Timer;

/**
 * Runs on the main looper; the first heartbeat fires at once, then every 10000 ms. It replaces the
 * heartbeat of an earlier connect, which it stops.
 */
final class TimerStarter implements Runnable {
        final PusherClient client;

        TimerStarter(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            if (client.keepAliveTimer != null) {
                client.keepAliveTimer.cancel();
            }
            client.keepAliveTimer = new Timer();
            client.keepAliveTimer.schedule(new HeartbeatTask(this), 0, 10000);
        }
    }
