package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

final class TtsSettingsListener implements DialogInterface.OnClickListener {

    final TXActivity activity;

    TtsSettingsListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens the speech engine's voice data installer. The activity is not finished.
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        activity.startActivity(intent);
    }
}
