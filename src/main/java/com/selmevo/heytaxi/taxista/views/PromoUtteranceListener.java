/*
 * Called by TextToSpeech when an utterance finishes. It forwards the event to the PromoMessage UI
 * thread through UtteranceDoneRunnable.
 */
package com.selmevo.heytaxi.taxista.views;

import android.speech.tts.TextToSpeech;

final class PromoUtteranceListener
  implements TextToSpeech.OnUtteranceCompletedListener
{
  final PromoMessage promo;
  
  PromoUtteranceListener(PromoMessage promoMessage)
  {
    this.promo = promoMessage;
  }
  
  @Override
  public final void onUtteranceCompleted(String utteranceId)
  {
    this.promo.runOnUiThread(new UtteranceDoneRunnable(this));
  }
}
