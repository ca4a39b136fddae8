/*
 * Plain holder; coordinates and date are kept as strings, not numbers.
 */
package com.selmevo.heytaxi.taxista.model;

public class DriverPosition {
    public String longitude;
    public String latitude;
    public String date;
    public String serviceId;
}
