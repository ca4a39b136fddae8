package com.selmevo.heytaxi.a.c.a.a.model;

public final class Location2 {
	public double latitude;
	public double longitude;
	public String timestamp;
	public String address;

}
