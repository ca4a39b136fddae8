/*
 * Receives text-to-speech utterance-completed callbacks for the dashboard. The handler body is
 * empty, so completions have no effect.
 */
package com.selmevo.heytaxi.taxista.views;

import android.speech.tts.TextToSpeech;

final class SpeechCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {
    final Dashboard dashboard;

    SpeechCompletionListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onUtteranceCompleted(String uteranceId) {
    }
}
