/*
 * Main-thread callbacks that PusherClient delivers for connection and subscription state changes.
 */
package com.selmevo.heytaxi.pusher;

public interface PusherListener {
	void onConnectionError();

	void onConnected();

	void onDisconnected();

	void onSubscriptionReady();

	void onSubscriptionFailed();
}
