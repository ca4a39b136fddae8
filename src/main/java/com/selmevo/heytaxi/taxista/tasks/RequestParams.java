package com.selmevo.heytaxi.taxista.tasks;

/**
 * Plain holder for a ride request; RequestTask sends the non-null fields.
 */
public final class RequestParams {

	public String rideId;
	public String type;
	public String latitude;
	public String longitude;
	public String dateTime;
	public String securityCode;
	public String promoCode;
	public String userToken;
	public String comment;
	public String value;

}
