/*
 * Subclass of PositionSender that holds a reference to the UpdateLocationService it was created
 * for.
 */
package com.selmevo.heytaxi.taxista.controllers;

import com.selmevo.heytaxi.network.PositionSender;

final class LocationServiceRef extends PositionSender
{
    final UpdateLocationService service;

    LocationServiceRef(UpdateLocationService updateLocationService)
    {
        super();
        service = updateLocationService;
    }
}
