/*
 * Starts NewService's countdown with the string "5" on the UI thread once the spoken announcement
 * has finished.
 */
package com.selmevo.heytaxi.taxista.views;

final class SpeechDoneRunnable
  implements Runnable
{
  final SpeechProgressListener listener;
  
  SpeechDoneRunnable(SpeechProgressListener progressListener)
  {
    this.listener = progressListener;
  }
  
  @Override
  public final void run()
  {
    this.listener.service.startCountdown("5");
  }
}
