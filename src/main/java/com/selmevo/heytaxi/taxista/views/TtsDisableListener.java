/*
 * Negative-button listener of the alert built by TtsAlertClickListener; it stores false under
 * TTS_REMINDER, using the parent's TXActivity as the preferences context.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;

final class TtsDisableListener implements DialogInterface.OnClickListener {

    final TtsAlertClickListener parent;

    TtsDisableListener(TtsAlertClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.setBoolean("com.taxiapp.driver.TTS_REMINDER", Boolean.valueOf(false), parent.activity);
    }
}
