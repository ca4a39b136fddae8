/*
 * Receives Pusher connection callbacks and turns them into PusherClient flag changes and listener
 * notices. Every callback clears connectingInProgress, so a later heartbeat tick may try to
 * connect again. On CONNECTED the client marks itself connected, resets subscribed and starts a
 * channel subscribe before posting onConnected. On DISCONNECTED or an error it posts disconnected
 * and subscription-failed notices, and an error not about an existing subscription also posts a
 * connection-error notice.
 */
package com.selmevo.heytaxi.pusher;

import android.util.Log;

import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.selmevo.heytaxi.util.TimeStamp;

final class ConnectionListener implements ConnectionEventListener {
        final PusherClient client;

        ConnectionListener(PusherClient client) {
            this.client = client;
        }

        @Override
        public final void onConnectionStateChange(ConnectionStateChange stateChange) {
            Log.i("PusherClient", "^^^= HTPusherClient::onConnectionStateChange: State changed to " + stateChange.getCurrentState() + " from " + stateChange.getPreviousState());
            // Cleared on each reported state change, so the heartbeat is free to start another
            // connect.
            client.connectingInProgress = false;
            if (stateChange.getCurrentState() == ConnectionState.CONNECTED) {
                // Pusher has been connected
                Log.i("PusherClient", "^^^= HTPusherClient::CONNECTED @" + TimeStamp.formatNow());
                client.connected = true;
                // Stays false until MembersChannelListener reports success for the subscribe
                // started below.
                client.subscribed = false;

                Log.i("PusherClient", "^^^= HTPusherClient::subscribeAllChannels");
                client.subscribe();
                client.notifyConnected();
            } else if (stateChange.getCurrentState() == ConnectionState.DISCONNECTED) {
                Log.i("PusherClient", "^^^= HTPusherClient::DISCONNECTED @" + TimeStamp.formatNow());
                client.connected = false;
                client.subscribed = false;

                client.notifyDisconnected();
                // A drop also counts as a subscription failure, so the listener hears about both.
                client.notifySubscriptionFailed();
            }
        }

        @Override
        public final void onError(String message, String code, Exception e) {
            Log.i("PusherClient", "^^^=  HTPusherClient:onError: There was a problem connecting!: " + message);
            client.connectingInProgress = false;

            // An error about an existing subscription skips onConnectionError; every error still
            // reports disconnected and subscription failed.
            if (!message.startsWith("Existing subscription to channel")) {
                client.handler.post(new ConnectionErrorNotifier(client));
            }

            client.notifyDisconnected();
            client.notifySubscriptionFailed();
        }
    }
