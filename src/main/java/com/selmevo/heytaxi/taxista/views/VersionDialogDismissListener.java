/*
 * Dialog click listener that closes the TXActivity's versionDialog only if it exists and is
 * showing, so a click when there is no visible dialog does nothing.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

final class VersionDialogDismissListener implements DialogInterface.OnClickListener {

    final TXActivity activity;

    VersionDialogDismissListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.versionDialog != null && activity.versionDialog.isShowing()) {
            activity.versionDialog.dismiss();
        }
    }
}
