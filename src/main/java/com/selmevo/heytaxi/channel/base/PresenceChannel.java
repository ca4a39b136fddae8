/*
 * Wraps a Pusher presence channel on the shared PusherClient connection. subscribe registers
 * channelName with listener, but leaves the subscribed flag for the listener to set, as
 * TaxiServiceChannel and PingChannel do on subscription success. That flag gates triggerEvent,
 * bindEvents, bindEvent and unsubscribe, and triggerEvent also needs a subscription handle.
 */
package com.selmevo.heytaxi.channel.base;

import android.util.Log;

import com.pusher.client.channel.PresenceChannelEventListener;
import com.selmevo.heytaxi.pusher.PusherClient;

public class PresenceChannel extends BaseChannel {

    private com.pusher.client.channel.PresenceChannel channelSubscription;
    public PresenceChannelEventListener listener;

    public final void subscribe() {
        // Does nothing when already subscribed or when PusherClient reports no connection.
        if (!this.subscribed && PusherClient.getInstance().isConnected()) {
            try {
                this.channelSubscription = PusherClient.getInstance().getPusher().subscribePresence(this.channelName, this.listener, new String[0]);
            } catch (Exception e1) {
                try {
                    // If Pusher already has this channel name, events are rebound instead;
                    // channelSubscription then keeps whatever value it had before.
                    if (e1.getMessage().contains("Already subscribed to a channel with name")) {
                        bindEvents();
                    }
                } catch (NullPointerException e2) {
                    // Reached when the exception carries no message, since contains is then called
                    // on null.
                    Log.e("HTBasePresenceChannel", "Alreadysubcribed " + e2.getMessage());
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the trigger call did not throw.
     */
    public final boolean triggerEvent(String eventName, String event) {
        Log.i("HTBasePresenceChannel", "^^^= HTBasePresenceChannel::triggerEvent::" + eventName + ": " + event);
        try {
            if (this.subscribed && this.channelSubscription != null) {
                this.channelSubscription.trigger(eventName, event);
                return true;
            }
            Log.e("HTBasePresenceChannel", "No fué posible enviar el evento: " + eventName + " : " + event);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HTBasePresenceChannel", "No fué posible enviar el evento: " + eventName + " : " + event + " : " + e.getMessage());
            return false;
        }
    }

    /**
     * Unbinds each event name, then unsubscribes by name; subscribed is cleared even when nothing
     * was sent because the client was not connected.
     */
    public final void unsubscribe() {
        if (this.subscribed && PusherClient.getInstance().isConnected()) {
            if (this.subscribed) {
                for (String eventName : this.eventNames) {
                    this.channelSubscription.unbind(eventName, this.listener);
                }
            }
            PusherClient.getInstance().getPusher().unsubscribe(this.channelName);
        }
        this.subscribed = false;
    }

    /**
     * Binds nothing until subscribed is true, so call it after the subscription-success callback
     * sets the flag.
     */
    public final void bindEvents() {
        if (this.subscribed) {
            for (String eventName : this.eventNames) {
                this.channelSubscription.bind(eventName, this.listener);
            }
        }
    }

    public final void bindEvent(String eventName) {
        if (this.subscribed) {
            this.channelSubscription.bind(eventName, this.listener);
        }
    }
}
