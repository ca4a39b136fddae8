package com.selmevo.heytaxi.listeners;

import com.selmevo.heytaxi.channel.ChannelListener;

/**
 * Ride channel callbacks of the screens shown during a ride.
 */
public interface CurrentServiceListener extends ChannelListener {

    void onServiceStarted();

    void onServiceMessage(String message);

    void onServiceFinished();

    void onServiceError(String error);

    void onServiceCanceled();
}
