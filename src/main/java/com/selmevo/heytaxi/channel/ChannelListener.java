package com.selmevo.heytaxi.channel;

/**
 * A screen that listens to a ride channel; TaxiServiceChannel.setListener maps the channel's
 * callbacks onto the screen's own listener interface.
 */
public interface ChannelListener {
}
