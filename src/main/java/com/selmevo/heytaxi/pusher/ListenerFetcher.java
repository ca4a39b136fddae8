/*
 * Main-thread task posted after each heartbeat connect call; it copies the client's listener into
 * a local variable when one is set.
 */
package com.selmevo.heytaxi.pusher;

final class ListenerFetcher implements Runnable {
        final PusherClient client;

        ListenerFetcher(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void run() {
            if (client.listener != null) {
                PusherListener pusherListener = client.listener;
            }
        }
    }
