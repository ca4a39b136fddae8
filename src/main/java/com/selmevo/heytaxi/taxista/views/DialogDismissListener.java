/*
 * Dialog click listener that holds a TXActivity reference and whose onClick takes no action for
 * any button pressed.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    final TXActivity activity;

    DialogDismissListener(TXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
