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

            client.subscribing = false;
            // Without a result the channel is not subscribed, so the heartbeat retries it;
            // client.subscribed is left unchanged.
            client.channel.subscribed = false;
        }
    }
