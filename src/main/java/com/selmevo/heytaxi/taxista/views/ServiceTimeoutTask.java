/*
 * Timer task for NewService's response timeout. It first cancels the timeout, then posts
 * ServiceTimeoutRunnable to the UI thread, which decides whether to abort.
 */
package com.selmevo.heytaxi.taxista.views;

import java.util.TimerTask;

final class ServiceTimeoutTask
  extends TimerTask
{
  final NewService service;
  
  ServiceTimeoutTask(NewService newService)
  {
    this.service = newService;
  }
  
  @Override
  public final void run()
  {
    this.service.cancelTimeout();
    this.service.runOnUiThread(new ServiceTimeoutRunnable(this));
  }
}
