package com.selmevo.heytaxi.taxista.controllers;

import java.util.TimerTask;

/**
 * Timer task that hands every run to UpdateLocationService.updateMode for the held service.
 */
final class LocationUpdateTask extends TimerTask
{
    final UpdateLocationService service;

    LocationUpdateTask(UpdateLocationService updateLocationService)
    {
        super();
        service = updateLocationService;
    }

    @Override
    public final void run()
    {
        UpdateLocationService.updateMode(service);
    }
}
