package com.selmevo.heytaxi.realtime;

import com.selmevo.heytaxi.channel.ServiceChannel;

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
    public ServiceChannel getConnection() {
        ServiceChannel channel = com.selmevo.heytaxi.service.ServiceChannel.getInstance().getChannel();
        if (channel != null && channel.subscribed) {
            return channel;
        }
        return null;
    }
}
