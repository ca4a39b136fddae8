/*
 * Shared channel state: name, event names to bind, and subscription flag.
 */
package com.selmevo.heytaxi.channel.base;

public abstract class BaseChannel {

    public String channelName;
    public String[] eventNames;
    public boolean subscribed;

}
