/*
 * Each run offers the payload to the shared ServiceChannel through acceptService, and stops
 * further attempts once that offer succeeds.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.TimerTask;

import org.json.JSONObject;

import com.selmevo.heytaxi.service.ServiceChannel;

final class ConfirmTimerTask extends TimerTask {

    final ConfirmService service;
    final JSONObject payload;

    ConfirmTimerTask(ConfirmService service, JSONObject payload) {
        this.service = service;
        this.payload = payload;
    }

    @Override
    public final void run() {
        boolean sent = ServiceChannel.getInstance().getChannel().acceptService(payload);
        // cancel stops every task on the service's tickTimer, and purge then removes the cancelled
        // tasks from its queue; a false result leaves the timer untouched.
        if (sent) {
            service.tickTimer.cancel();
            service.tickTimer.purge();
        }
    }
}
