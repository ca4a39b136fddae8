/*
 * Positive-button listener of the alert built by TtsAlertClickListener; it stores true under
 * TTS_REMINDER, using the parent's TXActivity as the preferences context.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class TtsEnableListener implements DialogInterface.OnClickListener {

    final TtsAlertClickListener parent;

    TtsEnableListener(TtsAlertClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.setBoolean("com.taxiapp.driver.TTS_REMINDER", Boolean.valueOf(true), parent.activity);
    }
}
