/*
 * Holds a Pusher private channel handle in the public subscription field; triggerEvent, bindEvents
 * and unsubscribe act on it only while subscribed is true. Unlike the presence version, the Pusher
 * unsubscribe call here is wrapped, so an exception is printed and subscribed is still cleared.
 */
package com.selmevo.heytaxi.channel.base;

import android.util.Log;

import com.pusher.client.channel.PrivateChannelEventListener;
import com.selmevo.heytaxi.pusher.PusherClient;

public class PrivateChannel extends BaseChannel {

    public PrivateChannelEventListener listener;
    public com.pusher.client.channel.PrivateChannel subscription;

    public final void unsubscribe() {
        if (this.subscribed && PusherClient.getInstance().isConnected()) {
            if (this.subscribed) {
                for (String eventName : this.eventNames) {
                    this.subscription.unbind(eventName, this.listener);
                }
            }
            try {
                PusherClient.getInstance().getPusher().unsubscribe(this.channelName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.subscribed = false;
    }

    /**
     * Returns false when not subscribed, when subscription is null, or when trigger throws.
     */
    public final boolean triggerEvent(String eventName, String event) {
        Log.i("HTBasePrivateChannel", "^^^= HTBasePrivateChannel::triggerEvent::" + eventName + ": " + event);
        try {
            if (this.subscribed && this.subscription != null) {
                this.subscription.trigger(eventName, event);
                return true;
            }
            Log.e("HTBasePrivateChannel", "No fué posible enviar el evento: " + eventName + " : " + event);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HTBasePrivateChannel", "No fué posible enviar el evento: " + eventName + " : " + event + " : " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the subscription handle for each name in eventNames, and does nothing before subscribed
     * is set.
     */
    public final void bindEvents() {
        if (this.subscribed) {
            for (String eventName : this.eventNames) {
                this.subscription.bind(eventName, this.listener);
            }
        }
    }
}
