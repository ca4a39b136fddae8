/*
 * Gson target for client-driver-accept-service data; it declares no fields.
 */
package com.selmevo.heytaxi.channel.data.service;

public class AcceptServiceEvent {
}
