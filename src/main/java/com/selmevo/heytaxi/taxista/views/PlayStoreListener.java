package com.selmevo.heytaxi.taxista.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreListener implements DialogInterface.OnClickListener {

    final TXActivity activity;
    final Activity current;

    PlayStoreListener(TXActivity activity, Activity current) {
        this.activity = activity;
        this.current = current;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Opens this app's page in the Play Store app, or on the web when no store app is there.
        String packageName = current.getPackageName();
        try {
            current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
