/*
 * Click listener for a dialog button that opens this app's page in the Play Store app. The
 * activity passed as current both starts the view intent and supplies the package name used in the
 * market link.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreListener implements DialogInterface.OnClickListener {

    final Activity current;

    PlayStoreListener(TXActivity activity, Activity current) {
        this.current = current;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this app's page in the Play Store app.
        current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + current.getPackageName())));
    }
}
