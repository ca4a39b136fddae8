/*
 * Main-thread task posted by notifySubscriptionFailed that calls onSubscriptionFailed on the
 * client's listener when one is set.
 */
package com.selmevo.heytaxi.pusher;

final class FailureNotifier implements Runnable {
        final PusherClient client;

        FailureNotifier(PusherClient client) {
            this.client = client;
        }

        @SuppressWarnings("unused")
        @Override
        public final void run() {
            if (client.listener != null) {
                client.listener.onSubscriptionFailed();
            }
        }
    }
