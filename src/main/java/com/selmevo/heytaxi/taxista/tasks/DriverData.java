/*
 * Only public String fields and no methods, so every field starts null and stays null until a
 * caller sets it. Coordinates are strings too, so how they are formatted is up to the caller.
 */
package com.selmevo.heytaxi.taxista.tasks;

/**
 * Plain holder for the driver's account requests; RequestTask sends the non-null fields.
 */
public final class DriverData {

	public String name;
	public String idCard;
	public String phone;
	public String email;
	public String plate;
	public String password;
	public String currentPassword;
	public String newPassword;
	public String appVersion;
	public String model;
	public String udid;
	public String longitude;
	public String latitude;
	public String rideId;
	public String dateTime;
	public String token;
	public String authToken;
	public String deviceToken;
	public String deviceId;
	public String platform;
	public String sdkVersion;
	public String osSdk;
	public String osVersion;

}
