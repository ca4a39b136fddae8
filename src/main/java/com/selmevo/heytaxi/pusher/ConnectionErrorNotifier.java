/*
 * Main-thread task posted by ConnectionListener.onError that calls onConnectionError on the
 * client's listener when one is set.
 */
package com.selmevo.heytaxi.pusher;

final class ConnectionErrorNotifier implements Runnable {
        final PusherClient client;

        ConnectionErrorNotifier(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            if (client.listener != null) {
                client.listener.onConnectionError();
            }
        }
    }
