package com.selmevo.heytaxi.channel.ping;

import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.selmevo.heytaxi.channel.base.PresenceChannel;
import com.selmevo.heytaxi.pusher.ChannelEventListener;

import java.util.Set;

public final class PingChannel extends PresenceChannel implements PresenceChannelEventListener {

    public ChannelEventListener listener2;
    private String[] pingEvents;

    public PingChannel(String user) {
        this.channelName = "presence-channel1";
        // Example: user 9 listens for client-ping-9 and client-echo-9 on the shared
        // presence-channel1.
        this.pingEvents = new String[]{"client-ping-" + user, "client-echo-" + user};
        this.eventNames = this.pingEvents;
        // Subscription callbacks come here; listener2 is the outside listener and may stay null.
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
        if (this.listener2 != null) {
            this.listener2.onSubscriptionSucceeded(channelName);
        }
        bindEvents();
    }

    // Authentication failed.
    @Override
    public final void onAuthenticationFailure(String eventType, Exception data) {
        // Only the message reaches listener2; the exception is dropped.
        this.subscribed = false;
        if (this.listener2 != null) {
            this.listener2.onSubscriptionFailure(eventType);
        }
    }

    // An event arrived on the channel.
    @Override
    public final void onEvent(String eventType, String event, String data) {
        if (this.listener2 != null) {
            ChannelEventListener currentListener = this.listener2;
        }
    }

    // Information on the users present in the channel arrived.
    @Override
    public final void onUsersInformationReceived(String channelName, Set<User> chaUsers) {
    }

    // A user left the channel.
    @Override
    public final void userUnsubscribed(String channelName, User chaUsers) {
    }
}
