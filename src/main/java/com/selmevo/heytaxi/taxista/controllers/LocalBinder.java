/*
 * Exposes an UpdateLocationService to clients that bind to it, returning the instance it was
 * constructed with.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.app.Service;
import android.os.Binder;

public final class LocalBinder extends Binder
{
    final UpdateLocationService service;

    public LocalBinder(UpdateLocationService updateLocationService)
    {
        service = updateLocationService;
    }

    public final Service getService()
    {
        return service;
    }
}
