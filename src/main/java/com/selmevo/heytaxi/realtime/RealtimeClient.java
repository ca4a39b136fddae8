package com.selmevo.heytaxi.realtime;

import com.selmevo.heytaxi.channel.TaxiServiceChannel;
import com.selmevo.heytaxi.service.ServiceChannel;

/**
 * The realtime connection of the ride in progress: its presence channel, while that channel is
 * subscribed.
 */
public final class RealtimeClient {

    private static RealtimeClient instance;

    public static synchronized RealtimeClient getInstance() {
        if (instance == null) {
            instance = new RealtimeClient();
        }
        return instance;
    }

    /**
     * Returns null when no ride channel exists or it is not subscribed yet.
     */
    public TaxiServiceChannel getConnection() {
        TaxiServiceChannel channel = ServiceChannel.getInstance().getChannel();
        if (channel != null && channel.subscribed) {
            return channel;
        }
        return null;
    }
}
