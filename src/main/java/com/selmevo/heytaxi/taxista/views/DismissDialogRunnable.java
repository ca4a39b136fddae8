/*
 * Closes SecurityCode's dialog by cancelling and then dismissing it, and then clears the notifying
 * flag.
 */
package com.selmevo.heytaxi.taxista.views;

final class DismissDialogRunnable
  implements Runnable
{
  final SecurityCode securityCode;
  
  DismissDialogRunnable(SecurityCode code)
  {
    this.securityCode = code;
  }
  
  @Override
  public final void run()
  {
    this.securityCode.dialog.cancel();
    this.securityCode.dialog.dismiss();
    this.securityCode.notifying = false;
  }
}
