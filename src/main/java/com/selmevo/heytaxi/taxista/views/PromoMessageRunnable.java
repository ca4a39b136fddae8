/*
 * Runs on the UI thread. It puts the PromoMessage text into its message field and then runs
 * checkTtsData on the same screen.
 */
package com.selmevo.heytaxi.taxista.views;

final class PromoMessageRunnable
  implements Runnable
{
  final PromoMessage message;
  
  PromoMessageRunnable(PromoMessage promoMessage)
  {
    this.message = promoMessage;
  }
  
  @Override
  public final void run()
  {
    this.message.messageField.setText(this.message.message);
    PromoMessage.checkTtsData(this.message);
  }
}
