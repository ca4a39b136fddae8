package com.selmevo.heytaxi.channel.ping;

import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.selmevo.heytaxi.channel.base.PresenceChannel;
import com.selmevo.heytaxi.pusher.ChannelEventListener;

import java.util.Set;

public final class PingChannel extends PresenceChannel implements PresenceChannelEventListener {

    public ChannelEventListener subscriptionListener;
    private String[] pingEvents;

    public PingChannel(String user) {
        this.channelName = "presence-channel1";
        // Example: user 9 listens for client-ping-9 and client-echo-9 on the shared
        // presence-channel1.
        this.pingEvents = new String[]{"client-ping-" + user, "client-echo-" + user};
        this.eventNames = this.pingEvents;
        // Subscription callbacks come here; subscriptionListener is the outside listener and may
        // stay null.
        this.listener = this;
    }

    // A user joined the channel.
    @Override
    public final void userSubscribed(String channelName, User channelUser) {
    }

    // Subscription succeeded.
    @Override
    public final void onSubscriptionSucceeded(String channelName) {
        this.subscribed = true;
        if (this.subscriptionListener != null) {
            this.subscriptionListener.onSubscriptionSucceeded(channelName);
        }
        bindEvents();
    }

    // Authentication failed.
    @Override
    public final void onAuthenticationFailure(String message, Exception e) {
        // Only the message reaches subscriptionListener; the exception is dropped.
        this.subscribed = false;
        if (this.subscriptionListener != null) {
            this.subscriptionListener.onSubscriptionFailure(message);
        }
    }

    // An event arrived on the channel.
    @Override
    public final void onEvent(String channelName, String eventName, String data) {
    }

    // Information on the users present in the channel arrived.
    @Override
    public final void onUsersInformationReceived(String channelName, Set<User> users) {
    }

    // A user left the channel.
    @Override
    public final void userUnsubscribed(String channelName, User channelUser) {
    }
}
