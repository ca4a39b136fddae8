/*
 * Plain mutable holder for one service's display and history fields, without behavior.
 */
package com.selmevo.heytaxi.taxista.tasks;

import java.util.Date;

public final class ServiceRecord {

	public String title;
	public String subtitle;
	public Date date;
	public long timestamp;
	public String clientName;
	public String driverName;
	public String location;
	public String status;

}
