/*
 * Dialog click listener that, for whichever button it is set on, starts the system location-source
 * settings screen from the held TXActivity.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsListener implements DialogInterface.OnClickListener {

    final TXActivity activity;

    LocationSettingsListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivity(intent);
    }
}
