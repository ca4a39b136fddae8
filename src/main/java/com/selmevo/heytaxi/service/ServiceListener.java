package com.selmevo.heytaxi.service;

/**
 * Receives the raw data string of each client-service event.
 */
public interface ServiceListener {
	void onServiceEvent(String data);
}
