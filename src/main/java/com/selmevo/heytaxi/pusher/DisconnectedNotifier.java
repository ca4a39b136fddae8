/*
 * Main-thread task posted by notifyDisconnected that calls onDisconnected on the client's listener
 * and does nothing when the listener is null.
 */
package com.selmevo.heytaxi.pusher;

final class DisconnectedNotifier implements Runnable {
        final PusherClient client;

        DisconnectedNotifier(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            if (client.listener != null) {
                client.listener.onDisconnected();
            }
        }
    }
