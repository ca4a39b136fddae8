package com.selmevo.heytaxi.taxista.tasks;

/**
 * Plain holder for a driver state request; RequestTask sends stateId, dateTime and appVersion.
 */
public final class DriverState {

	public String stateId;
	public String dateTime;
	public String appVersion;
	public String token;
	public String authToken;
	public String deviceModel;
	public String sdkVersion;
	public String osVersion;

}
