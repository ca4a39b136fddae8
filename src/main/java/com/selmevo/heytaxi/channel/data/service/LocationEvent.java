/*
 * Plain holder: coordinates as doubles, timestamp and address as strings.
 */
package com.selmevo.heytaxi.channel.data.service;

public final class LocationEvent {
	public double latitude;
	public double longitude;
	public String timestamp;
	public String address;

}
