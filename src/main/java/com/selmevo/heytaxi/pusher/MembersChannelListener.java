/*
 * Handles the result of the channel subscribe started by PusherClient.subscribe. Success and
 * failure both post a listener notice, clear subscribing and cancel the 10-second timeout timer,
 * so the heartbeat or a reconnect can subscribe again. They differ only in the subscribed value
 * written to the client and to its channel.
 */
package com.selmevo.heytaxi.pusher;

import android.util.Log;

final class MembersChannelListener extends ChannelEventListener {
        final PusherClient client;

        MembersChannelListener(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void onSubscriptionSucceeded(String channelName) {
            Log.i("PusherClient", "^^^= membersChannel::onSubscriptionSucceeded: "
                    + channelName);

            client.notifySubscribed();

            client.subscribed = true;
            // With subscribing cleared, subscribe() can run again.
            client.subscribing = false;
            if (client.subscribeTimer != null) {
                client.subscribeTimer.cancel();
                client.subscribeTimer = null;
            }
            // The heartbeat checks channel.subscribed, and true stops it from subscribing again.
            client.channel.subscribed = true;
        }

        @Override
        public final void onSubscriptionFailure(String channelName) {
            Log.i("PusherClient", "^^^= membersChannel::onSubscriptionFailure: "
                    + channelName);

            client.notifySubscriptionFailed();

            client.subscribed = false;
            client.subscribing = false;
            if (client.subscribeTimer != null) {
                client.subscribeTimer.cancel();
                client.subscribeTimer = null;
            }
            client.channel.subscribed = false;
        }
    }
