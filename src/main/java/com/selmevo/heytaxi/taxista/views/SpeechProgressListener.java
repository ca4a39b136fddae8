/*
 * Listens to text-to-speech progress for NewService. Only completion has an effect: it posts
 * SpeechDoneRunnable to the UI thread, which starts the countdown.
 */
package com.selmevo.heytaxi.taxista.views;

import android.speech.tts.UtteranceProgressListener;

final class SpeechProgressListener
  extends UtteranceProgressListener
{
  final NewService service;
  
  SpeechProgressListener(NewService newService)
  {
    this.service = newService;
  }
  
  @Override
  public final void onDone(String utteranceId)
  {
    this.service.runOnUiThread(new SpeechDoneRunnable(this));
  }
  
  /**
   * Errors are ignored, so an utterance that fails never starts the countdown from this listener.
   */
  @Override
  public final void onError(String utteranceId) {}
  
  @Override
  public final void onStart(String utteranceId) {}
}
