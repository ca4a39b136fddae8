/*
 * Runs on the UI thread after the NewService timeout fires and aborts to the service-selected flow
 * only if no response has arrived.
 */
package com.selmevo.heytaxi.taxista.views;

final class ServiceTimeoutRunnable
  implements Runnable
{
  final ServiceTimeoutTask task;
  
  ServiceTimeoutRunnable(ServiceTimeoutTask timeoutTask)
  {
    this.task = timeoutTask;
  }
  
  @Override
  public final void run()
  {
    if (!this.task.service.responded) {
      this.task.service.abortToServiceSelected();
    }
  }
}
