/*
 * Periodic check that keeps a NodeService's SocketClient alive and registers the driver on the
 * node once connected. Each run reads and writes the service's connection, token and interval
 * fields. A missing or broken client is replaced with a new SocketClient built from
 * NodeService.instance and the service's messenger. A client that is running but not connected is
 * dropped so the next run rebuilds it. When connected, the driver token is read from preferences
 * and sent in a register frame. Because NodeService reads interval only when it schedules its
 * timer, changes made here apply only to a later schedule.
 */
package com.selmevo.heytaxi.taxista.nodeservice;

import android.util.Log;

import com.selmevo.heytaxi.network.SocketClient;
import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

import java.util.TimerTask;

final class ConnectionCheckTask extends TimerTask
{
    final NodeService service;

    ConnectionCheckTask(NodeService nodeService)
    {
        super();
        service = nodeService;
    }

    @Override
    public final void run()
    {
        Log.d("NodeService", "Creando de nuevo X");
        // No client yet: reset interval and token and build one from the static instance and the
        // messenger delivered with the start intent.
        if (service.connection == null)
        {
            service.interval = NodeService.defaultInterval;
            service.connection = null;
            service.token = null;
            service.connection = new SocketClient(NodeService.instance, service.messenger);
            Log.d("NodeService", "Creando de nuevo1");
        }
        else
        {
            try
            {
                // A client counts as broken when it is neither connected nor running, or when
                // either half of its socket is shut down.
                if (((!SocketClient.isConnected()) && (!SocketClient.isRunning())) || (SocketClient.getInstance().socket.isInputShutdown()) || (SocketClient.getInstance().socket.isOutputShutdown()))
                {
                    service.interval = NodeService.defaultInterval;
                    service.connection = null;
                    service.token = null;
                    service.connection = new SocketClient(NodeService.instance, service.messenger);
                    Log.d("NodeService", "Creando de nuevo2");
                }
            }
            catch (Exception e)
            {
                // Any exception while probing the socket state is only logged, and the current
                // client stays in place until a later run.
                Log.d("NodeService", "Reconectar??????????????????????????????????????????????????????????????");
            }
        }
        // Running but not connected: connection and token are cleared, so the next run takes the
        // null branch above and creates a fresh client.
        if (!SocketClient.isConnected() && SocketClient.isRunning())
        {
            try
            {
                service.interval = NodeService.defaultInterval;
                service.connection = null;
                service.token = null;
                Log.d("NodeService", "Creando de nuevo3");
            }
            catch (IllegalStateException e)
            {
                service.connection = null;
                Log.e("NodeService", "Trying to reconnect");
                Log.d("NodeService", "Creando de nuevo4");
                service.token = null;
            }
        }
        if (SocketClient.isConnected() && SocketClient.isRunning())
        {
            // The token is re-read on every connected run, so a login or logout stored in
            // preferences is picked up without restarting the service.
            service.token = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", AppObject.getInstance());
            Log.d("NodeService", "Creando de nuevo5" + (service.token != null));
            if (service.token != null)
            {
                // A non-null token switches the service to the longer registered period; a null
                // token leaves interval as it was.
                service.interval = NodeService.registeredInterval;
            }
            try
            {
                // Sent on every connected tick with a stored token, not only once; the carriage
                // return goes as a separate message.
                if (service.token != null)
                {
                    SocketClient.getInstance().sendMessage("TRAMA;client-driver-register-on-channel;" + service.token);
                    SocketClient.getInstance().sendMessage("\r");
                }
            }
            catch (NullPointerException e)
            {
            }
        }
    }
}
