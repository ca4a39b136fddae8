/*
 * Posted when a promo utterance finishes; its run method is empty, so completion changes nothing
 * on the screen.
 */
package com.selmevo.heytaxi.taxista.views;

final class UtteranceDoneRunnable
  implements Runnable
{
  final PromoUtteranceListener listener;
  
  UtteranceDoneRunnable(PromoUtteranceListener utteranceListener)
  {
    this.listener = utteranceListener;
  }
  
  @Override
  public final void run() {}
}
