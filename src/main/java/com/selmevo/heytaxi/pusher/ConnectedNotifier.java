/*
 * Main-thread task posted by notifyConnected that calls onConnected on the client's listener,
 * logging instead when no listener is set.
 */
package com.selmevo.heytaxi.pusher;

import android.util.Log;

final class ConnectedNotifier implements Runnable {
        final PusherClient client;

        ConnectedNotifier(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            // With no listener the event is only logged, and a NullPointerException thrown from
            // onConnected is also caught and logged.
            if (client.listener != null) {
                try {
                    client.listener.onConnected();
                } catch (NullPointerException e) {
                    Log.d("HTPusherClient", "connected pusher1");
                }

            } else {
                Log.d("HTPusherClient", "connected pusher2");
            }
        }
    }
