/*
 * Dialog click listener that, when pressed, opens a second alert built from the tts_alert_show
 * strings, whose OK and cancel buttons set the TTS_REMINDER preference to true or false through
 * TtsEnableListener and TtsDisableListener.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selmevo.heytaxi.taxista.R;

final class TtsAlertClickListener implements DialogInterface.OnClickListener {

    final TXActivity activity;

    TtsAlertClickListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.tts_alert_show_title));
        builder.setMessage(activity.getString(R.string.tts_alert_show_message));
        builder.setPositiveButton(activity.getString(R.string.tts_alert_show_ok), new TtsEnableListener(this));
        builder.setNegativeButton(activity.getString(R.string.tts_alert_show_cancel), new TtsDisableListener(this));
        // If that alert is dismissed without pressing a button, no preference is written.
        builder.show();
    }
}
