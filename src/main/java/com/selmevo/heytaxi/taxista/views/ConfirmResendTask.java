/*
 * Timer task that tries to send the accept-service payload over the ServiceChannel. Once the send
 * reports success, or the node is not started, it cancels and purges NewService's scheduleTimer so
 * no further tries run. A NullPointerException stops the timer only while the node is started.
 */
package com.selmevo.heytaxi.taxista.views;

import android.util.Log;

import com.selmevo.heytaxi.service.ServiceChannel;
import com.selmevo.heytaxi.taxista.app.AppObject;

import java.util.TimerTask;

import org.json.JSONObject;

final class ConfirmResendTask
  extends TimerTask
{
  final NewService service;
  final JSONObject payload;
  
  ConfirmResendTask(NewService newService, JSONObject json)
  {
    this.service = newService;
    this.payload = json;
  }
  
  @Override
  public final void run()
  {
    try
    {
      if ((ServiceChannel.getInstance().getChannel().acceptService(this.payload)) || (!AppObject.nodeStarted))
      {
        this.service.scheduleTimer.cancel();
        this.service.scheduleTimer.purge();
        Log.d(getClass().getName(), "onS " + this.payload.toString());
      }
      return;
    }
    catch (NullPointerException e)
    {
      if (AppObject.nodeStarted)
      {
        this.service.scheduleTimer.cancel();
        this.service.scheduleTimer.purge();
      }
    }
  }
}
