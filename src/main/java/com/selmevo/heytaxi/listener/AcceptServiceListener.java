package com.selmevo.heytaxi.listener;

import com.selmevo.heytaxi.channel.ChannelListener;

/**
 * Ride channel callbacks of the screens that accept a ride.
 */
public interface AcceptServiceListener extends ChannelListener {

    void onServiceTaken();

    /**
     * Receives the token at the end of the unavailable event name.
     */
    void onServiceUnavailable(String token);

    void onSubscriptionSucceeded();

    void onServiceConfirmed(String data);

    void onSubscriptionError();
}
