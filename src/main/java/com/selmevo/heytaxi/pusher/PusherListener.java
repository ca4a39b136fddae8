package com.selmevo.heytaxi.pusher;

public interface PusherListener {
	void onSubscribed();

	void onConnected();

	void onDisconnected();

	void onSubscriptionReady();

	void onSubscriptionFailed();
}
