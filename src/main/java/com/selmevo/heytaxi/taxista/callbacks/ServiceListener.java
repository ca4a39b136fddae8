/*
 * Receives slot 3 of new-service and service-confirmed events from MessageHandler.
 */
package com.selmevo.heytaxi.taxista.callbacks;

public interface ServiceListener {
	public abstract void onNewService(String service);
	public abstract void onServiceConfirmed(String confirmation);

}
