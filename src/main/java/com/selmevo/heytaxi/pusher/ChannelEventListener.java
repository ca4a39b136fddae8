/*
 * Callback pair that reports whether subscribing to a named channel succeeded or failed.
 */
package com.selmevo.heytaxi.pusher;

public abstract class ChannelEventListener {
	public abstract void onSubscriptionSucceeded(String channel);
	
	public abstract void onSubscriptionFailure(String channel);
}
