package com.selmevo.heytaxi.channel.protocol.messages.driver.location;

/**
 * Body of the client-driver-location-on-service event, serialized with Gson.
 */
public class DriverLocation {
    public String token;
    public String date;
    public float longitude;
    public float latitude;
}
