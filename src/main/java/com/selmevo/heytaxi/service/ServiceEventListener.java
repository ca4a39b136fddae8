/*
 * Receives the raw data string of each client-service event on a ServiceChannel.
 */
package com.selmevo.heytaxi.service;

public interface ServiceEventListener {
	void onServiceEvent(String data);
}
