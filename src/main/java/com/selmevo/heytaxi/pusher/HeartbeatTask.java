package com.selmevo.heytaxi.pusher;

import android.util.Log;

import com.pusher.client.connection.ConnectionState;

import java.util.TimerTask;

/**
 * Runs every 10 s on the Timer thread: it starts a connection when disconnected, otherwise it
 * retries the channel subscription.
 */
final class HeartbeatTask extends TimerTask {
        final TimerStarter starter;

        HeartbeatTask(TimerStarter starter) {
            this.starter = starter;
        }

        @Override
        public final void run() {
            if (!starter.client.isConnected()) {
                try {
                    Log.i("PusherClient", "^^^= HTPusherClient::connect");
                    if (!starter.client.connected) {
                        // connectingInProgress stays set until ConnectionListener reports a state
                        // change or an error, or the connect call fails, so only one connect is
                        // outstanding.
                        if (!starter.client.connectingInProgress) {
                            starter.client.connectingInProgress = true;
                            Log.i("PusherClient", "^^^= HTPusherClient::connect: connecting...");
                            starter.client.pusher.connect(starter.client.connectionListener, ConnectionState.CONNECTED, ConnectionState.DISCONNECTED);

                            starter.client.handler.post(new ListenerFetcher(starter.client));
                        } else {
                            Log.i("PusherClient", "^^^= HTPusherClient::connect: previous connecting process...");
                        }
                    } else {
                        Log.i("PusherClient", "^^^= HTPusherClient::connect: already running");
                    }
                } catch (Exception e1) {
                    // a failed attempt is retried on the next tick
                    starter.client.connectingInProgress = false;
                }
            } else {
// For the channel
                if (starter.client.channel != null) {
                    // Subscribes again only when the channel is not marked subscribed and no
                    // attempt is pending; a timed-out attempt is retried here.
                    if (!starter.client.channel.subscribed) {
                        if (!starter.client.subscribing) {
                            starter.client.subscribe();
                        }
                    }
                }
            }
        }
    }
