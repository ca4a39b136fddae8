package com.selmevo.heytaxi.pusher;

import java.util.TimerTask;

/**
 * Fires 10 s after subscribe() if no result arrived first.
 */
final class SubscribeTimeoutTask extends TimerTask {
        final PusherClient client;

        SubscribeTimeoutTask(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            if (client.subscribeTimer != null) {
                client.subscribeTimer.cancel();
                client.subscribeTimer = null;
            }

            client.connecting = false;
            // Marks the channel subscribed without a result, which stops heartbeat retries;
            // client.subscribed is left unchanged.
            client.channel.subscribed = true;
        }
    }
