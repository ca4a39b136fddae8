/*
 * Timer task that reports the service position once every several runs, counting runs in the
 * service's own elapsedTicks field.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.util.Log;

import java.util.TimerTask;

final class PositionSendTask extends TimerTask
{
    final UpdateLocationService service;

    PositionSendTask(UpdateLocationService updateLocationService)
    {
        super();
        service = updateLocationService;
    }

    @Override
    public final void run()
    {
        // The check uses the count before the increment, so with intervalSeconds 3 runs fire at
        // old counts 0,1,2 without sending, send at 3, then reset; a report goes out every
        // intervalSeconds+1 runs.
        if (service.elapsedTicks++ >= service.intervalSeconds)
        {
            Log.d("UpdateLocationService", "sendPosition()");
            UpdateLocationService.reportPosition(service);
            service.elapsedTicks = 0;
        }
    }
}
