/*
 * Main-thread task posted by notifySubscribed on subscription success, or when connect finds the
 * client already subscribed; calls onSubscriptionReady.
 */
package com.selmevo.heytaxi.pusher;

final class ReadyNotifier implements Runnable {
        final PusherClient client;

        ReadyNotifier(PusherClient client) {
            this.client = client;
        }

        @SuppressWarnings("unused")
        @Override
        public final void run() {
            if (client.listener != null) {
                client.listener.onSubscriptionReady();
            }
        }
    }
